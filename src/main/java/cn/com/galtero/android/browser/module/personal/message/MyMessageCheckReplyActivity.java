/*
 * Shows one message and the current account's earlier text as a fixed two-row list, with a bottom
 * bar that opens MyMessageReplyActivity. The MyMessage arrives in the "message" intent extra. The
 * adapter reads it on every bind, and the bottom bar forwards it unchanged. Row 0 is built from
 * the message's sender fields, and row 1 from the logged-in Account and the message's title or
 * toReply text.
 */
package cn.com.galtero.android.browser.module.personal.message;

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
 * 回帖查看界面(消息)
 * 
 */
public class MyMessageCheckReplyActivity extends BaseMultiImgActivity {
	private ImageView back;
	private TextView tittle;
	private ListView listView;
	private MyMessage message;
	private MyAdapter adapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions avatarOptions = null;// 头像配置
	private LinearLayout replyLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setLoadedImgSize(
				(int) getResources().getDimension(R.dimen.small_img_list_w),
				(int) getResources().getDimension(R.dimen.small_img_list_h));
		super.onCreate(savedInstanceState);
		super.setLoadingImgSize(
				(int) getResources().getDimension(R.dimen.small_img_list_bg_w),
				(int) getResources().getDimension(R.dimen.small_img_list_bg_h),
				R.drawable.personal_usericon_default);
		setContentView(R.layout.infor_center_message_checkreply);
		// The caller must supply the "message" extra, because both adapter rows read this field
		// without a null check.
		message = (MyMessage) getIntent().getSerializableExtra("message");
		initView();
		// These options are assigned after the adapter is attached. Rows are bound only in a later
		// layout pass, so they already see the options.
		avatarOptions = ImageLoaderUtils
				.newOptionInstance(R.drawable.app_member_avatar_default_rectangle);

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
			public void onClick(View v) {
				back();
			}
		});

		replyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The same MyMessage is forwarded so the reply screen has the target's id, title,
				// type and floor.
				bundle.putSerializable("message", message);
				IntentUtils.startActivity(MyMessageCheckReplyActivity.this,
						MyMessageReplyActivity.class, bundle);

			}
		});

	}

	/**
	 * Closes the screen 300 ms after the tap by posting onBackPressed through a Handler created on
	 * the main thread.
	 */
	protected void back() {
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				onBackPressed();
			}
		};
		handler.postDelayed(runnable, 300);
	}

	/**
	 * Fixed two-row adapter over the activity's message field. There is no backing list, so
	 * getItem hands back the position itself.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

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
			if (convertView == null) {
				holder = new ViewHolder();
				if (Env.isNightMode) {
					convertView = LayoutInflater.from(
							MyMessageCheckReplyActivity.this).inflate(
							R.layout.infor_center_message_checkreply_item_night,
							null);
				} else {
					convertView = LayoutInflater.from(MyMessageCheckReplyActivity.this).inflate(
							R.layout.infor_center_message_checkreply_item, null);
				}

				holder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.item_layout);
				holder.imageView_head = (RecyclingImageView) convertView
						.findViewById(R.id.message_head);
				holder.textView_name = (TextView) convertView
						.findViewById(R.id.textView_name);
				holder.textView_reply = (TextView) convertView
						.findViewById(R.id.textView_reply);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row 0 shows the message's author and content on the default background.
			if (position == 0) {
				imageLoader.displayImage(message.getFace(),
						holder.imageView_head, avatarOptions);
				holder.textView_name.setText(message.getUserName());
				holder.textView_reply.setText(message.getContent());
				if (Env.isNightMode) {
					holder.itemLayout
							.setBackgroundResource(R.drawable.app_list_item_bg_default_night);
				} else {
					holder.itemLayout
							.setBackgroundResource(R.drawable.app_list_item_bg_default);
				}
			} else {
				// Row 1 shows the current account. getLoginAccount's result is used directly, so
				// this screen requires a logged-in user.
				Account account = AccountUtils
						.getLoginAccount(getApplicationContext());
				imageLoader.displayImage(account.getPhotoUrl(),
						holder.imageView_head, avatarOptions);
				holder.textView_name.setText(account.getDisplayName());
				// Type 1 shows the title, and every other type shows getToReply, which agrees with
				// the message list for types 1 to 3.
				if (message.getType() == 1) {
					holder.textView_reply.setText(message.getTitle());
				} else {
					holder.textView_reply.setText(message.getToReply());
				}
				// Row 1 always takes the focused background and row 0 the default one, each in its
				// day or night variant, so a recycled view never keeps the other row's look.
				if (Env.isNightMode) {
					holder.itemLayout
							.setBackgroundResource(R.drawable.app_list_item_bg_focues_night);
				} else {
					holder.itemLayout
							.setBackgroundResource(R.drawable.app_list_item_bg_focues);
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

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "个人中心-查看单条回复页");
	}
}
