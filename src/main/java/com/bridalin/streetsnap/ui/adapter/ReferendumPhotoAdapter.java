/*
 * Supplies PhotoPagerAdapter with the address for each SubjectInfoTableModel page; everything else
 * is inherited.
 */
package com.bridalin.streetsnap.ui.adapter;

import android.content.Context;
import android.view.View;

import com.bridalin.streetsnap.json.model.SubjectInfoTableModel;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.List;

/**
 * 公投图片的适配器：每页一张图片，点击图片回调 onNewInfoClick
 */
public class ReferendumPhotoAdapter extends PhotoPagerAdapter<SubjectInfoTableModel> {

	public ReferendumPhotoAdapter(Context context, List<View> mViews, onNewInfoClick click,
			List<SubjectInfoTableModel> mList) {
		super(context, mViews, click, mList);
	}

	/**
	 * getWifi()==0 用标清，否则用高清；没有时退回大图 datu_*
	 */
	@Override
	public String getUrl(SubjectInfoTableModel model) {
		String url;
		String other;
		if (UserInfoUtil.getWifi() == 0) {
			url = model.pic_biaoqing;
			other = model.datu_biqoqing;
		} else {
			url = model.pic_gaoqing;
			other = model.datu_gaoqing;
		}
		// Example: with getWifi() == 0 and an empty pic_biaoqing, datu_biqoqing is returned
		// without its own emptiness check; the fallback stays on the same side as the getWifi()
		// choice.
		if (!StringUtil.isNotEmpty(url)) {
			url = other;
		}
		return url;
	}
}
