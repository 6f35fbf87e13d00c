/*
 * Builds rows for the pending sign-up list from the MemberInfo items held by BaseDataAdapter,
 * showing avatar, name and party size. Row views are recycled through a Holder stored as each
 * view's tag.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.MemberInfo;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

/**
 * 活动待审核列表
 * 
 *
 */
public class ActiveJudgeAdapter extends BaseDataAdapter<MemberInfo>{

	public ActiveJudgeAdapter(Context ctx) {
		super(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final Holder holder;
		// A new row inflates the layout and caches its children in the Holder. A recycled row
		// clears its old avatar so the previous member's image does not linger while loading or
		// when the new URL is empty.
		if(convertView == null){
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.adapter_active_judge_item_layout, null);
			holder.avatarIV = (ImageView) convertView.findViewById(R.id.active_judge_item_avatar);
			holder.nameTV = (TextView) convertView.findViewById(R.id.active_judge_item_name);
			holder.numTV = (TextView) convertView.findViewById(R.id.active_judge_join_num);
			holder.passBtn = (TextView) convertView.findViewById(R.id.active_judge_item_pass_btn);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
			holder.avatarIV.setImageBitmap(null);
		}
		MemberInfo bean = getData(position);
		
		if(bean != null){
			// The image is requested only when the URL is not an empty string; otherwise the
			// cleared image view is left as it is.
			if(!"".equals(bean.getAvatarUrl()))
				ImageLoader.load(bean.getAvatarUrl(), holder.avatarIV, R.drawable.app_member_avatar_default_rectangle, -1, null);
			holder.nameTV.setText(bean.getRealName());
			holder.numTV.setText(bean.getJoinNum() + "人");
			
			holder.passBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
				}
				
			});
		}
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so getView looks them up only once per inflated row.
	 */
	class Holder{
		ImageView avatarIV;
		TextView nameTV,numTV,passBtn;
	}

}
