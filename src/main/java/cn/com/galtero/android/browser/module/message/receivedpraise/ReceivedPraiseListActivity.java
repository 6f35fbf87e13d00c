/*
 * Screen listing the praises the user has received, built on ReceivedListActivity through its
 * overrides. createAdapter wraps the base class's mDatas, request fetches one page of praises by
 * page number and size, parse turns a JSON answer into ReceivedPraise items, and onItemClick opens
 * the praised content.
 */
package cn.com.galtero.android.browser.module.message.receivedpraise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ReceivedPraise;
import cn.com.galtero.android.browser.module.album.AlbumPhotoBrowserActivity;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.module.message.ReceivedListActivity;
import cn.com.galtero.android.browser.parser.BaseParser;
import cn.com.galtero.android.browser.parser.ReceivedPraiseListParser;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.List;

import org.json.JSONObject;

/**
 * 收到的赞：谁赞了我的哪条动态、帖子、活动或照片，点击进入被赞的内容
 */
public class ReceivedPraiseListActivity extends ReceivedListActivity<ReceivedPraise> {

	private static final String TAG = ReceivedPraiseListActivity.class.getSimpleName();

	/**
	 * One instance serves both parse() and getParser(), so the same parser reads every answer.
	 */
	private ReceivedPraiseListParser mParser = new ReceivedPraiseListParser();

	public ReceivedPraiseListActivity() {
		super(R.layout.activity_received_praise, R.string.received_praise_title, R.string.no_received_praise_txt,
				"收到的赞");
	}

	@Override
	protected BaseAdapter createAdapter() {
		// Built over mDatas, the item list held by the base class.
		return new ReceivedPraiseListAdapter(this, mDatas);
	}

	@Override
	protected void request(int pageNo, int pageSize, GalteRoHttpCallBack callBack) {
		GalteRoHttpUtils.getPraiseList(this, pageNo, pageSize, callBack);
	}

	@Override
	protected List<ReceivedPraise> parse(JSONObject response) {
		return mParser.parseReceivedPraise(response);
	}

	@Override
	protected BaseParser getParser() {
		return mParser;
	}

	/**
	 * 照片进入照片浏览，1、4为帖子，6为活动，其余为动态
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ReceivedPraise praise = itemAt(position);
		if (praise == null) {
			return;
		}
		Logs.d(TAG, "dynaType = " + praise.getDynaType());
		// A praised photo wins over the dynamic type: any non-zero photo id opens the single-photo
		// browser with the album id, photo id and large image url, and the switch is skipped.
		if (praise.getPhotoId() != 0) {
			JumpUtil.jump2PhotoBrowserActivity(this, AlbumPhotoBrowserActivity.PhotoType.PHOTO_OF_SINGLE, praise.getAlbumId(), praise.getPhotoId(), praise.getUrlBig());
			return;
		}
		switch (praise.getDynaType()) {
		case 1:
		case 4:
			Bundle bundle = new Bundle();
			// Example: dynaType 4 with target id 88 starts PostsActivity with the extras id "88",
			// a string built by concatenation, and type 4.
			bundle.putString("id", praise.getDynaTargetId() + "");
			bundle.putInt("type", praise.getDynaType());
			Intent intent = new Intent(this, PostsActivity.class);
			intent.putExtras(bundle);
			IntentUtils.startActivity(this, intent);
			break;
		case 6:
			// Activities open by the target id, while the default branch opens the dynamic by its
			// info id, a different field.
			JumpUtil.jump2ActiveDetailActivity(this, praise.getDynaTargetId());
			break;
		default:
			JumpUtil.jump2DynaDetailActivity(this, praise.getDynaInfoId());
			break;
		}
	}
}
