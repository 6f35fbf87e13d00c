/*
 * Collects the fields of a club activity (title, cover image, fee, participant limit, phone,
 * start, end and sign-up end times, type, venue, destinations, description) and submits them to
 * create a new activity or edit an existing one. An existing activity arrives as a ClubActive
 * under "ClubActive_bean". initData copies it into the string and millisecond fields, and
 * refreshUI shows them. Each text field is edited in a child screen started for result;
 * onActivityResult tells the answers apart mostly by result code. Times come from a date/time
 * dialog whose choice is checked against the other times. sendActive validates the form, and
 * upLoadActiveInfo passes it to ActiveSendHelper, which drives a progress dialog and, on success,
 * opens the detail screen and finishes.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CameraUtils;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.model.LocationResult;
import cn.com.galtero.android.browser.model.SubmitBean;
import cn.com.galtero.android.browser.module.galtero.member.ClubMemberJudgeAdapter;
import cn.com.galtero.android.browser.module.provider.UploadListener;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：活动创建页面
 */
public class ActiveCreateActivity extends BaseMultiImgActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AbsListView.OnScrollListener {

    /**
     * Log tag used by every Logs call in this activity.
     */
    private static final String TAG = ActiveCreateActivity.class.getSimpleName();

    /**
     * Background strip of the top banner whose alpha follows the list scroll. Its content
     * description stores the last alpha written, as text, so setTopBannerAlph can skip repeating
     * the end values "0" and "100".
     */
    private TextView mTopTitleColorTV = null;

    private ImageView mTvBack = null;
    /**
     * Cover image in the header. findView makes its height two thirds of the screen width, and the
     * banner fade uses the same height. Tapping it opens the camera or gallery chooser.
     */
    private ImageView mIvCover = null;

    private TextView mTvActiveTitle = null;

    private TextView mTvActiveFee = null;

    private TextView mTvActiveJoinNumber = null;

    private TextView mTvPhoneNumber = null;

    private TextView mTvStartTime = null;

    private TextView mTvEndTime = null;

    private TextView mTvSignEndTime = null;

    /**
     * Activity-type selector. refreshUI maps its children 0, 1 and 2 to types 1, 2 and 3;
     * onCheckedChanged maps the button ids.
     */
    private RadioGroup mRg = null;

    private TextView mTvVenueTag = null;

    private TextView mTvChooseVenue = null;

    private TextView mTvDesLine = null;

    /**
     * Button that appends one more empty destination row. It is hidden once eight rows exist and
     * shown again after a row is deleted.
     */
    private TextView mTvAddDestination = null;

    /**
     * Holds one inflated row per destination. The row at index i matches destinationList entry i,
     * and its tv_destination tag is i.
     */
    private LinearLayout mLlayoutDestination = null;

    /**
     * Venue section. It is visible for types 1 and 2 and hidden for type 3.
     */
    private LinearLayout mLlayoutChoosePlace = null;

    private TextView mTvActiveDescription = null;

    private TextView mTvConfirm = null;
    private View mHeaderView = null;

    private ListView mListView = null;

    /**
     * Tags that showTimeDialog passes to setTime and displayTime to pick which of the three times
     * is edited.
     */
    private static final int TYPE_ACTIVE_START = 1;//开始时间
    private static final int TYPE_ACTIVE_END = 2;//结束时间
    private static final int TYPE_SIGNUP_END = 3;//报名截止时间

    /**
     * Empty for a new activity. It is set from mActive when editing and from the server reply
     * after a successful send. When it is non-empty, the upload adds "activityId" and counts as an
     * edit.
     */
    private String activeId = "";
    private String activeTitle = "";
    /**
     * "1", "2" or "3", written by checkParty, checkSelfDrivingTravel and checkOnline. It starts at
     * "1", and sendActive uses it to choose which place checks apply.
     */
    private String activityType = "1";
    /**
     * Fee text from the fee screen. Empty or "0" is shown with the free_txt string, and the raw
     * text is sent as "money".
     */
    private String activeFee = "";
    /**
     * Participant limit as text. Empty means no limit; a loaded limit of 0 is turned into empty.
     */
    private String activeLimitCount = "";
    private String phoneNumber = "";
    /**
     * Server-format times "yyyy-MM-dd HH:mm:ss". Loaded ones come from TimeUtils, and chosen ones
     * get ":00" appended in displayTime. sendActive refuses to send while any of the three is
     * empty.
     */
    private String startTime = "";
    private String endTime = "";
    private String signEndTime = "";
    private String content = "";
    /**
     * Cover location: the image URL of a loaded activity, or a local file path after the user
     * picks a photo. It must be non-empty to send.
     */
    private String coverPath = "";

    /**
     * Icons put to the left of the three time labels each time their text is set.
     */
    private Drawable drStarttime = null;
    private Drawable drEndtime = null;
    private Drawable drSignupTime = null;

    /**
     * Description pictures sent with the upload. A non-empty loaded list replaces this one, and
     * getDescription later clears and refills it in place.
     */
    private List<ImageItem> picList = new ArrayList<ImageItem>();
    /**
     * Description passed to the description editor, whose content is sent as "content". It stays
     * null for a new activity until the editor returns or sendActive creates an empty one.
     */
    private SubmitBean description;

    /**
     * Gathering place. sendActive requires it, with a description, for types 1 and 2.
     */
    private LocationResult venue;
    /**
     * Destinations, kept index-aligned with the rows in mLlayoutDestination. addDestination()
     * appends an empty LocationResult for each new row, getPlace replaces entry desPosition, and
     * deleteDes removes it.
     */
    private List<LocationResult> destinationList = new ArrayList<LocationResult>();
    /**
     * Row index of the destination last tapped. startPlace, getPlace and deleteDes all act on this
     * index.
     */
    private int desPosition;
    /**
     * Either "venue" or "destination". It tells getPlace whether the picked place becomes the
     * venue or the destination at desPosition.
     */
    private String tagClickPlace = "";
    private ClubActive mActive = null;

    /**
     * Millisecond copies of the three times, used only for ordering checks. A value of 0 means not
     * chosen yet.
     */
    private long activeEndTime = 0;
    private long signUpEndTime = 0;
    private long activeStartTime = 0;

    /**
     * Count of destination rows used to number new rows and cap them. addDestination() adds while
     * it is at most 7, so at most eight rows; deleteDes lowers it.
     */
    private int destinationCount = 0;

    /**
     * 活动创建的日期格式
     */
    private static final String TIME_FORMATTER = "yyyy-MM-dd HH:mm";

    /**
     * Coordinates sent to the place screen when neither the venue nor the tapped destination has a
     * location yet.
     */
    double lat;
    double lng;

    /**
     * Order matters: mActive is read before initData copies it, findView finds the views that
     * initData and refreshUI fill, and listeners are attached last. Because of this, refreshUI's
     * mRg.check does not reach onCheckedChanged, so refreshUI calls the check methods itself.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_active);
        Intent intent = this.getIntent();
        if (intent != null) {
            mActive = (ClubActive) intent.getSerializableExtra("ClubActive_bean");
        }
        findView();
        initData();
        setListener();
    }

    /**
     * The form views are looked up on mHeaderView, not on the activity, because the header is
     * inflated on its own and only added to the list in initData. The banner starts fully
     * transparent, and its content description "0" matches the cache setTopBannerAlph reads.
     */
    private void findView() {
        mTopTitleColorTV = (TextView) findViewById(R.id.tv_top_background);
        mTopTitleColorTV.setAlpha(0f);
        mTopTitleColorTV.setContentDescription("0");
        mHeaderView = getLayoutInflater().inflate(R.layout.header_create_active_layout, null);
        mTvBack = (ImageView) findViewById(R.id.tv_back);
        mListView = (ListView) findViewById(R.id.create_active_lv);
        mIvCover = (ImageView) mHeaderView.findViewById(R.id.iv_cover);
        mTvActiveTitle = (TextView) mHeaderView.findViewById(R.id.tv_active_name);
        mTvActiveFee = (TextView) mHeaderView.findViewById(R.id.tv_active_fee);
        mTvActiveJoinNumber = (TextView) mHeaderView.findViewById(R.id.tv_active_join_number);
        mTvPhoneNumber = (TextView) mHeaderView.findViewById(R.id.tv_phone_number);
        mTvStartTime = (TextView) mHeaderView.findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) mHeaderView.findViewById(R.id.tv_end_time);
        mTvSignEndTime = (TextView) mHeaderView.findViewById(R.id.tv_sign_end_time);
        mRg = (RadioGroup) mHeaderView.findViewById(R.id.rg);
        mTvVenueTag = (TextView) mHeaderView.findViewById(R.id.tv_venue_tag);
        mTvChooseVenue = (TextView) mHeaderView.findViewById(R.id.tv_choose_venue);
        mTvActiveDescription = (TextView) mHeaderView.findViewById(R.id.tv_active_description);
        mTvConfirm = (TextView) mHeaderView.findViewById(R.id.tv_confirm);
        mTvDesLine = (TextView) mHeaderView.findViewById(R.id.tv_des_line);
        mTvAddDestination = (TextView) mHeaderView.findViewById(R.id.tv_add_destination);
        mLlayoutDestination = (LinearLayout) mHeaderView.findViewById(R.id.llayout_destination);
        mLlayoutChoosePlace = (LinearLayout) mHeaderView.findViewById(R.id.llayout_choose_place);

        //设置活动详情背景大小的view.
        mIvCover.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Env.screenWidth / 3 * 2));
    }


    /**
     * Routes every clickable field to onClick, the type selector to onCheckedChanged and list
     * scrolling to onScroll.
     */
    private void setListener() {
        mTvBack.setOnClickListener(this);
        mTvAddDestination.setOnClickListener(this);
        mIvCover.setOnClickListener(this);
        mTvActiveTitle.setOnClickListener(this);
        mTvActiveFee.setOnClickListener(this);
        mTvActiveJoinNumber.setOnClickListener(this);
        mTvPhoneNumber.setOnClickListener(this);
        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);
        mTvSignEndTime.setOnClickListener(this);
        mRg.setOnCheckedChangeListener(this);
        mTvChooseVenue.setOnClickListener(this);
        mTvActiveDescription.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }


    /**
     * Recomputes the banner alpha on every scroll callback. When the last item is visible, the
     * banner is forced opaque, because a short list may never scroll the header far enough to
     * reach 100 through slideTopBanner.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        slideTopBanner();
        //滑倒最底部了.
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            Logs.d(TAG, "滑到底部了 -- 不透明");
            setTopBannerAlph(100);

        }
    }

    /**
     * 滑动的时候top banner部分会由透明变为不透明,此方法主要是判断计算的表值,以控制top banner的alph值.
     */
    public void slideTopBanner() {
        // The first child is the first visible row, at first the header, and its top turns
        // negative as it scrolls up; the absolute value is the scroll distance used below.
        View c = mListView.getChildAt(0);
        if (c != null) {
            mListView.getFirstVisiblePosition();
            int top = c.getTop();
            //listview head view最初的高度
            int originHeadHeight = Env.screenWidth / 3 * 2 - mTopTitleColorTV.getHeight();
            //计算出滑动偏移值
            int scrollDistance = Math.abs(top);
            //活动详情顶部显示顶部的高度(乘以1/2是为了控制,滑动多少时开始显示)
            int mIgnoreHeight = (mTopTitleColorTV.getHeight()) / 2;
            // Example: with a screen width of 1080 the header is 720 tall; with a banner 120 tall,
            // originHeadHeight is 600 and mIgnoreHeight is 60. A top of -300 gives f = 0.5 and
            // alpha 50. A distance of 40 gives 0, and 700 gives 100. A distance exactly equal to
            // 60 matches no branch and leaves the alpha as it was.
            if (scrollDistance > mIgnoreHeight && scrollDistance <= originHeadHeight) {
                float f = (float) scrollDistance / (float) originHeadHeight;
                int alph1 = (int) (f * 100);
                // Calls setTopBannerAlph only when the whole-percent value changes from the one
                // stored in lastAlph.
                if (alph1 != lastAlph) {
                    setTopBannerAlph(alph1);
                    lastAlph = alph1;
                }
            } else if (scrollDistance > originHeadHeight) {
                setTopBannerAlph(100);
            } else if (scrollDistance < mIgnoreHeight) {
                setTopBannerAlph(0);
            }

        }
    }

    /**
     * top banner的透明度alph是百分比(0-100),这里将范围缩小到(0-1)传入,控制距离顶部需要显示背景的高度.
     *
     * @param alph
     */
    @TargetApi(19)
    private void setTopBannerAlph(float alph) {
        // alph is a percentage. The values 0 and 100 are written only when the cached content
        // description differs, while values in between are always written as alph/100 (for example
        // 50 becomes 0.5f). Below HONEYCOMB nothing is changed.
        if (null == mTopTitleColorTV)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (alph == 0) {
                if (!"0".equals(mTopTitleColorTV.getContentDescription())) {
                    mTopTitleColorTV.setAlpha(0f);
                    mTopTitleColorTV.setContentDescription("0");
                }
            } else if(alph==100){
                if (!"100".equals(mTopTitleColorTV.getContentDescription())) {
                    mTopTitleColorTV.setAlpha(100f);
                    mTopTitleColorTV.setContentDescription("100");
                }
            }else {
                mTopTitleColorTV.setAlpha(alph/100);
                mTopTitleColorTV.setContentDescription(alph+"");
            }
        }
    }

    /**
     * 上次设置的 top banner 透明度值(判断alpha变换时使用.)
     */
    int lastAlph = 0;

    /**
     * The header holds the whole form, and a 1x1 footer is added. Both are added before
     * setAdapter, which older ListView versions require. For an edit, mActive's fields are copied
     * into this activity's state before refreshUI shows them.
     */
    private void initData() {
        mListView.addHeaderView(mHeaderView);
        TextView footView = new TextView(getApplicationContext());
        footView.setWidth(1);
        footView.setHeight(1);
        mListView.addFooterView(footView);
        ClubMemberJudgeAdapter adapter = new ClubMemberJudgeAdapter(getApplicationContext());
        mListView.setAdapter(adapter);

        Resources rss = getResources();
        drStarttime = rss.getDrawable(R.drawable.ic_start_time);
        drEndtime = rss.getDrawable(R.drawable.ic_endtime);
        drSignupTime = rss.getDrawable(R.drawable.ic_sign_up);

        // Loaded times are kept twice: as milliseconds for the ordering checks in the set*Time
        // methods, and as "yyyy-MM-dd HH:mm:ss" strings that are sent unchanged if the user does
        // not touch them.
        if (mActive != null) {
            activeId = mActive.getActiveId() + "";
            activeTitle = mActive.getTitle();
            activityType = mActive.getActiveType() + "";
            activeFee = mActive.getMoney();
            // A stored limit of 0 becomes the empty string, which refreshUI and the upload treat
            // as no limit.
            activeLimitCount = mActive.getLimitCount() == 0 ? "" : mActive.getLimitCount() + "";
            phoneNumber = mActive.getAuthorTel();
            activeStartTime = mActive.getStartTime();
            activeEndTime = mActive.getEndTime();
            signUpEndTime = mActive.getSignUpEndTime();
            startTime = TimeUtils.longToString(mActive.getStartTime(), "yyyy-MM-dd HH:mm:ss");
            endTime = TimeUtils.longToString(mActive.getEndTime(), "yyyy-MM-dd HH:mm:ss");
            signEndTime = TimeUtils.longToString(mActive.getSignUpEndTime(), "yyyy-MM-dd HH:mm:ss");
            venue = mActive.getVenue();
            // The lists are replaced only when the loaded ones are non-empty. Otherwise the
            // initial empty ArrayLists stay, so later add, set and clear calls still have a list
            // to work on.
            if (mActive.getDesList() != null && mActive.getDesList().size() > 0) {
                destinationList = mActive.getDesList();
            }
            content = mActive.getContent();
            if (mActive.getPicList() != null && mActive.getPicList().size() > 0) {
                picList = mActive.getPicList();
            }
            // A SubmitBean is built from the loaded content and pictures, so the description
            // editor opens pre-filled and the upload has content to send.
            description = new SubmitBean();
            description.setContent(content);
            description.setPicItems(picList);
            coverPath = mActive.getImgUrl();
        }
        refreshUI();
    }

    /**
     * Does nothing for a new activity. For an edit it selects the radio button for the loaded type
     * and calls the matching check method directly, since the listener is not attached yet. For
     * type 2 it also builds one row per loaded destination.
     */
    private void refreshUI() {
        if (mActive != null) {
            if (mActive.getActiveType() == 1) {
                mRg.check(mRg.getChildAt(0).getId());
                checkParty();
            } else if (mActive.getActiveType() == 2) {
                mRg.check(mRg.getChildAt(1).getId());
                checkSelfDrivingTravel();
                if (destinationList != null && destinationList.size() > 0) {
                    addDestination(destinationList);
                }
            } else if (mActive.getActiveType() == 3) {
                mRg.check(mRg.getChildAt(2).getId());
                checkOnline();
            }

            mTvActiveTitle.setText(activeTitle);
            ImageLoader.load(coverPath, mIvCover, null, null);
            // The fee label shows the amount per person, or the free text when the fee is empty or
            // "0".
            if (!TextUtils.isEmpty(activeFee) && !activeFee.trim().equals("0")) {
                mTvActiveFee.setText(activeFee + "元/人");
            } else {
                mTvActiveFee.setText(R.string.free_txt);
            }

            mTvActiveDescription.setText("修改活动说明");

            if (!TextUtils.isEmpty(activeLimitCount)) {
                mTvActiveJoinNumber.setText("限制" + activeLimitCount + "人");
            } else {
                mTvActiveJoinNumber.setText(R.string.no_limit_txt);
            }

            mTvPhoneNumber.setText(phoneNumber);

            if (venue != null) {
                mTvVenueTag.setVisibility(View.VISIBLE);
                mTvChooseVenue.setText(venue.getDescription());
            }

            // Labels show "MM-dd HH:mm" without the year; the full strings are kept in the fields
            // above.
            mTvStartTime.setText(TimeUtils.longToString(mActive.getStartTime(), "MM-dd HH:mm"));
            mTvStartTime.setCompoundDrawablesWithIntrinsicBounds(drStarttime, null, null, null);

            mTvEndTime.setText(TimeUtils.longToString(mActive.getEndTime(), "MM-dd HH:mm"));
            mTvEndTime.setCompoundDrawablesWithIntrinsicBounds(drEndtime, null, null, null);

            mTvSignEndTime.setText(TimeUtils.longToString(mActive.getSignUpEndTime(), "MM-dd HH:mm"));
            mTvSignEndTime.setCompoundDrawablesWithIntrinsicBounds(drSignupTime, null, null, null);
        }
    }

    /**
     * Builds rows for an already loaded list. Each non-null entry i gets the label number i+1 and
     * tag i, so tag and list index match. destinationCount is not changed here;
     * checkSelfDrivingTravel has already set it to the list size when editing, and the add button
     * is hidden if that count is above 7.
     */
    private void addDestination(List<LocationResult> desList) {
        try {
            if (desList != null && desList.size() > 0) {
                for (int i = 0; i < desList.size(); i++) {
                    LocationResult bean = desList.get(i);
                    if (bean != null) {
                        final View view = getLayoutInflater().inflate(R.layout.create_active_destination_layout, null);
                        final TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
                        final TextView tvDestination = (TextView) view.findViewById(R.id.tv_destination);
                        mLlayoutDestination.addView(view);
                        tvTag.setText("目的地" + (i + 1));
                        tvDestination.setText(bean.getDescription());
                        tvDestination.setTag(i);
                        if (destinationCount > 7) {
                            mTvAddDestination.setVisibility(View.GONE);
                        }
                        // Tapping a row remembers its index in desPosition and opens the place
                        // screen for that destination.
                        tvDestination.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                tagClickPlace = "destination";
                                desPosition = (Integer) v.getTag();
                                startPlace(tagClickPlace);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the three radio button ids to the matching type setup. Any other id is ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbt_party:
                checkParty();
                break;
            case R.id.rbt_self_driving_travel:
                checkSelfDrivingTravel();
                break;
            case R.id.rbt_online:
                checkOnline();
                break;
            default:
                break;
        }
    }

    /**
     * Type "1": only the venue picker is shown. The destination rows, the line and the add button
     * are hidden, although their data stays in destinationList.
     */
    private void checkParty() {
        Logs.i(TAG, "R.id.rbt_party");
        activityType = "1";
        mLlayoutChoosePlace.setVisibility(View.VISIBLE);
        mTvChooseVenue.setVisibility(View.VISIBLE);
        mLlayoutDestination.setVisibility(View.GONE);
        mTvDesLine.setVisibility(View.GONE);
        mTvAddDestination.setVisibility(View.GONE);
    }

    /**
     * Type "2": shows the venue and the destination area. The add button is visible only while
     * fewer than 8 destinations are held.
     */
    private void checkSelfDrivingTravel() {
        Logs.i(TAG, "rbt_self_driving_travel");
        activityType = "2";
        mLlayoutChoosePlace.setVisibility(View.VISIBLE);
        mTvChooseVenue.setVisibility(View.VISIBLE);
        mTvDesLine.setVisibility(View.VISIBLE);
        mLlayoutDestination.setVisibility(View.VISIBLE);
        if (destinationList != null && destinationList.size() >= 8) {
            mTvAddDestination.setVisibility(View.GONE);
        } else {
            mTvAddDestination.setVisibility(View.VISIBLE);
        }

        // For a new activity (empty activeId) with no destination row yet, the row counter
        // restarts at 0 and one empty destination row is added. When editing, the counter follows
        // the loaded list, whose rows refreshUI builds.
        if (TextUtils.isEmpty(activeId)) {
            if (mLlayoutDestination.getChildCount() == 0) {
                destinationCount = 0;
                addDestination();
            }
        } else {
            destinationCount = destinationList.size();
        }
    }

    /**
     * Type "3": hides the place section and the destination line. The upload then leaves out
     * "gatherPlace", and sendActive skips the place checks.
     */
    private void checkOnline() {
        Logs.i(TAG, "rbt_online");
        activityType = "3";
        mLlayoutChoosePlace.setVisibility(View.GONE);
        mTvDesLine.setVisibility(View.GONE);
    }

    /**
     * Dispatches clicks. All child editors are started for result and answered in
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
            case R.id.top_banner_left_iv:
                showQuitDialog();
                break;
            case R.id.tv_confirm:
                sendActive();
                break;
            case R.id.iv_cover:
                showPicDialog();
                break;
            case R.id.tv_active_name:
                startActiveName();
                break;
            case R.id.tv_start_time:
                showTimeDialog(TYPE_ACTIVE_START);
                break;
            case R.id.tv_end_time:
                showTimeDialog(TYPE_ACTIVE_END);
                break;
            case R.id.tv_sign_end_time:
                // Sign-up end is checked against the end time in setSignUpEndTime, so both start
                // and end must be chosen first.
                if (activeStartTime == 0 || activeEndTime == 0) {
                    ToastUtils.show(getApplicationContext(), "请先填写开始和结束时间");
                    return;
                }
                showTimeDialog(TYPE_SIGNUP_END);
                break;
            case R.id.tv_choose_venue:
                tagClickPlace = "venue";
                startPlace(tagClickPlace);
                break;
            case R.id.tv_add_destination:
                addDestination();
                break;
            case R.id.tv_active_fee:
                startActiveFee();
                break;
            case R.id.tv_active_join_number:
                startActiveJoinNumber();
                break;
            case R.id.tv_phone_number:
                startActivePhoneNumber();
                break;
            case R.id.tv_active_description:
                // description may still be null here for a new activity that has not been edited
                // yet.
                JumpUtil.jump2ActiveDescActivity(this, description);
                break;
        }
    }

    /**
     * Every editor screen uses request code 101. onActivityResult tells them apart by result code:
     * 202 title, 203 fee, 204 limit, 205 phone, 207 description, and
     * ActiveAddressActivity.RESULT_PLACE for places.
     */
    private void startActiveName() {
        Bundle bundle = new Bundle();
        bundle.putString("activeName", activeTitle);
        IntentUtils.startActivityForResult(ActiveCreateActivity.this, ActiveTitleEditActivity.class, bundle, 101);
    }

    private void startActiveFee() {
        Bundle bundle = new Bundle();
        bundle.putString("activeFee", activeFee);
        IntentUtils.startActivityForResult(ActiveCreateActivity.this, ActiveFeeEditActivity.class, bundle, 101);
    }

    private void startActiveJoinNumber() {
        Bundle bundle = new Bundle();
        bundle.putString("activeJoinNumber", activeLimitCount);
        IntentUtils.startActivityForResult(ActiveCreateActivity.this, ActiveJoinNumberEditActivity.class, bundle, 101);
    }

    private void startActivePhoneNumber() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        IntentUtils.startActivityForResult(ActiveCreateActivity.this, ActivePhoneNumberEditActivity.class, bundle, 101);
    }

    /**
     * Pre-fills the place screen with the current venue, or with the destination at desPosition
     * when it is inside the list, and otherwise sends only the fallback coordinates. For
     * destinations, the current row count goes along as "desCount".
     */
    private void startPlace(String tagClickPlace) {
        Bundle bundle = new Bundle();
        if (tagClickPlace.equals("venue")) {
            if (venue != null) {
                bundle.putString("name", venue.getDescription());
                bundle.putDouble("lat", venue.getLatitude());
                bundle.putDouble("lng", venue.getLngitude());
            } else {
                bundle.putDouble("lat", lat);
                bundle.putDouble("lng", lng);
            }
        } else {
            if (destinationList != null && destinationList.size() > 0 && desPosition < destinationList.size()) {
                LocationResult bean = destinationList.get(desPosition);
                bundle.putString("name", bean.getDescription());
                bundle.putDouble("lat", bean.getLatitude());
                bundle.putDouble("lng", bean.getLngitude());
                bundle.putInt("desCount", mLlayoutDestination.getChildCount());
            } else {
                bundle.putDouble("lat", lat);
                bundle.putDouble("lng", lng);
                bundle.putInt("desCount", mLlayoutDestination.getChildCount());
            }
        }
        IntentUtils.startActivityForResult(ActiveCreateActivity.this, ActiveAddressActivity.class, bundle, 101);
    }


    /**
     * Adds one empty destination row while fewer than eight exist. The tag is set before the
     * counter is bumped: with destinationCount 0 the row gets tag 0 and the label "目的地1", and the
     * count becomes 1. The matching placeholder keeps the list aligned with the rows. Adding the
     * eighth row hides the add button, and after that further calls do nothing.
     */
    private void addDestination() {
        try {
            if (destinationCount <= 7) {
                final View view = getLayoutInflater().inflate(R.layout.create_active_destination_layout, null);
                final TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
                final TextView tvDestination = (TextView) view.findViewById(R.id.tv_destination);
                tvDestination.setTag(destinationCount);
                mLlayoutDestination.addView(view);
                tvTag.setText("目的地" + (++destinationCount));
                destinationList.add(new LocationResult());
                if (destinationCount > 7) {
                    mTvAddDestination.setVisibility(View.GONE);
                }
                tvDestination.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tagClickPlace = "destination";
                        desPosition = (Integer) v.getTag();
                        startPlace(tagClickPlace);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Camera output Uri for the cover shot, built when the camera option is chosen.
     */
    private Uri fileUri;
    /**
     * Becomes true once a locally picked or cropped image replaced the cover. It is passed to
     * ActiveSendHelper.send together with the cover image.
     */
    private boolean isSdForCover;
    private ProgressDialog mProgressDialog = null;

    /**
     * Checks the required fields in order, and the first one missing shows a toast and stops the
     * send. Types 1 and 2 need a venue with a description. Type 2 also needs at least one
     * destination that was actually picked, since empty placeholder rows don't count. Type 3 has
     * no place check.
     */
    private void sendActive() {
        if (TextUtils.isEmpty(activeTitle)) {
            ToastUtils.show(getApplicationContext(), R.string.input_activename_txt);
            return;
        }
        if (TextUtils.isEmpty(coverPath)) {
            ToastUtils.show(getApplicationContext(), R.string.cover_not_null_txt);
            return;
        }

        if (TextUtils.isEmpty(activityType)) {
            ToastUtils.show(getApplicationContext(), R.string.select_activetype_txt);
            return;
        }

        if (TextUtils.isEmpty(startTime)) {
            ToastUtils.show(getApplicationContext(), R.string.select_active_starttime_txt);
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            ToastUtils.show(getApplicationContext(), R.string.select_active_endtime_txt);
            return;
        }
        if (TextUtils.isEmpty(signEndTime)) {
            ToastUtils.show(getApplicationContext(), R.string.select_signup_end_time_txt);
            return;
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(getApplicationContext(), R.string.input_phone_txt);
            return;
        }
        // An empty description is created so the upload can read its content even when the
        // description editor was never opened.
        if (description == null) {
            description = new SubmitBean();
        }

        // For an edit, the cover path may be the loaded image URL rather than a local file.
        final ImageItem coverImage = new ImageItem();
        coverImage.setImagePath(coverPath);


        if (activityType.equals("1")) {
            if (venue == null
                    || TextUtils.isEmpty(venue.getDescription())) {
                ToastUtils.show(getApplicationContext(), R.string.venu_input_txt);
                return;
            }
        } else if (activityType.equals("2")) {
            if (venue == null
                    || TextUtils.isEmpty(venue.getDescription())) {
                ToastUtils.show(getApplicationContext(), R.string.venu_input_txt);
                return;
            }

            if (destinationList == null || !hasChosenDestination()) {
                ToastUtils.show(getApplicationContext(), R.string.destination_input_txt);
                return;
            }
        }

        upLoadActiveInfo(coverImage, picList);
    }

    /**
     * Returns true as soon as one destination has a non-empty description; null entries and empty
     * placeholders are skipped. An empty list gives false.
     */
    private boolean hasChosenDestination() {
        for (LocationResult des : destinationList) {
            if (des != null && !TextUtils.isEmpty(des.getDescription())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the form fields and hands them to the shared ActiveSendHelper together with the cover
     * and description images. The listener drives the UI: onTotal opens a progress dialog whose
     * maximum is the reported total, onProgress moves it, and the object form of onSuccess reads
     * the server reply.
     */
    private void upLoadActiveInfo(final ImageItem coverImage, final List<ImageItem> picFilePaths) {
        boolean isNewActive = false;
        if (TextUtils.isEmpty(activeId)) {
            isNewActive = true;
        } else {
            isNewActive = false;
        }
        final ActiveSendHelper helper = ActiveSendHelper.getInstance();
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        if (!isNewActive) {
            paramsList.add(new BasicNameValuePair("activityId", activeId));
        }

        paramsList.add(new BasicNameValuePair("title", activeTitle));

        paramsList.add(new BasicNameValuePair("activityType", activityType));
        paramsList.add(new BasicNameValuePair("beginDate", startTime));
        paramsList.add(new BasicNameValuePair("endDate", endTime));
        paramsList.add(new BasicNameValuePair("signupDate", signEndTime));
        paramsList.add(new BasicNameValuePair("money", activeFee));
        paramsList.add(new BasicNameValuePair("content", description.getContent()));
        paramsList.add(new BasicNameValuePair("limitCount", activeLimitCount));
        paramsList.add(new BasicNameValuePair("authorTel", phoneNumber));
        // "gatherPlace" is sent for types 1 and 2, and "destinationPlaces" only for type 2, each
        // turned into text by the helper.
        if (!activityType.equals("3")) {
            paramsList.add(new BasicNameValuePair("gatherPlace", helper.getVenue(venue)));
        }
        if (activityType.equals("2")) {
            paramsList.add(new BasicNameValuePair("destinationPlaces", helper.getDestination(destinationList)));
        }
        helper.send(getApplicationContext(), HttpURLs.URL_ACTIVE_SEND, isNewActive, isSdForCover, paramsList, coverImage, picFilePaths, new UploadListener() {
            @Override
            public void onTotal(int total) {
                Logs.i(TAG, "uploadListener ---- onTotal：" + total);
                showSendDialog(getString(R.string.sending_txt), total);
            }

            @Override
            public void onSuccess() {

            }

            // The reply is JSON with "code", "message" and "activityId"; code 0 means success.
            // isNewActive is worked out again before activeId is overwritten by the reply, so the
            // toast can tell a publish from an edit. A JSONException is only printed, because the
            // dialog is already hidden.
            @Override
            protected void onSuccess(Object obj) {
                hideSendDialog();
                String responses = (String) obj;
                if (!TextUtils.isEmpty(responses)) {
                    Logs.i(TAG, "responses：" + responses);
                    try {
                        boolean isNewActive;
                        if (TextUtils.isEmpty(activeId)) {
                            isNewActive = true;
                        } else {
                            isNewActive = false;
                        }
                        JSONObject json = new JSONObject(responses);
                        String message = json.optString("message");
                        int code = json.optInt("code");
                        if (code == 0) {
                            activeId = json.optString("activityId");
                            Mofang.onEvent(getApplicationContext(), "new_activity", "新建活动量");
                            if (isNewActive) {
                                ToastUtils.showInCenter(
                                        getApplicationContext(),
                                        R.drawable.send_success,
                                        R.string.active_publish_success_txt);
                            } else {
                                ToastUtils.showInCenter(
                                        getApplicationContext(),
                                        R.drawable.send_success,
                                        R.string.active_modify_success_txt);
                            }
                            // The detail screen receives a ClubActive that carries only the id
                            // from the reply, and this screen then finishes.
                            ClubActive active = new ClubActive();
                            active.setActiveId(Long.parseLong(activeId));
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ClubActive_bean", active);
                            IntentUtils.startActivity(ActiveCreateActivity.this, ActiveDetailActivity.class, bundle);
                            customFinish();
                        } else {
                            ToastUtils.show(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
                Logs.i(TAG, "uploadListener ---- onProgress：" + progress);
                updateSendProgress(progress);
            }

            @Override
            public void onPermissionError(int code, String desc) {
                Logs.e(TAG, "activesend error");
            }

            // On failure the progress dialog is closed and a centered failure toast is shown. The
            // form stays filled, so the user can send again.
            @Override
            public void onFail(int type) {
                Logs.e(TAG, "uploadListener ---- onFail");
                hideSendDialog();
                ToastUtils.showInCenter(
                        getApplicationContext(),
                        R.drawable.send_failed,
                        R.string.excute_failure_note);

            }
        });
    }

    /**
     * Creates a new horizontal progress dialog for each send. Back-key cancel is turned off, so
     * only the cancel button closes it, and that button just dismisses the dialog without calling
     * the helper.
     */
    private void showSendDialog(String title, int max) {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mProgressDialog.dismiss();
            }
        });
        mProgressDialog.setMax(max);
        mProgressDialog.setMessage(title);
        // 设置ProgressDialog 的进度条风格 风格为长进度条
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置ProgressDialog 是否可以按退回按键取消
        mProgressDialog.setCancelable(false);

        mProgressDialog.show();
    }

    /**
     * Ignored when no progress dialog exists yet.
     */
    private void updateSendProgress(int progress) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(progress);
        }
    }

    private void hideSendDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 显示选择照片的选项框:拍照和从手机相册里面选择
     */
    private void showPicDialog() {
        // Item 0 starts the camera with request 100, writing to a file made by CropPhotoUtils.
        // Item 1 opens the gallery with request 200. Both answers are handled in onActivityResult.
        new AlertDialog.Builder(this).setTitle("添加图片").setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setItems(new String[]{"拍照", "从手机相册里选择"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (0 == which) {
                    fileUri = CropPhotoUtils.getOutputMediaFileUri(CacheManager.userAvatar, "active_original_log");
                    CameraUtils.startCamera(ActiveCreateActivity.this, 100, fileUri);
                } else if (1 == which) {
                    CameraUtils.getLocalImage(ActiveCreateActivity.this, 200);
                }
            }
        }).create().show();
    }

    /**
     * A camera result (100) is handled before the data check, since it is read from the file
     * CropPhotoUtils names. The cover comes from getPhotoFileDir plus getPhotoFileName, not from
     * fileUri. RESULT_DELETE from the place screen removes the row at desPosition. The remaining
     * results need data: request 200 is a gallery pick, and the others are told apart by result
     * code, for example 203 carrying "activeFee".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logs.i(TAG, "resultCode:" + resultCode);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && CropPhotoUtils.getPhotoFileDir() != null) {
                Uri uri = Uri.fromFile(new File(CropPhotoUtils.getPhotoFileDir().getPath() + File.separator + CropPhotoUtils.getPhotoFileName()));
                getImageByUri(uri);
            }
        } else if (resultCode == ActiveAddressActivity.RESULT_DELETE) {
            deleteDes();
        }

        if (data != null) {
            if (requestCode == 200) {
                if (data != null) {
                    readLocalImage(data);
                }
            } else if (resultCode == 202) {
                // Returned texts are trimmed before they are stored and shown.
                activeTitle = data.getStringExtra("activeName").trim();
                mTvActiveTitle.setText(activeTitle);
            } else if (resultCode == 203) {
                activeFee = data.getStringExtra("activeFee").trim();
                if (!TextUtils.isEmpty(activeFee) && !activeFee.trim().equals("0")) {
                    mTvActiveFee.setText(activeFee + "元/人");
                } else {
                    mTvActiveFee.setText(R.string.free_txt);
                }
            } else if (resultCode == 204) {
                activeLimitCount = data.getStringExtra("activeJoinNumber").trim();
                if (!TextUtils.isEmpty(activeLimitCount)) {
                    mTvActiveJoinNumber.setText("限制" + activeLimitCount + "人");
                } else {
                    mTvActiveJoinNumber.setText(R.string.no_limit_txt);
                }
            } else if (resultCode == 205) {
                phoneNumber = data.getStringExtra("phoneNumber").trim();
                mTvPhoneNumber.setText(phoneNumber);
            } else if (resultCode == ActiveAddressActivity.RESULT_PLACE) {
                getPlace(data);
            } else if (resultCode == 207) {
                getDescription(data);
            }
        }
    }

    /**
     * Builds a place from the extras, with lat and lng defaulting to 0. A place without a name is
     * ignored. Otherwise it becomes the venue, or replaces the entry and row text at desPosition,
     * depending on tagClickPlace.
     */
    private void getPlace(Intent data) {
        LocationResult tempPlace = new LocationResult();
        tempPlace.setDescription(data.getStringExtra("name"));
        tempPlace.setMarkName(data.getStringExtra("street"));
        tempPlace.setLatitude(data.getDoubleExtra("lat", 0));
        tempPlace.setLngitude(data.getDoubleExtra("lng", 0));
        Logs.i(TAG, tempPlace.toString());
        if (!TextUtils.isEmpty(tempPlace.getDescription())) {
            if (tagClickPlace.equals("venue")) {
                venue = tempPlace;
                mTvVenueTag.setVisibility(View.VISIBLE);
                mTvChooseVenue.setText(tempPlace.getDescription());
            } else {
                Logs.i(TAG, "desPosition:" + desPosition);
                TextView tvDestination = (TextView) mLlayoutDestination.getChildAt(desPosition).findViewById(R.id.tv_destination);
                tvDestination.setText(tempPlace.getDescription());
                destinationList.set(desPosition, tempPlace);
            }
        }
    }

    /**
     * Removes the entry and the row at desPosition, then renumbers every remaining row so that tag
     * == index and the labels count from 1 again. Example: with three rows, deleting index 1
     * leaves tags 0 and 1 labelled 目的地1 and 目的地2, and destinationCount falls to 2, so the add
     * button works again.
     */
    private void deleteDes() {

        if (destinationList != null && !destinationList.isEmpty()) {
            destinationCount--;
            //删除后重新显示添加目的地按钮
            mTvAddDestination.setVisibility(View.VISIBLE);
            destinationList.remove(desPosition);
            mLlayoutDestination.removeViewAt(desPosition);
            int childCount = mLlayoutDestination.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = mLlayoutDestination.getChildAt(i);
                TextView tvTag = (TextView) view.findViewById(R.id.tv_tag);
                TextView tvDestination = (TextView) view.findViewById(R.id.tv_destination);
                tvDestination.setTag(i);
                tvTag.setText("目的地" + (i + 1));
            }

        }
    }

    /**
     * Takes the edited description. The label is cleared when it has neither text nor pictures,
     * and otherwise reads "修改活动说明". picList is emptied and refilled from the returned pictures.
     */
    private void getDescription(Intent data) {
        description = (SubmitBean) data.getSerializableExtra("activeDescription");
        if (description != null) {
            content = description.getContent();
            List<ImageItem> temPicDescItems = description.getPicItems();
            if (TextUtils.isEmpty(content) && (temPicDescItems == null || temPicDescItems.isEmpty())) {
                mTvActiveDescription.setText("");
            } else {
                mTvActiveDescription.setText("修改活动说明");
            }
            picList.clear();
            if (temPicDescItems != null) {
                picList.addAll(temPicDescItems);
            }
        }
    }

    /**
     * 开始照片剪切
     *
     * @param uri
     */
    private void startPhotoCrop(Uri uri, String duplicatePath, int reqCode) {
        // Prepares the source image, then launches the custom crop action with the image Uri, the
        // userAvatar cache directory and the name "crop_active_log", which readCropImage looks up
        // afterwards.
        CropPhotoUtils.preCrop(this, uri, duplicatePath);
        Intent intent = new Intent("android.intent.action.CROP.galtero");
        intent.putExtra("image_uri", uri);
        intent.putExtra("path", CacheManager.userAvatar.getPath());
        intent.putExtra("name", "crop_active_log");
        startActivityForResult(intent, reqCode);
    }

    /**
     * 从手机相册里读取活动封面
     *
     * @param data
     */
    private void readLocalImage(Intent data) {
        // Uses the Uri in the gallery result as the new cover.
        if (data != null) {
            Uri Originaluri = data.getData();
            getImageByUri(Originaluri);
        }
    }

    /**
     * Turns the Uri into a path through CropPhotoUtils, shows that file as the cover and marks the
     * cover as local. A null Uri changes nothing.
     */
    private void getImageByUri(Uri Originaluri) {
        if (Originaluri != null) {
            coverPath = CropPhotoUtils.getUriString(getApplicationContext(), Originaluri);
            Logs.i(TAG, "coverPath:" + coverPath);
            ImageLoader.load(new File(coverPath), mIvCover, null, null);
            isSdForCover = true;
        }
    }

    /**
     * 从手机剪切照片中读取活动封面
     *
     * @param data
     */
    private void readCropImage(Intent data) {
        // Shows the cropped bitmap at once, but changes coverPath and isSdForCover only when the
        // crop file exists in the userAvatar cache directory.
        if (data != null) {
            Uri uri = data.getParcelableExtra("crop_image_uri");
            Bitmap photo = CropPhotoUtils.getBitmap(this, uri);
            Drawable drawable = new BitmapDrawable(getResources(), photo);
            mIvCover.setImageDrawable(drawable);

            File coverFile = CropPhotoUtils.getCropPhoto(CacheManager.userAvatar, "crop_active_log");
            if (coverFile.exists()) {
                coverPath = coverFile.getAbsolutePath();
                isSdForCover = true;
                Logs.i(TAG, "coverPath" + coverPath);
            }
        }
    }

    /**
     * 获得long类型时间的 年
     *
     * @return 年
     */
    int getYearByLong(long time) {
        // The Calendar helpers split a millisecond time into fields in the default time zone.
        // Months are 0-based, the same as DatePicker.init expects.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.YEAR);
    }

    int getMonByLong(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.MONTH);
    }

    int getDayOfMonByLong(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    int getHourByLong(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    int getMinuteByLong(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.MINUTE);
    }

    /**
     * The current time without seconds, taken when a time dialog opens. It is the lower bound for
     * the times of a new activity.
     */
    private long currentTimeMillis = 0;
    private String hour = "";
    private String minute = "";

    /**
     * Starts the pickers at the stored time for this tag; without one, it uses today and the
     * current hour in 24-hour view. Whatever the pickers show when the dialog is dismissed, by any
     * means, is passed to setTime. An exception from that step is only printed.
     */
    private void showTimeDialog(final int tag) {
        View inflate = getLayoutInflater().inflate(R.layout.dialog_date_time_layout, null);
        final DatePicker datePicker = (DatePicker) inflate.findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) inflate.findViewById(R.id.time_picker);

        // 调整日期和时间选择器的大小
        resizePikcer((FrameLayout) datePicker, true);
        // DatePicker and TimePicker both extend FrameLayout. Only the first number picker of the
        // date picker keeps its natural width.
        resizePikcer((FrameLayout) timePicker, false);

        Calendar cal = Calendar.getInstance();
        currentTimeMillis = TimeUtils.getTimeIngoreSecond();
        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
        timePicker.setIs24HourView(true);

        switch (tag) {
            case TYPE_ACTIVE_START:
                if (activeStartTime > 0) {
                    datePicker.init(getYearByLong(activeStartTime), getMonByLong(activeStartTime), getDayOfMonByLong(activeStartTime), null);
                    timePicker.setCurrentHour(getHourByLong(activeStartTime));
                    timePicker.setCurrentMinute(getMinuteByLong(activeStartTime));
                } else {
                    datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
                    timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                }
                break;
            case TYPE_ACTIVE_END:
                if (activeEndTime > 0) {
                    datePicker.init(getYearByLong(activeEndTime), getMonByLong(activeEndTime), getDayOfMonByLong(activeEndTime), null);
                    timePicker.setCurrentHour(getHourByLong(activeEndTime));
                    timePicker.setCurrentMinute(getMinuteByLong(activeEndTime));
                } else {
                    datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
                    timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                }
                break;
            case TYPE_SIGNUP_END:
                if (signUpEndTime > 0) {
                    datePicker.init(getYearByLong(signUpEndTime), getMonByLong(signUpEndTime), getDayOfMonByLong(signUpEndTime), null);
                    timePicker.setCurrentHour(getHourByLong(signUpEndTime));
                    timePicker.setCurrentMinute(getMinuteByLong(signUpEndTime));
                } else {
                    datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
                    timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
                }
                break;
        }

        Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, inflate);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    setTime(datePicker, timePicker, tag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 设置活动的开始时间
     *
     * @param datePicker
     * @param timePicker
     */
    void setActiveStartTime(DatePicker datePicker, TimePicker timePicker) {
        // Reads the pickers as text: month index 2 and day 7 at 9:05 give "03-07 09:05", and the
        // year is put in front. For an edit (mActive with a non-zero id) the start may be in the
        // past, but it must come strictly before any chosen end. For a new activity it must also
        // be no earlier than currentTimeMillis. A rejected choice shows a toast and leaves the old
        // value.
        int iYear = datePicker.getYear();
        int iMonth = datePicker.getMonth() + 1;
        int iDay = datePicker.getDayOfMonth();
        int hour = timePicker.getCurrentHour();
        int min = timePicker.getCurrentMinute();
        //以 MM-dd hh:mm 拼接(ingoring year)
        String tempIngoreYear = (iMonth < 10 ? "0" + iMonth : "" + iMonth) + "-" + (iDay < 10 ? "0" + iDay : "" + iDay) + " " + (hour < 10 ? "0" + hour : "" + hour) + ":" + (min < 10 ? "0" + min : "" + min);
        // YYYY + MM-dd hh:mm
        String tempWithYear = iYear + "-" + tempIngoreYear;
        Logs.d(TAG, "setActveStartTime str : " + tempWithYear);
        long tempTime = TimeUtils.stringToLong(tempWithYear, TIME_FORMATTER);
        Logs.d(TAG, "tempTime      : " + tempTime);
        Logs.d(TAG, "curremtMIllis : " + currentTimeMillis);
        Logs.d(TAG, "curremtMIllis str    : " + TimeUtils.getTimeFromStampWithHour(currentTimeMillis));
        if (mActive != null && mActive.getActiveId() != 0) {
            Logs.d(TAG, "开始 > 现在");
            if (activeEndTime > 0) {
                if (activeEndTime > tempTime) {
                    displayTime(tempWithYear, tempIngoreYear, TYPE_ACTIVE_START);
                    activeStartTime = tempTime;
                } else {
                    ToastUtils.show(getApplicationContext(), "开始时间在结束时间之前哦");
                }
            } else {
                displayTime(tempWithYear, tempIngoreYear, TYPE_ACTIVE_START);
                activeStartTime = tempTime;
            }
        } else {
            if (tempTime >= currentTimeMillis) {
                Logs.d(TAG, "开始 > 现在");
                if (activeEndTime > 0) {
                    if (activeEndTime > tempTime) {
                        displayTime(tempWithYear, tempIngoreYear, TYPE_ACTIVE_START);
                        activeStartTime = tempTime;
                    } else {
                        ToastUtils.show(getApplicationContext(), "开始时间在结束时间之前哦");
                    }
                } else {
                    displayTime(tempWithYear, tempIngoreYear, TYPE_ACTIVE_START);
                    activeStartTime = tempTime;
                }
            } else {
                ToastUtils.show(getApplicationContext(), "开始时间不能在现在之前哦");
            }
        }
        return;
    }

    /**
     * The end must not come before the stored start; an unset start of 0 always passes. A new
     * activity also needs an end no earlier than currentTimeMillis. Both failures show the same
     * toast.
     */
    void setActiveEndTime(DatePicker datePicker, TimePicker timePicker) {
        int iYear = datePicker.getYear();
        int iMonth = datePicker.getMonth() + 1;
        int iDay = datePicker.getDayOfMonth();
        int hour = timePicker.getCurrentHour();
        int min = timePicker.getCurrentMinute();
        //以 MM-dd hh:mm 拼接(ingoring year)
        String tempIngoreYear = (iMonth < 10 ? "0" + iMonth : "" + iMonth) + "-" + (iDay < 10 ? "0" + iDay : "" + iDay) + " " + (hour < 10 ? "0" + hour : "" + hour) + ":" + (min < 10 ? "0" + min : "" + min);
        // YYYY + MM-dd hh:mm
        String tempWithYear = iYear + "-" + tempIngoreYear;
        Logs.d(TAG, "setActiveEndTime str : " + tempWithYear);
        long tempTime = TimeUtils.stringToLong(tempWithYear, TIME_FORMATTER);
        if (mActive != null && mActive.getActiveId() != 0) {
            if (tempTime >= activeStartTime) {
                displayTime(tempWithYear, tempIngoreYear, TYPE_ACTIVE_END);
                activeEndTime = tempTime;
            } else {
                ToastUtils.show(getApplicationContext(), "结束时间应该在开始时间之后哦");
            }
        } else {
            if (tempTime >= currentTimeMillis && tempTime >= activeStartTime) {
                displayTime(tempWithYear, tempIngoreYear, TYPE_ACTIVE_END);
                activeEndTime = tempTime;
            } else {
                ToastUtils.show(getApplicationContext(), "结束时间应该在开始时间之后哦");
            }
        }
        return;
    }

    /**
     * The sign-up end must not come after the end time, and for a new activity it also must not be
     * before currentTimeMillis. It is not compared with the start. onClick makes sure the start
     * and end were chosen first.
     */
    void setSignUpEndTime(DatePicker datePicker, TimePicker timePicker) {
        int iYear = datePicker.getYear();
        int iMonth = datePicker.getMonth() + 1;
        int iDay = datePicker.getDayOfMonth();
        int hour = timePicker.getCurrentHour();
        int min = timePicker.getCurrentMinute();
        //以 MM-dd hh:mm 拼接(ingoring year)
        String tempIngoreYear = (iMonth < 10 ? "0" + iMonth : "" + iMonth) + "-" + (iDay < 10 ? "0" + iDay : "" + iDay) + " " + (hour < 10 ? "0" + hour : "" + hour) + ":" + (min < 10 ? "0" + min : "" + min);
        // YYYY + MM-dd hh:mm
        String tempWithYear = iYear + "-" + tempIngoreYear;
        Logs.d(TAG, "setSignUpTime str : " + tempWithYear);
        long tempTime = TimeUtils.stringToLong(tempWithYear, TIME_FORMATTER);
        if (mActive != null && mActive.getActiveId() != 0) {
            if (tempTime <= activeEndTime) {
                displayTime(tempWithYear, tempIngoreYear, TYPE_SIGNUP_END);
                signUpEndTime = tempTime;
            } else {
                ToastUtils.show(getApplicationContext(), "报名截止时间在结束之前哦");
            }
        } else {
            if (tempTime >= currentTimeMillis) {
                if (tempTime <= activeEndTime) {
                    displayTime(tempWithYear, tempIngoreYear, TYPE_SIGNUP_END);
                    signUpEndTime = tempTime;
                } else {
                    ToastUtils.show(getApplicationContext(), "报名截止时间在结束之前哦");
                }
            } else {
                ToastUtils.show(getApplicationContext(), "报名截止时间不能在现在之前哦");
            }
        }
    }

    /**
     * Sends the picked values to the validator for the time being edited. Unknown tags are
     * ignored.
     */
    private void setTime(DatePicker datePicker, TimePicker timePicker, final int tag) {
        switch (tag) {
            case TYPE_ACTIVE_START:
                setActiveStartTime(datePicker, timePicker);
                break;
            case TYPE_ACTIVE_END:
                setActiveEndTime(datePicker, timePicker);
                break;
            case TYPE_SIGNUP_END:
                setSignUpEndTime(datePicker, timePicker);
                break;

            default:
                break;
        }
    }

    /**
     * Shows the short text without the year and stores the full text with ":00" seconds, so chosen
     * times have the same "yyyy-MM-dd HH:mm:ss" shape as loaded ones. An empty timeStr changes
     * nothing.
     */
    private void displayTime(String timeStr, String displayTimeStr, int tag) {
        try {
            if (!TextUtils.isEmpty(timeStr)) {
                if (tag == TYPE_ACTIVE_START) {
                    mTvStartTime.setText(displayTimeStr);
                    mTvStartTime.setCompoundDrawablesWithIntrinsicBounds(drStarttime, null, null, null);
                    startTime = timeStr + ":00";
                } else if (tag == TYPE_ACTIVE_END) {
                    mTvEndTime.setText(displayTimeStr);
                    mTvEndTime.setCompoundDrawablesWithIntrinsicBounds(drEndtime, null, null, null);
                    endTime = timeStr + ":00";
                } else if (tag == TYPE_SIGNUP_END) {
                    mTvSignEndTime.setText(displayTimeStr);
                    mTvSignEndTime.setCompoundDrawablesWithIntrinsicBounds(drSignupTime, null, null, null);
                    signEndTime = timeStr + ":00";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调整FrameLayout大小
     * <p/>
     * Params : pickerLayout TimePicker or DatePicker
     */
    private void resizePikcer(FrameLayout pickerLayout, boolean isFirst) {
        // For the date picker, the first number picker found keeps wrap_content and the rest get
        // the narrow width. For the time picker, every number picker gets the narrow width.
        List<NumberPicker> npList = findNumberPicker(pickerLayout);
        for (int i = 0; i < npList.size(); i++) {
            if (isFirst) {
                if (i == 0) {
                    resizeNumberPicker(npList.get(i), true);
                } else {
                    resizeNumberPicker(npList.get(i), false);
                }
            } else {
                resizeNumberPicker(npList.get(i), false);
            }
        }
    }

    /**
     * 递归获得 所有numberpicker
     * <p/>
     * Params : viewGroup
     *
     * @return List<NumberPicker>
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        // Depth-first search that only goes down into LinearLayout children. As soon as a nested
        // LinearLayout yields any NumberPicker, that result is returned, and later siblings at
        // this level are not searched.
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    /**
     * 调整numberpickerd大小
     * <p/>
     * Params :
     *
     * @param np
     * @param isFirst 第一项日历不需要缩小
     */
    private void resizeNumberPicker(NumberPicker np, boolean isFirst) {
        // The narrow width is 100 raw pixels and the margins are 10 pixels each side, not
        // density-scaled.
        LinearLayout.LayoutParams params;
        if (isFirst) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.setMargins(10, 0, 10, 0);
        np.setLayoutParams(params);


    }

    /**
     * Asks whether to give up editing. "否" only closes the dialog. "是" closes it and calls
     * onBackPressed directly, which does not pass through the onKeyDown override, so the default
     * back handling runs.
     */
    private void showQuitDialog() {
        View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.public_dialog_layout, null);
        final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, inflate);
        TextView mTitle = (TextView) inflate.findViewById(R.id.public_dialog_title);
        TextView mContent = (TextView) inflate.findViewById(R.id.public_dialog_message);
        TextView mCancle = (TextView) inflate.findViewById(R.id.public_dialog_cancle);
        TextView mSave = (TextView) inflate.findViewById(R.id.public_dialog_comfirm);

        mTitle.setText("提示");
        mCancle.setText("否");
        mSave.setText("是");
        mContent.setText("是否放弃本次编辑？");
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        dialog.show();
    }

    /**
     * Consumes the back key to show the quit dialog, so leaving needs confirmation. Other keys go
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    /**
     * Paired with onResume: Mofang is notified when the page pauses and resumes, and on resume the
     * page label "活动编辑页" is passed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "活动编辑页");
    }

}
