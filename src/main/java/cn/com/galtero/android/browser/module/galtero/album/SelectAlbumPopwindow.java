/*
 * Shows a full-screen popup whose NumberPicker lists the names of the given album folders, and
 * hands the chosen folder to an onSelectAlbumListener. The constructor inflates the layout, then
 * runs initView, initData and setListener in that order, because initData fills the picker that
 * initView looks up. selectedFolder starts as the first folder and follows the picker's value
 * changes. A click anywhere on the popup's root view delivers that folder to the listener when
 * both are set, then dismisses the popup. showAsDropDown also closes the soft keyboard, which
 * requires the context to be an Activity.
 */
package cn.com.galtero.android.browser.module.galtero.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.AlbumFolder;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.common.widget.numberpicker.NumberPicker;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

public class SelectAlbumPopwindow {

	private static final String TAG = SelectAlbumPopwindow.class
			.getSimpleName();

	private Context context;
	public View view;
	public PopupWindow popupWindow;
	private onSelectAlbumListener onselectAlbumListener;

	private List<String> folderNameList = new ArrayList<String>();
	private AlbumFolder selectedFolder;
	private List<AlbumFolder> folders;
	
	private String[] mDatas = null;

	private NumberPicker pickerView = null;

	public SelectAlbumPopwindow(Context context,
			List<AlbumFolder> folders) {
		super();
		this.context = context;
		this.folders = folders;

		view = null;
		view = LayoutInflater.from(context).inflate(
				R.layout.popwindow_select_album_layout, null);

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// PopupWindow handles outside touches only when it has a background, so this empty
		// drawable lets the outside-touch dismissal enabled in showAsDropDown work.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.pop_anim_bottom_up);

		initView();
		
		initData();

		setListener();
	}

	public void initView() {

		pickerView = (NumberPicker) view
				.findViewById(R.id.numberPicker);
		pickerView.setFocusable(true);
		pickerView.setFocusableInTouchMode(true);
	}

	// 设置监听器
	public void setListener() {
		view.setOnClickListener(onClickListener);
	}

	// 设置的数据
	public void initData() {
		
		// 设置专辑
		initAlbumname();

		// Names were appended in folder order, so picker value i always maps back to
		// folders.get(i) in the change listener below.
		mDatas = new String[folderNameList.size()];
		for(int i = 0; i < folderNameList.size(); i++) {
			mDatas[i] = folderNameList.get(i);
			Logs.d(TAG, "mDatas: " + mDatas[i]);
		}
		
		// With no folders the picker range and labels are left unset, so no value change can index
		// into an empty folders list.
		if (mDatas.length > 0) {
			pickerView.setMaxValue(mDatas.length - 1);
			pickerView.setMinValue(0);
			pickerView.setDisplayedValues(mDatas);
		}
		pickerView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Logs.d(TAG, oldVal + " / " + newVal);
				selectedFolder = folders.get(newVal);
			}
		});

	}

	public void initAlbumname() {
		// A null or empty list leaves selectedFolder null and no names, so a later click only
		// dismisses the popup.
		if (folders != null && folders.size() > 0) {
			selectedFolder = folders.get(0);
		} else {
			return;
		}

		for (AlbumFolder albumFolder : folders) {
			folderNameList.add(albumFolder.getAlbunName());
		}

	}

	public void showAsDropDown(View parent) {
		// Focus and outside-touch flags are set after showing, so update() is needed to apply them
		// to the window already on screen.
		popupWindow.showAsDropDown(parent, 0, 0);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);

		// 刷新状态
		popupWindow.update();
		
		// The cast throws ClassCastException unless the popup was built with an Activity context.
		SoftInputUtils.closedSoftInput((Activity) context);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	// 监听 view
	View.OnClickListener onClickListener = new View.OnClickListener() {
		// The root view fills the whole popup, so any tap commits the current selection, even one
		// made by never scrolling (the first folder).
		public void onClick(View v) {

			if (selectedFolder != null && onselectAlbumListener != null) {
				onselectAlbumListener.onSelectComplete(selectedFolder);
			}

			dismiss();
		}
	};

	public onSelectAlbumListener getOnselectAlbumListener() {
		return onselectAlbumListener;
	}

	public void setOnselectAlbumListener(
			onSelectAlbumListener onselectAlbumListener) {
		this.onselectAlbumListener = onselectAlbumListener;
	}

}
