/*
 * Settings screen that opens sub-screens, stores two switch preferences through UserInfoUtil, logs
 * the user out, and shows and clears two on-disk folders. These are the image cache at
 * STREETSNAP_PATH and the offline music folder at LOCAL_USER_INFO_PATH. Folder sizes come from the
 * recursive getFolderSize and are shown in whole megabytes. Clearing is confirmed through
 * NoticeDialog in getDialog. The image branch runs cleanAll, which deletes the cache on an
 * AsyncTask and reports back through sendBackMessage to the handle Handler; the handler resets the
 * label and closes the progress dialog. The music branch stops the music service, deletes the
 * folder and refreshes its label after a one-second delay.
 */
package com.bridalin.streetsnap.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.ui.activity.account.AboutActivity;
import com.bridalin.streetsnap.ui.activity.account.AccountActivity;
import com.bridalin.streetsnap.ui.activity.account.AmendPwdActivity;
import com.bridalin.streetsnap.ui.dialog.ExitDiaglog;
import com.bridalin.streetsnap.ui.dialog.NoticeDialog;
import com.bridalin.streetsnap.utils.FileUtil;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 设置页面
 */
public class MySettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Label showing the music folder size; assigned in initview and refreshed by setMusicDir.
	 */
	private TextView daxiao;
	private ProgressDialog pd;
	/**
	 * Formatted cache size, written only by the getPkgSize callback.
	 */
	private static String fileSize;
	/**
	 * Label showing the image cache size; the handler sets it to 0 MB after cleanup.
	 */
	private TextView cleanNum;
	@Override
	public void onClick(View v) {
		// Clearing tag makes onPause skip the back transition for any click that leaves this
		// screen.
		tag=0;
		switch (v.getId()) {
		case R.id.setting_pull:  //调整拉动
			startActivity(new Intent(MySettingActivity.this,PullActivity.class));
			//启动动画
	     	overridePendingTransition(R.drawable.left, R.drawable.right);
			break;
		case R.id.setting_amend:  //修改密码
			startActivity(new Intent(MySettingActivity.this,AmendPwdActivity.class));
			//启动动画
	     	overridePendingTransition(R.drawable.left, R.drawable.right);
			break;
		case R.id.my_setting_clean1:  //清除临时缓存
		    getDialog("提示","确定清除临时图片缓存吗？",1);
			break;
		case R.id.setting_music_clean: //清除离线歌曲
			getDialog("提示","确定清除保存的离线音乐吗？",2);
			break;
		case R.id.setting_feedback:  //意见反馈
			startActivity(new Intent(MySettingActivity.this,FeedbackActivity.class));
			//启动动画
	     	overridePendingTransition(R.drawable.left, R.drawable.right);
			break;			
		case R.id.setting_about: //关于我们
			startActivity(new Intent(MySettingActivity.this,AboutActivity.class));
			//启动动画
	     	overridePendingTransition(R.drawable.left, R.drawable.right);
			break;	
		case R.id.setting_tuijian: //推荐安装
			startActivity(new Intent(MySettingActivity.this,WebActivity.class));
			//启动动画
	     	overridePendingTransition(R.drawable.left, R.drawable.right);
			break;		
		case R.id.setting_exit: //退出登录
			getExit();
			break;				
		case R.id.title_back: //返回
			onBackPressed();  
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting); 
		setTitleAndBackListener("设置",this);
		// initview must run before getPhotoSize, because it assigns cleanNum, which getPhotoSize
		// writes to.
		initview();
		getPhotoSize();

		// The dialog is only shown later, from getDialog, once the user answers the confirmation.
		pd=new ProgressDialog(MySettingActivity.this);
		pd.setMessage("清理中...");
	}
	
    /**
     * 获取图片缓存大小
     */
	public void getPhotoSize(){
    	if(StringUtil.isNotEmpty(FileUtil.STREETSNAP_PATH)){
    		File file=new File(FileUtil.STREETSNAP_PATH);
    		if(file.exists()){
    			try {
    				// Integer division by 1048576 (1024 * 1024) truncates to whole megabytes, so
    				// 5,500,000 bytes shows as 5 MB. A missing folder or empty path leaves the
    				// label as the layout set it.
    				long files=getFolderSize(file)/1048576;
    				cleanNum.setText(files+" MB");
    				Log.e("mesetting__", files+"缓存的大小");
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	}
	}
	/**
	 * Refreshes the music folder size on every start, after onCreate has assigned daxiao.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		//获取歌曲大小
		setMusicDir();
	}
	
    /**
     * 获取歌曲文件夹大小
     */
    public void setMusicDir() {
		File file=new File(FileUtil.LOCAL_USER_INFO_PATH);
		try {
			// A missing or zero-length path shows 0 MB, and any exception from getFolderSize also
			// falls back to 0 MB.
			if(file.exists()&&file.length()>0){
				long files=getFolderSize(file)/1048576;
				daxiao.setText(files+" MB");
			}else{
				daxiao.setText("0 MB");
			}
		} catch (Exception e) {
			e.printStackTrace();
			daxiao.setText("0 MB");
		}
	}
	
	 /**
     * 清理歌曲文件夹
     */
	public void getMusicDir(){
		
		Intent intent = new Intent();  
        intent.setAction("com.bridalin.media.MUSIC_SERVICE");
        intent.setPackage(getPackageName()); // 隐式的Service Intent在5.0以后不允许
        stopService(intent);
        try {
        	// Deletes the folder itself as well as its contents, so the setMusicDir call that
        	// follows finds no folder and shows 0 MB unless deletion left files behind.
        	deleteFolderFile(FileUtil.LOCAL_USER_INFO_PATH, true);
        	setMusicDir();
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	
	public void initview(){
		TextView mAmend=(TextView)findViewById(R.id.setting_amend);
		mAmend.setOnClickListener(this);
		ImageUtil.setStyle(this, mAmend);
		
		TextView mExit=(TextView)findViewById(R.id.setting_exit);
		mExit.setOnClickListener(this);
		ImageUtil.setStyle(this, mExit);
		
		TextView feedback=(TextView)findViewById(R.id.setting_feedback);
		feedback.setOnClickListener(this);
		
		ImageUtil.setStyle(this, feedback); 
		
		View pull=findViewById(R.id.setting_pull);
		ImageUtil.setStyle(this, pull);
		pull.setOnClickListener(this);
		
		View clean=findViewById(R.id.my_setting_clean1);
		ImageUtil.setStyle(this, clean);
		clean.setOnClickListener(this);
		
		View tuijian=findViewById(R.id.setting_tuijian);
		ImageUtil.setStyle(this, tuijian);
		tuijian.setOnClickListener(this);
		
		View musicClean=findViewById(R.id.setting_music_clean);
		ImageUtil.setStyle(this, musicClean);
		musicClean.setOnClickListener(this);
		
		daxiao=(TextView)findViewById(R.id.setting_music_daxiao);
		cleanNum=(TextView)findViewById(R.id.my_setting_clean_num); 
		
		TextView mAbout=(TextView)findViewById(R.id.setting_about);
		mAbout.setOnClickListener(this);
		ImageUtil.setStyle(this, mAbout);
		// A user id of 0 hides both the change-password and logout rows; login style 1 hides only
		// change-password.
		if(UserInfoUtil.getId()==0){
			findViewById(R.id.setting_amend_lin).setVisibility(View.GONE);
			findViewById(R.id.setting_exit_lin).setVisibility(View.GONE);
		}else if(UserInfoUtil.getLoginStyle()==1){
			findViewById(R.id.setting_amend_lin).setVisibility(View.GONE);
		}
		
		Switch sg=(Switch)findViewById(R.id.setting_3g_switch);
		Switch music=(Switch)findViewById(R.id.setting_music_switch);
		// Stored wifi values 1 and 3 both show the switch on. Toggling writes only 1 or 0, so a
		// stored 3 is replaced on the first change.
		if(UserInfoUtil.getWifi()==1 || UserInfoUtil.getWifi()==3){
			sg.setChecked(true);
		}else{
			sg.setChecked(false);
		}
		// The music switch is inverted against storage: checked means stored 0, and unchecked
		// means stored 1.
		if(UserInfoUtil.getMusic()==0){
			music.setChecked(true);
		}else{
			music.setChecked(false);
		}
		// Listeners are attached after the initial setChecked calls, so loading the screen does
		// not write the stored values back.
		sg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					UserInfoUtil.saveWifi(1);
				}else{
					UserInfoUtil.saveWifi(0);
				}
			}
		});
		
		music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					UserInfoUtil.saveMusic(0);
				}else{
					UserInfoUtil.saveMusic(1);
				}
			}
		});
	}
	
	/**
	 * 退出登录
	 */
	public void getExit(){
		// On confirmation the stored user is cleared, this screen finishes, and
		// MainActivity.is_login is set to 1. AccountActivity then opens with the up/down
		// transition.
		ExitDiaglog.onExit onexit = new ExitDiaglog.onExit(){
			@Override
			public void back() {
				UserInfoUtil.cleanUser();
				finish();
				MainActivity.is_login=1;
				startActivity(new Intent(MySettingActivity.this,AccountActivity.class));
				overridePendingTransition(R.drawable.to_up, R.drawable.to_down);
			}
		};
		ExitDiaglog dialog=new ExitDiaglog(MySettingActivity.this, onexit);
		dialog.showDialog();
	}
	
	@Override
	protected void onPause() {
		if(tag==1){
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}
	
	 public  void getPkgSize( Context context,final String pkgName)
	            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException
	    {
	Log.e("file", "进入1");
	        // Looks up getPackageSizeInfo(String, IPackageStatsObserver) by reflection; if the
	        // method is absent, NoSuchMethodException reaches the caller.
	        Method method = PackageManager. class.getMethod( "getPackageSizeInfo", String.class,
	                IPackageStatsObserver. class);
	        method.invoke(context.getPackageManager(), pkgName, new  IPackageStatsObserver.Stub()
	        {
	            @Override
	            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
	                    throws RemoteException
	            {
	            	// The callback prepares a Looper on its thread, formats cacheSize into
	            	// fileSize and posts message 1 to handle, which treats it as a finished
	            	// cleanup.
	            	Looper.prepare();
	                fileSize =Formatter.formatFileSize(context,  pStats.cacheSize)+"";
	Log.e("file------", fileSize+ "/"+  Formatter. formatFileSize(context, pStats.codeSize));
	                sendBackMessage(1,fileSize);
	                Looper.loop();
	            }
	        });
	    }
	 
     public  void sendBackMessage(int what,String obj){
        // Message.obtain(msg) copies what and obj into a pooled message. handle is bound to the
        // thread that constructed the activity, so handleMessage runs there whichever thread calls
        // this.
        Message msg=new Message();
		msg.what=what;
		msg.obj=obj;
        handle.sendMessage(Message.obtain(msg));
	}

	@SuppressLint("HandlerLeak")
	Handler handle=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what=msg.what;
			Object obj=msg.obj;
			switch (what) {
			// Only what 1 is handled: it resets the cache label, closes the progress dialog and
			// shows the done toast. The 2 sent after freeStorageAndNotify falls to default and
			// does nothing.
			case 1:
				cleanNum.setText("0 MB");
				pd.dismiss();
				Toast.makeText(MySettingActivity.this, "清理完成!", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};


	 //清除缓存
     public void cleanAll(){

    	 	// Deletes the image cache folder, itself included, off the UI thread. onPostExecute
    	 	// then sends message 1, so the label, dialog and toast are updated on the UI thread.
    	 	new AsyncTask<Void, Void, Void>() {

    	 		@Override
				protected Void doInBackground(Void... params) {   
    	              try {
    	    	    	if(StringUtil.isNotEmpty(FileUtil.STREETSNAP_PATH)){
    	    	    		File file=new File(FileUtil.STREETSNAP_PATH);
    	    	    		if(file.exists()){
    	    		    			deleteFolderFile(FileUtil.STREETSNAP_PATH, true);
    	    	    		}
    	    	    	}
    	              } catch (IOException e) {
    	            	  sendBackMessage(1, "");
    	            	  pd.dismiss();
    	            	  
    				} 
						return null;
					}    	 		
    	 		
					@Override
					protected void onPostExecute(Void result) {
						sendBackMessage(1, "");
						pd.dismiss();
					}             
                   }.execute();
    	 		
			// Runs on the calling thread right after the AsyncTask starts, so it does not wait for
			// the folder deletion.
			PackageManager pm = getPackageManager();
			try {
	        // Scans PackageManager's public methods for the first one named freeStorageAndNotify
	        // and invokes it with Integer.MAX_VALUE and a ClearCacheObserver. An invoke failure is
	        // printed, and message 2 is sent either way.
	        Method[] methods = PackageManager.class.getMethods();
	        for (Method m : methods) {
	            if ("freeStorageAndNotify".equals(m.getName())) {
	                // 通过反射调用系统清理缓存的方法
	                try {
	                    m.invoke(pm, Integer.MAX_VALUE, new ClearCacheObserver());
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	                sendBackMessage(2, "");
	                break;
	            }
	        }
			} catch (Exception e) {
				e.printStackTrace();
			}
     }
    
     /**
      * Only prints the success flag; nothing in this screen waits on it.
      */
     class ClearCacheObserver extends IPackageDataObserver.Stub {
         @Override
         public void onRemoveCompleted(final String packageName, final boolean succeeded) {
             System.out.println(succeeded);
         }
     }
     
	  /**
	  * 显示一个dialog
	  */
	 public void getDialog(String title,String text,int tab){
			// Branches only on pressedOk. true runs cleanAll after a one-second delay. false
			// clears the music folder at once and, one second later, toasts, refreshes the size
			// and closes the dialog. tab is only passed on to NoticeDialog.
			NoticeDialog.OnNoticeListener listener = new NoticeDialog.OnNoticeListener(){
				@Override
				public void back(boolean pressedOk) {
					if(pressedOk){
						pd.show();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								cleanAll();
							}
						}, 1000);

					}else{
						pd.show();
						getMusicDir();
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MySettingActivity.this, "清理完成!", Toast.LENGTH_SHORT).show();
								setMusicDir();
								pd.dismiss();
							}
						}, 1000);
					}
				}
			};
			NoticeDialog dialog = new NoticeDialog (MySettingActivity.this,R.style.MyDialog, title, text, listener, tab);
			dialog.show();
		}
	 
	    public static long getFolderSize(File file) throws Exception{
	        long size = 0;
	        // listFiles returns null for a path that is not a readable directory, so the loop then
	        // throws; callers catch Exception. Example: a folder with a 3 MB file and a subfolder
	        // holding 2 MB totals 5 MB.
	        File[] fileList = file.listFiles();
	         for (int i = 0; i < fileList.length; i++)
	         {
	             if (fileList[i].isDirectory())
	             {
	                 size = size + getFolderSize(fileList[i]);
	             }
	             else
	             {
	                 size = size + fileList[i].length();
	             }
	         }
	        return size;
	    }


	    /**
	     * 删除指定路径下所有文件
	     * @param filePath 文件夹完整绝对路径
	     * @param deleteThisPath 是否同时删除该路径本身
	     */
	    public void deleteFolderFile(String filePath, boolean deleteThisPath) throws IOException{
	    	// An empty path does nothing. Children are always removed recursively, each with
	    	// deleteThisPath true, and a directory is deleted only if it is empty afterwards. A
	    	// file that stays behind therefore keeps its parent directories, and delete results
	    	// are not checked.
	    	if(StringUtil.isNotEmpty(filePath)){
	            File file = new File(filePath);
	            if (file.isDirectory()) {// 处理目录
	                File files[] = file.listFiles();
	                for (int i = 0; i < files.length; i++) {
	                    deleteFolderFile(files[i].getAbsolutePath(), true);
	                }
	            }
	            if (deleteThisPath) {
	                if (!file.isDirectory()) {// 如果是文件，删除
	                    file.delete();
	                } else {// 目录
	                    if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
	                        file.delete();
	                    }
	                }
	            }
	    	}
	    }
}
