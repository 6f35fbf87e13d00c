/*
 * Event object holding one int position; the constructor always replaces the -1 default with its
 * argument.
 */
package cn.com.galtero.android.browser.model.event;

/**
 *  本地cb
 */
public class LocalCityClubMsgClickEvent {

    private int pos = -1;
    
    public LocalCityClubMsgClickEvent (int pos){
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
