/*
 * Reviews the pending join applications for one club. The club id and the applicant list come from
 * the launching Intent, and the list fills a ClubMemberJudgeAdapter. Tapping a row opens an
 * options dialog, and its refuse button leads to showConfirmDialog with action -1. A
 * MemberJudgeAcceptEvent from the event bus leads there with action 1. The confirm button calls
 * applyToJoin. A successful reply removes that row, posts PassOrRefuseApplyerEvent and closes the
 * screen once no applicants remain. mDatas and the adapter must keep the same order, because one
 * position indexes both.
 */
package cn.com.galtero.android.browser.module.galtero.member;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.MemberInfo;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.event.MemberJudgeAcceptEvent;
import cn.com.galtero.android.browser.model.event.PassOrRefuseApplyerEvent;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车会管理员审核页面
 */
public class ClubMembersJudgeActivity extends BaseMultiImgActivity implements OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

    //日志TAG
    private static final String TAG = ClubMembersJudgeActivity.class.getSimpleName();

    //标题返回
    private ImageView mTopBackIV = null;
    // 标题文字
    private TextView mTopTitleTV = null;

    //listview UI
    private ListView mListView;
    //adapter
    private ClubMemberJudgeAdapter mAdapter = null;
    //界面设置数据源
    private List<MemberInfo> mDatas = new ArrayList<>();
    //传入参数
    private long mClubId = -1;//车会ID

    //等待dialog
    private ProgressDialog mProgressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_judge_layout);
        // Pairs with the unregister in onDestroy; while registered, onEvent receives
        // MemberJudgeAcceptEvent posts from the list rows.
        BusProvider.getEventBusInstance().register(this);
        // findView must run first, because it fills mDatas and mListView, which initData reads.
        findView();
        initData();
    }

    /**
     * 获取intent传值
     * 初始化界面view
     */
    private void findView() {
        //获取传值
        Intent intent = getIntent();
        if (intent != null) {
            //获取车会
            GalteRo club = (GalteRo) intent.getSerializableExtra("club_bean");
            // Without a club extra, mClubId keeps its default of -1, and that value is still sent
            // with every request.
            if (club != null) {
                mClubId = club.getClubId();
            }
            //获取需要审核会员列表
            mDatas = intent.getParcelableArrayListExtra("applyList");
            // mDatas is replaced by the Intent list here, so it is null when the applyList extra
            // is absent; onResponse checks for null before finishing.
            Logs.i(TAG, "" + mDatas);
        }
        //初始化标题
        mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
        mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
        mTopBackIV.setVisibility(View.VISIBLE);
        mTopTitleTV.setText(R.string.wait_check_txt);
        mTopBackIV.setOnClickListener(this);

        //初始化listview
        mListView = (ListView) findViewById(R.id.member_judge_listview);
        // Only item clicks are wired up, and each opens the options dialog for that row.
        mListView.setOnItemClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The adapter is filled from mDatas, and refreshUI later pushes the trimmed mDatas back
        // through resetData, so adapter positions keep matching list indexes.
        mAdapter = new ClubMemberJudgeAdapter(getApplicationContext());
        mAdapter.addAll(mDatas);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 刷新界面
     * @param position 移除位置
     */
    private void refreshUI(int position) {
        // Removes the handled applicant by index. An out-of-range position throws, and the
        // exception is only printed, which leaves the list and adapter unchanged.
        try {
            //删除该成员
            mDatas.remove(position);
            //重新设置数据
            mAdapter.resetData(mDatas);
            //刷新
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示等待dialog
     */
    private void showProgressDialog() {
        // The dialog is built once and reused, so later calls only show it again when it is
        // hidden.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            String message = getResources().getString(R.string.loading_waiting_txt);
            mProgressDialog.setMessage(message);
            // Touches outside the dialog don't close it, so it stays up until a callback calls
            // dismissProgressDialog.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.dismiss();
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 取消等待dialog
     */
    private void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden, so every callback
        // path can call it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 申请加入车会
     * @param action
     * @param pos
     */
    public void applyToJoin(final int action, final int pos) {
        // Sends the decision for the applicant at pos: 1 approves and -1 refuses, as chosen in
        // showConfirmDialog. The member id is read from the adapter at pos, and the same pos is
        // later removed from mDatas, so both must still be in step when the reply arrives.
        GalteRoHttpUtils.applyToJoinClub(this, mClubId,
                mAdapter.getData(pos).getMemberId(), action, new GalteRoHttpCallBack(this) {
                    // doInBackground fills msg and onResponse reads it. If parsing fails, msg
                    // stays null and onResponse skips all of its handling.
                    ResultMessage msg;
                    @Override
                    public void onFailure(int statusCode, Exception e) {
                        super.onFailure(statusCode, e);
                        // On a network failure the progress dialog closes and a generic failure
                        // toast is shown; the row stays in the list.
                        dismissProgressDialog();
                        ToastUtils.show(getApplicationContext(), getResources().getString(R.string.excute_failure));
                    }

                    @Override
                    public Object doInBackground(HttpManager.PCResponse pcResponse) {
                        try {
                            msg = InfoClubParser.getInstance(getApplicationContext()).parseResultMessage(
                                    new JSONObject(pcResponse.getResponse()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onReceiveFailure(e);
                        }
                        // The return value is not used; the parsed result reaches onResponse
                        // through the msg field.
                        return null;
                    }

                    @Override
                    public void onResponse(Object data, HttpManager.PCResponse pcResponse) {
                        if (msg != null) {
                            // Code 0 takes the success path. Any other code closes the dialog and
                            // shows the server's description as a toast.
                            if (msg.getCode() == 0) {
                                //通过审核
                                Logs.d(TAG, "操作成功");
                                dismissProgressDialog();
                                refreshUI(pos);
                                BusProvider.getEventBusInstance().post(new PassOrRefuseApplyerEvent());
                                //会员数量加1
                                if (action == 1) {
                                    // Only approvals raise the stored member count. The key joins
                                    // the club id and the user id with no separator: club 12 and
                                    // user 34 give last_member_num_1234, read with a default of 0
                                    // and written back as 1.
                                    int memberCount = PreferencesUtils.getPreference(getApplicationContext(),
                                            "club",
                                            "last_member_num_" + mClubId + AccountUtils.getUserId(getApplicationContext()),
                                            0);
                                    PreferencesUtils.setPreferences(getApplicationContext(),
                                            "club",
                                            "last_member_num_" + mClubId + AccountUtils.getUserId(getApplicationContext()),
                                            memberCount + 1);
                                }

                                // When the last applicant has been handled, the screen closes
                                // itself.
                                if (mDatas == null || mDatas.isEmpty()) {
                                    customFinish();
                                }
                            } else {
                                dismissProgressDialog();
                                ToastUtils.show(getApplicationContext(), msg.getDesc());

                                // Code 1001 also starts AutoService with the getuserpermission
                                // action after the toast.
                                if(msg.getCode() == 1001) {
                                    Intent i = new Intent(getApplicationContext(),
                                            AutoService.class);
                                    i.setAction("cn.com.autobbs.android.browser.getuserpermission");
                                    startService(i);
                                }
                            }
                        }
                    }

                });
        // Shown right after the request is issued; the success, error-code and failure paths each
        // close it.
        showProgressDialog();
    }

    /**
     * 收到会员审核通过通知 进行处理
     * @param event
     */
    public void onEvent(MemberJudgeAcceptEvent event) {
        // This is the only path in this class that starts an approval: the row position from the
        // event opens the confirm dialog with action 1.
        if (event != null) {
            int pos = event.getPos();
            showConfirmDialog(pos, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getEventBusInstance().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        showOpeateDialog(position);

    }

    /**
     * Builds the per-row options dialog. The MemberInfo is read once from the adapter, and each
     * button except cancel acts on it or on the same position before closing the dialog.
     */
    private void showOpeateDialog(final int position) {
        final MemberInfo bean = mAdapter.getData(position);
        View view= LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.dialog_member_judge_layout, null);
        final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this,view);
        TextView viewInfo = (TextView) view.findViewById(R.id.view_infocenter);
        TextView viewmemberInfo = (TextView) view.findViewById(R.id.view_memberinfo);
        TextView refuse = (TextView) view.findViewById(R.id.refuse_apply);
        TextView cancel = (TextView) view.findViewById(R.id.textview_cancle);


        //查看个人信息
        viewInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    // The numeric user id is passed to the profile screen as a string under the
                    // userId key.
                    String uid = "" + bean.getUserId();
                    Bundle b = new Bundle();
                    b.putString("userId", uid);
                    IntentUtils.startActivity4OtherCenter(ClubMembersJudgeActivity.this,
                            OthersHomeActivity.class,
                            b);
                    dialog.dismiss();
                }
            }
        });

        //查看会员资料
        viewmemberInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            showMemberInfoDialog(position);
                dialog.dismiss();

            }
        });


        //拒绝申请
        refuse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            // Refusing doesn't send anything yet; it opens the confirm dialog with action -1.
            showConfirmDialog(position,-1);//点击了拒绝申请
                dialog.dismiss();
            }
        });


        //取消
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * 显示dialog提示
     *
     * @param position
     * @param action
     */
    public void showConfirmDialog(final int position,final int action){
        // Reads from mDatas rather than the adapter, so the position must index both the same way.
        final MemberInfo bean=mDatas.get(position);
        View memberJudgeOptionView=getLayoutInflater().inflate(R.layout.dialog_member_center_pass_apply_layout, null);
        final Dialog dialog=DialogUtils.showCustomDialogNoTitle(ClubMembersJudgeActivity.this,memberJudgeOptionView);
        TextView  messageTV = (TextView)memberJudgeOptionView.findViewById(R.id.content_tv);
        TextView confirmBtn = (TextView)memberJudgeOptionView.findViewById(R.id.confirm_btn);
        TextView cancelBtn = (TextView)memberJudgeOptionView.findViewById(R.id.cancel_btn);
        String nickName=bean.getNickName();
        SpannableStringBuilder style=null;
        String str = null;
        // Any action other than -1 or 1 leaves style null, so the message shows empty text while
        // the confirm button only dismisses.
        switch (action) {
            case -1:
                //拒绝申请
                str = getResources().getString(R.string.refuse_club_apply_txt);
                // The xxx placeholder becomes the nickname. The first two characters are then
                // coloured black, up to nickName.length()+4 blue, and the rest black; for a
                // 5-character nickname, indices 0–1 are black, 2–8 blue and 9 onward black.
                str=str.replace("xxx", bean.getNickName());
                style=new SpannableStringBuilder(str);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)),0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);        // 设置指定位置文字的颜色
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 2, nickName.length()+2+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);        // 设置指定位置文字的颜色
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), nickName.length()+2+2,str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);        // 设置指定位置文字的颜色
                break;
            case 1:
                //通过审核
                str = getResources().getString(R.string.pass_club_apply_txt);
                // Same span layout as the refusal case, applied to the approval template.
                str=str.replace("xxx", bean.getNickName());
                style=new SpannableStringBuilder(str);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)),0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);        // 设置指定位置文字的颜色
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 2, nickName.length()+2+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);        // 设置指定位置文字的颜色
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), nickName.length()+2+2,str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);        // 设置指定位置文字的颜色
                break;
        }
        messageTV.setText(style);
        confirmBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirm button passes the dialog's action straight to applyToJoin and then
                // closes the dialog.
                switch (action) {
                    case -1:
                        //拒绝申请
                        applyToJoin(-1, position);
                        break;
                    case 1:
                        //通过审核
                        applyToJoin(1, position);
                        break;
                }
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示会员信息
     * @param position
     */
    public  void showMemberInfoDialog(int position){
        // Shows a read-only detail dialog for the applicant at this adapter position, with cancel
        // as its only button.
        final MemberInfo memberInfo=mAdapter.getData(position);
        View menberInfoView=getLayoutInflater().inflate(R.layout.dialog_menbers_detail_layout, null);
        final Dialog dialog=DialogUtils.showCustomDialogNoTitle(this,menberInfoView);
        ImageView imageviewAvatar=(ImageView)menberInfoView.findViewById(R.id.imageview_avatar);
        TextView textviewNickname=(TextView)menberInfoView.findViewById(R.id.textview_nickname);
        TextView textviewName=(TextView)menberInfoView.findViewById(R.id.textview_name);
        TextView textviewFavCar=(TextView)menberInfoView.findViewById(R.id.textview_fav_car);
        TextView textviewPhone=(TextView)menberInfoView.findViewById(R.id.textview_phone);
        TextView textviewArea=(TextView)menberInfoView.findViewById(R.id.textview_area);
        TextView textviewCancle=(TextView)menberInfoView.findViewById(R.id.textview_cancle);
        // The default avatar drawable is shown as the placeholder, and -1 is passed as the image
        // to show on error.
        ImageLoader.load(memberInfo.getAvatarUrl(), imageviewAvatar,
                R.drawable.app_member_avatar_default_rectangle,
                -1,
                null);
        textviewNickname.setText(memberInfo.getNickName());
        // Both empty values and the literal text null fall back to placeholder strings for real
        // name and favourite car; phone and area have no such fallback.
        if(TextUtils.isEmpty(memberInfo.getRealName()) || memberInfo.getRealName().equals("null"))
            textviewName.setText(R.string.no_realname_txt);
        else
            textviewName.setText(memberInfo.getRealName());
        if(TextUtils.isEmpty(memberInfo.getVipInfo()) || memberInfo.getVipInfo().equals("null"))
            textviewFavCar.setText(R.string.no_fav_car_txt);
        else
            textviewFavCar.setText(memberInfo.getVipInfo());
        textviewPhone.setText(memberInfo.getPhoneNum());
        // Province and city are joined with no separator between them.
        textviewArea.setText(memberInfo.getProvince()+memberInfo.getCity());
        textviewCancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {

        return false;
    }

    /**
     * 统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page pause to the Mofang analytics library, paired with the onResume call
        // below.
        Mofang.onPause(this);
    }

    /**
     * 统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume under this page's fixed statistics label.
        Mofang.onResume(this,"申请入会待审核页");
    }

    @Override
    public void onClick(View v) {
        // Only the back button in the title bar is handled, and it closes the screen through
        // customFinish.
        switch (v.getId()) {
            case R.id.top_banner_left_iv:
                customFinish();
                break;
            default:
                break;
        }
    }

}
