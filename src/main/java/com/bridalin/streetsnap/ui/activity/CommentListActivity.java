/*
 * Shows a photo's comments in a paged list of 20 per page and lets the user reply to, report or
 * delete one. onCreate loads page 1, and so does onResume when is_creat is set; onLoadMore raises
 * the page and onRefresh resets it to 1. Each load goes through accessServer, and getResponse
 * builds a list or delete request from id, page and cid. onReceiveData replaces the list for page
 * 1, appends later pages, and reloads page 1 after a delete. Item taps pass through onclick into
 * one of two CommentDialogs, whose choice comes back through click.
 */
package com.bridalin.streetsnap.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.model.PhotoCommentLModel;
import com.bridalin.streetsnap.json.request.CommentDelRequest;
import com.bridalin.streetsnap.json.request.PhotoCommentLRequest;
import com.bridalin.streetsnap.json.response.CommentDelResponse;
import com.bridalin.streetsnap.json.response.PhotoCommentLResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.activity.account.AccountActivity;
import com.bridalin.streetsnap.ui.adapter.CommentListAdapter;
import com.bridalin.streetsnap.ui.adapter.CommentListsAdapter;
import com.bridalin.streetsnap.ui.dialog.CommentDialog;
import com.bridalin.streetsnap.ui.view.ComListview;
import com.bridalin.streetsnap.utils.SystemUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity implements
		View.OnClickListener, AccessServerInterface, ComListview.IXListViewListener {

	private ComListview mListView;
	/**
	 * id is the photo id; page is the last page requested. is_creat set to 1 makes onResume reload
	 * page 1. cid, name and index describe the comment tapped last.
	 */
	public int id;
	private CommentListsAdapter adapter;
	public int page = 1;
	private ProgressDialog pd;
	public List<PhotoCommentLModel> mList = new ArrayList<PhotoCommentLModel>();
	public int is_creat = 0;// 1代表返回时重新加载列表
	public int cid;
	public String name;
	private CommentListAdapter listAdapter;
	private int index;

	CommentListAdapter.onClickComment onclick = new CommentListAdapter.onClickComment() {

		// The tapped comment's uid is compared with the logged-in user. Own comments offer delete;
		// others offer reply, with the author's name kept for CommentActivity.
		public void back(int position) {
			int uid = mList.get(position).uid;
			cid = mList.get(position).comment_id;
			if (uid == UserInfoUtil.getId()) {
				index = position;
				showDeleteDialog();
			} else {
				name = mList.get(position).username;
				showReplyDialog();
			}
		}

	};
	CommentDialog.onCommentClick click = new CommentDialog.onCommentClick() {

		// type_id 0 replies (or opens login when the user id is 0), 1 reports cid, 2 deletes cid.
		// No "comment" extra is passed, so CommentActivity returns here after posting, and
		// is_creat makes onResume reload.
		public void back(int type_id) {
			switch (type_id) {
			case 0:
				if (UserInfoUtil.getId() != 0) {
					is_creat = 1;
					Intent intent = new Intent(CommentListActivity.this,
							CommentActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("name", name);
					startActivity(intent);
					overridePendingTransition(R.drawable.to_up,
							R.drawable.to_down);
				} else {
					is_creat = 1;
					Intent intent = new Intent(CommentListActivity.this,
							AccountActivity.class);
					startActivity(intent);
					overridePendingTransition(R.drawable.to_up,
							R.drawable.to_down);
				}
				break;
			case 1:
				Intent intent = new Intent(CommentListActivity.this,
						ReportActivity.class);
				intent.putExtra("comment_id", cid);
				startActivity(intent);
				overridePendingTransition(R.drawable.left, R.drawable.right);
				break;
			case 2:
				accessServer(HttpURL.CODE_COMMENT_DEL);
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		tag = 0;
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		// Same as reply, but without a name, so CommentActivity opens as a plain comment.
		case R.id.comment_list_next:
			if (UserInfoUtil.getId() != 0) {
				is_creat = 1;
				Intent intent = new Intent(CommentListActivity.this,
						CommentActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
				overridePendingTransition(R.drawable.to_up, R.drawable.to_down);
			} else {
				is_creat = 1;
				Intent intent = new Intent(CommentListActivity.this,
						AccountActivity.class);
				startActivity(intent);
				overridePendingTransition(R.drawable.to_up, R.drawable.to_down);
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		setTitleAndBackListener("评论", this);
		initview();
		pd = new ProgressDialog(CommentListActivity.this);
		pd.setMessage("加载中...");
		// Read before the first load, since getResponse takes the photo id from this field.
		id = getIntent().getIntExtra("id", 0);
		page = 1;
		pd.show();
		accessServer(HttpURL.CODE_PHOTO_COMMENT_LIST);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (is_creat == 1) {
			page = 1;
			pd.show();
			accessServer(HttpURL.CODE_PHOTO_COMMENT_LIST);
			is_creat = 0;
		}
	}

	public void initview() {
		ImageView next = (ImageView) findViewById(R.id.comment_list_next);
		next.setOnClickListener(this);
		mListView = (ComListview) findViewById(R.id.comment_list);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
	}

	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, this, this);
	}

	public Object getResponse(int interfaceNO) {
		Object jsonObject = null;

		switch (interfaceNO) {

		case HttpURL.CODE_PHOTO_COMMENT_LIST:
			// The page size of 20 must match the one overTime uses to decide whether a page
			// arrived.
			PhotoCommentLRequest entity = new PhotoCommentLRequest(id, page, 20);
			jsonObject = mJsonFactory.getData("https://app.snapserver.example/index200.php?", entity,
					HttpURL.CODE_PHOTO_COMMENT_LIST);
			break;
		case HttpURL.CODE_COMMENT_DEL:
			CommentDelRequest delRequest = new CommentDelRequest(cid, id);
			jsonObject = mJsonFactory.getData("https://app.snapserver.example/index200.php?", delRequest,HttpURL.CODE_COMMENT_DEL);
			break;
		default:
			break;
		}

		return jsonObject;
	}

	public void onReceiveData(Object result) {
		pd.dismiss();
		if (result instanceof PhotoCommentLResponse) {
			PhotoCommentLResponse response = (PhotoCommentLResponse) result;
			if (page == 1) {
				mList.clear();
				// an empty first page (e.g. the last comment deleted) must empty the list too
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			}
			// Page 1 always gets a new adapter over mList; later pages append to mList and pass
			// only the new items to notication.
			if (response.data.size() != 0) {
				mList.addAll(response.data);
				if (listAdapter != null && page != 1) {
					listAdapter.notication(response.data);
				} else {
					listAdapter = new CommentListAdapter(CommentListActivity.this,
							mList, onclick);
					mListView.setAdapter(listAdapter);
				}
			} else {
				// An empty later page gives its page back, so the next load more asks it again.
				if (page > 1) {
					page--;
				}
				showToast("没有更多评论了！");
			}
		} else if (result instanceof CommentDelResponse) {
			showToast("删除成功");
			// Reloads page 1 so the deleted comment disappears and paging starts over.
			if (index < mList.size()) {
				page = 1;
				pd.show();
				pd.setMessage("刷新中...");
				accessServer(HttpURL.CODE_PHOTO_COMMENT_LIST);
				is_creat = 0;
			}
		}

		// Runs for every result so the footer's loading state always ends.
		mListView.stopLoadMore();
	}

	public void overTime() {
		pd.dismiss();
		// A load more that got nothing gives its page back, so the next one asks it again.
		if (page > 1 && mList.size() <= (page - 1) * 20) {
			page--;
		}
		mListView.stopLoadMore();
	}

	public void showDeleteDialog() {
		CommentDialog dialog = new CommentDialog(CommentListActivity.this,
				R.style.MyDialog, 2, click);
		dialog.showDialog(0, 0);
	}

	public void showReplyDialog() {
		CommentDialog dialog = new CommentDialog(CommentListActivity.this,
				R.style.MyDialog, 1, click);
		dialog.showDialog(0, 0);
	}

	protected void onPause() {
		if (tag == 1) {
			overridePendingTransition(R.drawable.back_left, R.drawable.back_right);
		}
		super.onPause();
	}

	/**
	 * page is raised inside the delayed run, so it changes only when the request is actually sent.
	 */
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				page++;
				accessServer(HttpURL.CODE_PHOTO_COMMENT_LIST);
			}
			// 延时的时间
		}, 500);
	}

	/**
	 * The header animation stops at once, and the progress dialog covers the page-1 reload
	 * instead.
	 */
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			public void run() {

				mListView.stopRefresh();
				mListView.setRefreshTime("今天："
						+ SystemUtil.getTime(System.currentTimeMillis() / 1000));
				page = 1;
				accessServer(HttpURL.CODE_PHOTO_COMMENT_LIST);
				pd.setMessage("刷新中...");
				pd.show();
			}
			// 延时的时间
		}, 500);
	}

}
