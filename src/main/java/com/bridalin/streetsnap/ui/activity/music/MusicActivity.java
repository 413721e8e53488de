/*
 * Shows a track list and playback controls that drive a separate playback service through start
 * intents. Tracks are fetched with LoadDataTask, and getResponse builds the request. The results
 * arrive in onReceiveData, or in overTime, which can fall back to the local database cache; either
 * one enables the controls. Each control press sends the selected index and a numeric "tag" to the
 * service. The service reports position, duration and track changes back through broadcasts, which
 * update the labels, seek bar and list highlight. The static mList, index_id and repeatState hold
 * state outside any single instance, and the receiver must be registered in onResume and
 * unregistered in onPause as a pair.
 */
package com.bridalin.streetsnap.ui.activity.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.model.MusicModel;
import com.bridalin.streetsnap.json.request.MusicRequest;
import com.bridalin.streetsnap.json.response.MusicResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.activity.BaseActivity;
import com.bridalin.streetsnap.ui.adapter.MusicAdapter;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends BaseActivity implements View.OnClickListener,AccessServerInterface{
	private boolean isFirstTime=true;
	private LinearLayout layout_music;
	private ImageView mNext;
	private ImageView mLast;
	private ImageView mRandom;
	private ImageView mRecycle;
	private   ProgressBar load;
	private boolean isNoneShuffle=true;
	private boolean isShuffle=false;

	/**
	 * Broadcast actions that init registers for, together with "notifi.update".
	 */
	private static final String MUSIC_CURRENT = "com.bridalin.currentTime";
	private static final String MUSIC_DURATION = "com.bridalin.duration";
	private static final String MUSIC_NEXT = "com.bridalin.next";
	private static final String MUSIC_UPDATE = "com.bridalin.update";
	/**
	 * The adapter holds this same list object, so every update uses clear and addAll in place
	 * rather than assigning a new list.
	 */
	public static List<MusicModel> mList=new ArrayList<MusicModel>();
	/**
	 * A value of -1 means no track is selected; startServer turns -1 into 0 before sending.
	 */
	public static int index_id=-1;
	private MusicAdapter adapter;
    public static int repeatState;
	public   static final  int isCurrentRepeat=1;
	public   static  final  int isAllRepeat=2;
    /**
     * Set by onReceiveData or overTime; onClick ignores every button until then.
     */
    public  boolean  is_load=false;
    private ListView mListView;
    private TextView mName;
    private ImageView mPlay;
    private TextView   mTimes;
    private int currentPosition;
    private int duration;
    public int time;
    public static TextView mTime;
    private SeekBar musicProgress;
    private TextView mInfo;
    private TextView  recomend;
    private LinearLayout pop;
    private ImageView update;

	/**
	 * Runs on every onResume because onPause unregisters the receiver; registering without that
	 * pairing would leak or double-register it.
	 */
	private void init() {   Log.e("music", "注册广播");
		IntentFilter filter = new IntentFilter();
		filter.addAction(MUSIC_CURRENT);
		filter.addAction(MUSIC_DURATION);
		filter.addAction(MUSIC_NEXT);
		filter.addAction(MUSIC_UPDATE);
		filter.addAction("notifi.update");
		this.registerReceiver(musicReceiver, filter);

	}

	protected BroadcastReceiver musicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(MUSIC_CURRENT)) {
				// currentTime is in milliseconds, while music_longtime is compared after
				// multiplying by 1000, so music_longtime is in seconds.
				currentPosition=intent.getExtras().getInt("currentTime");
					// index_id may be -1 (nothing chosen) or past a list that has not loaded yet, so
					// it is checked before indexing mList. A position past the track length shows 00:00.
					if(index_id>=0&&index_id<mList.size()) {
					if (currentPosition <= (mList.get(index_id).music_longtime) * 1000) {
						mTime.setText(toTime(currentPosition));
					} else {
						mTime.setText(toTime(0));
					}
				}
				else  mTime.setText(toTime(0));
				musicProgress.setProgress(currentPosition);
				if(mList.size()>0){
				// is_creat is set to 1 here and reset to 0 in onResume. getKaiguan resyncs the
				// play button and the press counter with music_tag.
				is_creat=1;	    index_id= intent.getExtras().getInt("position");
				musicProgress.setMax((mList.get(index_id).music_longtime) * 1000);
				mName.setText(mList.get(index_id).name);
					mInfo.setText(mList.get(index_id).authorname);
				setTimeS();
				adapter.notifyDataSetChanged();
					getKaiguan();}
			} else if (action.equals(MUSIC_DURATION)) {
				// The duration extra is logged only; the seek bar max and total label come from
				// the list's music_longtime.
				duration=intent.getExtras().getInt("duration");
				if(intent.getExtras().getInt("position")!=index_id){
					index_id= intent.getExtras().getInt("position");
					adapter.notifyDataSetChanged();
					}
				if(index_id<mList.size()){
					Log.e("musicactivity","得到总时间"+duration+"/"+mList.get(index_id).music_longtime);
					musicProgress.setMax((mList.get(index_id).music_longtime) * 1000);
					mTimes.setText(toTime((mList.get(index_id).music_longtime) * 1000));
					}
			}

			else if (action.equals(MUSIC_NEXT)) {
				// On a track change the elapsed label restarts at 00:00 until the next currentTime
				// broadcast.
				index_id=intent.getExtras().getInt("position");
				if(index_id<mList.size()){
				mName.setText(mList.get(index_id).name);
				mInfo.setText(mList.get(index_id).authorname);
				setTimeS();
				}
				adapter.notifyDataSetChanged();
					mTime.setText(toTime(0));
			}
			else if (action.equals(MUSIC_UPDATE)) {
				index_id=intent.getExtras().getInt("position");
				if(index_id<mList.size()){
				mName.setText(mList.get(index_id).name);
				mInfo.setText(mList.get(index_id).authorname);
				setTimeS();
				}
				adapter.notifyDataSetChanged();
				mTime.setText(toTime(0));
			}
		}
	};
	/**
	 * Converts milliseconds to mm:ss, with minutes wrapping at 60. For example, 125000 gives 125
	 * s, which is "02:05". 3700000 gives 3700 s, which is 61 min 40 s, shown as "01:40".
	 */
	public String toTime(int time) {
		int min;
		int sec;
		time /= 1000;
		min = time / 60;
		sec = time % 60;
		min = min % 60;
		return String.format("%02d:%02d", min, sec);

	}
    /**
     * The "tag" value sent to the service: 0 on a list tap or a first play with nothing chosen, 1
     * or 2 from setkaiguan, 4 for next and 5 for last; seekbar_change sends 3 separately.
     */
    public int music_tag;
    @Override
	public void onClick(View arg0) {
    	if (is_load==true) {
		    switch (arg0.getId()) {
		        // Only one of the two mode buttons is visible at a time (see setStateImg), so
		        // tapping it switches to the other mode and saves that choice.
		        case R.id.music_random:
			    	repeatState = isCurrentRepeat;
					UserInfoUtil.saveMusicState(repeatState);
					setStateImg();
		        break;
		        case R.id.music_recycle:
		        	repeatState = isAllRepeat;
					UserInfoUtil.saveMusicState(repeatState);
					setStateImg();
		        break;
		    case R.id.music_back:
                   onBackPressed();
		         break;
		    case R.id.music_last:
		    	// startServer reads music_tag 5 before setkaiguan overwrites it. Resetting time to
		    	// 0 first makes setkaiguan leave tag 2, the stop icon and time 1.
		    	music_tag=5;
		    	startServer();
				 time=0;
				setkaiguan();


		         break;
		    case R.id.music_play:
		    	// With a track chosen, setkaiguan picks tag 1 or 2 by parity. Otherwise tag 0 is
		    	// sent and startServer defaults the index to 0.
		    	if (index_id != -1) {
		    		setkaiguan();
				} else {
					music_tag = 0;
				}
		    	startServer();
		    	Log.e("music_tag",""+ music_tag);
		         break;
		    case R.id.music_next:
		    	music_tag=4;
		    	startServer();
				 time=0;
		    	setkaiguan();

		         break;
		    }
		}
	}
    // Toggles between play and pause based on how often the button was pressed
    public void setkaiguan(){
		Log.e("time", "开关次数" + time);
		// Even count gives tag 2 and the stop icon; odd gives tag 1 and the start icon. Starting
		// from 0: the first press sends 2, time becomes 1, and the next press sends 1.
		if (time % 2 == 0) {
			music_tag = 2;
			mPlay.setImageResource(R.drawable.btn_music_stop);
		} else {
			music_tag = 1;
			mPlay.setImageResource(R.drawable.btn_music_start);
		}
		time++;
	}
/**
 * The inverse of setkaiguan: it sets time so the next press flips the state. Tag 1 sets time to 0,
 * so the next press gives 2; any other tag sets time to 1, so the next press gives 1.
 */
public void  getKaiguan(){
	if (music_tag==1) {
		mPlay.setImageResource(R.drawable.btn_music_start);
		time=0;
	} else {
		mPlay.setImageResource(R.drawable.btn_music_stop);
		time=1;
	}
}
    @Override
    protected void onResume() {
    	super.onResume();
    	// Registered here rather than in onCreate so it balances the unregister in onPause.
    	init();

    	  is_creat=0;
    	setStateImg();


    }
    public int is_creat=0;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);


		setContentView(R.layout.activity_music);
		  // The static list and index outlive the activity, so each creation starts empty before
		  // the adapter is bound to that same list.
		  mList.clear();
		  index_id=-1;
		layout_music=(LinearLayout) findViewById(R.id.layout_music);
		mListView=(ListView)findViewById(R.id.music_list);
		adapter=new MusicAdapter(this, mList);
		mListView.setAdapter(adapter);
		mPlay=(ImageView) findViewById(R.id.music_play);
		mNext=(ImageView) findViewById(R.id.music_next);
		mLast=(ImageView) findViewById(R.id.music_last);
		ImageView mBack=(ImageView) findViewById(R.id.music_back);
		mRandom=(ImageView) findViewById(R.id.music_random);
		mRecycle=(ImageView) findViewById(R.id.music_recycle);
		mName=(TextView) findViewById(R.id.music_play_name);
		mInfo=(TextView)findViewById(R.id.music_play_info);
		load=(ProgressBar)findViewById(R.id.stars_info_load);
		recomend=(TextView)findViewById(R.id.music_recomend_text);
		pop=(LinearLayout)findViewById(R.id.music_pop);
		update=(ImageView)findViewById(R.id.update_success);
		// The list is always empty right after the clear above, so the cache is used whenever both
		// saved flags are 1.
		if(UserInfoUtil.getService()==1&&mList.size()==0&&UserInfoUtil.getMusicDb()==1){
				mList.addAll(mDbSourceManager.getMusicModel());
		}
		mRandom.setOnClickListener(this);
		mRecycle.setOnClickListener(this);
		mLast.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mPlay.setOnClickListener(this);
		mBack.setOnClickListener(this);
		recomend.setText("曲目更新中"); 
		// Asynchronous; the controls stay disabled until onReceiveData or overTime runs.
		accessServer(HttpURL.CODE_MUSIC);
		mTimes = (TextView) findViewById(R.id.tvDuration);
		mTime = (TextView) findViewById(R.id.tvTimeElapsed);
		musicProgress = (SeekBar) findViewById(R.id.music_progress);
		musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        repeatState=UserInfoUtil.getMusicState();
		// Matches the play button to whether the service reports it is running: 1 shows the stop
		// icon with time 1, otherwise the start icon with time 0.
		if(MusicServier.is_run==1){
			time=1;
			music_tag=2;
			getKaiguan();
		}
		else {
			time=0;
			music_tag=1;
			getKaiguan();
		}
      mPlay.setClickable(false);
		mNext.setClickable(false);
		mLast.setClickable(false);
	}
    /**
     * Does nothing but show a toast while the list is empty. Otherwise it sends an explicit intent
     * with the current index and music_tag, storing 0 in the static index_id if none was chosen.
     */
    public void startServer() {
		if (mList.size() > 0) {
			Intent intent = new Intent(this, MusicServier.class);
			if (index_id == -1) {
				index_id = 0;
			}
			intent.putExtra("index", index_id);
			intent.putExtra("tag", music_tag);
			startService(intent);
		}
	  else {Toast.makeText(this,"网络加载中",Toast.LENGTH_LONG).show();}
	}
    /**
     * Formats music_longtime, in seconds, as m:ss without padding the minutes. For example, 185
     * gives "3:05" and 600 gives "10:00". index_id must be a valid list position here.
     */
    public void  setTimeS(){
		int min = mList.get(index_id).music_longtime / 60;
		int sec = mList.get(index_id).music_longtime % 60;
		if(String.valueOf(sec).length()==1){
			mTimes.setText(min + ":0" + sec);
		}
		else {
			mTimes.setText(min + ":" + sec);
		}
	}
	/**
	 * Attached only after loading finishes. Tag 0 passed to getKaiguan shows the stop icon and
	 * sets time to 1 before the service starts the tapped track.
	 */
	AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	  	if(arg2!=index_id){
	  		index_id=arg2;
	  		adapter.notifyDataSetChanged();
	  	}

            music_tag=0;
			getKaiguan();
	      startServer();
		}
	};
	@Override
	public void accessServer(int interfaceNo) {
    new LoadDataTask().execute(interfaceNo,this,this);
	}


	@Override
	public Object getResponse(int interfaceNO) {
		Object response = null;
		String url = "";
		switch (interfaceNO) {
			case HttpURL.CODE_MUSIC:
				MusicRequest  request=new MusicRequest();
				url="https://app.musicsource.example/index200.php?";
				response = mJsonFactory.getData(url,request, HttpURL.CODE_MUSIC);
				break;
		}
		return response;
	}

	@Override
	public void onReceiveData(Object data) {
		load.setVisibility(View.GONE);
		pop.setVisibility(View.GONE);
		update.setVisibility(View.VISIBLE);
            if(data instanceof MusicResponse){
	    	MusicResponse response=(MusicResponse)data;
	        if(UserInfoUtil.getService()==1){
		    	UserInfoUtil.saveMusicDb(1);
	        	mDbSourceManager.delMusicModel();
		    	mDbSourceManager.saveMusicModel(response.list);}
	        else {UserInfoUtil.saveMusicDb(0);}
	        	mList.clear();
	        	mList.addAll(response.list);
	        	adapter.notifyDataSetChanged();
			}
            is_load=true;
            // 更新完成的标记显示一会儿再隐藏
            mHandler.postDelayed(new Runnable() {
            	@Override
            	public void run() {
            		update.setVisibility(View.GONE);
            	}
            }, 1500);
            mListView.setOnItemClickListener(listener);
            mPlay.setClickable(true);
    		mNext.setClickable(true);
    		mLast.setClickable(true);
	}

	@Override
	public void overTime() {
		is_load=true;
		load.setVisibility(View.GONE);
		pop.setVisibility(View.GONE);
		update.setVisibility(View.GONE);
		mListView.setOnItemClickListener(listener);
		if(UserInfoUtil.getService()==1&&mList.size()==0){
		mList.addAll(mDbSourceManager.getMusicModel());
		adapter.notifyDataSetChanged();	}
		mPlay.setClickable(true);
		mNext.setClickable(true);
		mLast.setClickable(true);
	}
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(musicReceiver);
		// tag is set to 1 only by onBackPressed, so the custom transition plays only when leaving
		// through back.
		if(tag==1){overridePendingTransition(R.drawable.back_left, R.drawable.back_right);}

	}
	@Override
	protected void onStop() {
		super.onStop();
	}



	/**
	 * Sends tag 3 with the new position to the service that handles the
	 * "com.bridalin.media.MUSIC_SERVICE" action.
	 */
	private void seekbar_change(int progress) {
		Intent intent = new Intent();
		intent.setAction("com.bridalin.media.MUSIC_SERVICE");
		intent.setPackage(getPackageName());
		intent.putExtra("tag", 3);
		// progress is in milliseconds, since the seek bar max is music_longtime times 1000.
		intent.putExtra("progress", progress);
		startService(intent);
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The receiver's setProgress calls also land here with fromUser false. This check
			// keeps those calls from being sent back to the service as seeks.
			if(fromUser){
				seekbar_change(progress);
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}
	 @Override
	public void onBackPressed() {
		// Setting tag first lets onPause play the back transition. The service is stopped only
		// when music_tag is 1, the value set alongside the start icon; otherwise playback
		// continues after the activity finishes.
		tag=1;
		finish();
		Log.e("music_tag",""+music_tag);
		if(music_tag==1){
		Intent intent = new Intent();
		intent.setAction("com.bridalin.media.MUSIC_SERVICE");
		intent.setPackage(getPackageName());
		stopService(intent);
		 Log.e("music", "结束音乐");}
	}


    public void setStateImg(){
    	// Any value other than isCurrentRepeat, including the initial 0, shows the random button.
    	if(repeatState==isCurrentRepeat){
    		mRandom.setVisibility(View.GONE);
    		mRecycle.setVisibility(View.VISIBLE);
    	}
    	else{
    		mRandom.setVisibility(View.VISIBLE);
    		mRecycle.setVisibility(View.GONE);
    	}
    }

}
