/*
 * Event holding one int position, stored in the field position but read and written through getPos
 * and setPos.
 */
package cn.com.galtero.android.browser.model.event;

public class ClubInfoNewsFragmentToForumEvent {

    private int position = 0;
    
    public ClubInfoNewsFragmentToForumEvent (int position){
        this.position = position;
    }

    public int getPos() {
        return position;
    }

    public void setPos(int position) {
        this.position = position;
    }
    
}
