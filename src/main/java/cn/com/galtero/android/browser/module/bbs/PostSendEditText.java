/*
 * Makes an EditText treat each DynamicText span in its list as one unit for the cursor. Whenever
 * the selection start or end falls strictly inside a span, the reported position is moved to the
 * nearer edge of that span. setList supplies the spans and keeps the caller's list by reference.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.com.galtero.android.browser.model.DynamicText;

import java.util.ArrayList;

public class PostSendEditText extends EditText {

    ArrayList<DynamicText> list = new ArrayList<DynamicText>();

    public PostSendEditText(Context context) {
        super(context);
    }

    public PostSendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostSendEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setList(ArrayList<DynamicText> list) {
        this.list = list;
    }

    @Override
    public int getSelectionEnd() {
        if (list == null) return super.getSelectionEnd(); // called from the super constructor, before list is set
        int i = super.getSelectionEnd();
        int j = super.getSelectionStart();
        // For a plain cursor the nearer edge wins, found by comparing with the span's midpoint.
        // With span 10–20 the midpoint is 15, so a cursor at 13 reports 10 and one at 16 reports
        // 20. For a range selection, the selection is widened to cover the whole span and the end
        // reports the span's end.
        for (DynamicText myText : list) {
            if (i > myText.getStartPoint() && i < myText.getEndPoint()) {
                //设置光标
                // 点击拖动选择文字的过程应该也走的这个循环
                if (i == j) {
                    if (i < (myText.getEndPoint() - myText.getStartPoint()) / 2 + myText.getStartPoint()) {
                        i = myText.getStartPoint();
                    } else {
                        i = myText.getEndPoint();
                    }
                    break;
                } else {
                    setSelection(Math.min(j, myText.getStartPoint()), myText.getEndPoint());
                    i = myText.getEndPoint();
                }
            }
        }
        return i;
    }

    @Override
    public int getSelectionStart() {
        if (list == null) return super.getSelectionStart(); // called from the super constructor, before list is set
        int j = super.getSelectionEnd();
        int i = super.getSelectionStart();
        for (DynamicText myText : list) {
            if (i > myText.getStartPoint() && i < myText.getEndPoint()) {
                // The start uses the same midpoint rule whether or not text is selected, and only
                // the first span containing it is applied.
                if (i < (myText.getEndPoint() - myText.getStartPoint()) / 2 + myText.getStartPoint()) {
                    i = myText.getStartPoint();
                } else {
                    i = myText.getEndPoint();
                }
                break;
            }
        }
        return i;
    }
}
