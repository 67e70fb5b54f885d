/*
 * Feeds a ViewPager with one banner page per category, loading each category's background banner
 * from the wallpaper image base URL with Glide. Pages are inflated when needed in instantiateItem
 * and removed in destroyItem, and the page view itself serves as the key object. A click on a page
 * reports its position and category id to the listener registered through setOnItemSelectListener,
 * but only if one has been set.
 */
package com.vs.fennezo.ly.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.model.category.CategoryItem;

import java.util.List;

public class BannerViewPagerAdapter extends PagerAdapter {
    private LayoutInflater layoutInflater;
    private Activity activity;
    /**
     * The adapter holds a reference to this list rather than a copy, and getCount reads its size
     * on every call. After any change to the list, call notifyDataSetChanged so ViewPager sees the
     * change.
     */
    List<CategoryItem> mResult;
    private OnItemSelectListener listener;

    // constructor
    public BannerViewPagerAdapter(Activity activity, List<CategoryItem> mResult) {
        this.activity = activity;
        this.mResult = mResult;
        layoutInflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mResult.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // This check works because instantiateItem returns the inflated view itself as the page
        // key.
        return view == obj;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.item_banner, container,
                false);

        // PagerAdapter leaves attaching the page to the adapter, so the view must be added to the
        // container here.
        container.addView(view);

        ImageView ivBanner = view.findViewById(R.id.ivBanner);
        LinearLayout llContain = view.findViewById(R.id.llContain);


        Glide.with(activity)
                .load(CommonUtils.URL_IMAGE_WALL + mResult.get(position).getC_backgroundbanner())
                .placeholder(R.drawable.img_logo_background)
                .error(R.drawable.img_logo_background)
                .into(ivBanner);

        llContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener has been set, clicks on a page are ignored.
                if (listener!=null){
                    listener.onItemClick(position,mResult.get(position).getcId());
                }
            }
        });

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This reverses the addView call in instantiateItem; the object is the view that method
        // returned.
        container.removeView((View) object);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }


    public interface OnItemSelectListener {
        public void onItemClick(int position,int id);
    }
}
