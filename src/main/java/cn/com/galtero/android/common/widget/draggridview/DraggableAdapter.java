/*
 * Adapter contract for exchanging two item positions or moving one item to another.
 */
package cn.com.galtero.android.common.widget.draggridview;

public interface DraggableAdapter {
  void swapElements(int indexOne, int indexTwo);
  void reorderElements(int originalPosition, int newPosition);
}
