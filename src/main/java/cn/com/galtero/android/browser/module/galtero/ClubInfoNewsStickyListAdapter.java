/*
 * Renders a club's pinned news items as a list and, for administrators, offers a bottom dialog to
 * unpin or delete one. getView binds each ClubNews. It shows the more icon only when three things
 * hold: the adapter was built with type 1, a callback is set, and ClubDynaListAdapter.isAdmin
 * approves the item's club id. Tapping the icon opens showMoreDialog, which reports the choice
 * through MoreButtonOnclickCallback as a SetOrDelDynaEvent carrying the row position. The adapter
 * never changes its own data; acting on the event is left to the callback owner.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.event.SetOrDelDynaEvent;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.SmileyParser;

import java.util.List;

/**
 * 车友会置顶动态列表。type 1 为我的车友会：管理员可取消置顶或删除（SetOrDelDynaEvent 的
 * fromType 为 1）；type 0 为游客看到的车友会主页，只展示。
 */
public class ClubInfoNewsStickyListAdapter extends BaseDataAdapter<ClubNews> {

	/**
	 * Receives the admin's choice from the dialog; it must be set before rows are bound, or the
	 * more icon never appears.
	 */
	public interface MoreButtonOnclickCallback {
		void onClickItem(SetOrDelDynaEvent event);
	}

	/**
	 * Only the value 1 enables the admin menu; every other value leaves the rows read-only.
	 */
	private int type;
	private SmileyParser mSmileyParser;
	private MoreButtonOnclickCallback moreButtonListener;

	public ClubInfoNewsStickyListAdapter(Context context, List<ClubNews> datas, int type) {
		super(context, datas);
		this.type = type;
		mSmileyParser = new SmileyParser(context);
	}

	public void setMoreButtonListener(MoreButtonOnclickCallback moreButtonListener) {
		this.moreButtonListener = moreButtonListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_club_infonews_stick_item_layout, parent, false);
		}
		TextView contentTV = (TextView) convertView.findViewById(R.id.stick_item_content_tv);
		ImageView moreIV = (ImageView) convertView.findViewById(R.id.stick_item_more_iv);
		ClubNews news = getData(position);
		if (news == null) {
			return convertView;
		}
		// The content is parsed as HTML and flattened to plain text before smileys are
		// substituted, so markup tags never reach the TextView.
		contentTV.setText(mSmileyParser.replace(Html.fromHtml(news.getContent()).toString()));
		if (type == 1 && moreButtonListener != null && ClubDynaListAdapter.isAdmin(news.getClubId())) {
			moreIV.setVisibility(View.VISIBLE);
			// The click closure captures this call's position, and the listener is rebound on
			// every getView, so a recycled view always reports its current row.
			moreIV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showMoreDialog(position);
				}
			});
		} else {
			// A recycled view may come from an admin row, so both the icon and its listener are
			// cleared here.
			moreIV.setVisibility(View.GONE);
			moreIV.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Builds a full-width dialog anchored to the bottom of the screen with a transparent window
	 * background, so only the inflated layout shows; touching outside closes it.
	 */
	private void showMoreDialog(final int position) {
		View view = mInflater.inflate(R.layout.dialog_up_or_delete_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(mContext, view);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView upTV = (TextView) view.findViewById(R.id.tv_up);
		upTV.setText("取消置顶");
		upTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs. The second constructor
				// argument is 1 here and 2 for the delete row, which is how the receiver tells the
				// two actions apart.
				dialog.dismiss();
				moreButtonListener.onClickItem(new SetOrDelDynaEvent(position, 1, 1));
			}
		});
		view.findViewById(R.id.tv_delete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				moreButtonListener.onClickItem(new SetOrDelDynaEvent(position, 2, 1));
			}
		});
		view.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
