/*
 * Binds Comment objects to list rows. Each row shows a newest/hot label, a client marker, floor,
 * nickname, content, date, support count, and a nested stack of the comment's storeys. Clicks on
 * the nickname, support and reply views all go through one shared clickListener. It reads the
 * Comment stored in the view's tag and forwards it to the OnChildViewClickListener set by
 * setOnChildViewClickListener. Storey chains longer than three collapse to the first storey, a
 * hide bar and the last two. Tapping the bar rebuilds the full chain in the same FrameLayout.
 */
package cn.com.galtero.android.browser.module.headline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<Comment> comments;

	public CommentAdapter(Context context, ArrayList<Comment> comments) {
		mInflater = LayoutInflater.from(context);
		this.comments = comments;
		this.context = context;
	}
	
	/**
	 * Only swaps the backing list; the caller must still call notifyDataSetChanged for the list
	 * view to redraw.
	 */
	public void setCommentsList(ArrayList<Comment> comments){
		this.comments = comments;
	}
	
	/**
	 * 设置条目中子控件的点击监听
	 */
	public void setOnChildViewClickListener(OnChildViewClickListener l){
		this.listener = l;
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments == null ? null : comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id; with no list the id is 0.
		return comments == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Standard holder reuse: views are looked up and listeners attached once per inflated row,
		// then reused for later positions.
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comments_item, null);
			vh = new ViewHolder();
			vh.commentSign = (LinearLayout) convertView.findViewById(R.id.comment_item_sign_layout);
			vh.commentSignImg = (ImageView) convertView.findViewById(R.id.comment_item_sign_img);
			vh.commentSignTxt = (TextView) convertView.findViewById(R.id.comment_item_sign_text);
			vh.userSignImg = (ImageView) convertView.findViewById(R.id.comment_item_layout_top_sign_img);
			vh.nickName = (TextView) convertView.findViewById(R.id.comment_item_layout_top_user);
			vh.userFloor = (TextView) convertView.findViewById(R.id.comment_item_layout_top_floor);
			vh.commentContent = (TextView) convertView.findViewById(R.id.comment_item_layout_content);
			vh.commentDate = (TextView) convertView.findViewById(R.id.comment_item_layout_bottom_date);
			vh.commentSupport = (TextView) convertView.findViewById(R.id.comment_item_layout_bottom_support);
			vh.commentReply = (TextView) convertView.findViewById(R.id.comment_item_layout_bottom_reply);
			vh.commentStoreys = (FrameLayout) convertView.findViewById(R.id.comment_item_layout_storeys);
			// Listeners are attached only at inflation; the per-bind tags set at the end of
			// getView tell the shared listener which comment a recycled view now shows.
			vh.nickName.setOnClickListener(clickListener);
			vh.commentSupport.setOnClickListener(clickListener);
			vh.commentReply.setOnClickListener(clickListener);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Comment comment = comments.get(position);
		// isFirstNew is checked before isHotComment, so a comment flagged as both gets the newest
		// label.
		if (comment.isFirstNew()){
			vh.commentSign.setVisibility(View.VISIBLE);
			vh.commentSign.setBackgroundResource(R.drawable.comment_sign_shape);
			vh.commentSignTxt.setText("最新评论");
			vh.commentSignImg.setImageResource(R.drawable.comment_sign_all);
		} else if (comment.isHotComment()) {
			vh.commentSign.setVisibility(View.VISIBLE);
			vh.commentSign.setBackgroundResource(R.drawable.comment_sign_shape);
			vh.commentSignTxt.setText("最热评论");
			vh.commentSignImg.setImageResource(R.drawable.comment_sign_hot);
		} else {
			vh.commentSign.setVisibility(View.GONE);
		}
		// Client value 1 hides the mobile marker; every other value shows it.
		if (comment.getClient() == 1) {
			vh.userSignImg.setVisibility(View.GONE);
		} else {
			vh.userSignImg.setVisibility(View.VISIBLE);
			vh.userSignImg.setImageResource(R.drawable.comment_sign_mobile);
		}
		vh.userFloor.setText(comment.getFloor() + "楼");
		vh.nickName.setText(comment.getNickName());
		// User id "0" gets the muted color and a non-clickable name, so no name callback fires for
		// it.
		if ("0".equals(comment.getUserId())) {
			vh.nickName.setTextColor(context.getResources().getColor(R.color.comment_username_color_unknow));
			vh.nickName.setClickable(false);
		} else {
			vh.nickName.setTextColor(context.getResources().getColor(R.color.comment_username_color_default));
			vh.nickName.setClickable(true);
		}
		vh.commentContent.setText(comment.getContent());
		if (null != comment.getContent()) {
			vh.commentContent.setText(comment.getContent());
		}
		vh.commentDate.setText(comment.getCreateTime());
		vh.commentSupport.setText("" + comment.getSupport());

		if (comment.isSupported()) {
			vh.commentSupport.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_support_img, 0, 0, 0);
		} else {
			vh.commentSupport.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_support_no_img, 0, 0, 0);
		}

		// Old storey views are always removed first, because a recycled row still holds the
		// previous comment's chain.
		if (comment.getStoreys() != null && comment.getStoreys().size() > 0) {
			vh.commentStoreys.removeAllViews();
			// The storeys are copied into a new list, which the hide bar's click handler keeps and
			// later expands.
			ArrayList<Comment> tempStoreys = new ArrayList<Comment>();
			tempStoreys.addAll(comment.getStoreys());
			// More than three storeys use the collapsed form; for example, 4 storeys show storey
			// 0, the hide bar, and storeys 2 and 3.
			if (tempStoreys.size() > 3) {
				vh.commentStoreys.addView(createStoreysWithHide(context, tempStoreys, vh.commentStoreys));
			} else {
				vh.commentStoreys.addView(createStoreys(context, tempStoreys, 0));
			}
			vh.commentStoreys.setVisibility(View.VISIBLE);
		} else {
			vh.commentStoreys.removeAllViews();
			vh.commentStoreys.setVisibility(View.GONE);
		}
		vh.nickName.setTag(comment);
		vh.commentSupport.setTag(comment);
		vh.commentReply.setTag(comment);
		return convertView;
	}

	/**
	 * Builds a nested chain: model 0 is the outer layout, and each next model's layout is inserted
	 * at the top of the previous one. With A,B,C, A holds B on top and B holds C on top. After the
	 * fourth model, preLayout stops advancing, so models 5 and on are stacked at the top of the
	 * fourth model's layout, each newer one above the last. The list must be non-empty, since
	 * get(0) is read first.
	 */
	public LinearLayout createStoreys(Context context,
			ArrayList<Comment> models, int tag) {
		Comment model = models.get(0);
		LinearLayout layout = createSingleStoreys(context, model);
		tag = tag + 1;
		LinearLayout preLayout = layout;
		int size = models.size();
		for (int i = 1; i < size; i++) {
			model = models.get(i);
			LinearLayout nowLayout = createSingleStoreys(context, model);
			preLayout.addView(nowLayout, 0);
			if(i <= 3) {
				preLayout = nowLayout;
			}
		}
		return layout;
	}

	/**
	 * Needs at least three models; getView calls it only with more than three. With 5 models the
	 * result is model 0 holding the hide bar on top, the hide bar holding model 3, and model 3
	 * holding model 4. Models 1 and 2 appear only after expanding.
	 */
	private LinearLayout createStoreysWithHide(final Context context,
			final ArrayList<Comment> models, final FrameLayout parent) {
		int size = models.size();
		Comment model = models.get(0);
		LinearLayout layout = createSingleStoreys(context, model);
		LinearLayout hideLayout = createHideStoreys(context, models, parent);
		layout.addView(hideLayout, 0);
		LinearLayout layout2 = createSingleStoreys(context, models.get(size - 2));
		hideLayout.addView(layout2, 0);
		LinearLayout layout3 = createSingleStoreys(context, models.get(size - 1));
		layout2.addView(layout3, 0);
		return layout;
	}

	/**
	 * The nickname view carries its model in the tag and shares clickListener, which treats the
	 * storeys_nickname id as a name click.
	 */
	private LinearLayout createSingleStoreys(Context context, Comment model) {
		LinearLayout nLayout = (LinearLayout) mInflater.inflate(R.layout.comment_storeys_layout, null);
		TextView floorView = (TextView) nLayout.findViewById(R.id.storeys_floors);
		TextView nicknameView = (TextView) nLayout.findViewById(R.id.storeys_nickname);
		TextView addressView = (TextView) nLayout.findViewById(R.id.storeys_location);
		TextView contentView = (TextView) nLayout.findViewById(R.id.storeys_comment_content);
		floorView.setText(model.getFloor() + "楼");
		nicknameView.setText(model.getNickName());
		contentView.setText(model.getContent());
		contentView.setText(model.getContent());
		// Concatenation turns the location into its string form before display.
		addressView.setText(model.getLocation() + "");
		nicknameView.setTag(model);
		nicknameView.setOnClickListener(clickListener);
		if ("0".equals(model.getUserId())) {
			nicknameView.setTextColor(context.getResources().getColor(R.color.textcolor_tag_shallow));
			nicknameView.setClickable(false);
		} else {
			nicknameView.setTextColor(context.getResources().getColor(R.color.comment_user_name_color));
			nicknameView.setClickable(true);
		}
		return nLayout;
	}

	/**
	 * The returned view is the inner comment_hide_storeys_layout, which is where
	 * createStoreysWithHide inserts the hidden chain's tail.
	 */
	private LinearLayout createHideStoreys(final Context context, final ArrayList<Comment> models, final FrameLayout parent) {
		LinearLayout layout = (LinearLayout) mInflater.inflate(
				R.layout.comment_hide_storys, null);
		LinearLayout nlayout = (LinearLayout) layout
				.findViewById(R.id.comment_hide_storeys_layout);
		LinearLayout clickLayout = (LinearLayout) layout.findViewById(R.id.comment_hide_click_layout);
		clickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expanding clears the row's storey container and replaces the collapsed view with
				// the full chain built from the same model list.
				parent.removeAllViews();
				parent.addView(createStoreys(context, models, 0), 0);
			}
		});
		return nlayout;
	}

	class ViewHolder {
		LinearLayout commentSign;
		ImageView commentSignImg;
		TextView commentSignTxt;
		ImageView userSignImg;
		TextView nickName;
		TextView userFloor;
		TextView commentContent;
		TextView commentDate;
		TextView commentSupport;
		TextView commentReply;
		FrameLayout commentStoreys;
	}
	
	/***** 用户操作评论楼层的 各种情况点击事件监听处理 *****/
	private OnChildViewClickListener listener;
	/**
	 * Ignores views without a tag or when no listener is registered; a tagged view whose id
	 * matches none of the branches is also ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view.getTag() == null || listener == null) return;
    		Comment comment = (Comment) view.getTag();
			if(view.getId() == R.id.comment_item_layout_top_user || view.getId() == R.id.storeys_nickname){
				listener.onNameViewClick(comment);
			}else if(view.getId() == R.id.comment_item_layout_bottom_support){
				listener.onSupportViewClick(comment);
			}else if(view.getId() == R.id.comment_item_layout_bottom_reply){
				listener.onReplyViewClick(comment);
			}
		}
	};
	
	/**
	 * 点击评论各种情况的监听回调接口
	 */
	public interface OnChildViewClickListener{
		
		/**
		 * 点击某一条评论的用户名产生的回调
		 */
		public void onNameViewClick(Comment comment);
		
		/**
		 * 点击某一条评论的赞产生的回调
		 */
		public void onSupportViewClick(Comment comment);
		
		/**
		 * 点击回复某一条评论时的回调
		 */
		public void onReplyViewClick(Comment comment);
		
	}

}
