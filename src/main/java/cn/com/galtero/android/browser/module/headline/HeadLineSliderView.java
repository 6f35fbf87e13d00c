/*
 * A carousel page that inflates its own layout, shows an optional caption over an image and
 * forwards taps to the slider click listener. Properties are set through chained calls such as
 * setLayoutDescription and the inherited image, and getView builds the page when the carousel asks
 * for it.
 */
package cn.com.galtero.android.browser.module.headline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.common.widget.autoscrollviewpager.slideview.BaseSliderView;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

public class HeadLineSliderView extends BaseSliderView {

    private String layoutDescription;


    public HeadLineSliderView(Context context) {
        super(context);

    }

    @Override
    public View getView() {
        // A new view is inflated on each call, so each call rebinds the click handler, the caption
        // and the image.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.car_head_line_main_top_layout, null);
        bindEventAndShow(v);
        return v;
    }

    private void bindEventAndShow(final View v) {

        final ImageView sliderImg = (ImageView) v.findViewById(R.id.car_headline_slider_img);
        final TextView sliderTxt = (TextView) v.findViewById(R.id.car_headline_slider_txt);

        final HeadLineSliderView view = this;
        // The listener is looked up at click time, so a listener set after the view was built
        // still receives the tap.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnSliderClickListener != null){
                    mOnSliderClickListener.onSliderClick(view);
                }
            }
        });
        // Caption and image work run only when the layout has the image view. A null description
        // hides the caption rather than showing empty text.
        if(null != sliderImg){
            if (this.layoutDescription == null) {
                sliderTxt.setVisibility(View.GONE);
            } else {
                sliderTxt.setVisibility(View.VISIBLE);
                sliderTxt.setText(this.layoutDescription);
            }
            // The load listener is told the load has started before the image request goes out.
            mBitmapLoadListener.onLoadStart(this);
            loadByImageLoader(v, sliderImg);
        }
    }

    @Override
    public void loadByImageLoader(View v, final ImageView targetImageView) {
        // Without a url no load is requested, and the image view keeps whatever the layout gave
        // it.
        if (mUrl != null) {
            ImageLoader.load(mUrl, targetImageView, R.drawable.app_focus_defult, -1,null);
        }
    }

    public String getLayoutDescription() {
        return layoutDescription;
    }

    public HeadLineSliderView setLayoutDescription(String layoutDescription) {
        this.layoutDescription = layoutDescription;
        // Returns this so it chains with the other builder-style setters.
        return HeadLineSliderView.this;
    }
}
