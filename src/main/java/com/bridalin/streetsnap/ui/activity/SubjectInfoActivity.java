/*
 * Shows one topic's pictures in a paged list, with the title, digest and date in a header view
 * above them, plus back, comment, share and swipe-to-close actions. onResume resets page to 1 and
 * calls accessServer, which starts a LoadDataTask. getResponse builds a SubjectInfoRequest from
 * id, page and count, and onReceiveData merges each SubjectInfoResponse into mList. mList is the
 * list the adapter renders, and it is never allowed to grow past pic_num. onLoadMore advances page
 * and fetches again while mList is still short of pic_num.
 */
package com.bridalin.streetsnap.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.model.SubjectInfoModel;
import com.bridalin.streetsnap.json.request.SubjectInfoRequest;
import com.bridalin.streetsnap.json.response.SubjectInfoResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.activity.account.AccountActivity;
import com.bridalin.streetsnap.ui.adapter.SubjectInfoAdapter;
import com.bridalin.streetsnap.ui.dialog.ShareDialog;
import com.bridalin.streetsnap.ui.view.PuListview;
import com.bridalin.streetsnap.ui.view.SildingFinishLayout;
import com.bridalin.streetsnap.ui.view.SuPullToView;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.SystemUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:进入专题后的显示界面
 */
public class SubjectInfoActivity extends BaseActivity implements View.OnClickListener, AccessServerInterface, SuPullToView.OnHeaderListener, SuPullToView.OnFooterListener, PuListview.IXListViewListener{
	private LinearLayout mMenu ;
	private PuListview mGridView;
	private TextView mTitle,mCoctent,mTime;
	/**
	 * Topic id from the intent extra "id". It is sent with every request and passed to the comment
	 * screens.
	 */
	public int id;
	/**
	 * pic_num caps how many pictures mList may hold. udtclassid is shown in brackets in mNum and
	 * decides which screen the message button opens.
	 */
	private int pic_num,udtclassid;
	private View header;
	// 表示当前界面
	public int activity_tag = 0;
	/**
	 * page is the 1-based page to request, and count is the page size sent with it. time_onclik
	 * counts taps on the digest, and its parity picks expanded or collapsed.
	 */
	public int page = 1,count = 40,time,time_onclik;
	public List<SubjectInfoModel> mList = new ArrayList<SubjectInfoModel>();
	private SubjectInfoAdapter adapter;
	private SuPullToView pullRefreshView;
	Handler mHandler = new Handler();
	public String share_info,share_title,share_img,share_url;
	private TextView mNum;
	/**
	 * Opens NewInfoActivity for a tapped picture, passing its article_id, its position, the
	 * topic's share_url and type 3.
	 */
	SubjectInfoAdapter.onSubjectOnclick listener = new SubjectInfoAdapter.onSubjectOnclick() {
		
		@Override
			public void back(SubjectInfoModel model,int index) {
				Intent mInent = new Intent(SubjectInfoActivity.this,NewInfoActivity.class);
				mInent.putExtra("id", model.article_id);
				mInent.putExtra("index", index);
				mInent.putExtra("share_url", share_url);
				mInent.putExtra("type", 3);
				startActivity(mInent);
				overridePendingTransition(R.drawable.left,R.drawable.right);
				
			}
		};
	/**
	 * ShareDialog hands back the chosen share target, which share() forwards to ShareActivity.
	 */
	ShareDialog.onShare onshare = new ShareDialog.onShare() {

		@Override
		public void back(int tab) {
			share(tab);
		}
	};
	@Override
	public void onClick(View v) {
		// onPause plays the back transition only when tag is 1, so clearing it here skips that
		// transition when leaving through any of these clicks.
		tag = 0;
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.subject_info_back:
			onBackPressed();
			break;
		case R.id.subject_info_msg:
			// A nonzero udtclassid opens the comment list. Otherwise a logged-in user (nonzero
			// UserInfoUtil id) gets the comment composer with comment=1, and anyone else is sent
			// to AccountActivity.
			if(udtclassid != 0){
				activity_tag = 1;
				Intent mIntent = new Intent(SubjectInfoActivity.this,CommentListActivity.class);
				mIntent.putExtra("id", id);
				startActivity(mIntent);
				overridePendingTransition(R.drawable.left,R.drawable.right);
				
			}else if (UserInfoUtil.getId() != 0) {
				// 表示已经登陆
				activity_tag = 1;
				Intent mIntent = new Intent(SubjectInfoActivity.this,CommentActivity.class);
				mIntent.putExtra("id", id);
				mIntent.putExtra("comment", 1);
				startActivity(mIntent);
				overridePendingTransition(R.drawable.to_up,R.drawable.to_down);
			}else {
				// 表示没登陆
				activity_tag = 0;
				Intent mIntent = new Intent(SubjectInfoActivity.this,AccountActivity.class);
				startActivity(mIntent);
				overridePendingTransition(R.drawable.to_up, R.drawable.to_down);
			}
			break;
		case R.id.subject_info_share:
			getpopu();
			break;
		case R.id.subject_info_context:
			// Taps alternate: with time_onclik at 0 the digest opens to 10 lines, at 1 it closes
			// to 2, at 2 it opens again.
			if(time_onclik%2 == 0){
				// 表示打开
				mCoctent.setMaxLines(10);
			}else {
				mCoctent.setMaxLines(2);
			}
			time_onclik ++;
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_info);
		id = getIntent().getIntExtra("id", 0);
		share_img = getIntent().getStringExtra("img_url");
		// pic_num from the intent is only a provisional cap; the first response overwrites it. The
		// topic list puts it as a String, a banner as an int. A non-numeric string throws.
		Object num = getIntent().getExtras().get("pic_num");
		if(num != null && StringUtil.isNotEmpty(num.toString())){
			pic_num = Integer.parseInt(num.toString());
		}
		initview();
		// The adapter is given mList itself, so later edits to mList appear after
		// notifyDataSetChanged.
		adapter = new SubjectInfoAdapter(SubjectInfoActivity.this,mList,header,mGridView,listener);
		mGridView.setAdapter(adapter);
        mGridView.setPullLoadEnable(true);
        mGridView.setXListViewListener(this);
        SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) this
    			.findViewById(R.id.sildingFinishLayout);
    	mSildingFinishLayout
    			.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

    				@Override
    				public void onSildingFinish() {
    					SubjectInfoActivity.this.finish();
    				}
    			});
    	mSildingFinishLayout.setTouchView(mMenu);
	}

	@Override
	protected void onResume() {
		// Every return to this screen reloads from page 1, so a comment posted elsewhere shows up.
		// The list is told it was emptied, or a layout before the reply would find it changed.
		page = 1;
		mList.clear();
		adapter.notifyDataSetChanged();
		// The reload reads page, so page must be reset before this call.
		accessServer(HttpURL.CODE_SUBJECT_INFO);
		super.onResume();
	}

	public void initview() {
		ImageView back = (ImageView) findViewById(R.id.subject_info_back);
		back.setOnClickListener(SubjectInfoActivity.this);
		mGridView = (PuListview) findViewById(R.id.subject_info_list);
		View share = findViewById(R.id.subject_info_share);
		share.setOnClickListener(SubjectInfoActivity.this);
		View msg = findViewById(R.id.subject_info_msg);
		msg.setOnClickListener(SubjectInfoActivity.this);
		mMenu = (LinearLayout) findViewById(R.id.subject_info_menu);
		header = View.inflate(SubjectInfoActivity.this, R.layout.layout_subject_head,null);
		mTitle = (TextView) header.findViewById(R.id.subject_info_title);
		mTime = (TextView) header.findViewById(R.id.subject_info_time);
		mTime.setText(getIntent().getStringExtra("time")+" "+getIntent().getStringExtra("week"));
		mTitle.setText(getIntent().getStringExtra("title"));
		mCoctent = (TextView) header.findViewById(R.id.subject_info_context);
		mCoctent.setOnClickListener(this);
		mNum = (TextView) findViewById(R.id.subject_info_num);
	}

	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo,
				SubjectInfoActivity.this, SubjectInfoActivity.this);
	}

	@Override
	public Object getResponse(int interfaceNO) {
		Object obj = null;
		switch (interfaceNO) {
		case HttpURL.CODE_SUBJECT_INFO:
			// The request uses whatever page holds when the task asks for it, so page is changed
			// before accessServer is called.
			SubjectInfoRequest mRequest = new SubjectInfoRequest(id, page, count);
			obj = mJsonFactory.getData("https://app.portal.example/index200.php?",
					mRequest, interfaceNO);
			break;
		default:
			break;
		}
		return obj;
	}

	@Override
	public void onReceiveData(Object obj) {
		if (obj instanceof SubjectInfoResponse) {
			SubjectInfoResponse mResponse = (SubjectInfoResponse) obj;
			// Page 1 replaces the list. A later page first stops the load-more spinner and warns
			// when it brought no pictures.
			if (page == 1) {
				mList.clear();
				
			} else {
				mGridView.stopLoadMore();
				if(mResponse.pic_list.size()==0){
					Toast.makeText(SubjectInfoActivity.this, "没有更多图片了", Toast.LENGTH_SHORT).show();
				}
			}
			// pic_num is replaced by the server's value on every reply, so the cap below uses the
			// latest total.
			pic_num = mResponse.pic_num;
			mTitle.setText(mResponse.title);
			mCoctent.setText(mResponse.digest);
			udtclassid = mResponse.udtclassid;
			mNum.setText("("+udtclassid+")");
			// Example: with pic_num 50, 40 pictures held and 40 received, size is 80, so remaining
			// is 10 and only the first 10 are appended, giving 50. If 50 are already held, nothing
			// is added and the adapter is not notified.
			if (mList.size() >= pic_num) {
				Toast.makeText(SubjectInfoActivity.this, "没有更多图片了", Toast.LENGTH_SHORT).show();
			} else {
				int size = mList.size() + mResponse.pic_list.size();
				if(size <= pic_num){
					mList.addAll(mResponse.pic_list);
				}else {
					int remaining = pic_num - mList.size();
					for (int i = 0; i < remaining; i++) {
						mList.add(mResponse.pic_list.get(i));
					}
				}
				
				Log.e("subject", "listview长度"+mList.size()+"/"+pic_num);
				adapter.notifyDataSetChanged();
			}
			// The date from the reply is used only when the intent carried no time. Values longer
			// than 10 characters are cut to their first 10 before DateToWeek.
			if(!StringUtil.isNotEmpty(getIntent().getStringExtra("time")) && StringUtil.isNotEmpty(mResponse.dateorder)){
				// 未传入时间且解析出的dateorder有内容时，显示日期和星期
				if(mResponse.dateorder.length() > 10){
					String week = SystemUtil.DateToWeek(mResponse.dateorder.subSequence(0, 10).toString());
					mTime.setText(mResponse.dateorder.subSequence(0, 10)+" "+week);
				}else {
					String week = SystemUtil.DateToWeek(mResponse.dateorder);
					mTime.setText(mResponse.dateorder+" "+week);
				}
			}
			// Share fields are refreshed from every reply, so sharing before the first reply sends
			// nulls except share_img.
			share_info = mResponse.title;
			share_title = "#明星街拍＃";
			share_url = mResponse.article_url;
				}

	}

	@Override
	public void overTime() {

	}
	@Override
	protected void onPause() {
		// tag is cleared in onClick, so this transition only runs when something else has set it
		// to 1.
		if (tag == 1) {
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}
	public void getpopu(){
		ShareDialog mDialog = new ShareDialog(SubjectInfoActivity.this,onshare);
		mDialog.showDialog();
	}
	public void share(int tab){
		Intent intent = new Intent(SubjectInfoActivity.this,
				ShareActivity.class);
		intent.putExtra("type", tab);
		intent.putExtra("share_title", share_title);
		intent.putExtra("share_info", share_info);
		intent.putExtra("share_url", share_url);
		intent.putExtra("share_img", share_img);
		startActivity(intent);
	}

	@Override
	public void onFooter(SuPullToView pullToView) {
		// Advances page and fetches one second after the footer is pulled, with no check against
		// pic_num.
		pullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				accessServer(HttpURL.CODE_SUBJECT_INFO);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// One second later, the next page is fetched only if some pictures are held and
				// fewer than pic_num. Otherwise the spinner stops and a no-more toast shows.
				if (mList.size() > 0) {
					// 表示有数据
					if (mList.size() < pic_num) {
						page++;
						accessServer(HttpURL.CODE_SUBJECT_INFO);
					}else {     // 表示无数据了
						mGridView.stopLoadMore();
						Toast.makeText(SubjectInfoActivity.this, "没有更多图片了", Toast.LENGTH_SHORT).show();
					}
				}else {      // 表示没有数据
					mGridView.stopLoadMore();
					Toast.makeText(SubjectInfoActivity.this, "没有更多图片了", Toast.LENGTH_SHORT).show();
				}
			}
		}, 1000);
	}

	@Override
	public void onHeader(SuPullToView pullToView) {
		pullRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Stamps the header with the current time in seconds and resets page to 1 before
				// requesting the topic list code.
				pullRefreshView.onHeaderRefreshComplete("今天："
						+ SystemUtil.getTime(System.currentTimeMillis()
								/ 1000));
				page = 1;
				accessServer(HttpURL.CODE_SUBJECT_LIST);
			}
		}, 1000);
	}
}
