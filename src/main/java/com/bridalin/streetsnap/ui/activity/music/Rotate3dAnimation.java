/*
 * Animation that rotates a view around the Y axis through a Camera while moving it along Z. Each
 * frame interpolates the angle linearly, sets the depth from interpolatedTime, and centres the
 * rotation on the given point. The Camera is created in initialize, which the animation framework
 * calls before any frame.
 */
package com.bridalin.streetsnap.ui.activity.music;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转动画: 角度从 fromDegrees 转到 toDegrees, 同时沿Z轴推远 (reverse) 或拉近。
 */
public class Rotate3dAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private final boolean mReverse;
	private Camera mCamera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, float depthZ, boolean reverse) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear angle: from 0 to 90 at interpolatedTime 0.25 gives 22.5 degrees.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		final Matrix matrix = t.getMatrix();
		mCamera.save();
		// With depthZ 300 at time 0.25, reverse gives z 75 and growing toward 300; otherwise 225
		// and shrinking to 0 at the end.
		if (mReverse) {
			mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
		} else {
			mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
		}
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		// save and restore keep each frame's translation and rotation from piling up in the
		// Camera.
		mCamera.restore();
		// 以(mCenterX, mCenterY)为中心旋转
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
