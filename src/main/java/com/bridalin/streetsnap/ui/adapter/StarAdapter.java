/*
 * Shows one row per StarsHomeModel, each pairing a left and a right star with an avatar and two
 * name fields, over artwork chosen by the row's cate_id. getView sizes the row, applies the
 * category artwork through setType, loads both avatars through setimageview and wires three click
 * targets to the onStarClick callback. The callback's first argument tells which target was
 * tapped: 0 for the category image, 1 for the left star and 2 for the right one.
 */
package com.bridalin.streetsnap.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.json.model.StarsHomeModel;
import com.bridalin.streetsnap.ui.view.RoundAngleImageView;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class StarAdapter extends BaseAdapter {
    Context context;
    List<StarsHomeModel> mlist;
    /**
     * Called with the tapped target, the star id, the category id and name, and an avatar URL.
     */
    onStarClick litener;
    DisplayImageOptions options;

    public StarAdapter(Context context, List<StarsHomeModel> mlist,
                       onStarClick litener) {
        super();
        this.context = context;
        this.mlist = mlist;
        this.litener = litener;
        // Shared by both avatar loads: transparent placeholders for loading, empty URI and
        // failure, memory and disk caching, EXIF orientation applied, and RGB_565 decoding at two
        // bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageForEmptyUri(R.color.transparent)
                        .showImageOnFail(R.color.transparent)
                        .showImageOnLoading(R.color.transparent)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    /**
     * Returns the model itself, unlike getItemId, which is 0 for every row; getView relies on this
     * to fetch the row's data.
     */
    @Override
    public StarsHomeModel getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // cm is final so that the click listeners below can capture it. Each call replaces the
        // listeners on a recycled row, so a tap never reports a previous row's star.
        final StarsHomeModel cm = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_stars, null);
        }
        // Sizing and artwork are applied on every call because a recycled row may come from
        // another category.
        setSize(convertView.findViewById(R.id.stars_eourpe));
        ImageView mImage = (ImageView) convertView.findViewById(R.id.stars_europe3);
        LinearLayout mlin1 = (LinearLayout) convertView.findViewById(R.id.stars_europe1);
        LinearLayout mlin2 = (LinearLayout) convertView.findViewById(R.id.stars_europe2);
        setType(mImage, cm.cate_id, mlin1, mlin2);
        RoundAngleImageView img1 = (RoundAngleImageView) convertView
                .findViewById(R.id.stars_title1_img);
        RoundAngleImageView img2 = (RoundAngleImageView) convertView
                .findViewById(R.id.stars_title2_img);
        TextView title1 = (TextView) convertView
                .findViewById(R.id.stars_title1);
        TextView title2 = (TextView) convertView
                .findViewById(R.id.stars_title2);
        TextView title3 = (TextView) convertView
                .findViewById(R.id.stars_title3);
        TextView title4 = (TextView) convertView
                .findViewById(R.id.stars_title4);
        setimageview(cm.left_avatar, img1);
        setimageview(cm.right_avatar, img2);
        title1.setText(cm.left_name_ch);
        title2.setText(cm.left_name_en);
        title3.setText(cm.right_name_ch);
        title4.setText(cm.right_name_en);
        mlin1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A left_starid of 0 makes the tap do nothing; otherwise the callback gets 1, the
                // id, the category and the left avatar URL.
                if (cm.left_starid != 0) {
                    litener.back(1, cm.left_starid, cm.cate_id,
                            cm.category_name,cm.left_avatar);
                }
            }
        });
        mlin2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cm.right_starid != 0) {
                    litener.back(2, cm.right_starid, cm.cate_id,
                            cm.category_name,cm.right_avatar);
                }
            }
        });

        mImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category image fires on every tap, with 0 for both the target and the star
                // id and an empty avatar URL.
                litener.back(0, 0, cm.cate_id, cm.category_name,"");
            }
        });
        return convertView;
    }

    public void setSize(View view) {
        ViewGroup.LayoutParams params1 = view.getLayoutParams();
        // The height is a third of UserInfoUtil.getWidth(), using integer division; a width of
        // 1080 gives 360, and 1000 gives 333.
        params1.height = UserInfoUtil.getWidth() / 3;
        view.setLayoutParams(params1);
    }

    public void setType(ImageView bg, int type, View view1, View view2) {
        // Maps cate_id to three images: the category image and the left and right backgrounds.
        // Only 1, 0, 10 and 3 are handled; any other value leaves the three views unchanged.
        switch (type) {
            case 1:// 欧美
                bg.setImageResource(R.drawable.img_stars_europe3);
                view1.setBackgroundResource(R.drawable.img_stars_europe1);
                view2.setBackgroundResource(R.drawable.img_stars_europe2);
                break;
            case 0:// 亚洲
                bg.setImageResource(R.drawable.img_stars_asia3);
                view1.setBackgroundResource(R.drawable.img_stars_asia1);
                view2.setBackgroundResource(R.drawable.img_stars_asia2);
                break;
            case 10:
                bg.setImageResource(R.drawable.img_stars_baby3);
                view1.setBackgroundResource(R.drawable.img_stars_baby1);
                view2.setBackgroundResource(R.drawable.img_stars_baby2);
                break;
            case 3:
                bg.setImageResource(R.drawable.img_stars_moble3);
                view1.setBackgroundResource(R.drawable.img_stars_moble1);
                view2.setBackgroundResource(R.drawable.img_stars_moble2);
                break;
            default:
                break;
        }
    }

    /**
     * Loads url into img with the shared options. The loading callbacks are empty, and the
     * progress listener sets list_anim on the view when current reaches total.
     */
    public void setimageview(String url, ImageView img) {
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
                        // Checking current == total limits the animation to the final progress
                        // report.
                        if (current == total) {
                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.list_anim);
                            view.setAnimation(animation);
                        }
                    }
                });
    }

    /**
     * pos is 0 for the category image, 1 for the left star and 2 for the right; starid is 0 when
     * pos is 0.
     */
    public interface onStarClick {
        public void back(int pos, int starid, int type, String category_name,String img);
    }

}
