/*
 * Renders a grid of video thumbnails mixed with Facebook Audience Network native ad slots, all
 * from one list of VideoItem rows. Each item's getTypeOfView value drives getItemViewType, the
 * layout inflated in onCreateViewHolder and the cast in onBindViewHolder, so layout and holder
 * class always change together. Ad slots show a shimmer placeholder until setNativeAds_FB supplies
 * an ad that is loaded and valid; that single ad is then drawn into every ad slot. Video rows size
 * their image from half the display width and a ratio picked by the item's type, load the
 * thumbnail with Glide, and report taps to the listener set through OnItemClickListener.
 */
package com.vs.fennezo.ly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.model.video.VideoItem;
import com.vs.fennezo.ly.utils.AppUtils;
import com.vs.fennezo.ly.utils.Config;

import java.util.List;

public class VideoHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "VideoHomeAdapter";

    private Context mContext;
    int selectedSize = 0;

    private List<VideoItem> mResultList;

    public VideoHomeAdapter(Context context, List<VideoItem> list) {
        this.mContext = context;
        this.mResultList = list;
    }

    /**
     * The one ad shared by all ad slots. It stays null until the first non-null ad is passed in.
     */
    NativeAd unifiedNativeAd = null;

    public void setNativeAds_FB(NativeAd nativeAd) {
        // Only the first ad is kept. Later calls, and calls with null, change nothing and trigger
        // no rebind.
        if (this.unifiedNativeAd == null && nativeAd != null) {
            this.unifiedNativeAd = nativeAd;
            notifyDataSetChanged();
        }
    }

    public void selectSize(int i) {
        selectedSize = i;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the item's own type keeps separate recycle pools for ad and video holders, so
        // the holder given to onBindViewHolder always matches the cast made there.
        return mResultList.get(position).getTypeOfView();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 100 marks a native ad slot
        if (viewType == 100) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.ads_unified_recycler_fb, parent, false);
            AdsViewHolder viewHolder = new AdsViewHolder(view);
            return viewHolder;
        } else {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.item_video_list_home, parent, false);
            ItemViewHolder viewHolder = new ItemViewHolder(view);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vHolder, final int positions) {
        if (mResultList.get(positions).getTypeOfView() == 100) {
            AdsViewHolder holder = (AdsViewHolder) vHolder;
            // While there is no ad, or the ad is not loaded or has been invalidated, the slot
            // keeps its shimmer running as a placeholder.
            if (unifiedNativeAd == null) {
                holder.shimmer_view_container.setVisibility(View.VISIBLE);
                holder.shimmer_view_container.startShimmer();
            } else {
                if (unifiedNativeAd.isAdLoaded() && !unifiedNativeAd.isAdInvalidated()) {
                    holder.shimmer_view_container.stopShimmer();
                    holder.shimmer_view_container.setVisibility(View.GONE);
                    CommonUtils.populateNativeAds_FB(mContext, unifiedNativeAd, holder.unfiedAdview, true);
                } else {
                    holder.shimmer_view_container.setVisibility(View.VISIBLE);
                    holder.shimmer_view_container.startShimmer();
                }

            }
        } else {
            ItemViewHolder holder = (ItemViewHolder) vHolder;

            // A feature value of 1 shows the premium badge and any other value hides it. Both
            // branches are needed because recycled holders still carry the previous row's
            // visibility.
            if (mResultList.get(holder.getAdapterPosition()).getV_feature() == 1) {
                holder.ivPremium.setVisibility(View.VISIBLE);
            } else {
                holder.ivPremium.setVisibility(View.GONE);
            }


            String imageLink = mResultList.get(holder.getAdapterPosition()).getVThumbnail();
            int w = Config.W_ALL;
            int h = Config.H_STORY;

            // Prefixing with an empty string turns a null type into "null", which matches none of
            // the constants and falls through to the portrait ratio. All comparisons ignore case.
            String type = "" + mResultList.get(holder.getAdapterPosition()).getVType();
            if (("" + type).equalsIgnoreCase(Config.TYPE_IMAGE_STORY)) {
                w = Config.W_ALL;
                h = Config.H_STORY;
            } else if (("" + type).equalsIgnoreCase(Config.TYPE_IMAGE_LANDSQUARE)) {
                w = Config.W_ALL;
                h = Config.H_LANDSCAPE;
            } else if (("" + type).equalsIgnoreCase(Config.TYPE_IMAGE_SQUARE)) {
                w = Config.W_ALL;
                h = Config.H_SQUARE;
            } else {
                w = Config.W_ALL;
                h = Config.H_PORTRATE;
            }

            try {
                // The height follows the type's ratio: half the display width times h, divided by
                // w. Multiplying first keeps integer division from truncating the ratio; for
                // example, 540 * 16 / 9 = 960. Any exception in this block, including division by
                // a zero w, is swallowed, and the row then gets no new image.
                int int_height = (AppUtils.getDisplayWidthCutHalf(mContext)) * h / w;
                // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the image fills the cell's width.
                holder.imgWall.getLayoutParams().width = -1;
                holder.imgWall.getLayoutParams().height = int_height;

                // The item's thumbnail path is appended to the base URL held in CommonUtils.
                // DiskCacheStrategy.ALL caches both the source and the resized image on disk.
                Glide.with(mContext)
                        .load(CommonUtils.URL_thumbnail_video_statusbox + imageLink)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.imgWall);
            } catch (Exception e) {
            }

            holder.rlContain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The reported position is the one captured when this row was bound, sent
                        // together with that row's video id.
                        listener.onItemSelect(positions, mResultList.get(positions).getVId());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mResultList.size();
    }

    public void setNativeAds(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
    }


    public class AdsViewHolder extends RecyclerView.ViewHolder {

        ShimmerFrameLayout shimmer_view_container;
        NativeAdLayout unfiedAdview;

        public AdsViewHolder(View itemView) {
            super(itemView);

            shimmer_view_container = itemView.findViewById(R.id.shimmer_view_container);
            unfiedAdview = itemView.findViewById(R.id.native_ad_container);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgWall, ivPremium;
        RelativeLayout rlContain;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imgWall = itemView.findViewById(R.id.imgWall);
            rlContain = itemView.findViewById(R.id.rlContain);
            ivPremium = itemView.findViewById(R.id.ivPremium);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgWall;
        RelativeLayout rlContain;

        ViewHolder(View itemView) {
            super(itemView);
            imgWall = itemView.findViewById(R.id.imgWall);
            rlContain = itemView.findViewById(R.id.rlContain);
        }
    }

    /**
     * Receives taps on video rows. It is null until OnItemClickListener is called, and taps are
     * ignored until then.
     */
    private OnItemSelectListener listener;

    public interface OnItemSelectListener {
        void onItemSelect(int pos, int videoid);
    }

    /**
     * Replaces any earlier listener; passing null stops tap reporting.
     */
    public void OnItemClickListener(OnItemSelectListener list) {
        listener = list;
    }


}
