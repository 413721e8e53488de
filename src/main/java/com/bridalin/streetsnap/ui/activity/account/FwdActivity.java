/*
 * Lets the user ask for a password reset by email. commit checks the typed address, then starts a
 * LoadDataTask while a progress dialog is shown, and getResponse builds a FwdRequest from the
 * stored address. onReceiveData and overTime both close the dialog. A FwdResponse shows its
 * message and leaves the screen, while any other BaseResponse only shows its message.
 */
package com.bridalin.streetsnap.ui.activity.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.request.FwdRequest;
import com.bridalin.streetsnap.json.response.BaseResponse;
import com.bridalin.streetsnap.json.response.FwdResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.activity.BaseActivity;
import com.bridalin.streetsnap.utils.StringUtil;

/**
 * 取回密码
 * @类名: FwdActivity
 */
public class FwdActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface{

	private EditText mEmail;
	private ProgressDialog pd;
	/**
	 * Set by commit and read later by getResponse, so it must hold the address before accessServer
	 * runs.
	 */
	String email;
	@Override
	public void onClick(View v) {
		// Clearing tag makes onPause skip its back transition unless tag is set to 1 again before
		// the pause.
		tag = 0;
		switch (v.getId()) {
		case R.id.fwd_commit:
			commit();
			break;
		case R.id.title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	public void commit(){
		email = mEmail.getText().toString();
		// An empty field is rejected before the format check, so each case gets its own toast;
		// only an address passing both reaches the server.
		if(StringUtil.isNotEmpty(email)){
			if(StringUtil.isEmail(email)){
				// The request starts before the dialog is shown; both end paths, onReceiveData and
				// overTime, dismiss it.
				accessServer(HttpURL.CODE_FWD);
				pd.show();
			}else{
				showToast("邮箱格式不正确，请重新输入");
			}
		}else{
			showToast("邮箱不能为空");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fwd);
		setTitleAndBackListener("取回密码", this);
		pd = new ProgressDialog(this);
		pd.setMessage("发送中...");
		initview();
	}
	
	public void initview(){
		TextView mCommit = (TextView) findViewById(R.id.fwd_commit);
		mCommit.setOnClickListener(this);
		mEmail = (EditText) findViewById(R.id.fwd_email);
		onFocusChange(mEmail, true);
	}

	@Override
	public void accessServer(int interfaceNo) {
		// This activity is passed as both extra arguments, giving the task a context and the
		// AccessServerInterface callbacks.
		new LoadDataTask().execute(interfaceNo,this,this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case HttpURL.CODE_FWD:
			FwdRequest request = new FwdRequest(email);
			obj = mJsonFactory.getData("https://app.streetsnap.example/index200.php?", request, HttpURL.CODE_FWD);
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		pd.dismiss();
		// A FwdResponse ends the screen whatever its content. Null or any type that is neither
		// FwdResponse nor BaseResponse is ignored once the dialog closes.
		if(obj instanceof FwdResponse){
			FwdResponse response = (FwdResponse) obj;
			if(response.message != null){
				showToast(response.message);
			}
			onBackPressed();
		}else if(obj instanceof BaseResponse){
			BaseResponse response = (BaseResponse) obj;
			Toast.makeText(FwdActivity.this, response.message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void overTime() {
		pd.dismiss();
	}
	
	@Override
	protected void onPause() {
		if(tag == 1){
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	     // Activity.onTouchEvent only receives touches no view consumed, so a tap on empty space
	     // hides the keyboard of the focused view.
	     if (event.getAction() == MotionEvent.ACTION_DOWN) {
	      if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
	       InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	       manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	      }
	     }
	     return super.onTouchEvent(event);
	 }
	
	private boolean isFocus = false;
	/**
	 * isFocus is read when the delayed task runs, so the last call within the 600 ms decides. True
	 * toggles the keyboard rather than forcing it shown, and false hides it with the title view's
	 * token. v only supplies the context.
	 */
	public void onFocusChange(final View v, boolean hasFocus) {
		isFocus = hasFocus;
		  new Handler().postDelayed(new Runnable() {
		   @Override
		   public void run() {
		    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    if (isFocus)
		    {
		     imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		    }
		    else
		    {
		     imm.hideSoftInputFromWindow(mTitle.getWindowToken(), 0);
		    }
		   }
		  }, 600);
		 }
}
