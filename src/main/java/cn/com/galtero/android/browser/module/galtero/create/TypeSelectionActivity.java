/*
 * Lets the user choose one of three club types (brand, theme or area) and returns the label of the
 * chosen row. initData compares the "type" extra with the three localized labels and shows the
 * image beside the matching row. A tap on a row shows only that row's image, takes the row's text
 * as the new type, and back() returns it under "type" with result code 400 before closing.
 */
package cn.com.galtero.android.browser.module.galtero.create;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;

import com.velrelin.android.basic.Mofang;

public class TypeSelectionActivity extends BaseMultiImgActivity implements View.OnClickListener{
	
	private ImageView leftIv = null;
	
	private TextView textviewBrand = null;
	
	private TextView textviewTheme = null;
	
	private TextView textviewArea = null;
	
	private ImageView imageviewBrand = null;
	
	private ImageView imageviewTheme = null;
	
	private ImageView imageviewArea = null;
	
	private String type;
	
	private String brand;
	
	private String theme;
	
	private String area;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_selection);
		initView();
		setListener();
		initData();
	}

	private void initView() {
		((TextView) findViewById(R.id.top_banner_center_title))
				.setText(R.string.type_txt);
		leftIv = (ImageView)findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);
		textviewBrand = (TextView)findViewById(R.id.textview_brand);
		textviewTheme = (TextView)findViewById(R.id.textview_theme);
		textviewArea = (TextView)findViewById(R.id.textview_area);
		imageviewBrand = (ImageView)findViewById(R.id.imageview_brand);
		imageviewTheme = (ImageView)findViewById(R.id.imageview_theme);
		imageviewArea = (ImageView)findViewById(R.id.imageview_area);
	}
	
	private void setListener() {
		leftIv.setOnClickListener(this);
		textviewBrand.setOnClickListener(this);
		textviewTheme.setOnClickListener(this);
		textviewArea.setOnClickListener(this);
	}
	
	/**
	 * The three labels come from string resources, so a match needs the caller to send the same
	 * localized text; a value matching none leaves all three images as the layout set them.
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			Resources res = getResources();
			brand = res.getString(R.string.brand_or_carseries_txt);
			theme = res.getString(R.string.theme_club_txt);
			area = res.getString(R.string.area_club_txt);
			type = intent.getStringExtra("type");
			if (type.equals(brand)) {
				imageviewBrand.setVisibility(View.VISIBLE);
			} else if (type.equals(theme)) {
				imageviewTheme.setVisibility(View.VISIBLE);
			} else if (type.equals(area)) {
				imageviewArea.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow closes without calling setResult.
		case R.id.top_banner_left_iv:
			onBackPressed();
			break;
		case R.id.textview_brand:
			imageviewBrand.setVisibility(View.VISIBLE);
			imageviewTheme.setVisibility(View.GONE);
			imageviewArea.setVisibility(View.GONE);
			// The returned type is the row's displayed text, e.g. tapping the theme row returns
			// whatever textviewTheme currently shows.
			type = textviewBrand.getText().toString();
			back();
			break;
		case R.id.textview_theme:
			imageviewTheme.setVisibility(View.VISIBLE);
			imageviewBrand.setVisibility(View.GONE);
			imageviewArea.setVisibility(View.GONE);
			type = textviewTheme.getText().toString();
			back();
			break;
		case R.id.textview_area:
			imageviewArea.setVisibility(View.VISIBLE);
			imageviewTheme.setVisibility(View.GONE);
			imageviewBrand.setVisibility(View.GONE);
			type = textviewArea.getText().toString();
			back();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Replies under the same "type" key the caller used for input, with result code 400, and
	 * setResult runs before onBackPressed so the result is in place when the screen closes.
	 */
	private void back() {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		setResult(400, intent);
		onBackPressed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "选择类型页");
	}
}
