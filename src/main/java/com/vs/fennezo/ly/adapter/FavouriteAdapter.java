/*
 * Shows favourite video entries as thumbnails in a RecyclerView and sizes each row so its height
 * follows the aspect ratio for the entry's type size. The reference width is computed once in the
 * constructor by AppUtils.getDisplayWidthCutHalf. Each row's height is that width scaled by the
 * Config height-to-width ratio for the story, landscape, square or fallback portrait type.
 * Thumbnails load with Glide from the video thumbnail base URL, and all variants are cached on
 * disk.
 */
package com.vs.fennezo.ly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.dalrivio.publik.statusbox.data.room.StatusBoxFavouriteData;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.utils.AppUtils;
import com.vs.fennezo.ly.utils.Config;

import java.util.List;

public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.ViewHolder> {
    private static final String TAG = "FavouriteAdapter";

    private Context mContext;
    int selectedSize = 0;
    private List<StatusBoxFavouriteData> mResultList;
    /**
     * Reference width in pixels for the height calculation. It is fixed at construction and is not
     * recomputed if the display width changes later.
     */
    int finalW = 0;

    public FavouriteAdapter(Context mContext, List<StatusBoxFavouriteData> mResultList) {
        this.mContext = mContext;
        this.mResultList = mResultList;
        finalW = AppUtils.getDisplayWidthCutHalf(mContext);

    }

    public void selectSize(int filter) {
        selectedSize = filter;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = (LayoutInflater.from(mContext).inflate(R.layout.item_video_list_home, viewGroup, false));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int positions) {

        String name = mResultList.get(holder.getAdapterPosition()).getThumbnail();

        int w = Config.W_ALL;
        int h = Config.H_STORY;

        int s = -1;
        // Concatenating with an empty string turns any value, including null, into text, so a null
        // type size becomes "null". That text matches no known type and falls through to the
        // portrait case instead of throwing.
        String typeSize = "" + mResultList.get(holder.getAdapterPosition()).getTypeSize();
        if (("" + typeSize).equalsIgnoreCase(Config.TYPE_IMAGE_STORY)) {
            w = Config.W_ALL;
            h = Config.H_STORY;
        } else if (("" + typeSize).equalsIgnoreCase(Config.TYPE_IMAGE_LANDSQUARE)) {
            w = Config.W_ALL;
            h = Config.H_LANDSCAPE;

        } else if (("" + typeSize).equalsIgnoreCase(Config.TYPE_IMAGE_SQUARE)) {
            w = Config.W_ALL;
            h = Config.H_SQUARE;

        } else {
            w = Config.W_ALL;
            h = Config.H_PORTRATE;

        }

        // Any exception raised while sizing or loading, such as an ArithmeticException from a zero
        // w in Config or null layout params, is swallowed. In that case the row keeps whatever
        // size and image it already had.
        try {

            // Integer arithmetic: multiplying before dividing keeps precision, and the result is
            // truncated. For example, if finalW is 540, w is 1080 and h is 1920, then
            // 540*1920/1080 gives 960.
            int finalH = (finalW * h) / w;
            // s is -1, the value of ViewGroup.LayoutParams.MATCH_PARENT, so the thumbnail fills
            // the row's width and only its height is fixed.
            holder.imgWall.getLayoutParams().width = s;
            holder.imgWall.getLayoutParams().height = finalH;


            Glide.with(mContext)
                    .load(CommonUtils.URL_thumbnail_video_statusbox + name)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imgWall);


        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        return mResultList.size();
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
}
