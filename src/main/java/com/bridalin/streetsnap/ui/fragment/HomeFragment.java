/*
 * Hosts a four-tab bottom bar and swaps the matching child page into the main_lin container,
 * hiding the page shown before. A tap sets the static index, setColor repaints the bar for the
 * current style, and onclickItem runs the fragment transaction and slides the indicator mTab under
 * the new tab. The tab views, index and fromX are static, so the static helpers act on the views
 * of the instance created last and need onCreateView to have run first. When UserInfoUtil.getId()
 * is 0, the me tab opens the login screen, and onResume reads MainActivity.is_login to settle the
 * tab when that screen returns.
 */
package com.bridalin.streetsnap.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.json.JsonFactory;
import com.bridalin.streetsnap.ui.activity.BaseActivity;
import com.bridalin.streetsnap.ui.activity.MainActivity;
import com.bridalin.streetsnap.ui.activity.account.AccountActivity;
import com.bridalin.streetsnap.ui.activity.music.MusicActivity;
import com.bridalin.streetsnap.ui.activity.music.Rotate3dAnimation;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

public class HomeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Selected page, 0 to 3 in fragments order; setColor is called with index + 1.
	 */
	private static int index;
	/**
	 * Starts at 2 while onActivityCreated sets index to 0, so the two differ on the first
	 * onclickItem call and the transaction that adds page 0 runs.
	 */
	private int currentTabIndex = 2; // 当前fragment的index
	private BaseFragment[] fragments; // fragment数组
	/**
	 * Left offset in pixels where the indicator last came to rest, and the start point of its next
	 * slide.
	 */
	private static int fromX;
	private NewFragment newfragment;
	/**
	 * Host activity, cast to BaseActivity in onActivityCreated; a host of any other type fails
	 * there with a ClassCastException.
	 */
	private static BaseActivity context;
	private StarsFragment starsFragment;
	private MeFragment meFragment;
	private SubjectFragment subjectFragment;
	private static ImageView mNew; // 大广场图标
	private static ImageView mMe; // 我的图标
	private static TextView mNewT; // 大广场字体
	private static TextView mMeT; // 我字体
	private LinearLayout mMainLin;
	private static ImageView mStars;
	private static ImageView mSubject;
	private static TextView mStarsT;
	private static TextView mSubjectT;
	private static RelativeLayout newTabLayout,subjectTabLayout,starsTabLayout,meTabLayout;
	private static LinearLayout mLin;
	/**
	 * Indicator bar, one quarter of the screen wide, that slides under the selected tab.
	 */
	public static TextView mTab;
	private JsonFactory mJsonFactory;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, null);
		mNew = (ImageView) view.findViewById(R.id.home_new);
		mNewT = (TextView) view.findViewById(R.id.home_new_text);
		mMe = (ImageView) view.findViewById(R.id.home_me);
		mMeT = (TextView) view.findViewById(R.id.home_me_text);
		mStars = (ImageView) view.findViewById(R.id.home_stars);
		mStarsT = (TextView) view.findViewById(R.id.home_stars_text);

		mSubject = (ImageView) view.findViewById(R.id.home_subject);
		mSubjectT = (TextView) view.findViewById(R.id.home_subject_text);

		mTab = (TextView) view.findViewById(R.id.bottom_tab);
		mLin = (LinearLayout) view.findViewById(R.id.bottom_bar_lin);
		
		newTabLayout = (RelativeLayout) view.findViewById(R.id.bottom_1);
		subjectTabLayout = (RelativeLayout) view.findViewById(R.id.bottom_2);
		starsTabLayout = (RelativeLayout) view.findViewById(R.id.bottom_3);
		meTabLayout = (RelativeLayout) view.findViewById(R.id.bottom_4);

		newTabLayout.setOnClickListener(this);
		subjectTabLayout.setOnClickListener(this);
		starsTabLayout.setOnClickListener(this);
		meTabLayout.setOnClickListener(this);
		
		ViewGroup.LayoutParams params1 = mTab.getLayoutParams();
		// Example: a width of 1080 gives 270, the width of one tab.
		params1.width = UserInfoUtil.getWidth() / 4;
		mTab.setLayoutParams(params1);

		// Each page gets its own callback instance, and all four lead to startmusic().
		newfragment = new NewFragment(onclick);
		meFragment = new MeFragment(onclick4);
		starsFragment = new StarsFragment(onclick3);
		subjectFragment = new SubjectFragment(onclick2);

		// This order fixes what each index means: 0 new, 1 subject, 2 stars, 3 me. setkong
		// rebuilds the slots in the same order.
		fragments = new BaseFragment[] { newfragment,subjectFragment, starsFragment,
				meFragment};

		setColor(1);

		mMainLin = (LinearLayout) view.findViewById(R.id.main_lin);
		return view;
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; setMeFragment uses it for
	 * its delayed switch.
	 */
	Handler mHandler = new Handler();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = (BaseActivity) getActivity();
		mJsonFactory = context.mJsonFactory;
		index = 0;
		onclickItem();
		// Repaints after the earlier call in onCreateView, and ImageUtil.setbg1 runs afterwards,
		// so its effect on mTab overrides the colour that setColor gave it.
		setColor(1);
		ImageUtil.setbg1(context, mTab, 1);

	}

	NewFragment.onclickmusic onclick = new NewFragment.onclickmusic() {

		@Override
		public void back() {
			startmusic();
		}
	};
	SubjectFragment.onclickmusic2 onclick2 = new SubjectFragment.onclickmusic2() {

		@Override
		public void back() {
			startmusic();
		}
	};
	StarsFragment.onclickmusic3 onclick3 = new StarsFragment.onclickmusic3() {

		@Override
		public void back() {
			startmusic();
		}
	};
	MeFragment.onclickmusic4 onclick4 = new MeFragment.onclickmusic4() {

		@Override
		public void back() {
			startmusic();
		}
	};

	@Override
	public void onClick(View arg0) {

		// Each case pairs index with setColor(index + 1). onclickItem, called after the switch,
		// does nothing when the same tab is tapped again.
		switch (arg0.getId()) {
		case R.id.bottom_1:
			index = 0;
			setColor(1);
			break;
		case R.id.bottom_2:
			setColor(2);
			index = 1;
			break;
		case R.id.bottom_3:
			index = 2;
			setColor(3);
			break;
		case R.id.bottom_4:
			index = 3;
			setColor(4);
			// With no user id the me tab is still selected, but is_login = 1 records that
			// AccountActivity was opened from here, so onResume can choose the tab on return.
			if(UserInfoUtil.getId()==0){
				MainActivity.is_login = 1;
				startActivity(new Intent(context,AccountActivity.class));
				context.overridePendingTransition(R.drawable.to_up, R.drawable.to_down);
			}
			break;
		default:
			break;
		}
		onclickItem();
	}

	/**
	 * Steps run in order: fill empty slots, hide the current page, add the target page only if
	 * isAdded is false, show it, call its show() hook, then slide the indicator. currentTabIndex
	 * is updated on every call, so the next call compares against the page now visible.
	 */
	public void onclickItem() {

		setkong();
		Log.e("fragment", "第" + index + "个fragment");
		FragmentTransaction t = getFragmentManager().beginTransaction();
		if (currentTabIndex != index) {
			t.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				t.add(R.id.main_lin, fragments[index]);
			}
			t.show(fragments[index]).commit();
			fragments[index].show();
			Log.e("fragment", "第" + index + "个fragment执行");
			startTranslate();
		}
		currentTabIndex = index;
	}

	/**
	 * Rebuilds any null slot with the same callback used in onCreateView and updates the matching
	 * named field, so onclickItem never indexes a null page.
	 */
	public void setkong() {
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] == null) {
				if (i == 0) {
					newfragment = new NewFragment(onclick);
					fragments[i] = newfragment;
				} else if (i == 1) {
					subjectFragment = new SubjectFragment(onclick2);
					fragments[i] = subjectFragment;
				} else if (i == 2) {
					starsFragment = new StarsFragment(onclick3);
					fragments[i] = starsFragment;
				} else if (i == 3) {
					meFragment = new MeFragment(onclick4);
					fragments[i] = meFragment;
				}
				Log.e("fragment", "第" + i + "个fragment执行");
			}
		}
	}

	public static void startTranslate() {
		// The division happens first: a width of 1080 and index 2 give 270 * 2 = 540 px.
		// Fill-after holds the bar there, and fromX keeps 540 as the start of the next move.
		translate(mTab, fromX, UserInfoUtil.getWidth() / 4 * index);
		fromX = UserInfoUtil.getWidth() / 4 * index;
	}

	/**
	 * Resets every tab to its up icon, white background and black text and repaints mTab. It then
	 * marks tab i (1 to 4) with its down icon, white text and style colour; any other i leaves all
	 * four unselected.
	 */
	public static void setColor(int i) {
		mNew.setImageResource(R.drawable.btn_bottom_1_up);
		mMe.setImageResource(R.drawable.btn_bottom_4_up);
		mStars.setImageResource(R.drawable.btn_bottom_3_up);
		mSubject.setImageResource(R.drawable.btn_bottom_2_up);
		
		newTabLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		subjectTabLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		starsTabLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		meTabLayout.setBackgroundColor(Color.parseColor("#ffffff"));

		mNewT.setTextColor(Color.parseColor("#000000"));
		mMeT.setTextColor(Color.parseColor("#000000"));
		mStarsT.setTextColor(Color.parseColor("#000000"));
		mSubjectT.setTextColor(Color.parseColor("#000000"));
		setbg1(mTab);

		switch (i) {
		case 1:
			mNew.setImageResource(R.drawable.btn_bottom_1_down);
			mNewT.setTextColor(Color.parseColor("#ffffff"));
			setbg(newTabLayout);
			break;
		case 2:
			mSubject.setImageResource(R.drawable.btn_bottom_2_down);
			mSubjectT.setTextColor(Color.parseColor("#ffffff"));
			setbg(subjectTabLayout);
			break;
		case 3:
			mStars.setImageResource(R.drawable.btn_bottom_3_down);
			mStarsT.setTextColor(Color.parseColor("#ffffff"));
			setbg(starsTabLayout);
			break;
		case 4:
			mMe.setImageResource(R.drawable.btn_bottom_4_down);
			mMeT.setTextColor(Color.parseColor("#ffffff"));
			setbg(meTabLayout);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Picks one of five colours by UserInfoUtil.getStyle() 0 to 4 for the selected tab; any other
	 * style value leaves the background as it was.
	 */
	public static void setbg(View view){
		switch (UserInfoUtil.getStyle()) {
		case 0:
			view.setBackgroundColor(Color.parseColor("#d20059"));
			break;
		case 1:
			view.setBackgroundColor(Color.parseColor("#3bafda"));
			break;
		case 2:
			view.setBackgroundColor(Color.parseColor("#37bc9b"));
			break;
		case 3:
			view.setBackgroundColor(Color.parseColor("#da4453"));
			break;
		case 4:
			view.setBackgroundColor(Color.parseColor("#f6bb42"));
			break;
		default:
			break;
		}
	}
	/**
	 * Maps the same style index to a second palette, used for the indicator mTab.
	 */
	public static void setbg1(View view){
		switch (UserInfoUtil.getStyle()) {
		case 0:
			view.setBackgroundColor(Color.parseColor("#f699c1"));
			break;
		case 1:
			view.setBackgroundColor(Color.parseColor("#4fc1e9"));
			break;
		case 2:
			view.setBackgroundColor(Color.parseColor("#48cfad"));
			break;
		case 3:
			view.setBackgroundColor(Color.parseColor("#ed5565"));
			break;
		case 4:
			view.setBackgroundColor(Color.parseColor("#fece52"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Still no user id: if the me tab was left selected, fall back to page 0. is_login is
		// cleared in either case.
		if(UserInfoUtil.getId()==0){
			if(index == 3){
				index = 0;
				setColor(1);
				onclickItem();
			}
			MainActivity.is_login=0;
		}else if(MainActivity.is_login ==1){
			index = 3;
			currentTabIndex = 0;
			onclickItem();
			setColor(4);
			MainActivity.is_login=0;
		}
	}

	public void setMeFragment() {
		// The 700 ms delay lets a pending transition finish first; then the me tab (3) is selected.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				index = 3;
				onclickItem();
				setColor(4);
			}
		}, 700);

	}

	/**
	 * Moves the view by absolute pixel offsets along x over 300 ms; fill-after keeps it drawn at
	 * toX once the animation ends.
	 */
	public static void translate(View view, int fromX, int toX) {
		TranslateAnimation translateAnimation = new TranslateAnimation(fromX,
				toX, 0, 0);
		translateAnimation.setDuration(300);
		translateAnimation.setFillAfter(true);
		view.startAnimation(translateAnimation);
	}

	public static void startView(int tab) {
		if (tab == 1) {
			mLin.getVisibility();
		}
	}

	/**
	 * Slides the view up from one of its own heights below into place over 300 ms; its visibility
	 * is not changed.
	 */
	public static void showView(View view) {

		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(300);
		view.startAnimation(mShowAction);
	}

	/**
	 * Reverse of showView: slides the view down by its own height over 300 ms, with no fill-after
	 * and no visibility change.
	 */
	public static void noView(View view) {
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		mHiddenAction.setDuration(300);
		view.startAnimation(mHiddenAction);
	}

	/**
	 * Acts only when the view is not visible: it becomes VISIBLE at once and slides down from 53
	 * dp above over 500 ms.
	 */
	public void showView1(final View view) {
		int isVisibel = view.getVisibility();
		if (isVisibel != View.VISIBLE) {
			TranslateAnimation mShowAction = new TranslateAnimation(0, 0,
					-ImageUtil.dip2px(context, 53), 0);
			mShowAction.setDuration(500);
			mShowAction.setFillAfter(true);
			view.startAnimation(mShowAction);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Acts only when the view is visible: it slides up 53 dp over 500 ms and is set to GONE in
	 * onAnimationEnd, so it stays drawn while it moves.
	 */
	public void noView1(final View view) {
		int isVisibel = view.getVisibility();
		if (isVisibel == View.VISIBLE) {
			TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0, 0,
					-ImageUtil.dip2px(context, 53));
			mHiddenAction.setDuration(500);
			mHiddenAction.setFillAfter(true);
			view.startAnimation(mHiddenAction);
			mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Shared target of the four page callbacks; opens MusicActivity with the left/right
	 * transition.
	 */
	public void startmusic() {
		Intent intent = new Intent(context, MusicActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.drawable.left, R.drawable.right);
	}

	/**
	 * Turns mMainLin about its centre from start to end over 500 ms on an accelerating curve. When
	 * that ends, DisplayNextView posts SwapViews.
	 */
	private void applyRotation(boolean zheng, Activity activity,
			float start, float end) {
		final float centerX = mMainLin.getWidth() / 2.0f;
		final float centerY = mMainLin.getHeight() / 2.0f;
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(zheng, activity));

		mMainLin.startAnimation(rotation);
	}

	private final class DisplayNextView implements Animation.AnimationListener {
		private final boolean mPosition;
		private final Activity mActivity;

		private DisplayNextView(boolean zheng, Activity activity) {
			mPosition = zheng;
			mActivity = activity;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting runs the swap later from the view's message queue instead of inside the
			// animation callback.
			mMainLin.post(new SwapViews(mPosition, mActivity));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {
		private final boolean mPosition;
		private final Activity mActivity;

		public SwapViews(boolean position, Activity activity) {
			mPosition = position;
			mActivity = activity;
		}

		/**
		 * Starts MusicActivity, then turns mMainLin back to 0 from -90 when mPosition is true or
		 * from 90 otherwise, over 500 ms on a decelerating curve.
		 */
		public void run() {
			final float centerX = mMainLin.getWidth() / 2.0f;
			final float centerY = mMainLin.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			Intent intent = new Intent(context, MusicActivity.class);
			HomeFragment.this.startActivity(intent);
			if (mPosition) {
				rotation = new Rotate3dAnimation(-90, 0, centerX, centerY,
						310.0f, false);
			} else {
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY,
						310.0f, false);
			}
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			mMainLin.startAnimation(rotation);
		}
	}
}
