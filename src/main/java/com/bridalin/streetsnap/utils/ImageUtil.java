/*
 * Theme and bitmap helpers. The theme index from UserInfoUtil.getStyle picks a row of THEMES and
 * an entry of PRESSED, and falls back to 0 when it is out of range. The view setters paint
 * backgrounds and text with that theme's shades, and drawPoint marks the selected dot with shade
 * 0. The other methods load an image through ImageLoader, decode files, rotate bitmaps, and save a
 * downsampled JPEG copy.
 */
package com.bridalin.streetsnap.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
	// 主题 0..4：灰、蓝、绿、红、黄，每种三个深浅
	private static final int[][] THEMES = {
			{ R.color.first_gray, R.color.second_gray, R.color.third_gray },
			{ R.color.first_blue, R.color.second_blue, R.color.third_blue },
			{ R.color.first_green, R.color.second_green, R.color.third_greene },
			{ R.color.first_red, R.color.second_red, R.color.third_red },
			{ R.color.first_yellow, R.color.second_yellow, R.color.third_yellow } };

	// 按下时显示主题色的背景
	private static final int[] PRESSED = { R.drawable.list_item_bg, R.drawable.list_item_blue,
			R.drawable.list_item_green, R.drawable.list_item_red, R.drawable.list_item_yellow };

	/**
	 * Read on every call, so a theme change applies to the next view styled. Any index outside
	 * 0..4 falls back to theme 0.
	 */
	private static int style() {
		int style = UserInfoUtil.getStyle();
		return style < 0 || style >= THEMES.length ? 0 : style;
	}

	private static int themeColor(Context context, int shade) {
		return context.getResources().getColor(THEMES[style()][shade]);
	}

	/** 按钮、列表行：按下时显示主题色 */
	public static void setStyle(Context context, View view) {
		if (view != null) {
			view.setBackgroundResource(PRESSED[style()]);
		}
	}

	public static void setbg1(Context context, View view) {
		setbg1(context, view, 0);
	}

	/** 主题背景，shade 0..2 为深浅 */
	public static void setbg1(Context context, View view, int shade) {
		if (view != null) {
			// The shade is clamped into 0..2, e.g. 5 becomes 2, so any int gives a valid column.
			view.setBackgroundColor(themeColor(context, Math.max(0, Math.min(2, shade))));
		}
	}

	/** 标题栏下的主题色线 */
	public static void setbg2(Context context, View view) {
		if (view != null) {
			view.setBackgroundColor(themeColor(context, 1));
		}
	}

	public static void setTextColor(Context context, TextView view) {
		if (view != null) {
			view.setTextColor(themeColor(context, 0));
		}
	}

	public static void setImageview(Context context, ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5, so 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 画 count 个圆点，第 selected 个为主题色 */
	public static Bitmap drawPoint(int selected, Context context, int count) {
		// Example: at density 2 the radius is 6 and the gap 18, so 3 dots need 3 × 30 = 90 px. Dot
		// i is centered at 9 + 6 + 30i: 15, 45, 75.
		int radius = dip2px(context, 3);
		int gap = radius * 3;
		// At least 1 px wide, so a count of 0 still gives a valid bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, count * (radius * 2 + gap)), radius * 2,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (int i = 0; i < count; i++) {
			// A selected index outside 0..count-1 leaves every dot light gray.
			paint.setColor(i == selected ? themeColor(context, 0) : Color.LTGRAY);
			canvas.drawCircle(gap / 2 + radius + i * (radius * 2 + gap), radius, radius, paint);
		}
		return bitmap;
	}

	public static Bitmap getBitmapFromFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getLoacalBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// A filtered rotation into a new bitmap sized to the rotated bounds. The input bitmap is
		// not recycled.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 按宽高缩小图片并存为JPEG */
	public static boolean compressPictureFile(String src, int width, int height, String dst) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only the dimensions into outWidth and outHeight.
		BitmapFactory.decodeFile(src, options);
		int sample = 1;
		// Doubles the sample while halving once more still meets the target in both directions.
		// Example: 4000×3000 to 1000×700 gives 2 (2000×1500), then 4 (1000×750); 8 would give
		// width 500, so it stops at 4.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		// Null when the source can't be decoded, so nothing is written.
		if (bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dst);
			// Quality 80; the result is compress's success flag. An IOException, including a dst
			// that can't be opened, returns false.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
