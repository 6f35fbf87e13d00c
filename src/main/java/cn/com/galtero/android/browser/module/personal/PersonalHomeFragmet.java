package cn.com.galtero.android.browser.module.personal;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CircularImage;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.MessageHomeItem;
import cn.com.galtero.android.browser.model.event.ClubHomeTopMenuClickEvent;
import cn.com.galtero.android.browser.model.event.GetFansCountSuccessEvent;
import cn.com.galtero.android.browser.model.event.GetNewMsgSuccessedEvent;
import cn.com.galtero.android.browser.model.event.LoginSuccessEvent;
import cn.com.galtero.android.browser.model.event.LogoutEvent;
import cn.com.galtero.android.browser.model.event.MineTabDotEvent;
import cn.com.galtero.android.browser.model.event.ModifyUserInfoSuccessedEvent;
import cn.com.galtero.android.browser.model.event.PersonalInfoEditEvent;
import cn.com.galtero.android.browser.model.event.TaskRewardDotEvent;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.module.discovery.TaskRewardsActivity;
import cn.com.galtero.android.browser.module.message.logic.MessageHomeService;
import cn.com.galtero.android.browser.module.message.privatemessage.ReceivedPrivateMsgListActivity;
import cn.com.galtero.android.browser.module.message.receivedpraise.ReceivedPraiseListActivity;
import cn.com.galtero.android.browser.module.personal.approve.CarOwnerApproveActivity;
import cn.com.galtero.android.browser.module.personal.myactivity.MyActiveActivity;
import cn.com.galtero.android.browser.module.personal.mycollection.MyCollectionActivity;
import cn.com.galtero.android.browser.module.personal.myfriends.MyFriendsActivity;
import cn.com.galtero.android.browser.module.personal.myreply.MyReplyActivity;
import cn.com.galtero.android.browser.module.personal.myvipcard.MyVIPCardActivity;
import cn.com.galtero.android.browser.module.personal.myzhutie.MyZhuTieActivity;
import cn.com.galtero.android.browser.module.personal.postreply.PostReplyActivity;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.module.personal.setting.SettingFragmentActivity;
import cn.com.galtero.android.browser.module.personal.systemmessage.SystemMessageActivity;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ShareUtil;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.activity.ClubWebViewActivity;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.basic.feedback.MFFeedback;
import com.velrelin.android.basic.feedback.MFFeedbackReplyListener;
import com.velrelin.android.basic.feedback.MFFeedbackService;
import com.velrelin.android.develop.sns.MFSnsShareContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the "mine" page. It shows a header with the avatar, nickname and VIP state, badges
 * for four message types, new fans and feedback replies, and rows that open personal pages. Most
 * rows need a logged-in account.
 */
public class PersonalHomeFragmet extends BaseFragment {

    private final static String TAG = PersonalHomeFragmet.class.getSimpleName();

    // 按钮状态
    public static boolean haveFeedBack = false;

    public static boolean haveUserPlan = false;

    // Views
    // 头像、昵称等
    private RelativeLayout rlayoutHeader;

    private CircularImage imageviewAvatar;

    private TextView tvNickname, tvSerialname;

    private ImageView mTopMenuIV;

    private ImageView ivVipTag;

    private TextView tvEditInfo;

    private ImageView ivSetting;

    // 三类消息（系统消息、私信消息、收到回复）
    private RelativeLayout rLayoutSystemMessage, rLayoutPrivateMessage, rLayoutReceivedReply, rLayoutpraisedMe;

    private TextView tvSystemMessageNum, tvPrivateMessageNum, tvReceivedReplyNum, tvpraisedMeNum;

    // 子列表
    private RelativeLayout rlayoutMyZhuTie, rlayoutMyReply, rlayoutMyActivity;

    private RelativeLayout rlayoutCarOwnerApprove;

    private ImageView ivDividerCarOwnerApprove;

    private RelativeLayout rlayoutMyFriends, rlayoutExchangeCoin, rlayoutMyQrCode, rlayoutMyVipCard, rlayoutIWantSay, rlayoutRecommendToFriends, rlayoutDailyLottery, rlayoutEncourage,
            rlayoutSetting;

    private TextView textviewNewFriendsNum;

    private TextView textviewFeedbackNum;

    private String loginAccount;

    private String tagLogin;

    private String noFavorCar;

    private View rootView = null;

    private Account account;

    private List<MessageHomeItem> datas = new ArrayList<MessageHomeItem>();

    private int newFansCount = 0;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fresh bundle is made for each click, so extras from one row never carry into
            // another.
            Bundle bundle = new Bundle();
            switch (v.getId()) {
            case R.id.tv_edit:
                if(AccountUtils.isLogin(getActivity())){
                	customStartActivity(new Intent(getActivity(), ModifyActivity.class));
                }else{
                	IntentUtils.startLogingActivity(getActivity(), LoginActivity.class,null);
                }
                break;
            case R.id.imageview_avatar:
                if (AccountUtils.isLogin(getActivity())) {
                    String personalId = AccountUtils.getLoginAccount(getActivity()).getUserId();
                    bundle.putString("userId", personalId);
                    IntentUtils.startActivity(getActivity(), OthersHomeActivity.class, bundle);
                } else {
                    customStartActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.iv_menu:
                BusProvider.getEventBusInstance().post(new ClubHomeTopMenuClickEvent());
                break;
            case R.id.iv_setting:
                customStartActivity(new Intent(getActivity(), SettingFragmentActivity.class));
                break;    
            // This row opens the collection list. Logged-out users go to login with
            // MyCollectionActivity as the target.
            case R.id.rlayout_daily_lottery: 
                Logs.d(TAG,"收藏");
                if(AccountUtils.isLogin(getActivity())){
                    PersonalHomeFragmet.this.customStartActivity(new Intent(getActivity(), MyCollectionActivity.class));
                }else{
                    IntentUtils.startLogingActivity(getActivity(), MyCollectionActivity.class,null);
                }
                break;
            case R.id.rlayout_system_message:
                if(AccountUtils.isLogin(getActivity())) {
                    IntentUtils.startActivity(getActivity(), SystemMessageActivity.class, null);
                    // Zeroing the shared counter makes this badge disappear the next time
                    // setMessageCount runs. The counter is only zeroed when the user is logged in.
                    MessageHomeService.systemNum = 0;
                } else {
                    IntentUtils.startLogingActivity(getActivity(), SystemMessageActivity.class,null);
                }
                break;
            case R.id.rlayout_private_message:
                if(AccountUtils.isLogin(getActivity())) {
                    MessageHomeService.privateNum = 0;
                    IntentUtils.startActivity(getActivity(), ReceivedPrivateMsgListActivity.class, null);
                } else {
                    IntentUtils.startLogingActivity(getActivity(), ReceivedPrivateMsgListActivity.class,null);
                }
                break;
            case R.id.rlayout_received_reply:
                if (AccountUtils.isLogin(getActivity())) {
                    MessageHomeService.replyNum = 0;
                    IntentUtils.startActivity(getActivity(), PostReplyActivity.class, null);
                } else {
                    IntentUtils.startLogingActivity(getActivity(), PostReplyActivity.class,null);
                }
                break;
            case R.id.rlayout_praised_me:
                if (AccountUtils.isLogin(getActivity())) {
                    MessageHomeService.praiseNum = 0;
                    IntentUtils.startActivity(getActivity(), ReceivedPraiseListActivity.class, null);
                } else {
                    IntentUtils.startLogingActivity(getActivity(), ReceivedPraiseListActivity.class,null);
                }
                break;
            case R.id.rlayout_car_owner_approve:
                if (AccountUtils.isLogin(getActivity())) {
                    customStartActivity(new Intent(getActivity(), CarOwnerApproveActivity.class));
                } else {
                    IntentUtils.startLogingActivity(getActivity(), CarOwnerApproveActivity.class,null);
                }
                break;
            case R.id.rlayout_my_zhutie:
                customStartActivity(new Intent(getActivity(), MyZhuTieActivity.class));
                break;
            case R.id.rlayout_my_reply:
                customStartActivity(new Intent(getActivity(), MyReplyActivity.class));
                break;
            case R.id.rlayout_my_activity:
                customStartActivity(new Intent(getActivity(), MyActiveActivity.class));
                break;
            case R.id.rlayout_task_reward:
                if (AccountUtils.isLogin(getActivity())) {
                    customStartActivity(new Intent(getActivity(), TaskRewardsActivity.class));
                } else {
                    IntentUtils.startActivity(getActivity(), LoginActivity.class, null);
                }
                break;
            case R.id.rlayout_my_friends:
                if (AccountUtils.isLogin(getActivity())) {
                    // Saving the latest count as the seen count brings the new-fans badge worked
                    // out by setFansCount to zero next time. newFansCount holds whatever
                    // setFansCount last read.
                    PreferencesUtils.setPreferences(getActivity(), "fans", "user_fans_count", newFansCount);
                    IntentUtils.startActivity(getActivity(), MyFriendsActivity.class, null);
                } else {
                    IntentUtils.startLogingActivity(getActivity(), MyFriendsActivity.class,null);
                }
                break;
            case R.id.rlayout_exchange_coin:
                String userId = AccountUtils.getUserId(getActivity());
                // The user id is added as a query parameter only when it is known. Otherwise the
                // bare mall URL is opened.
                bundle.putString("url", HttpURLs.WAP_GOLD_MALL + (userId == null ? "" : "?userId=" + userId));
                bundle.putString("title", "金币商城");
                bundle.putBoolean("isShowMenu", true);
                IntentUtils.startActivity(getActivity(), ClubWebViewActivity.class, bundle);
                break;
            case R.id.rlayout_my_qr_code:
                // "type" is set before the login check so that it reaches MyQRCodeActivity on both
                // paths.
                bundle.putString("type", "user");
                if(AccountUtils.isLogin(getActivity())) {
                    String uid = AccountUtils.getLoginAccount(getActivity()).getUserId();
                    String avatarUrl = AccountUtils.pieceAvatarUrl(uid,100,100);
                    bundle.putString("id", uid);
                    bundle.putString("logourl",avatarUrl);
                    Intent intent = new Intent(getActivity(), MyQRCodeActivity.class);
                    // The bundle travels as a single extra named "bundle", not as the intent's own
                    // extras.
                    intent.putExtra("bundle", bundle);
                    IntentUtils.startActivity(getActivity(), intent);
                    Logs.i(TAG,"IntentUtils---bundle ==" + bundle);
                } else {
                    IntentUtils.startLogingActivity(getActivity(), MyQRCodeActivity.class, bundle);
                    Logs.i(TAG,"IntentUtils---MyQRCodeActivity--bundle == " + bundle);
                }
                break;
            case R.id.rlayout_my_vip_card:
                if (AccountUtils.isLogin(getActivity())) {
                    PersonalHomeFragmet.this.customStartActivity(new Intent(getActivity(), MyVIPCardActivity.class));
                } else {
                    IntentUtils.startLogingActivity(getActivity(),
                            MyVIPCardActivity.class, null);
                }
                break;
            case R.id.rlayout_i_want_say:
                // Opens the forum with the fixed id and title given here.
                BbsUITools.startForumActivity(getActivity(), "21586", "APP意见反馈区");
                break;
            case R.id.rlayout_recommend_to_friends:
                gotoShareActivity();
                break;
            case R.id.rlayout_encourage:
                // The encourage row only shows a toast.
                ToastUtils.show(getActivity(), "安卓版本不支持鼓励哦！", Toast.LENGTH_SHORT);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Takes no arguments. All state is read from the account and preferences at runtime.
     */
    public static PersonalHomeFragmet newInstance() {
        return new PersonalHomeFragmet();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getActivity().getResources();
        loginAccount = resources.getString(R.string.app_login_hint);
        tagLogin = resources.getString(R.string.infor_center_loaded);
        noFavorCar = resources.getString(R.string.no_favor_car_txt);

        // The fragment takes bus events for its whole life, including while its view is gone. It
        // is unregistered in onDestroy.
        BusProvider.getEventBusInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the fragment's view is created
        // again, so it is inflated and bound by initView only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_personalhome, null);
            initView(rootView);
        } else {
            // A reused rootView may still be attached to its old container, and a view that has a
            // parent cannot be added to another one. The old parent's children are removed before
            // the view is returned.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViewsInLayout();
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners and data are set up each time the view is created, including when rootView is
        // reused.
        setListener();
        initData();
    }

    public void initView(View view) {
        // 头像、昵称等
        rlayoutHeader = (RelativeLayout) view.findViewById(R.id.rlayout_header);
        imageviewAvatar = (CircularImage) view.findViewById(R.id.imageview_avatar);
        tvNickname = (TextView) view.findViewById(R.id.textview_nickname);
        tvSerialname = (TextView) view.findViewById(R.id.textview_serialname);
        mTopMenuIV = (ImageView) view.findViewById(R.id.iv_menu);
        mTopMenuIV.setVisibility(View.VISIBLE);
        tvEditInfo = (TextView) view.findViewById(R.id.tv_edit);
        ivSetting = (ImageView) view.findViewById(R.id.iv_setting);
        ivVipTag = (ImageView) view.findViewById(R.id.iv_vip_tag);
        // 三类消息（系统消息、私信消息、收到回复）
        rLayoutSystemMessage = (RelativeLayout) view.findViewById(R.id.rlayout_system_message);
        tvSystemMessageNum = (TextView) view.findViewById(R.id.system_message_num);
        rLayoutPrivateMessage = (RelativeLayout) view.findViewById(R.id.rlayout_private_message);
        tvPrivateMessageNum = (TextView) view.findViewById(R.id.private_message_num);
        rLayoutReceivedReply = (RelativeLayout) view.findViewById(R.id.rlayout_received_reply);
        tvReceivedReplyNum = (TextView) view.findViewById(R.id.received_reply_num);
        rLayoutpraisedMe = (RelativeLayout) view.findViewById(R.id.rlayout_praised_me);
        tvpraisedMeNum = (TextView) view.findViewById(R.id.praised_me_num);

        textviewNewFriendsNum = (TextView) view.findViewById(R.id.new_friends_num);
        textviewFeedbackNum = (TextView) view.findViewById(R.id.feedback_num);

        // 子列表
        rlayoutMyZhuTie = (RelativeLayout) view.findViewById(R.id.rlayout_my_zhutie);
        rlayoutMyReply = (RelativeLayout) view.findViewById(R.id.rlayout_my_reply);
        rlayoutMyActivity = (RelativeLayout) view.findViewById(R.id.rlayout_my_activity);
        rlayoutCarOwnerApprove = (RelativeLayout) view.findViewById(R.id.rlayout_car_owner_approve);
        ivDividerCarOwnerApprove = (ImageView) view.findViewById(R.id.divider_buttom_car_owner_approve);
        rlayoutMyFriends = (RelativeLayout) view.findViewById(R.id.rlayout_my_friends);
        rlayoutExchangeCoin = (RelativeLayout) view.findViewById(R.id.rlayout_exchange_coin);
        rlayoutMyQrCode = (RelativeLayout) view.findViewById(R.id.rlayout_my_qr_code);
        rlayoutMyVipCard = (RelativeLayout) view.findViewById(R.id.rlayout_my_vip_card);
        rlayoutIWantSay = (RelativeLayout) view.findViewById(R.id.rlayout_i_want_say);
        rlayoutRecommendToFriends = (RelativeLayout) view.findViewById(R.id.rlayout_recommend_to_friends);
        rlayoutDailyLottery = (RelativeLayout) view.findViewById(R.id.rlayout_daily_lottery);
        rlayoutEncourage = (RelativeLayout) view.findViewById(R.id.rlayout_encourage);
        rlayoutSetting = (RelativeLayout) view.findViewById(R.id.rlayout_setting);
    }

    public void setListener() {
        rlayoutHeader.setOnClickListener(onClickListener);
        imageviewAvatar.setOnClickListener(onClickListener);
        mTopMenuIV.setOnClickListener(onClickListener);
        tvEditInfo.setOnClickListener(onClickListener);
        ivSetting.setOnClickListener(onClickListener);
        rLayoutSystemMessage.setOnClickListener(onClickListener);
        rLayoutPrivateMessage.setOnClickListener(onClickListener);
        rLayoutReceivedReply.setOnClickListener(onClickListener);
        rLayoutpraisedMe.setOnClickListener(onClickListener);
        rlayoutMyZhuTie.setOnClickListener(onClickListener);
        rlayoutMyReply.setOnClickListener(onClickListener);
        rlayoutMyActivity.setOnClickListener(onClickListener);
        rlayoutCarOwnerApprove.setOnClickListener(onClickListener);
        rlayoutMyFriends.setOnClickListener(onClickListener);
        rlayoutExchangeCoin.setOnClickListener(onClickListener);
        rlayoutMyQrCode.setOnClickListener(onClickListener);
        rlayoutMyVipCard.setOnClickListener(onClickListener);
        rlayoutIWantSay.setOnClickListener(onClickListener);
        rlayoutRecommendToFriends.setOnClickListener(onClickListener);
        rlayoutDailyLottery.setOnClickListener(onClickListener);
        rlayoutEncourage.setOnClickListener(onClickListener);
        rlayoutSetting.setOnClickListener(onClickListener);
    }

    public void initData() {
        // 根据登录状态设置用户信息
        setUserInfoUI();
        // 启动Service检测俱乐部列表
        if(getActivity() != null){
        	// Asks AutoService to fetch the joined clubs. This is skipped when the fragment is not
        	// attached.
        	Intent intent = new Intent(getActivity(), AutoService.class);
        	intent.setAction("cn.com.autobbs.android.browser.getjoinedclubs");
        	getActivity().startService(intent);
        }
        // Draws the message badges from the counters as they stand now. Fresh counts arrive later
        // through requestNewMessageData.
        setMessageCount();
    } 
    
    private void setFansCount() {
        try {
            if (AccountUtils.isLogin(getActivity())) {
            	if (textviewNewFriendsNum != null) {
                    // The badge shows fans gained since the friends list was last opened.
                    // "user_fans_count" holds the count saved at that time and
                    // "user_fans_count_new" the latest count. With 10 stored and 13 new it shows
                    // "3". With no gain or a drop it is hidden.
                    int oldFansCount = PreferencesUtils.getPreference(getActivity(), "fans", "user_fans_count", 0);
                    newFansCount = PreferencesUtils.getPreference(getActivity(), "fans", "user_fans_count_new", 0);
                    int addFansNum = newFansCount - oldFansCount;
                    if (newFansCount > 0 && addFansNum > 0) {
                        textviewNewFriendsNum.setText("" + addFansNum);
                        textviewNewFriendsNum.setVisibility(View.VISIBLE);
                    } else {
                        textviewNewFriendsNum.setVisibility(View.GONE);
                    }
                } else {
                    textviewNewFriendsNum.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Logs.e(TAG, "setFansCount Exception " + e.toString());
            e.printStackTrace();
        }
    }

    // 根据登录状态设置用户信息
    private void setUserInfoUI() {
        // Any exception while filling the header, such as a missing account, is logged, and the
        // views stay as they were.
        try {
            if (AccountUtils.isLogin(getActivity())) {
                if (tvEditInfo != null) {
                    tvEditInfo.setVisibility(View.VISIBLE);
                    account = AccountUtils.getLoginAccount(getActivity());
                    Logs.d(TAG, "avatar = " + account.getPhotoUrl());
                    imageviewAvatar.setVisibility(View.VISIBLE);
                    PersonalService.setUserAvatar(getActivity(), imageviewAvatar);
                    tvNickname.setText(account.getDisplayName());
                    // The serial name shows only for a VIP account with a non-empty serial name.
                    // Every other logged-in account gets the no-favorite-car text.
                    if (account.isVip() && !TextUtils.isEmpty(account.getSerialName())) {
                        tvSerialname.setText(account.getSerialName());
                    } else {
                        tvSerialname.setText(noFavorCar);
                    }
                    // A VIP account hides the owner approval row and its divider and shows the VIP
                    // tag.
                    if (account.isVip()) {
                        rlayoutCarOwnerApprove.setVisibility(View.GONE);
                        ivDividerCarOwnerApprove.setVisibility(View.GONE);
                        ivVipTag.setVisibility(View.VISIBLE);
                    }
                } else {
                    rlayoutCarOwnerApprove.setVisibility(View.VISIBLE);
                    ivDividerCarOwnerApprove.setVisibility(View.VISIBLE);
                    ivVipTag.setVisibility(View.GONE);
                }
            } else {
                tvEditInfo.setVisibility(View.GONE);
                imageviewAvatar.setImageResource(R.drawable.personal_home_avatar_default);
                tvNickname.setText(loginAccount);
                tvSerialname.setText(tagLogin);
                rlayoutCarOwnerApprove.setVisibility(View.VISIBLE);
                ivDividerCarOwnerApprove.setVisibility(View.VISIBLE);
                ivVipTag.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logs.e(TAG, "setUserInfoUI Exception " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Message codes: 0 means feedback replies were found, with the count in arg1. 1 means none
     * were found. 2 means redraw the four message badges. The no-argument Handler runs on the
     * looper of the thread that creates the fragment, so the feedback listener and the event
     * handlers post here to update views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.what == 0) {
                    textviewFeedbackNum.setVisibility(View.VISIBLE);
                    // Counts above 99 show "99+" and are not saved. Counts from 1 to 99 are shown
                    // and saved under "club"/"feed_back_num". Code 0 is only sent with a count of
                    // at least one.
                    if (msg.arg1 > 99) {
                        textviewFeedbackNum.setText("99+");
                    } else if(msg.arg1 > 0){
                        textviewFeedbackNum.setText(msg.arg1 + "");
                        PreferencesUtils.setPreferences(getActivity(), "club", "feed_back_num", msg.arg1);
                    }
                    BusProvider.getEventBusInstance().post(new MineTabDotEvent());
                } else if (msg.what == 1) {
                    BusProvider.getEventBusInstance().post(new MineTabDotEvent());
                    textviewFeedbackNum.setVisibility(View.GONE);
                }
                //更新三类消息数量
                if (msg.what == 2) {
                    setMessageCount();
                }
            }
        }
       
    };

    // 检测邮件消息
    private void email(){
        MFFeedbackService.getNewMsgNum(getActivity(), new MFFeedbackReplyListener() {

            @Override
            public void onDetectedNothing() {
                  if (handler != null) {
                      handler.sendEmptyMessage(1);
                  }
            }

            @Override
            public void onDetectedNewReplies(List<MFFeedback> replies) {
                  // A null or empty reply list is handled the same way as onDetectedNothing.
                  if ((replies != null) && (replies.size() > 0)) {
                      if (handler != null) {
                          // arg1 and arg2 both carry the reply count, and handleMessage reads only
                          // arg1.
                          Message message = handler.obtainMessage(0, replies.size(), replies.size());
                          handler.sendMessage(message);
                      }
                  } else {
                      if (handler != null) {
                          handler.sendEmptyMessage(1);
                      }
                  }
            }
        });
    }
    
    //获取消息数量
    private void requestNewMessageData() {
        // No request is made when the fragment is detached, the user is logged out, or the
        // account's session id is null or empty.
        if(getActivity() == null || !AccountUtils.isLogin(getActivity())){
            return;
        }
        Logs.i("czb", "islogin");
        AccountUtils.getLoginAccount(getActivity()).getUserId();
        String url = HttpURLs.URL_GET_UNREAD_MESSAGE_COUNT;
        url = AccountUtils.parasUserId(getActivity(), url);
        Logs.d(TAG, "message num url = " + url);
        final String did = AccountUtils.getLoginAccount(getActivity()).getSessionId();
        if (did == null || ("").equals(did)) {
            return;
        }
        new CacheParams(1, true);
        GalteRoHttpUtils.getString(getActivity(), url, new GalteRoHttpCallBack(this) {

            JSONObject response;

            @Override
            public void onFailure(int statusCode, Exception e) {
                super.onFailure(statusCode, e);
            }

            // The body is parsed here into the callback's response field, which onResponse then
            // reads. If parsing fails the field stays null and onResponse changes nothing.
            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                try {
                    response = new JSONObject(pcResponse.getResponse());  
                } catch (JSONException e) {
                    e.printStackTrace();
                    this.onReceiveFailure(e);
                }
                return null;
            }

            @Override
            public void onResponse(Object data, HttpManager.PCResponse pcResponse) {
                if(response != null){
                    // getMessageNum fills the static counters in MessageHomeService that
                    // setMessageCount reads, so it has to run before setMessageCount.
                    MessageHomeService.getMessageNum(response);
                    PreferencesUtils.setPreferences(getActivity(), "fans", "user_fans_count_new", MessageHomeService.fansCount);
                    BusProvider.getEventBusInstance().post(new GetFansCountSuccessEvent());
                    // This fragment also receives GetNewMsgSuccessedEvent. That event posts code
                    // 2, so the badges are redrawn once more through the handler.
                    BusProvider.getEventBusInstance().post(new GetNewMsgSuccessedEvent());
                    BusProvider.getEventBusInstance().post(new TaskRewardDotEvent());
                    setMessageCount();
                }
            }
       });

    }
    
    private void setMessageCount() {
        setRedDotNum(tvSystemMessageNum, MessageHomeService.systemNum);
        setRedDotNum(tvReceivedReplyNum, MessageHomeService.replyNum);
        setRedDotNum(tvPrivateMessageNum, MessageHomeService.privateNum);
        setRedDotNum(tvpraisedMeNum, MessageHomeService.praiseNum);
    }
    
    /**
     * Badge rule: 1 to 99 shows the number, above 99 shows "99+", and zero or negative hides the
     * badge. For example, 7 shows "7" and 150 shows "99+".
     */
    private void setRedDotNum(TextView tv, int count) {
        if (tv != null) {
            if (count > 0 && count < 100) {
                tv.setText(count + "");
                tv.setVisibility(View.VISIBLE);
            } else if (count > 99) {
                tv.setText("99+");
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        }
    }

    // 登录成功
    public void onEvent(LoginSuccessEvent event) {
        if (event != null) {
            setUserInfoUI();
            setFansCount();
            // Login and logout both refresh the header and the fans badge at once. The message
            // badges are redrawn through the handler with code 2.
            handler.sendEmptyMessage(2);
        }
    }

    // 注销成功
    public void onEvent(LogoutEvent event) {
        if (event != null) {
            setUserInfoUI();
            setFansCount();
            handler.sendEmptyMessage(2);
        }
    }

    // 修改用户资料后更新个人资料
    public void onEvent(PersonalInfoEditEvent event) {
        Logs.d(TAG, "PersonalInfoEditEvent 个人资料修改");
        if (event != null) {
            setUserInfoUI();
        }
    }

    public void onEvent(ModifyUserInfoSuccessedEvent event) {
        if (event != null) {
            setUserInfoUI();
        }
    }

    public void onEvent(GetFansCountSuccessEvent event) {
        if (event != null) {
            // Fans are recounted first, then the header is redrawn from the current account.
            setFansCount();
            setUserInfoUI();
        }
    }

    public void onEvent(GetNewMsgSuccessedEvent event) {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each time the page shows, it checks for feedback replies, recomputes the fans badge and
        // asks the server for unread message counts.
        email();
        setFansCount();
        // 刷新消息数量
        requestNewMessageData();
        // This is paired with Mofang.onPause in onPause, under this page's name.
        Mofang.onResume(getActivity(), "我的页");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getEventBusInstance().unregister(this);
    }
    
    /**
     * Builds the share content from app string resources and passes it to ShareUtil together with
     * the host activity.
     */
    private void gotoShareActivity() {
        MFSnsShareContent content = new MFSnsShareContent();
        content.setTitle(getActivity().getString(R.string.app_name));
        content.setUrl(getString(R.string.app_share_app_download_url));
        content.setWapUrl(getString(R.string.app_share_app_download_url));
        content.setContent(getString(R.string.app_share_app_content));
        content.setDescription(getString(R.string.app_share_app_content));
        content.setHideContent(" #太平洋车友会客户端#" + getString(R.string.app_share_app_download_url));
        content.setImage("http://img0.carclub.example/share/8014012_120x120.png");
        ShareUtil.shareCallback(getActivity(),content);
   }
}
