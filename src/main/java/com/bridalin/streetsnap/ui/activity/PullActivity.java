/*
 * Lets the user turn push notifications on or off with one switch, whose state is read from and
 * saved to UserInfoUtil's pull setting.
 */
package com.bridalin.streetsnap.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.utils.UserInfoUtil;

/**
 * 通知推送
 */
public class PullActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		tag = 0;
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pull);
		setTitleAndBackListener("通知&推送", this);
		initview();
	}

	/**
	 * 设置控件
	 */
	public void initview() {
		Switch mswitch = (Switch) findViewById(R.id.pull_on);
		// Any stored value other than 0 shows the switch as on.
		if (UserInfoUtil.getPull() == 0) {
			mswitch.setChecked(false);
		} else {
			mswitch.setChecked(true);
		}
		// The listener is attached after setChecked, so restoring the stored state does not save
		// it again; each later toggle stores 1 or 0.
		mswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					UserInfoUtil.savePull(1);
				} else {
					UserInfoUtil.savePull(0);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		if (tag == 1) {
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}
}
