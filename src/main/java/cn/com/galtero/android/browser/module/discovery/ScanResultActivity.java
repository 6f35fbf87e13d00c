package cn.com.galtero.android.browser.module.discovery;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.URIUtils;

public class ScanResultActivity extends BaseMultiImgActivity {
	
	private static final String TAG = ScanResultActivity.class.getSimpleName();
	
	private String result = "";
	
	private ImageView leftIv;
	private TextView textviewResult;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the extra is absent; setText accepts null, and the startsWith call in the
		// click handler would then throw, which its catch absorbs.
		result = getIntent().getStringExtra("scanResult");
		initView();
		setListener();
	}
	
	public void initView(){
		setContentView(R.layout.activity_scan_result);
		
		((ImageView)findViewById(R.id.top_banner_right_iv)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.top_banner_center_title)).setText(R.string.scan_result_txt);
		leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		textviewResult = (TextView) findViewById(R.id.textview_result);
		
		leftIv.setVisibility(View.VISIBLE);
		textviewResult.setText(result);
	}
	
	public void setListener(){
		leftIv.setOnClickListener(onClickListener);
		textviewResult.setOnClickListener(onClickListener);
	}
	
	public void initData(){
		
		
		textviewResult.setText(result);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_banner_left_iv:
				onBackPressed();
				break;
			case R.id.textview_result:
				try {
					if(result.startsWith("http://") || result.startsWith("https://")){
						URIUtils.dispatchByUrl(ScanResultActivity.this, null, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;

			default:
				break;
			}
		}
	};
}
