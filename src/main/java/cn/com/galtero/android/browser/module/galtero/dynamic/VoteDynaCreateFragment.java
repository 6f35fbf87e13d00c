/*
 * Builds the screen for composing a vote post: a title field plus a list of two to eight option
 * rows, which VoteDynaCreateListAdapter edits by writing straight into the shared mDatas list. The
 * add footer, the long-press delete, cancel and publish all change or read that one list, and the
 * adapter is told to redraw after each change. Publishing joins the non-blank options with commas
 * and sends them with the title through GalteRoHttpUtils.createDynamic. On a zero result code it
 * posts a ClubDynaListRefreshEvent and closes the activity. Leaving through cancel or the
 * activity's back listener asks for confirmation only when something has been typed.
 */
package cn.com.galtero.android.browser.module.galtero.dynamic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.VoteDynaItem;
import cn.com.galtero.android.browser.model.event.ClubDynaListRefreshEvent;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pc.framwork.module.http.HttpManager;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteDynaCreateFragment extends BaseFragment
		implements View.OnClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = VoteDynaCreateFragment.class.getSimpleName();

	private View mRootView = null;
	private TextView mBackTV = null;
	private TextView mTitleTV = null;
	private TextView mCommitTV = null;
	private EditText mDynaTitleET = null;
	private ListView mListView = null;
	private List<VoteDynaItem> mDatas = null;
	private VoteDynaCreateListAdapter mAdapter = null;
	private View mAddBtn = null;
	private int mTotoalCount = 0;

	public static VoteDynaCreateFragment newInstance() {
		Bundle bundle = new Bundle();
		VoteDynaCreateFragment frag = new VoteDynaCreateFragment();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is kept when the view is re-created; when it is reused, it is first
		// detached from its previous parent, because a view that still has a parent cannot be
		// attached again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_vote_dyna_create_layout, null);
			initView();
			initData();
		} else {
			ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
			if (viewGroup != null) {
				viewGroup.removeAllViewsInLayout();
			}
		}

		return mRootView;
	}

	private void initView() {
		mTitleTV = (TextView) mRootView.findViewById(R.id.title_center_tv);
		mTitleTV.setText(R.string.vote_txt);
		mBackTV = (TextView) mRootView.findViewById(R.id.title_left_tv);
		mBackTV.setText(R.string.cancel);
		mBackTV.setVisibility(View.VISIBLE);
		mCommitTV = (TextView) mRootView.findViewById(R.id.title_right_tv);
		mCommitTV.setText(R.string.publish_txt);
		mCommitTV.setVisibility(View.VISIBLE);
		mListView = (ListView) mRootView.findViewById(R.id.votedyna_options_lv);
		mListView.setOnItemLongClickListener(this);
		mDynaTitleET = (EditText) mRootView.findViewById(R.id.votedyna_title_et);
		// Touching the title resets the adapter's focus index to -1, so the redraw that follows
		// does not pull focus back into an option row.
		mDynaTitleET.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mDynaTitleET.requestFocus();
				mAdapter.remveFocus();
				return false;
			}
		});
		// The add button sits in a list footer, so it always appears below the last option row and
		// scrolls with the rows.
		View footView = LayoutInflater.from(getActivity()).inflate(R.layout.footview_votedyna_create_addbtn_layout, null);
		mListView.addFooterView(footView);
		mAddBtn = footView.findViewById(R.id.votedyna_item_add_btn);
		mAddBtn.setOnClickListener(this);
		mBackTV.setOnClickListener(this);
		mCommitTV.setOnClickListener(this);
	}

	private void initData() {

		// Starts with two empty options, the minimum that both submit and the delete dialog
		// enforce. The next line casts the host to VoteDynaCreateActivity to register the back
		// listener, so the fragment only works inside that activity.
		mDatas = new ArrayList<VoteDynaItem>();
		((VoteDynaCreateActivity)getActivity()).setBackListener(listener);
		for (int i = 0; i < 2; i++) {
			mDatas.add(new VoteDynaItem(""));
		}

		mAdapter = new VoteDynaCreateListAdapter(getActivity(), mDatas);
		mListView.setAdapter(mAdapter);

	}

	/**
	 * Routes the host's back press through quit(), so back behaves like the cancel button: it
	 * closes at once when nothing is typed and otherwise asks for confirmation.
	 */
	VoteDynaCreateActivity.BackListener listener = new VoteDynaCreateActivity.BackListener() {

		@Override
		public boolean canBack() {
			quit();
			return false;
		}
	};

	private void submit() {
		String title = mDynaTitleET.getText().toString().trim();
		String items = "";

		// Keeps only options whose trimmed text is non-empty, so rows "A", "", "B" give ["A","B"],
		// which passes the two-option check.
		List<String> temp = new ArrayList<String>();
		for (int i = 0; i < mDatas.size(); i++) {
			String str = mDatas.get(i).getDesc().trim();
			if (!TextUtils.isEmpty(str)) {
				temp.add(mDatas.get(i).getDesc());
			}
		}

		if (temp.size() < 2) {
			ToastUtils.show(getActivity(), "请至少填写两个选项哦");
			return;
		}

		// Joins every non-blank option in list order with commas, for example "A", "B", "C" gives "A,B,C".
		for (int i = 0; i < temp.size(); i++) {
			if (i < temp.size() - 1) {
				items += temp.get(i) + ",";
			} else {
				items += temp.get(i);
			}
		}

		// The title was trimmed, so a title made only of spaces is rejected here.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(items)) {
			ToastUtils.show(getActivity(), "请填写正确的内容");
			return;
		}

		// doInBackground parses the response into the bean field, and onResponse reads that field
		// afterwards. If parsing throws, bean stays null and onResponse only hides the progress
		// dialog.
		GalteRoHttpUtils.createDynamic(getActivity(), title, items, new GalteRoHttpCallBack(this) {

			ResultMessage bean;

			@Override
			public Object doInBackground(HttpManager.PCResponse pcResponse) {
				try {
					bean = InfoClubParser.getInstance(getActivity()).parseCodeMessage(new JSONObject(pcResponse.getResponse()));
				} catch (JSONException e) {
					e.printStackTrace();
					onReceiveFailure(e);
				}

				return null;
			}

			@Override
			public void onResponse(Object s, HttpManager.PCResponse pcResponse) {
				DialogUtils.hideProgressDialog();
				if (bean != null) {
					// Code 0 means success; any other code shows the description text returned
					// with it.
					if (bean.getCode() == 0) {

						ToastUtils.showInCenter(getActivity(), R.drawable.send_success, "发布成功");
						// The refresh event is posted before the activity finishes, so listeners
						// of ClubDynaListRefreshEvent can reload their list.
						BusProvider.getEventBusInstance().post(new ClubDynaListRefreshEvent());
						getActivity().finish();

					} else {
						ToastUtils.showInCenter(getActivity(), R.drawable.send_failed, bean.getDesc());
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Exception error) {
				super.onFailure(statusCode, error);
				DialogUtils.hideProgressDialog();
				ToastUtils.showInCenter(getActivity(), R.drawable.send_failed, "发布失败");
			}
		});
		// The progress dialog is shown after the request is started; both onResponse and onFailure
		// hide it.
		DialogUtils.showProgressDialog(getActivity());
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_tv:
				quit();
				break;
			case R.id.title_right_tv:
				submit();
				break;
			case R.id.votedyna_item_add_btn:
				// Caps the options at eight. Because the adapter shares mDatas, adding here is
				// enough, and removeFocusLast gives the new last row focus on the redraw.
				if(mDatas.size() < 8){
					mDatas.add(new VoteDynaItem(""));
					if (mAdapter != null) {
						mAdapter.removeFocusLast();
					}
				}else{
					ToastUtils.show(getActivity(), "最多只能有8个选项哦");
				}
				break;
			default:
				break;
		}

	}

	private void quit() {
		if (isContentEmpty()) {
			if (getActivity() != null) {
				getActivity().finish();
			}
			return;
		} else {
			cancel();
		}
	}

	/**
	 * Returns true only when the raw title is empty and every option is null or has an empty
	 * description. A title of spaces counts as content, and a null or empty list with no title
	 * counts as empty.
	 */
	private boolean isContentEmpty() {
		boolean result = false;
		String content = "";
		if (mDynaTitleET == null) {

		} else {
			content = mDynaTitleET.getText().toString();
		}

		if (!TextUtils.isEmpty(content)) {
			result = false;
		} else {
			if (mDatas == null || mDatas.isEmpty()) {
				result = true;
			} else {
				for (int i = 0; i < mDatas.size(); i++) {
					if (null != mDatas.get(i) && !TextUtils.isEmpty(mDatas.get(i).getDesc())) {
						return false;
					}
				}
				result = true;
			}
		}

		return result;
	}

	private void cancel() {
		// Skips the dialog when the fragment is detached or the activity is already finishing,
		// since a dialog needs a live window.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		new AlertDialog.Builder(getActivity())
				.setMessage("投票已有内容，是否退出编辑？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (getActivity() != null) {
							getActivity().finish();
						}

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions count header rows, so the header count is subtracted to index into
		// mDatas; with no headers, position 0 is the first option.
		position = position - mListView.getHeaderViewsCount();
		showDelItemDialog(position);
		return false;
	}

	private void showDelItemDialog(final int pos) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_del_vote_dyna_item_confirm_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(getActivity(), view);
		TextView confirmTV = (TextView) view.findViewById(R.id.confirm_btn);
		TextView cancelTV = (TextView) view.findViewById(R.id.cancel_btn);
		TextView titleTV = (TextView) view.findViewById(R.id.title_tv);

		// The "X" in the string resource becomes the 1-based row number, so a long press on the
		// third option (pos 2) shows 3.
		String titleStr = getResources().getString(R.string.confirm_del_vote_item_txt).replace("X", "" + (pos + 1));
		titleTV.setText(titleStr);
		confirmTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion is refused while only two options remain; with three rows, confirming
				// removes one and leaves two.
				if (mDatas != null && mDatas.size() <= 2) {
					dialog.dismiss();
					ToastUtils.show(getActivity(), "至少需要有2个选项哦");
				} else {

					delVoteItem(pos);
					dialog.dismiss();
				}
			}
		});
		cancelTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void delVoteItem(int pos) {
		// The bounds check ignores positions past the end of the list, such as the one for the
		// footer row, which equals the list size.
		if (mDatas != null && pos < mDatas.size()) {
			mDatas.remove(pos);
		}
		if (mAdapter != null) {
			// The adapter shares mDatas, so a redraw is enough to renumber the remaining rows.
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Mofang.onResume(getActivity(), "动态-投票编辑页");
	}

	@Override
	public void onPause() {
		super.onPause();
		Mofang.onPause(getActivity());
	}
}
