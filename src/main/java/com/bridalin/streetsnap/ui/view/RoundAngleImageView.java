/*
 * Clips everything the ImageView draws, background included, to a rounded rectangle the size of
 * the view. The radii come from the roundWidth and roundHeight attributes.
 */
package com.bridalin.streetsnap.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bridalin.streetsnap.R;

/**
 * 圆角ImageView: 圆角的宽高取自 roundWidth / roundHeight (默认5dp), 对任何图片 (Bitmap或Drawable) 都生效。
 */
public class RoundAngleImageView extends ImageView {

	private float roundWidth;
	private float roundHeight;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundAngleImageView(Context context) {
		this(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 5 dp in pixels, e.g. 10 px at density 2. It is used when there are no attributes or an
		// attribute is missing.
		float def = 5 * context.getResources().getDisplayMetrics().density;
		roundWidth = def;
		roundHeight = def;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, def);
			roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, def);
			a.recycle();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// 只画圆角矩形内的部分
		rect.set(0, 0, getWidth(), getHeight());
		// Rebuilt on every draw, so size changes are picked up.
		clipPath.reset();
		clipPath.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
		// The clip belongs to this save and is undone before anything drawn after this view.
		int count = canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		canvas.restoreToCount(count);
	}
}
