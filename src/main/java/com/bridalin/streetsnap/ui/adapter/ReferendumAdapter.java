/*
 * Lays out the entries of mList from index 4 onward as rows of three images in a ListView, whose
 * header view the caller supplies. getCount turns the list size into a row count. getView maps
 * each row position to three list indices, loads their pic_biaoqing images through setimageview,
 * labels them with one-based TOP ranks and gives each an on or off badge. Tapping an image reports
 * its list index to the onReferendumOnclick callback, not through getItem, which yields nothing.
 * The list is kept by reference, so if its size changes, the adapter must be told before rows are
 * drawn again.
 */
package com.bridalin.streetsnap.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridalin.streetsnap.R;
import com.bridalin.streetsnap.json.model.SubjectInfoTableModel;
import com.bridalin.streetsnap.utils.StringUtil;
import com.bridalin.streetsnap.utils.UserInfoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ReferendumAdapter extends BaseAdapter {
    Context context;
    DisplayImageOptions options;
    List<SubjectInfoTableModel> mList;
    /**
     * Badge icons shared by all rows: img_off is shown when an entry's day_now is at least its
     * day_up, and img_on otherwise.
     */
    Drawable img_off, img_on;
    /**
     * Receives the mList index of a tapped image.
     */
    onReferendumOnclick onclick;

    public ReferendumAdapter(Context context, List<SubjectInfoTableModel> mList, View mView, ListView mListView, onReferendumOnclick onclick) {
        super();
        this.context = context;
        this.mList = mList;
        this.onclick = onclick;
        // The header is attached here, so building a second adapter on the same ListView would add
        // the header a second time.
        mListView.addHeaderView(mView);
        // One option set is reused for every image request: transparent placeholders for loading,
        // empty URI and failure, memory and disk caching, EXIF orientation applied, and RGB_565
        // decoding at two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transparent)//正在加载
                .showImageForEmptyUri(R.color.transparent)//空
                .showImageOnFail(R.color.transparent)//错误
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        final Resources res = context.getResources();
        img_off = res.getDrawable(R.drawable.img_referen_san_off);
        img_on = res.getDrawable(R.drawable.img_referen_san);
        // setCompoundDrawables draws a drawable within its existing bounds, so without these calls
        // the badges would have no size; the minimum width and height become the drawn size.
        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
        img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
    }

    @Override
    public int getCount() {
        // Rows cover only the entries after the first four, three per row, rounding up. For
        // example, 11 entries leave 7, which gives 7 / 3 = 2 full rows plus one partial row, so 3.
        // With four or fewer entries the count is 0.
        int count = 0;
        if (mList.size() > 4) {
            int len = mList.size() - 4;
            count = len % 3 == 0 ? (len / 3) : (len / 3 + 1);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed as objects; taps reach the caller through onReferendumOnclick
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_referendum, null);
        }
        View lin = convertView.findViewById(R.id.item_referendum_lins);
        ViewGroup.LayoutParams params = lin.getLayoutParams();
        // The row height is a third of UserInfoUtil.getWidth() scaled by 48/32; for a width of
        // 1080 that is 360 / 32 * 48 = 540.
        params.height = (int) ((((UserInfoUtil.getWidth() / 3f) / 32f) * 48f));
        lin.setLayoutParams(params);

        ImageView img1 = (ImageView) convertView.findViewById(R.id.item_referendum_img1);
        ImageView img2 = (ImageView) convertView.findViewById(R.id.item_referendum_img2);
        ImageView img3 = (ImageView) convertView.findViewById(R.id.item_referendum_img3);
        TextView num1 = (TextView) convertView.findViewById(R.id.item_referendum_num_11);
        TextView num2 = (TextView) convertView.findViewById(R.id.item_referendum_num_12);
        TextView num3 = (TextView) convertView.findViewById(R.id.item_referendum_num_13);
        // Cells past the end of mList are hidden, so a recycled row shows no stale image or rank.
        ((View) img2.getParent()).setVisibility(position * 3 + 5 < mList.size() ? View.VISIBLE : View.INVISIBLE);
        ((View) img3.getParent()).setVisibility(position * 3 + 6 < mList.size() ? View.VISIBLE : View.INVISIBLE);
        // The remainder of the entries after the first four says how full the last row is: 0 means
        // every row has three images, 1 means the last row has one, and 2 means it has two. For
        // example, with 12 entries lens is 8 and the remainder is 2, so the last row (position 2)
        // covers indices 10 and 11, and index 12 is skipped.
        int lens = mList.size() - 4;
        if (lens % 3 == 0) {
            // Row position p shows mList indices 3p+4 to 3p+6, and each label shows its index plus
            // one as a rank, so row 0 reads TOP 5, TOP 6 and TOP 7.
            setimageview(mList.get(position * 3 + 4).pic_biaoqing, img1);
            setimageview(mList.get(position * 3 + 5).pic_biaoqing, img2);
            setimageview(mList.get(position * 3 + 6).pic_biaoqing, img3);
            num1.setText("TOP " + (position * 3 + 5) + " ");
            num2.setText("TOP " + (position * 3 + 6) + " ");
            num3.setText("TOP " + (position * 3 + 7) + " ");
            // The badge compares day_now with day_up after StringUtil.toInt parses both; equal
            // values count as off.
            if (StringUtil.toInt(mList.get(position * 3 + 4).day_now) >= StringUtil
                    .toInt(mList.get(position * 3 + 4).day_up)) {
                num1.setCompoundDrawables(null, null, img_off, null);
            } else {
                num1.setCompoundDrawables(null, null, img_on, null);
            }
            if (StringUtil.toInt(mList.get(position * 3 + 5).day_now) >= StringUtil
                    .toInt(mList.get(position * 3 + 5).day_up)) {
                num2.setCompoundDrawables(null, null, img_off, null);
            } else {
                num2.setCompoundDrawables(null, null, img_on, null);
            }
            if (StringUtil.toInt(mList.get(position * 3 + 6).day_now) >= StringUtil
                    .toInt(mList.get(position * 3 + 6).day_up)) {
                num3.setCompoundDrawables(null, null, img_off, null);
            } else {
                num3.setCompoundDrawables(null, null, img_on, null);
            }
            img1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback receives the index into mList, not the row position.
                    onclick.back(position * 3 + 4);
                }
            });
            img2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclick.back(position * 3 + 5);
                }
            });
            img3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclick.back(position * 3 + 6);
                }
            });
        } else if (lens % 3 == 1) {
            // Here the last row holds a single entry, so only the first cell is filled in every
            // row; the other two are filled only when index 3p+5 exists, which with this remainder
            // means the row is full.
            setimageview(mList.get(position * 3 + 4).pic_biaoqing, img1);
            num1.setText("TOP " + (position * 3 + 5) + " ");
            if (position * 3 + 5 < mList.size()) {
                setimageview(mList.get(position * 3 + 5).pic_biaoqing, img2);
                setimageview(mList.get(position * 3 + 6).pic_biaoqing, img3);
                num2.setText("TOP " + (position * 3 + 6) + " ");
                num3.setText("TOP " + (position * 3 + 7) + " ");
                if (StringUtil.toInt(mList.get(position * 3 + 5).day_now) >= StringUtil
                        .toInt(mList.get(position * 3 + 5).day_up)) {
                    num2.setCompoundDrawables(null, null, img_off, null);
                } else {
                    num2.setCompoundDrawables(null, null, img_on, null);
                }
                if (StringUtil.toInt(mList.get(position * 3 + 6).day_now) >= StringUtil
                        .toInt(mList.get(position * 3 + 6).day_up)) {
                    num3.setCompoundDrawables(null, null, img_off, null);
                } else {
                    num3.setCompoundDrawables(null, null, img_on, null);
                }
            }
            if (StringUtil.toInt(mList.get(position * 3 + 4).day_now) >= StringUtil
                    .toInt(mList.get(position * 3 + 4).day_up)) {
                num1.setCompoundDrawables(null, null, img_off, null);
            } else {
                num1.setCompoundDrawables(null, null, img_on, null);
            }
            img1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclick.back(position * 3 + 4);
                }
            });
            img2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check on 3p+5 also covers the third cell, because with this remainder
                    // any row that has a second entry has a third as well.
                    if (position * 3 + 5 < mList.size()) {
                        onclick.back(position * 3 + 5);
                    }
                }
            });
            img3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position * 3 + 5 < mList.size()) {
                        onclick.back(position * 3 + 6);
                    }
                }
            });
        } else if (lens % 3 == 2) {
            // Here the last row holds two entries, so only the third cell is checked before it is
            // read.
            setimageview(mList.get(position * 3 + 4).pic_biaoqing, img1);
            setimageview(mList.get(position * 3 + 5).pic_biaoqing, img2);
            num1.setText("TOP " + (position * 3 + 5) + " ");
            num2.setText("TOP " + (position * 3 + 6) + " ");
            if (position * 3 + 6 < mList.size()) {
                setimageview(mList.get(position * 3 + 6).pic_biaoqing, img3);
                num3.setText("TOP " + (position * 3 + 7) + " ");
                if (StringUtil.toInt(mList.get(position * 3 + 6).day_now) >= StringUtil
                        .toInt(mList.get(position * 3 + 6).day_up)) {
                    num3.setCompoundDrawables(null, null, img_off, null);
                } else {
                    num3.setCompoundDrawables(null, null, img_on, null);
                }
            }
            if (StringUtil.toInt(mList.get(position * 3 + 4).day_now) >= StringUtil
                    .toInt(mList.get(position * 3 + 4).day_up)) {
                num1.setCompoundDrawables(null, null, img_off, null);
            } else {
                num1.setCompoundDrawables(null, null, img_on, null);
            }
            if (StringUtil.toInt(mList.get(position * 3 + 5).day_now) >= StringUtil
                    .toInt(mList.get(position * 3 + 5).day_up)) {
                num2.setCompoundDrawables(null, null, img_off, null);
            } else {
                num2.setCompoundDrawables(null, null, img_on, null);
            }
            img1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclick.back(position * 3 + 4);
                }
            });
            img2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclick.back(position * 3 + 5);
                }
            });
            img3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position * 3 + 6 < mList.size()) {
                        onclick.back(position * 3 + 6);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Loads url into img through the shared ImageLoader instance, using the adapter's options. The
     * loading callbacks do nothing; the progress listener sets the list_anim animation on the view
     * once the reported progress reaches its total.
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
                        // Only the report where current equals total sets the animation, not each
                        // earlier progress report.
                        if (current == total) {
                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.list_anim);
                            view.setAnimation(animation);
                        }
                    }
                });
    }

    /**
     * Implemented by the caller; back gets the mList index of the tapped image, which is always 4
     * or more.
     */
    public interface onReferendumOnclick {
        void back(int position);
    }

}
