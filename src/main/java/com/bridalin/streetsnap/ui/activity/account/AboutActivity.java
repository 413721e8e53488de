/*
 * Shows the installed version and links to a weibo page and a protocol page, and checks the server
 * for an update when it opens. If the server's first entry reports a different version, the label
 * changes and its download URL, title and content are stored. Tapping the update row then opens a
 * confirmation dialog, and confirming opens the download URL with ACTION_VIEW.
 */
package com.bridalin.streetsnap.ui.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.request.UpdateRequest;
import com.bridalin.streetsnap.json.response.UpdateResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.activity.BaseActivity;
import com.bridalin.streetsnap.ui.activity.WebSubActivity;
import com.bridalin.streetsnap.ui.dialog.NoticeDialog;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.SystemUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface {
	private TextView version;
	private String title;
	private String download;
	private String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitleAndBackListener("关于我们", this);
		initview();
	}
	public void initview(){
		version = (TextView) findViewById(R.id.about_version);
		version.setText("v"+SystemUtil.getVersion(this));
		TextView wei = (TextView) findViewById(R.id.about_weibo);
		ImageUtil.setStyle(this, wei);
		wei.setOnClickListener(this);
		findViewById(R.id.setting_pull).setOnClickListener(this);
		TextView xie = (TextView) findViewById(R.id.about_xieyi);
		ImageUtil.setStyle(this, xie);
		xie.setOnClickListener(this);
		ImageView icon = (ImageView) findViewById(R.id.about_icon);
		ViewGroup.LayoutParams params = icon.getLayoutParams();
		// Square icon one third of the saved screen width; for example, a width of 1080 gives 360
		// px per side.
		params.height = (UserInfoUtil.getWidth()/3);
		params.width = (UserInfoUtil.getWidth()/3);
		icon.setLayoutParams(params);
		accessServer(HttpURL.CODE_UPDATE);
	}
	@Override
	public void onClick(View v) {
		// Reset before each forward navigation so onPause skips the back transition, which it
		// plays only when the inherited tag is 1.
		tag = 0;
		Intent intent = new Intent(this,WebSubActivity.class);
		switch (v.getId()) {
		case R.id.setting_pull:
			// title is set only when a different version was found, so the tap does nothing
			// otherwise.
			if(StringUtil.isNotEmpty(title)){
				getUpdate(title,content);
			}
			
			
			break;
		case R.id.about_weibo:
			intent.putExtra("url", "http://weibo.com/example");
			startActivity(intent);
			this.overridePendingTransition(R.drawable.left, R.drawable.right);
			break;
		case R.id.about_xieyi:
			intent.putExtra("url", "http://m.streetsnap.example/protocol/");
			startActivity(intent);
			this.overridePendingTransition(R.drawable.left, R.drawable.right);
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		}
	}
	@Override
	protected void onPause() {
		
		if(tag==1){
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}
	@Override
	public void accessServer(int interfaceNo) {
		LoadDataTask task = new LoadDataTask();
		task.execute(interfaceNo,this, this);
	}
	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case HttpURL.CODE_UPDATE:
			UpdateRequest request = new UpdateRequest();
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request, HttpURL.CODE_UPDATE);
			break;
		}
		return obj;
	}
	@Override
	public void onReceiveData(Object obj) {
		if(obj instanceof UpdateResponse){
			UpdateResponse update = (UpdateResponse) obj;
			if(update.data!=null){
				// Only the first entry is compared, by string equality, so any mismatch counts as
				// an update. For example, server "2.0.1" against installed "2.0.0" changes the
				// label and stores the download fields.
				if(!(update.data.get(0).version).equals(SystemUtil.getVersion(this))){
					version.setText("检查到新版本");
					download = update.data.get(0).url;
					title = update.data.get(0).title;
					content = update.data.get(0).content;
				}else{
					version.setText("v"+SystemUtil.getVersion(this));
				}
			}
		}
	}
	/**
	 * On timeout nothing happens, and the label keeps the installed version.
	 */
	@Override
	public void overTime() {
		
	}
	/**
	 * The dialog title is the fixed prefix followed by the server title. A true flag opens the
	 * stored download URL with ACTION_VIEW, leaving the choice of app to the system.
	 */
	public void getUpdate(String title,String info){
		NoticeDialog.OnNoticeListener listener = new NoticeDialog.OnNoticeListener() {
			@Override
			public void back(boolean flag) {
				if(flag){
					Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse(download));
					startActivity(intent);
				}
			}
		};
		NoticeDialog dialog = new NoticeDialog(this, R.style.MyDialog, "版本更新"+title, info, listener);
		dialog.show();
	}
}
