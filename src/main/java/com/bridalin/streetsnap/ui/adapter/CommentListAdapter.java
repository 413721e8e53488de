/*
 * Binds photo comments to list rows: each row shows the commenter's avatar, name, date and text,
 * plus up to nine images pulled out of the comment's HTML-like content. The constructor and
 * notication parse each content string once with getList and keep the URL lists in children, which
 * getView reads by position alongside mList. getString strips the image tags so only text reaches
 * the row. The image count picks between no pictures, one large image, or a three-row grid of up
 * to nine cells. Tapping a picture opens BigImageItemActivity on that comment's URL list, and
 * tapping the header calls back with the row position.
 */
package com.bridalin.streetsnap.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.json.model.PhotoCommentLModel;
import com.bridalin.streetsnap.ui.activity.BigImageItemActivity;
import com.bridalin.streetsnap.ui.view.RoundAngleImageView;
import com.bridalin.streetsnap.utils.ImageUtil;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.SystemUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片评论界面的适配器
 * 
 */
public class CommentListAdapter extends BaseAdapter {
	/**
	 * mList and children run in parallel: children.get(i) holds the image URLs parsed from
	 * mList.get(i).content, and getView reads both with the same position.
	 */
	List<PhotoCommentLModel> mList;

	// 保存图片路径
	List<List<String>> children = new ArrayList<List<String>>();

	/**
	 * Used to inflate rows and start BigImageItemActivity; the click handlers cast it to Activity,
	 * so it must be one or the cast throws ClassCastException.
	 */
	Context context;

	/**
	 * Receives the row position when a row's header is tapped.
	 */
	onClickComment onclick;

	// 点击事件
	public interface onClickComment {
		public void back(int index);
	}

	public CommentListAdapter(Context context, List<PhotoCommentLModel> mList,
			onClickComment onclick) {
		this.context = context;
		this.mList = mList;
		this.onclick = onclick;
		// Parsing happens once here instead of on every bind, so children.get(i) is ready for
		// getView; a null content makes getList throw a NullPointerException.
		for (int i = 0; i < mList.size(); i++) {
			children.add(getList(mList.get(i).content));
		}
		// Loading, empty-URL and failure placeholders are all transparent; images are cached in
		// memory and on disk, and RGB_565 stores two bytes per pixel with no alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.transparent)
				.showImageForEmptyUri(R.color.transparent)
				.showImageOnFail(R.color.transparent).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Only children grows here, but getCount reads mList. The caller must already have appended
	 * the same models, in the same order, to the list given to the constructor, or rows and images
	 * stop lining up.
	 */
	public void notication(List<PhotoCommentLModel> added) {
		for (int i = 0; i < added.size(); i++) {
			children.add(getList(added.get(i).content));
		}
		// Triggers a rebind so the new rows read their freshly parsed URL lists.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PhotoCommentLModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final PhotoCommentLModel cm = getItem(position);
		ViewHolder holder;
		// The holder and the row heights are built only for a freshly inflated view; a recycled
		// view brings its holder in its tag, so this setup runs once per view.
		if (v == null) {
			v = View.inflate(context, R.layout.item_comment_new, null);
			holder = new ViewHolder();
			holder.icon = (RoundAngleImageView) v
					.findViewById(R.id.item_comment_icon);
			holder.name = (TextView) v.findViewById(R.id.item_comment_name);
			holder.mTime = (TextView) v.findViewById(R.id.item_comment_time);
			holder.mText = (TextView) v.findViewById(R.id.item_comment_text);
			holder.imgs1 = (LinearLayout) v
					.findViewById(R.id.item_comment_imgs1);
			holder.imgs2 = (LinearLayout) v
					.findViewById(R.id.item_comment_imgs2);
			holder.imgs3 = (LinearLayout) v
					.findViewById(R.id.item_comment_imgs3);
			holder.title = (LinearLayout) v.findViewById(R.id.item_comment_tou);
			holder.img = (ImageView) v.findViewById(R.id.item_comment_img);
			holder.img1 = (ImageView) v.findViewById(R.id.item_comment_img1);
			holder.img2 = (ImageView) v.findViewById(R.id.item_comment_img2);
			holder.img3 = (ImageView) v.findViewById(R.id.item_comment_img3);
			holder.img4 = (ImageView) v.findViewById(R.id.item_comment_img4);
			holder.img5 = (ImageView) v.findViewById(R.id.item_comment_img5);
			holder.img6 = (ImageView) v.findViewById(R.id.item_comment_img6);
			holder.img7 = (ImageView) v.findViewById(R.id.item_comment_img7);
			holder.img8 = (ImageView) v.findViewById(R.id.item_comment_img8);
			holder.img9 = (ImageView) v.findViewById(R.id.item_comment_img9);

			// Each grid row's height is a third of the screen width less 100dp; with a width of
			// 1080 and dip2px(100) returning 300, the height is (1080 - 300) / 3 = 260.
			ViewGroup.LayoutParams params1 = holder.imgs1.getLayoutParams();
			params1.height = (UserInfoUtil.getWidth() - ImageUtil.dip2px(
					context, 100)) / 3;
			holder.imgs1.setLayoutParams(params1);

			ViewGroup.LayoutParams params2 = holder.imgs2.getLayoutParams();
			params2.height = (UserInfoUtil.getWidth() - ImageUtil.dip2px(
					context, 100)) / 3;
			holder.imgs2.setLayoutParams(params2);

			ViewGroup.LayoutParams params3 = holder.imgs3.getLayoutParams();
			params3.height = (UserInfoUtil.getWidth() - ImageUtil.dip2px(
					context, 100)) / 3;
			holder.imgs3.setLayoutParams(params3);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		ImageUtil.setImageview(context, holder.icon, cm.userpic);
		holder.name.setText(cm.username);
		holder.mTime.setText(SystemUtil.getDate(cm.date));
		// Image tags and "&nbsp;" are removed. If the text starts with "回复", every "回复" in it gets
		// a space after it.
		String info = getString(cm.content).replaceAll("&nbsp;", "");
		if (info.startsWith("回复"))
			holder.mText.setText(info.replace("回复", "回复 "));
		else
			holder.mText.setText(info);
		// 设置图片的数量
		if (children.get(position).size() == 0) {
			holder.imgs1.setVisibility(View.GONE);
			holder.imgs2.setVisibility(View.GONE);
			holder.imgs3.setVisibility(View.GONE);
			holder.img.setVisibility(View.GONE);

		} else if (children.get(position).size() == 1) {
			holder.imgs1.setVisibility(View.GONE);
			holder.imgs2.setVisibility(View.GONE);
			holder.imgs3.setVisibility(View.GONE);
			holder.img.setVisibility(View.VISIBLE);
			ImageUtil.setImageview(context, holder.img, children.get(position)
					.get(0));
		} else {
			// With two or more images all nine cells are bound and only the needed rows are shown:
			// 2–3 images keep row one, 4–6 add row two, 7 or more show all three. For 5 images,
			// index 5 is INVISIBLE inside the shown second row and the third row is hidden; images
			// past the ninth are not shown.
			holder.imgs1.setVisibility(View.VISIBLE);
			holder.imgs2.setVisibility(View.GONE);
			holder.imgs3.setVisibility(View.GONE);
			holder.img.setVisibility(View.GONE);
			setimageview(position, 0, holder.img1);
			setimageview(position, 1, holder.img2);
			setimageview(position, 2, holder.img3);
			setimageview(position, 3, holder.img4);
			setimageview(position, 4, holder.img5);
			setimageview(position, 5, holder.img6);
			setimageview(position, 6, holder.img7);
			setimageview(position, 7, holder.img8);
			setimageview(position, 8, holder.img9);
			if (children.get(position).size() > 6) {
				holder.imgs2.setVisibility(View.VISIBLE);
				holder.imgs3.setVisibility(View.VISIBLE);
			} else if (children.get(position).size() > 3) {
				holder.imgs2.setVisibility(View.VISIBLE);
				holder.imgs3.setVisibility(View.GONE);
			}
		}

		// Listeners are replaced on every bind so a recycled view reports its current position;
		// the single image opens the viewer at index 0.
		holder.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BigImageItemActivity.class);
				intent.putStringArrayListExtra("list",
						(ArrayList<String>) children.get(position));
				intent.putExtra("index", 0);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.drawable.left, R.drawable.right);
			}
		});
		// 点击事件
		holder.title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onclick.back(position);
			}
		});

		return v;
	}

	/**
	 * Built in the constructor and passed to every ImageLoader call made by setimageview(String,
	 * ImageView).
	 */
	DisplayImageOptions options;

	/**
	 * Kept in the row's tag so findViewById runs only on inflation; img is the single large image
	 * and img1–img9 are the grid cells for indexes 0–8.
	 */
	private class ViewHolder {
		public RoundAngleImageView icon;

		public TextView name, mText, mTime;

		public LinearLayout imgs1, imgs2, imgs3, title;

		public ImageView img, img1, img2, img3, img4, img5, img6, img7, img8,
				img9;
	}

	/**
	 * 设置多图中的一张图片及其点击事件
	 * 
	 * @param position
	 * @param index
	 * @param img
	 */
	public void setimageview(final int position, final int index, ImageView img) {
		// index 0–8 maps to the grid slot. position must be a valid index into children when
		// binding.
		if (index < children.get(position).size()) {
			// 复用的视图可能之前被隐藏
			img.setVisibility(View.VISIBLE);
			setimageview(children.get(position).get(index), img);
		} else {
			img.setVisibility(View.INVISIBLE);
		}
		// Opens the viewer on this comment's whole URL list, starting at the tapped cell's index.
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, BigImageItemActivity.class);
				// If the position is past the end of children when clicked, the last comment's
				// images are opened.
				if (position < children.size()) {
					intent.putStringArrayListExtra("list",
							(ArrayList<String>) children.get(position));
				} else {
					intent.putStringArrayListExtra("list",
							(ArrayList<String>) children
									.get(children.size() - 1));

				}
				intent.putExtra("index", index);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.drawable.left,
						R.drawable.right);
			}
		});
	}

	/**
	 * 去掉评论内容中的图片标签，得到文字
	 * 
	 * @param content
	 * @return
	 */
	public String getString(String content) {
		// Everything from the first image tag to the last quote-bracket is rebuilt from the text
		// after each tag's closing quote-bracket, then quote-brackets and newlines are removed.
		// For x<img src="a">y<img src="b">z the split gives "", a">y and b; only a">y keeps its
		// tail ">y, so the result is x">y">z, then xyz.
		if (content.contains("<img src")) {
			int index = content.indexOf("<img src");
			int last = content.lastIndexOf("\">");
			String before = content.substring(0, index);
			StringBuffer between = new StringBuffer();
			String[] parts = content.substring(index, last).split("<img src=\"");
			for (int i = 0; i < parts.length; i++) {
				if (StringUtil.isNotEmpty(parts[i])) {
					if (parts[i].contains("\">")) {
						int tagEnd = parts[i].lastIndexOf("\">");
						between.append(parts[i].substring(tagEnd, parts[i]
								.length()));
					} else {
						parts[i].replaceAll("\">", "");
					}
				}
			}
			String after = content.substring(last, content.length());
			content = (before + between.toString() + after).replace("\">", "")
					.replace("\n", "");
			return content;
		}
		// Content with no image tag is returned as is, newlines included.
		return content;
	}

	/**
	 * 获取图片的集合路径
	 * 
	 * @param content
	 * @return
	 */
	public List<String> getList(String content) {
		List<String> urls = new ArrayList<String>();
		// Same split as getString, but each part keeps the text before its closing quote-bracket:
		// for x<img src="a">y<img src="b">z the parts a">y and b yield [a, b]. Untagged content
		// gives an empty list. The result is always an ArrayList, which the casts in the click
		// handlers depend on.
		if (content.contains("<img src")) {
			int index = content.indexOf("<img src");
			int last = content.lastIndexOf("\">");
			String[] parts = content.substring(index, last).split("<img src=\"");
			for (int i = 0; i < parts.length; i++) {
				if (StringUtil.isNotEmpty(parts[i])) {
					if (parts[i].contains("\">")) {
						int tagEnd = parts[i].lastIndexOf("\">");
						urls.add(parts[i].substring(0, tagEnd)
								.replaceAll("\">", "").replace("\n", ""));
					} else {
						urls.add(parts[i].replaceAll("\">", "").replace("\n",
								""));
					}
				}
			}
			return urls;
		}
		return urls;
	}

	/**
	 * 加载imageview中的图片
	 * 
	 * @param url
	 * @param img
	 */
	public void setimageview(String url, final ImageView img) {
		// On completion the shown bitmap is replaced by its square top-left crop; when progress
		// reports current equal to total, list_anim is attached to the view. The start and failure
		// callbacks do nothing, so a failed load keeps the transparent placeholder.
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
						img.setImageBitmap(ImageCrop(loadedImage));
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						if (current == total) {
							Animation animation = AnimationUtils
									.loadAnimation(context, R.anim.list_anim);
							view.setAnimation(animation);
						}
					}
				});
	}

	// 从左上角裁剪出正方形
	public static Bitmap ImageCrop(Bitmap bitmap) {
		// The side is the shorter dimension, so a 400×300 bitmap gives the 300×300 square at
		// (0,0); the null matrix means no scaling or rotation.
		int w = bitmap.getWidth(); // 得到图片的宽，高
		int h = bitmap.getHeight();
		int wh = w > h ? h : w;// 裁切后所取的正方形区域边长
		return Bitmap.createBitmap(bitmap, 0, 0, wh, wh, null, false);
	}
}
