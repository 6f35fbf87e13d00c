/*
 * Shows one message, passed in the launching intent under "message", as a fixed two-row list. Row
 * 0 holds the sender's avatar, name and content. Row 1 holds the logged-in account's avatar and
 * name, with either the message title or its to-reply text. onCreate sets image sizes on both
 * sides of super.onCreate, reads the message, builds the views and then creates the avatar options
 * the adapter uses. Tapping the bottom layout forwards the same message to MyMessageReplyActivity,
 * and the back icon leaves after a short delay.
 */
package cn.com.galtero.android.browser.module.personal.postreply;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.MyMessage;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.ImageLoaderUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;

import com.velrelin.android.basic.Mofang;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * <p/>
 * Summary: show MyMessage detail
 */
public class MyMessageCheckReplyActivity extends BaseMultiImgActivity {
    private ImageView back;
    private TextView tittle;
    private ListView listView;
    private MyAdapter adapter;
    private LinearLayout replyLayout;
    /**
     * Read once from the "message" extra and shared by both adapter rows and the reply click;
     * getView dereferences it without a check, so a launch must supply it.
     */
    private MyMessage message;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Assigned at the end of onCreate and read only inside getView, where every avatar in both
     * rows is loaded with it.
     */
    private DisplayImageOptions avatarOptions = null;//  加载网络图片

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView runs, which happens a few
        // steps later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 小图的尺寸 (不是最大尺寸)
        setLoadedImgSize(
                (int) getResources().getDimension(R.dimen.small_img_list_w),
                (int) getResources().getDimension(R.dimen.small_img_list_h)
        );
        super.onCreate(savedInstanceState);
        // 加载中显示的图片尺寸 (列表)
        setLoadingImgSize(
                (int) getResources().getDimension(R.dimen.small_img_list_bg_w),
                (int) getResources().getDimension(R.dimen.small_img_list_bg_h),
                R.drawable.personal_usericon_default
        );
        setContentView(R.layout.infor_center_message_checkreply);
        // The extra is cast straight to MyMessage; a missing key leaves the field null.
        message = (MyMessage) getIntent().getSerializableExtra("message");

        initView();

        avatarOptions = ImageLoaderUtils.newOptionInstance(R.drawable.app_member_avatar_default_rectangle);
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.top_banner_left_iv);
        tittle = (TextView) findViewById(R.id.top_banner_center_title);
        tittle.setText("查看回复");
        listView = (ListView) findViewById(R.id.infor_check_reply_list);
        replyLayout = (LinearLayout) findViewById(R.id.infor_check_reply_bottom_layout);

        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        // The reply screen gets the very message object this screen shows, under the same
        // "message" key this screen reads.
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("message", message);
                IntentUtils.startActivity(MyMessageCheckReplyActivity.this,
                        MyMessageReplyActivity.class,
                        bundle);
            }
        });

    }

    /**
     * Backs no data collection: getItem and getItemId both just echo the position, and getView
     * picks its content from the position alone.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Always two rows, whatever the message holds: the original message first, then the
            // current user's side.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // The day or night layout is chosen only when a row is first inflated; a recycled row
            // keeps the layout it was created with and only its contents and background are reset
            // below.
            if (convertView == null) {
                holder = new ViewHolder();

                if (Env.isNightMode) {
                    convertView = LayoutInflater.from(MyMessageCheckReplyActivity.this).inflate(R.layout.infor_center_message_checkreply_item_night, null);
                } else {
                    convertView = LayoutInflater.from(MyMessageCheckReplyActivity.this).inflate(R.layout.infor_center_message_checkreply_item, null);
                }

                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                holder.imageView_head = (RecyclingImageView) convertView.findViewById(R.id.message_head);
                holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
                holder.textView_reply = (TextView) convertView.findViewById(R.id.textView_reply);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Position 0 is the other party's message with the default background; any other
            // position, here only 1, gets the focused background so the user's own side stands
            // apart.
            if (position == 0) {
                imageLoader.displayImage(message.getFace(), holder.imageView_head, avatarOptions);
                holder.textView_name.setText(message.getUserName());
                holder.textView_reply.setText(message.getContent());

                if (Env.isNightMode) {
                    holder.itemLayout.setBackgroundResource(R.drawable.app_list_item_bg_default_night);
                } else {
                    holder.itemLayout.setBackgroundResource(R.drawable.app_list_item_bg_default);
                }

            } else {
                // The account is dereferenced without a check, so this row expects a user to be
                // logged in.
                Account account = AccountUtils.getLoginAccount(getApplicationContext());
                imageLoader.displayImage(account.getPhotoUrl(), holder.imageView_head, avatarOptions);
                holder.textView_name.setText(account.getDisplayName());

                // Type 1 shows the message title as the user's text; any other type, for example
                // 2, shows getToReply instead.
                if (message.getType() == 1) {
                    holder.textView_reply.setText(message.getTitle());
                } else {
                    holder.textView_reply.setText(message.getToReply());
                }

                if (Env.isNightMode) {
                    holder.itemLayout.setBackgroundResource(R.drawable.app_list_item_bg_focues_night);
                } else {
                    holder.itemLayout.setBackgroundResource(R.drawable.app_list_item_bg_focues);
                }
            }
            return convertView;
        }

        class ViewHolder {
            LinearLayout itemLayout;
            RecyclingImageView imageView_head;
            TextView textView_name;
            TextView textView_reply;
        }
    }

    //  返回上一页
    protected void back() {
        // The back press runs 300 ms after the click, on the main thread; each tap in that window
        // queues one more back press.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyMessageCheckReplyActivity.this.onBackPressed();
            }
        }, 300);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the pause report above and labelled with this page's name.
        Mofang.onResume(this, "个人中心-查看单条回复页");
    }
}
