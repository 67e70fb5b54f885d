/*
 * Renders a grid of video thumbnails mixed with Google Mobile Ads native ad slots, all from one
 * list of VideoItem rows. The item's getTypeOfView value picks the view type, the inflated layout
 * and the holder class, so onCreateViewHolder and onBindViewHolder always agree on the cast. Ad
 * rows show a shimmer until setNativeAds stores the first non-null ad and rebinds the list; the
 * same ad is then populated into a NativeAdView in every ad slot. Video rows size their image from
 * half the display width and a per-type ratio, load the thumbnail with Glide, and send taps to the
 * listener set through OnItemClickListener.
 */
package com.vs.fennezo.ly.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.model.video.VideoItem;
import com.vs.fennezo.ly.utils.AppUtils;
import com.vs.fennezo.ly.utils.Config;

import java.util.List;

public class VideoHomeAdapter_ADMOB_native extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "VideoHomeAdapter_ADMOB_native";

    private Context mContext;
    int selectedSize = 0;

    private List<VideoItem> mResultList;

    public VideoHomeAdapter_ADMOB_native(Context context, List<VideoItem> list) {
        this.mContext = context;
        this.mResultList = list;
    }

    /**
     * The shared ad for every ad slot. It remains null until setNativeAds receives a non-null ad.
     */
    NativeAd unifiedNativeAd = null;

    public void setNativeAds(NativeAd nativeAd) {
        // Only the first non-null ad is accepted. Any later ad is ignored and causes no rebind.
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
        // Because the row's own type is used, RecyclerView never hands an ad holder to a video row
        // or a video holder to an ad row.
        return mResultList.get(position).getTypeOfView();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 100 marks a native ad slot
        if (viewType == 100) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.ads_unified_recycler, parent, false);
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

            // Any non-null ad counts as ready: the shimmer is stopped and hidden and the ad is
            // populated. No loaded or invalidated check is made before that.
            if (unifiedNativeAd == null) {
                Log.e("null", "null");
                holder.shimmer_view_container.setVisibility(View.VISIBLE);
                holder.shimmer_view_container.startShimmer();
            } else {
                holder.shimmer_view_container.stopShimmer();
                holder.shimmer_view_container.setVisibility(View.GONE);
                CommonUtils.populateUnifiedNativeAdsView(unifiedNativeAd, holder.unfiedAdview, true);
            }

        } else {
            ItemViewHolder holder = (ItemViewHolder) vHolder;

            // Only a feature value of 1 shows the premium badge. Setting visibility in both
            // branches resets holders recycled from other rows.
            if (mResultList.get(holder.getAdapterPosition()).getV_feature() == 1) {
                holder.ivPremium.setVisibility(View.VISIBLE);
            } else {
                holder.ivPremium.setVisibility(View.GONE);
            }


            String imageLink = mResultList.get(holder.getAdapterPosition()).getVThumbnail();
            int w = Config.W_ALL;
            int h = Config.H_STORY;

            // A null type becomes the string "null", matches no constant, and gets the portrait
            // ratio. Matching is case-insensitive.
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
                // The height is half the display width scaled by h over w, multiplied before
                // dividing so integer math keeps the ratio; for example, 540 * 16 / 9 = 960.
                // Exceptions here, such as a zero w, are swallowed and the image is then not
                // loaded.
                int int_height = (AppUtils.getDisplayWidthCutHalf(mContext)) * h / w;
                // -1 equals MATCH_PARENT, which stretches the image across the cell.
                holder.imgWall.getLayoutParams().width = -1;
                holder.imgWall.getLayoutParams().height = int_height;

                // Loads from the CommonUtils base URL plus the item's thumbnail path, caching both
                // original and resized data on disk.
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
                        // Reports the position captured when this row was bound, together with
                        // that row's video id.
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


    public class AdsViewHolder extends RecyclerView.ViewHolder {

        ShimmerFrameLayout shimmer_view_container;
        NativeAdView unfiedAdview;

        public AdsViewHolder(View itemView) {
            super(itemView);

            shimmer_view_container = itemView.findViewById(R.id.shimmer_view_container);
            unfiedAdview = itemView.findViewById(R.id.unfiedAdview);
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
     * Null until OnItemClickListener is called; until then, taps on video rows do nothing.
     */
    private OnItemSelectListener listener;

    public interface OnItemSelectListener {
        void onItemSelect(int pos, int videoid);
    }

    public void OnItemClickListener(OnItemSelectListener list) {
        // Stores a single listener, replacing any earlier one.
        listener = list;
    }


}
