/*
 * Builds one slider page that shows up to six recommended forum names as clickable text. getView
 * inflates the layout, and init finds six TextViews by building the names recommend_forum_item_1
 * to recommend_forum_item_6 and resolving each through reflection on the app's generated R class.
 * Each text view then either shows a forum and opens it on tap, or is hidden. Image loading is
 * left empty.
 */
package cn.com.galtero.android.browser.module.bbs.autocircle;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubCircleData;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.autoscrollviewpager.slideview.BaseSliderView;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import com.velrelin.android.basic.Mofang;

import java.lang.reflect.Field;
import java.util.List;

public class RecommendForumsSliderView extends BaseSliderView {
    private List<ClubCircleData.ForumIdsByBannerEntity> recommendForums;
    private View view;
    private int textViewWidth;

    protected RecommendForumsSliderView(Context context, List<ClubCircleData.ForumIdsByBannerEntity> recommendForums) {
        super(context);
        this.recommendForums = recommendForums;
        // Each item's width is the screen width minus 44dp, divided by three. For example, a
        // 1080px screen at density 3 gives (1080 - 132) / 3 = 316px.
        textViewWidth = (Env.screenWidth - DisplayUtils.convertDIP2PX(context, 44)) / 3;
    }

    private void init() {
        for (int i = 0; i < 6; ++i) {
            // The id is looked up by name, so the layout must define all six ids, numbered from 1.
            TextView textView = (TextView) view.findViewById(getIdByReflection("id", "recommend_forum_item_" + (i + 1)));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            // Adds 5dp margins on the left and right of each item, converted to pixels.
            params.setMargins(DisplayUtils.convertDIP2PX(mContext, 5), 0, DisplayUtils.convertDIP2PX(mContext, 5), 0);
            textView.setLayoutParams(params);
            // Positions past the list size are hidden; with four forums, items 1 to 4 show and
            // items 5 and 6 are gone.
            if (i < recommendForums.size()) {
                // 处理版块名显示
                textView.setVisibility(View.VISIBLE);
                String forumName = recommendForums.get(i).getForumName();
                if (forumName.length() > 6) {
                    // 控制字数
                    forumName = forumName.substring(0, 6);
                }
                textView.setText(forumName);
                // The index is copied to a final local so the click listener opens the forum at
                // this position.
                final int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Mofang.onEvent(mContext, "recommend_forum", "论坛推荐_热门推荐");
                        // The context given to the constructor must be an Activity for this cast
                        // to work.
                        BbsUITools.startForumActivity((Activity) mContext, recommendForums.get(finalI).getForumId() + "",
                                recommendForums.get(finalI).getForumName());
                    }
                });
            } else {
                textView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void loadByImageLoader(View v, ImageView targetImageView) {

    }

    @Override
    public View getView() {
        // The view is kept in a field because init reads it, so init must run after inflation;
        // each call inflates a fresh view.
        view = LayoutInflater.from(getContext()).inflate(R.layout.recommend_forums_slider_view, null);
        init();
        return view;
    }

    /**
     * Loads the class named by the package name plus ".R$" plus className and reads the named
     * static int field, for which getInt ignores its argument. If the class or field is missing,
     * or access fails, the trace is printed and 0 is returned.
     */
    private int getIdByReflection(String className, String fieldName) {
        int id = 0;
        try {
            Class<?> idClass = Class.forName(mContext.getPackageName() + ".R$" + className);
            Field idField = idClass.getField(fieldName);
            id = idField.getInt(fieldName);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return id;
    }
}
