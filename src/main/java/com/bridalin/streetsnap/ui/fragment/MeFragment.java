/*
 * Shows the signed-in user's profile page: account name, avatar, the counts of likes, collections
 * and follows, and colors taken from the chosen style. onActivityCreated binds the page to
 * MainActivity, and onResume and show fetch the profile through accessServer, getResponse and
 * onReceiveData. The avatar comes from a cache file named after the image address, or is
 * downloaded by start() and saved there. Changing the avatar runs getDialog, then album or camera,
 * then the crop screen (request 3), setPicToView, comp and getBit, which writes the file and sends
 * the CODE_USER_ICON request; its response stores the new address and reloads the image.
 */
package com.bridalin.streetsnap.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.inerfaces.AccessServerInterface;
import com.bridalin.streetsnap.json.HttpURL;
import com.bridalin.streetsnap.json.JsonFactory;
import com.bridalin.streetsnap.json.request.MyInfoRequest;
import com.bridalin.streetsnap.json.request.UserIconRequest;
import com.bridalin.streetsnap.json.response.MyInfoResponse;
import com.bridalin.streetsnap.json.response.UserIconResponse;
import com.bridalin.streetsnap.tasks.LoadDataTask;
import com.bridalin.streetsnap.ui.activity.MainActivity;
import com.bridalin.streetsnap.ui.activity.MyCollectActivity;
import com.bridalin.streetsnap.ui.activity.MyLoveActivity;
import com.bridalin.streetsnap.ui.activity.MyNoticeActivity;
import com.bridalin.streetsnap.ui.activity.MySettingActivity;
import com.bridalin.streetsnap.ui.activity.music.MusicServier;
import com.bridalin.streetsnap.ui.dialog.ChooseDialog;
import com.bridalin.streetsnap.ui.dialog.ChooseWindow;
import com.bridalin.streetsnap.ui.dialog.ShowPhoto;
import com.bridalin.streetsnap.ui.view.MyScrollController;
import com.bridalin.streetsnap.ui.view.RoundAngleImageView;
import com.bridalin.streetsnap.utils.FileUtil;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The page's callback is passed through a constructor instead of arguments, so the ValidFragment
 * lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class MeFragment extends BaseFragment implements View.OnClickListener,
		AccessServerInterface {
	private View view;
	private ImageView mBack;
	private PopupWindow popu;
	private TextView mTitle;
	private TextView bg;
	private RoundAngleImageView mIcon;
	/**
	 * Set in onActivityCreated and null before it; show() checks this before touching any view.
	 */
	private MainActivity context;
	/**
	 * Taken from the activity in onActivityCreated; getResponse needs it, so no request may run
	 * before that.
	 */
	private JsonFactory mJsonFactory;
	public LinearLayout mGong;
	public LinearLayout mLLove;
	public LinearLayout mLCollect;
	public LinearLayout mLNotice;

	/**
	 * Full-screen photo popup built by seePhoto; tapping its image reaches onClick under
	 * photoView_pop, which dismisses it.
	 */
	private ShowPhoto mImageWin;

	private RelativeLayout mlins;
	/**
	 * The number texts mLike, mCollect and mNotice are filled from the profile response and read
	 * back by onClick to decide whether the list screens open; the title texts beside them are
	 * only recolored by setStyle.
	 */
	private TextView mLike;
	private TextView mLikes;

	private TextView mCollect;
	private TextView mCollects;

	private TextView mNotice;
	private TextView mNotices;
	private TextView mLine;
	/**
	 * Built in onCreateView and used by setimageview: transparent placeholders, no memory or disk
	 * cache, RGB_565 bitmaps.
	 */
	DisplayImageOptions options;
	/**
	 * The icon and the loading layout below swap visibility in isMusicRun.
	 */
	private ImageView more_bg;
	private RelativeLayout more_pro;

	/**
	 * The three colored tiles that setStyle recolors and that animate after a color is picked.
	 */
	private TextView like_num;// 喜欢
	private TextView collect_num;// 收藏
	private TextView look_num;// 关注

	/**
	 * Called when the me_more area is tapped; the fragment only forwards the tap.
	 */
	public interface onclickmusic4 {
		public void back();
	}

	onclickmusic4 onclick;

	public MeFragment(onclickmusic4 onclick) {
		this.onclick = onclick;
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout params are set by hand on the next line.
		view = inflater.inflate(R.layout.fragment_me, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mBack = (ImageView) view.findViewById(R.id.me_back);
		RelativeLayout mMore = (RelativeLayout) view.findViewById(R.id.me_more);
		ImageView mSetting = (ImageView) view.findViewById(R.id.me_setting);
		mIcon = (RoundAngleImageView) view.findViewById(R.id.me_icon);
		mTitle = (TextView) view.findViewById(R.id.me_text);

		mBack.setOnClickListener(this);
		mIcon.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mSetting.setOnClickListener(this);
		bg = (TextView) view.findViewById(R.id.me_bg);
		like_num = (TextView) view.findViewById(R.id.like_num);
		collect_num = (TextView) view.findViewById(R.id.collect_num);
		look_num = (TextView) view.findViewById(R.id.look_num);

		mlins = (RelativeLayout) view.findViewById(R.id.me_rla);
		mLike = (TextView) view.findViewById(R.id.me_like_num);
		mLikes = (TextView) view.findViewById(R.id.me_love_title);
		mCollect = (TextView) view.findViewById(R.id.me_collect_num);
		mCollects = (TextView) view.findViewById(R.id.me_collect_title);
		mNotice = (TextView) view.findViewById(R.id.me_notice_num);
		mNotices = (TextView) view.findViewById(R.id.me_notice_title);
		mLine = (TextView) view.findViewById(R.id.me_line);

		mGong = (LinearLayout) view.findViewById(R.id.me_gongneng);

		mLLove = (LinearLayout) view.findViewById(R.id.me_love);
		mLLove.setOnClickListener(this);
		mLCollect = (LinearLayout) view.findViewById(R.id.me_collect);
		mLCollect.setOnClickListener(this);
		mLNotice = (LinearLayout) view.findViewById(R.id.me_notice);
		mLNotice.setOnClickListener(this);

		more_bg = (ImageView) view.findViewById(R.id.me_more_1);
		more_pro = (RelativeLayout) view.findViewById(R.id.me_bg_load);

		mTitle.setText(UserInfoUtil.getAccount());
		// Placeholders for loading, empty address and failure are all transparent, so the view
		// stays blank until an image arrives.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageForEmptyUri(R.color.transparent)
				.showImageOnFail(R.color.transparent).cacheInMemory(false)
				.cacheOnDisk(false).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Shown only by setPicToView before an upload; dismissed in onReceiveData and overTime for
		// every request, so profile refreshes dismiss it as well.
		pd = new ProgressDialog(getActivity());
		pd.setMessage("图片上传中...");
		return view;
	}

	/**
	 * Runs after a color is chosen in the ChooseWindow popup: zooms the three tiles and the
	 * background, then reapplies the colors for the new style.
	 */
	ChooseWindow.onColorChoose onColor = new ChooseWindow.onColorChoose() {

		@Override
		public void back() {

			Animation an = AnimationUtils.loadAnimation(context,
					R.anim.zoom_enter);
			like_num.startAnimation(an);
			collect_num.startAnimation(an);
			look_num.startAnimation(an);
			fangda(bg);
			setStyle();
		}
	};

	/**
	 * Reads the stored style. Values 0 to 4 each pick a gray, blue, green, red or yellow set for
	 * the three tiles, and any other value leaves the tile colors as they were. The counts and
	 * titles are black only for style 0 and white for every other value, including values outside
	 * 0 to 4. The home page is told to update at the end.
	 */
	public void setStyle() {

		ImageUtil.setbg1(context, bg);

		ImageUtil.setbg2(context, mLine);
		switch (UserInfoUtil.getStyle()) {
		case 0:
			like_num
					.setBackgroundColor(context.getResources().getColor(
							R.color.first_gray));
			collect_num.setBackgroundColor(context.getResources().getColor(
					R.color.second_gray));
			look_num
					.setBackgroundColor(context.getResources().getColor(
							R.color.third_gray));
			break;
		case 1:
			like_num
					.setBackgroundColor(context.getResources().getColor(
							R.color.first_blue));
			collect_num.setBackgroundColor(context.getResources().getColor(
					R.color.second_blue));
			look_num
					.setBackgroundColor(context.getResources().getColor(
							R.color.third_blue));
			break;
		case 2:
			like_num
					.setBackgroundColor(context.getResources().getColor(
							R.color.first_green));
			collect_num.setBackgroundColor(context.getResources().getColor(
					R.color.second_green));
			look_num
					.setBackgroundColor(context.getResources().getColor(
							R.color.third_greene));
			break;
		case 3:
			like_num.setBackgroundColor(context.getResources().getColor(
					R.color.first_red));
			collect_num.setBackgroundColor(context.getResources().getColor(
					R.color.second_red));
			look_num.setBackgroundColor(context.getResources().getColor(
					R.color.third_red));
			break;
		case 4:
			like_num.setBackgroundColor(context.getResources().getColor(
					R.color.first_yellow));
			collect_num.setBackgroundColor(context.getResources().getColor(
					R.color.second_yellow));
			look_num.setBackgroundColor(context.getResources().getColor(
					R.color.third_yellow));
			break;
		}

		if (UserInfoUtil.getStyle() != 0) {
			mLike.setTextColor(context.getResources().getColor(R.color.white));
			mCollect.setTextColor(context.getResources()
					.getColor(R.color.white));
			mCollects.setTextColor(context.getResources()
					.getColor(R.color.white));
			mLikes.setTextColor(context.getResources().getColor(R.color.white));
			mNotice
					.setTextColor(context.getResources().getColor(R.color.white));
			mNotices.setTextColor(context.getResources()
					.getColor(R.color.white));
		} else {

			mLike
					.setTextColor(context.getResources().getColor(R.color.black));
			mLikes.setTextColor(context.getResources().getColor(R.color.black));
			mCollect.setTextColor(context.getResources()
					.getColor(R.color.black));
			mCollects.setTextColor(context.getResources()
					.getColor(R.color.black));
			mNotice
					.setTextColor(context.getResources().getColor(R.color.black));
			mNotices.setTextColor(context.getResources()
					.getColor(R.color.black));
		}
		HomeFragment.setColor(4); // 设置我的

		HomeFragment.startTranslate();
	};

	/**
	 * The order matters: context must be set before setSlidView and setStyle use it, and
	 * mJsonFactory before any request, since onResume runs after this method.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = ((MainActivity) getActivity());
		setSlidView();
		mJsonFactory = context.mJsonFactory;
		setStyle();

		// The color popup is built once here; the me_back button only shows or hides it.
		ChooseWindow popu1 = new ChooseWindow(context, onColor);
		popu = popu1.getMenu();
	}

	@Override
	public void onResume() {
		super.onResume();
		isMusicRun();
		if (UserInfoUtil.getId() != 0) {

			accessServer(HttpURL.CODE_MY_INFO);

			if (StringUtil.isNotEmpty(UserInfoUtil.getImg())) {
				this.img_path = FileUtil.LOCAL_ADVERTISEMENT_PATH
						+ "/"
						+ UserInfoUtil.getImg().replaceAll("/", "-")
								.replace(":", "") + ".png";
				File file = new File(this.img_path);

				// A cached file is decoded directly; otherwise the icon is cleared and start()
				// downloads the image and writes it to this path.
				if (file.exists()) {
					Log.e("icom", "存在");

					mIcon.setImageBitmap(ImageUtil.getBitmapFromFile(img_path));

				} else {
					Log.e("icom", "存在");

					mIcon.setImageBitmap(null);
					start();
				}
			} else {
				Log.e("icom", "不存在");
				mIcon.setImageBitmap(null);
			}
		} else {
			Log.e("icom", "不存在");
			mIcon.setImageBitmap(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_back:
			// Each tap toggles the color popup.
			if (popu.isShowing()) {
				popu.dismiss();
			} else {

				// A background drawable is needed for outside touches to dismiss a PopupWindow, so
				// it is set together with setOutsideTouchable.
				popu.setBackgroundDrawable(new BitmapDrawable());
				popu.setOutsideTouchable(true);
				popu.showAtLocation(view, Gravity.LEFT | Gravity.TOP, 0, 0);
			}
			break;
		case R.id.me_more:
			onclick.back();
			break;
		case R.id.me_setting:
			startActivity(new Intent(context, MySettingActivity.class));
			context
					.overridePendingTransition(R.drawable.left,
							R.drawable.right);

			break;
		case R.id.me_icon:
			getDialog();
			break;
		case R.id.me_love:
			// The list opens only when the count text is non-empty and not "0"; otherwise a toast
			// says there is nothing yet. The same check guards collections and follows below.
			if (StringUtil.isNotEmpty(mLike.getText().toString())
					&& !mLike.getText().toString().equals("0")) {
				startActivity(new Intent(context, MyLoveActivity.class));
				context.overridePendingTransition(R.drawable.left,
						R.drawable.right);
			} else {
				Toast.makeText(context, "暂时还没有您的喜欢！", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.me_collect:
			if (StringUtil.isNotEmpty(mCollect.getText().toString())
					&& !mCollect.getText().toString().equals("0")) {
				startActivity(new Intent(context, MyCollectActivity.class));
				context.overridePendingTransition(R.drawable.left,
						R.drawable.right);
			} else {
				Toast.makeText(context, "暂时还没有您的收藏！", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.me_notice:

			if (StringUtil.isNotEmpty(mNotice.getText().toString())
					&& !mNotice.getText().toString().equals("0")) {
				startActivity(new Intent(context, MyNoticeActivity.class));
				context.overridePendingTransition(R.drawable.left,
						R.drawable.right);
			} else {
				Toast.makeText(context, "暂时还没有您的关注！", Toast.LENGTH_LONG).show();
			}

			break;
		// The image inside the photo popup registers this fragment as its listener in
		// setPopupWindowView.
		case R.id.photoView_pop:
			mImageWin.dismiss();
			break;
		}
	}

	/**
	 * Choice 1 views the current avatar, 2 picks from the album and 3 takes a photo; any other
	 * choice does nothing.
	 */
	public void getDialog() {
		ChooseDialog.onChooseListener listeren = new ChooseDialog.onChooseListener() {

			@Override
			public void back(int choice) {
				switch (choice) {
				case 1:
					seePhoto();
					break;
				case 2:
					album();
					break;
				case 3:
					camera();
					break;
				}
			}

		};
		final ChooseDialog dialog = new ChooseDialog(context,
				R.style.MyDialog, listeren);
		dialog.showDialog(0, 0);
	}

	/**
	 * The interface code goes to LoadDataTask together with this fragment, which supplies the
	 * request through getResponse and receives the result in onReceiveData.
	 */
	@Override
	public void accessServer(int interfaceNo) {
		new LoadDataTask().execute(interfaceNo, context, this);
	}

	/**
	 * Builds the request for one of two codes, each carrying the stored user id; any other code
	 * returns null.
	 */
	@Override
	public Object getResponse(int interfaceNO) {
		Object mResponse = null;
		switch (interfaceNO) {

		case HttpURL.CODE_MY_INFO:
			MyInfoRequest mMyInfoRequest = new MyInfoRequest(
					UserInfoUtil.getId());
			mResponse = mJsonFactory.getData("https://app.api.example/index200.php?",
					mMyInfoRequest, HttpURL.CODE_MY_INFO);

			break;

		case HttpURL.CODE_USER_ICON:
			UserIconRequest mUserIconRequest = new UserIconRequest(
					UserInfoUtil.getId());
			mResponse = mJsonFactory.getData(
					"https://article.cms.example/cms/hphoneapp/postpic.php?",
					mUserIconRequest, HttpURL.CODE_USER_ICON);

			break;

		}
		return mResponse;
	}

	private ProgressDialog pd;

	/**
	 * The profile response is saved with the stored login style, since the response carries none,
	 * and the three counts are shown as text. An icon response without a picture address changes
	 * nothing.
	 */
	@Override
	public void onReceiveData(Object obj) {
		pd.dismiss();
		if (obj instanceof MyInfoResponse) {
			MyInfoResponse mMyInfoResponse = (MyInfoResponse) obj;

			int style = UserInfoUtil.getLoginStyle();
			Log.e("log——in", style + "(1QQ ,0普通)");

			UserInfoUtil.saveUser(mMyInfoResponse.uid,
					mMyInfoResponse.email, mMyInfoResponse.userpic,
					mMyInfoResponse.username, mMyInfoResponse.like_pic,
					mMyInfoResponse.collec, mMyInfoResponse.guanzhu, style);

			mLike.setText(mMyInfoResponse.like_pic + "");
			mCollect.setText(mMyInfoResponse.collec + "");
			mNotice.setText(mMyInfoResponse.guanzhu + "");

		} else if (obj instanceof UserIconResponse) {
			UserIconResponse mUserIconResponse = (UserIconResponse) obj;

			if (mUserIconResponse.userpic != null) {
				Toast.makeText(context, "上传成功，重新加载...", Toast.LENGTH_LONG).show();
				// start() downloads getImg(), so the new address is kept first.
				UserInfoUtil.UpdateImg(mUserIconResponse.userpic);
				// Clearing map makes seePhoto retry the download instead of showing the old
				// picture.
				map = null;
				mIcon.setImageBitmap(map);
				start();
			}
		}
	}

	/**
	 * On timeout the progress dialog is only dismissed; nothing is retried.
	 */
	@Override
	public void overTime() {
		pd.dismiss();
	}

	/**
	 * 相册
	 */
	public void album() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1);
	}

	/**
	 * 相机
	 */
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(
				MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						"xiaoma.jpg")));
		startActivityForResult(intent, 2);
	}

	/**
	 * Requests 1 and 2 both lead to the crop screen, whose result comes back as request 3 and goes
	 * to setPicToView. Album data is null when the user backs out, so nothing is cropped then.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (data != null)
				startPhotoZoom(data.getData());
			break;
		case 2:
			// A cancelled shot leaves no picture to crop.
			if (resultCode != Activity.RESULT_OK)
				break;
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/xiaoma.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		case 3:
			if (data != null)
				setPicToView(data);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CAMERA && resultCode == Activity.RESULT_OK) {
			Toast.makeText(context, "获取图片中，请稍候..", 3000).show();

			mSmallPhotoPath = mPhotoPath.substring(0, mPhotoPath.lastIndexOf("."))
					+ ".jpg";
			ImageUtil.compressPictureFile(mPhotoPath, 320, 240, mSmallPhotoPath);
			FileUtil.deleteFile(mPhotoPath);
			Bitmap bm = ImageUtil.getLoacalBitmap(mPhotoPath);
			if (bm.getWidth() > bm.getHeight()) {
				bm = ImageUtil.rotaingImageView(90, bm);
			}
			mIcon.setImageBitmap(bm);
		}
		Log.e("main", requestCode + "/" + resultCode);
	}

	/** 照片字段 */
	static final int CAMERA = 0x55;
	/** 大照片地址 */
	static String mPhotoPath;
	/** 小照片地址 */
	String mSmallPhotoPath;
	/** 照片名称 */
	String mPhotoName;

	/**
	 * Returns the path of the last file written for upload, which getBit sets; it stays null until
	 * the first upload.
	 */
	public static String getImagePath() {
		Log.e("mPhotoPath", mPhotoPath);
		return mPhotoPath;
	}

	/**
	 * 调用图片剪辑程序
	 */
	public void startPhotoZoom(Uri uri) {
		// return-data asks the crop screen to send the cropped bitmap back in the result's extras
		// under "data", which setPicToView reads; the result arrives as request 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX,aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Bitmap waiting to be written and uploaded; it is set on the UI thread before getBit starts,
	 * so the background task reads it.
	 */
	public Bitmap bit;
	/**
	 * Null until the first getBit; after that it names the upload file, which is deleted at the
	 * start of each later upload.
	 */
	String TEST_IMAGE;

	/**
	 * A null Intent, extras, "data" bitmap or result of comp ends the method quietly, without
	 * showing the dialog.
	 */
	private void setPicToView(Intent picdata) {
		if (picdata != null) {
			Bundle extras = picdata.getExtras();
			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");
				if (photo != null) {
					bit = comp(photo);
					if (bit != null) {
						pd.show();
						getBit();
					}

				}
			}
		}
	}

	/**
	 * Writes bit as JPEG at quality 100 to LOCAL_PATH/myIcon.jpg on a background thread, then runs
	 * the CODE_USER_ICON request on the UI thread. Both branches do the same thing: delete any old
	 * file, create it again and write it. An IOException is only logged, and the request is still
	 * sent.
	 */
	public void getBit() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				delFile(TEST_IMAGE);
				Log.e("eeeeeeeeeeeeeeeeee", "进入");
				String FILE_NAME = "/myIcon.jpg";
				TEST_IMAGE = FileUtil.LOCAL_PATH + FILE_NAME;
				// The static path read by getImagePath is set here.
				mPhotoPath = TEST_IMAGE;

				File dirFirstFile = new File(TEST_IMAGE);// 将要保存图片的路径和图片名称

				if (!dirFirstFile.exists()) {
					try {
						delFile(TEST_IMAGE);
						Log.e("eeeeeeeeeeeeeeeeee", "进入拷贝1");
						dirFirstFile.createNewFile();
						Bitmap pic = bit;
						FileOutputStream fos = new FileOutputStream(
								dirFirstFile);
						pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
						fos.close();
						Log.e("eeeeeeeeeeeeeeeeee", "成功拷贝2");
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					try {
						delFile(TEST_IMAGE);
						Log.e("eeeeeeeeeeeeeeeeee", "进入拷贝1");
						dirFirstFile.createNewFile();
						Bitmap pic = bit;
						FileOutputStream fos = new FileOutputStream(
								dirFirstFile);
						pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
						fos.close();
						Log.e("eeeeeeeeeeeeeeeeee", "成功拷贝2");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				accessServer(HttpURL.CODE_USER_ICON);
			}

		}.execute();
	}

	/**
	 * A null or missing path is ignored; the result of delete is not checked.
	 */
	public void delFile(String imgpath) {

		if (imgpath != null) {
			File initImages = new File(imgpath);
			if (initImages.exists()) {
				initImages.delete();
				Log.e("delFile", "删除");
			}
		}

	}

	/**
	 * Shrinks a picked image before it is uploaded. The image is first encoded as JPEG at quality
	 * 100; if that exceeds 1024 KB by integer division (1,100,000 bytes gives 1074), it is encoded
	 * again at quality 50. The sample size is the longer side divided by 480 and truncated,
	 * applied only when the sides differ: 1200x800 gives 2. A square image such as the 300x300
	 * crop always keeps 1.
	 */
	private Bitmap comp(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，把压缩后的数据存放到baos中
		if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this decode returns no pixels and only fills outWidth and
		// outHeight.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;

		int w = newOpts.outWidth;

		int h = newOpts.outHeight;
		float hh = 480f;
		float ww = 480f;
		int be = 1;
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		// BitmapFactory rounds a sample size down to a power of two, so 3 acts as 2.
		newOpts.inSampleSize = be;
		// The first decode consumed the stream, so a new stream over the same bytes is needed for
		// the real decode.
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

		return bitmap;
	}

	/**
	 * Refreshes the page when it is shown again, but does nothing until onActivityCreated has set
	 * context. The profile request is sent even for user id 0; in that case the default icon is
	 * shown as well.
	 */
	@Override
	public void show() {
		if (context != null) {
			isMusicRun();
			mTitle.setText(UserInfoUtil.getAccount());
			accessServer(HttpURL.CODE_MY_INFO);
			if (UserInfoUtil.getId() == 0) {
				mIcon.setImageResource(R.drawable.img_bg_icon);
			}
			setSlidView();
		}
	}

	/**
	 * Needs both a stored image address and img_path, which only onResume and start() set. A
	 * downloaded bitmap opens full screen under the back button; otherwise the download is retried
	 * and a toast asks the user to wait.
	 */
	public void seePhoto() {
		if (StringUtil.isNotEmpty(UserInfoUtil.getImg())
				&& StringUtil.isNotEmpty(img_path)) {

			if (map != null) {
				mImageWin = new ShowPhoto(context, setPopupWindowView(map),
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				mImageWin.showAsDropDown(context.findViewById(R.id.me_back));
				mImageWin.setBackgroundDrawable(new BitmapDrawable());
				mImageWin.setOutsideTouchable(true);
			} else {
				start();
				Toast.makeText(context, "图片加载失败，请稍后", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 *获得popipwindow视图
	 */
	private View setPopupWindowView(Bitmap bitmap) {
		// Tapping the image goes to this fragment's onClick, which closes the popup.
		View v = LayoutInflater.from(context).inflate(
				R.layout.layout_show_photo, null);
		ImageView photoView = (ImageView) v.findViewById(R.id.photoView_pop);
		photoView.setImageBitmap(bitmap);
		photoView.setOnClickListener(this);
		return v;
	}

	public void fangda(View view) {
		// Scales the view from 0 to 1.4 times around its center over 1000 ms. No fillAfter is set,
		// so the view returns to its normal size when the animation ends.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.4f, 0, 1.4f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(1000);
		view.startAnimation(scaleAnimation);
	}

	public void setSlidView() {
		// Reuses the activity's scroll controller or creates one, points it at this page's root
		// view and stores it back on the activity.
		MyScrollController controller = context.getScrollController();
		if (controller == null) {
			controller = new MyScrollController();
		}
		controller.setMapView(view);
		context.setScrollController(controller);
	}

	/**
	 * Cache file path derived from the image address; null until onResume finds an address or
	 * start() runs.
	 */
	public String img_path;

	public void setimageview(String url, final ImageView img) {

		// The three loading callbacks are empty; only the progress listener acts, attaching the
		// list_anim animation once the bytes read equal the total.
		ImageLoader.getInstance().displayImage(url, img, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {

						if (current == total) {
							Animation alp_an2 = AnimationUtils.loadAnimation(
									context, R.anim.list_anim);
							view.setAnimation(alp_an2);
						}

					}
				});
	}

	/**
	 * Last downloaded avatar. start() writes it on a background thread, and onPostExecute and
	 * seePhoto read it on the UI thread.
	 */
	private Bitmap map;

	/**
	 * Downloads the whole body with a blocking GET, so it must run off the UI thread, as start()
	 * does. A non-200 status is only logged, and the body is still read and decoded.
	 * decodeByteArray returns null when the bytes are not an image.
	 */
	public Bitmap loadImageFromUrl(String url) throws Exception {
		DefaultHttpClient httpClient = new DefaultHttpClient();// 获取DefaultHttpClient对像
		HttpGet getRequest = new HttpGet(url);
		// 获取网络请求
		HttpResponse getResponse = httpClient.execute(getRequest);
		// 获取请求响应
		// HTTP/1.1 200 OK 可以获取响应码对其进行判定是否请求服务器数据成功
		int responseCode = getResponse.getStatusLine().getStatusCode();
		// 判定请求是否成功
		if (responseCode != HttpStatus.SC_OK) {
			Log.e("PicShow", "Request URL failed, error code =" + responseCode);
		}
		// 获取响应信息
		HttpEntity entity = getResponse.getEntity();
		if (entity == null) {
			Log.e("PicShow", "HttpEntity is null");

		}
		InputStream is = null;
		java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
		try {
			is = entity.getContent();
			// 采用边读边写否则容易出现oom异常
			byte[] buf = new byte[1024];
			int readBytes = -1;
			// The body is copied in 1024-byte chunks into memory before decoding.
			while ((readBytes = is.read(buf)) != -1) {
				baos.write(buf, 0, readBytes);
			}
		} finally {
			if (baos != null) {
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// data below.
				baos.close();
			}
			if (is != null) {
				is.close();
			}
		}
		byte[] imageArray = baos.toByteArray();
		return BitmapFactory
				.decodeByteArray(imageArray, 0, imageArray.length);
	}

	/**
	 * Downloads the stored image address in the background and caches it under img_path. If the
	 * download throws, map keeps its earlier value, and onPostExecute still shows it when it is
	 * non-null.
	 */
	public void start() {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {

					map = loadImageFromUrl(UserInfoUtil.getImg());
					if (map != null) {
						Log.e("bitmap", "图片不为空");
					} else {
						Log.e("bitmap", "图片为空");
					}
					// The downloaded bitmap is written as JPEG data even though the file name ends
					// in ".png". If map is null (no picture came), no file is kept, so the next
					// resume downloads again.
					img_path = FileUtil.LOCAL_ADVERTISEMENT_PATH
							+ "/"
							+ UserInfoUtil.getImg().replaceAll("/", "-")
									.replace(":", "") + ".png";
					File file = new File(img_path);

					Log.e("img_path", img_path);
					// Both branches delete any existing file, so the new bitmap always replaces
					// the old cache file.
					if (!file.exists()) {
						delFile(img_path);
					} else {
						delFile(img_path);
					}
					if (map == null) {
						return null;
					}
					try {
						Log.e("eeeeeeeeeeeeeeeeee", "进入拷贝我的头像");
						file.createNewFile();

						FileOutputStream fos = new FileOutputStream(file);
						map.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
						fos.close();
						Log.e("eeeeeeeeeeeeeeeeee", "成功拷贝图片");
					} catch (IOException e) {
						Log.e("cory", "拷贝失败");
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (map != null) {
					mIcon.setImageBitmap(map);
				}

			};
		}.execute();
	}

	/**
	 * The loading layout replaces the more icon only while MusicServier.is_run is nonzero and
	 * is_state is 1; every other combination shows the icon.
	 */
	public void isMusicRun() {// 播放

		int is_run = MusicServier.is_run;
		if (is_run != 0 && MusicServier.is_state == 1) {
			more_bg.setVisibility(View.INVISIBLE);
			more_pro.setVisibility(View.VISIBLE);
		} else {
			more_bg.setVisibility(View.VISIBLE);
			more_pro.setVisibility(View.GONE);
		}

	}
}
