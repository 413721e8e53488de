/*
 * Supplies PhotoPagerAdapter with the address for each PhotoInfosModel page; paging, page views
 * and tap handling all come from the base class.
 */
package com.bridalin.streetsnap.ui.adapter;

import android.content.Context;
import android.view.View;

import com.bridalin.streetsnap.json.model.PhotoInfosModel;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;

import java.util.List;

/**
 * 图集大图的适配器：每页一张图片，点击图片回调 onNewInfoClick
 */
public class NewInfoAdapter extends PhotoPagerAdapter<PhotoInfosModel> {

	public NewInfoAdapter(Context context, List<View> mViews, onNewInfoClick click,
			List<PhotoInfosModel> mList) {
		super(context, mViews, click, mList);
	}

	/**
	 * getWifi()==0 用标清，否则用高清；没有时退回另一种或 image
	 */
	@Override
	public String getUrl(PhotoInfosModel model) {
		String url;
		String other;
		if (UserInfoUtil.getWifi() == 0) {
			url = model.pic_biaoqing;
			other = model.pic_gaoqing;
		} else {
			url = model.pic_gaoqing;
			other = model.pic_biaoqing;
		}
		// Example: with getWifi() == 0, an empty pic_biaoqing and a non-empty pic_gaoqing returns
		// pic_gaoqing; if both are empty, image is returned without a check.
		if (!StringUtil.isNotEmpty(url)) {
			url = StringUtil.isNotEmpty(other) ? other : model.image;
		}
		return url;
	}
}
