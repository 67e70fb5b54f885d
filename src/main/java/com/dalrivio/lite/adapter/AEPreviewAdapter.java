/*
 * Feeds a RecyclerView with a list of templates that mixes native-ad rows (view type 100) and
 * template rows, choosing each row's view type from the item's getTypeOfView. Ad rows shimmer
 * until setNativeAds supplies an ad, which is then drawn into every ad row. Template rows show a
 * scaled cover, media counts, view count, a premium badge, a favourite heart and a Saved or
 * Download label chosen by whether a matching file exists in external storage. Clicks go to the
 * OnItemValueSelectListener set through setOnItemValueSelectListener, and each click callback is
 * skipped while that listener is null. Favourite taps update the item and the favourites table
 * through DatabaseRoomUtils.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.vecore.base.cache.AsyncTask;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.ui.exoplayer.ExtExoPlayerView;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.dalrivio.publik.statusbox.data.room.DatabaseRoomUtils;
import com.dalrivio.publik.statusbox.data.room.StatusBoxFavouriteData;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.io.File;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;

public class AEPreviewAdapter extends BaseRVAdapter<RecyclerView.ViewHolder> {
    private String TAG = "AEModeAdapter";
    /**
     * When true, template rows load only the cover image and skip the media text that initInfo
     * fills in.
     */
    private boolean isRecordAE = false;
    Context mContext;
    private List<AETemplateInfo> list;
    private LayoutInflater mLayoutInflater;
    OnItemValueSelectListener listener;
    /**
     * One ad shared by all ad rows: the same ad object is drawn into every row whose type is 100.
     */
    NativeAd unifiedNativeAd = null;

    public AEPreviewAdapter(List<AETemplateInfo> list, Context context) {
        this.list = list;
        mContext = context;
    }

    public void setRecordAE(boolean recordAE) {
        isRecordAE = recordAE;
    }

    /**
     * Returns null for any index at or past the end, so callers must check for null; a negative
     * index still reaches list.get and throws.
     */
    public AETemplateInfo getItem(int pos) {
        if (list.size() > pos) {
            return list.get(pos);
        } else {
            return null;
        }
    }

    /**
     * Only the first non-null ad is kept, and later calls are ignored. Each ad row is then rebound
     * so onBindViewHolder swaps its shimmer for the ad.
     */
    public void setNativeAds(NativeAd nativeAds) {
        if (unifiedNativeAd == null) {
            if (nativeAds != null) {
                unifiedNativeAd = nativeAds;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getTypeOfView() == 100) {
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Replaces the entry in place but does not notify the adapter, so the row shows the new data
     * only after the caller notifies it or the row is rebound. An index at or past the end is
     * ignored.
     */
    public void updateItem(int pos, AETemplateInfo templateInfo) {
        if (pos < list.size()) {
            list.remove(pos);
            list.add(pos, templateInfo);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the data item itself, and onBindViewHolder casts holders on that
        // same value, so an item's type must not change between creation and binding of its row.
        return list.get(position).getTypeOfView();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is created once from the first parent's context and reused for every later
        // template row.
        if (mLayoutInflater == null)
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == 100) {
            View unfiedAdview = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ads_unified_preview_full, parent, false);
            return new AdsViewHolder(unfiedAdview);

        } else {
            View view = mLayoutInflater.inflate(com.dalrivio.lite.R.layout.veliteuisdk_item_ae_holder_layout,
                    parent, false);
            // A single click listener is made per holder and kept in the view's tag, so binding
            // only updates its position and holder instead of allocating a new listener each time.
            // The create area and the premium badge share it.
            final ViewHolder vh = new ViewHolder(view);
            final ViewClickListener listener = new ViewClickListener();
            vh.rlCreate.setOnClickListener(listener);
            vh.ivPremium.setOnClickListener(listener);
            view.setTag(listener);
            return vh;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {

        // Ad rows keep shimmering while no ad is set; once setNativeAds stores one, the shimmer is
        // stopped, hidden and replaced by the populated ad view.
        if (list.get(position).getTypeOfView() == 100) {
            AdsViewHolder adsViewHolder = (AdsViewHolder) vHolder;
            if (unifiedNativeAd == null) {
                Log.e("null", "null");
                adsViewHolder.shimmer_view_container.setVisibility(View.VISIBLE);
                adsViewHolder.shimmer_view_container.startShimmer();
            } else {
                adsViewHolder.shimmer_view_container.stopShimmer();
                adsViewHolder.shimmer_view_container.setVisibility(View.GONE);
                CommonUtils.populateUnifiedNativeAdsView(unifiedNativeAd, adsViewHolder.unfiedAdview, true);
            }
        } else {
            ViewHolder holder = (ViewHolder) vHolder;
            // Refreshes the listener stored at creation with this bind's position and holder,
            // because a recycled holder may now show a different item.
            ViewClickListener ltner = (ViewClickListener) holder.itemView.getTag();
            ltner.setPosition(position);
            ltner.setViewHolder(holder);
            AETemplateInfo mAETemplateInfo = getItem(position);
            if (mAETemplateInfo != null) {
                if (isRecordAE) {
                    // The cover is requested at 60% of the template's size, so a 720 x 1280 cover
                    // loads at 432 x 768.
                    GlideUtils.setCover(holder.mImageView, mAETemplateInfo.getIconPath(), false,
                            (int) (mAETemplateInfo.getCoverWidth() * 0.6f),
                            (int) (mAETemplateInfo.getCoverHeight() * 0.6f), 1);
                } else {
                    holder.initInfo(mAETemplateInfo);
                }
                // A feature value of exactly 1 shows the premium badge; any other value hides it.
                if (list.get(position).getV_feature() == 1) {
                    holder.ivPremium.setVisibility(View.VISIBLE);
                } else {
                    holder.ivPremium.setVisibility(View.GONE);
                }

                try {
                    // A favourite value above zero shows the filled red heart, and zero or less
                    // shows the empty heart.
                    if (list.get(position).getFavourite() > 0) {
                        holder.ivFavourite.setImageResource(com.dalrivio.lite.R.drawable.ic_heart_select_red);
                    } else {
                        holder.ivFavourite.setImageResource(com.dalrivio.lite.R.drawable.ic_heart_deselect);
                    }
                } catch (Exception e) {

                }
                // If the URL is null or malformed, the exception is caught, logged and the row
                // shows the Download label.
                try {
                    // Worked case: a URL whose path is /a/b/clip.webm gives clip.webm, renamed to
                    // clip.mp4, so the row counts as saved when the external-storage root, a
                    // slash, FOLDER_DOWNLOAD and clip.mp4 joined in that order name an existing
                    // file. The folder constant and file name are joined with no separator between
                    // them.
                    String zipUrl = mAETemplateInfo.getVideoUrl();
                    URL url = new URL(zipUrl);
                    String path = url.getPath();
                    String fileName = path.substring(path.lastIndexOf('/') + 1);
                    fileName = fileName.replace(".webm", ".mp4");


                    String pathFile = Environment.getExternalStorageDirectory() + "/" + CommonUtils.FOLDER_DOWNLOAD + "" + fileName;
                    boolean exitCheck = new File(pathFile).exists();
                    if (exitCheck) {
                        holder.tvDownload.setVisibility(View.GONE);
                        holder.tvSaved.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvSaved.setVisibility(View.GONE);
                        holder.tvDownload.setVisibility(View.VISIBLE);

                    }

                } catch (Exception e) {
                    Log.e(TAG, "onBindViewHolder: invalid video url", e);
                    holder.tvSaved.setVisibility(View.GONE);
                    holder.tvDownload.setVisibility(View.VISIBLE);
                }

                // The handlers below capture the position passed to this bind and read
                // list.get(position) only when tapped.
                holder.tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMoreDialog();
                    }
                });
                holder.tvDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onSaveClick(position, list.get(position));
                        }
                    }
                });
                holder.tvShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onShareClick(position, list.get(position));
                        }
                    }
                });
                // Toggles the favourite: the heart icon and the item's flag change first, then the
                // record is removed by vid as a string, or a new record built by getSeterData is
                // saved.
                holder.llFavourite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (list.get(position).getFavourite() > 0) {
                            holder.ivFavourite.setImageResource(com.dalrivio.lite.R.drawable.ic_heart_deselect);
                            list.get(position).setFavourite(0);
                            DatabaseRoomUtils.removeFavouriteDataByVid(mContext, list.get(position).getVid() + "");
                        } else {
                            holder.ivFavourite.setImageResource(com.dalrivio.lite.R.drawable.ic_heart_select_red);
                            list.get(position).setFavourite(1);
                            StatusBoxFavouriteData data = getSeterData(list.get(position));
                            if (data != null) {
                                DatabaseRoomUtils.saveFavouriteData(mContext, data);
                            }
                        }
                    }
                });
                holder.ivReportVid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onReport("" + list.get(position).getVid(), "" + list.get(position).getName());
                        }
                    }
                });


            }
        }

    }

    /**
     * Converts a template into a favourite record, turning numeric fields into strings by
     * appending an empty string, so a null value becomes the text "null".
     */
    private StatusBoxFavouriteData getSeterData(AETemplateInfo aeTemplateInfo) {
        StatusBoxFavouriteData saveData = new StatusBoxFavouriteData();
        saveData.setDataTypeSave("Video");
        saveData.setVid(aeTemplateInfo.getVid() + "");
        saveData.setDuration(aeTemplateInfo.getV_duration() + "");
        saveData.setViews(aeTemplateInfo.getV_Views());
        saveData.setDownloads(aeTemplateInfo.getV_creations());
        saveData.setCategory(aeTemplateInfo.getAeCategory() + "");
        String videoUrl = aeTemplateInfo.getVideoUrl() + "";
        String zippath = aeTemplateInfo.getUrl() + "";
        String thumbnail = aeTemplateInfo.getIconPath() + "";
        // Keeps only the last path segment of each URL, so a URL ending in /thumbs/x.jpg stores
        // x.jpg. The three cuts run in order, so if one getter returns null the catch leaves that
        // field and every field after it holding the full string set above, while earlier fields
        // keep their cut segment.
        try {
            videoUrl = aeTemplateInfo.getVideoUrl().substring(aeTemplateInfo.getVideoUrl().lastIndexOf('/') + 1);
            zippath = aeTemplateInfo.getUrl().substring(aeTemplateInfo.getUrl().lastIndexOf('/') + 1);
            thumbnail = aeTemplateInfo.getIconPath().substring(aeTemplateInfo.getIconPath().lastIndexOf('/') + 1);
        } catch (Exception e) {

        }
        saveData.setVideoUrl(videoUrl + "");
        saveData.setZipV(zippath + "");
        saveData.setThumbnail(thumbnail + "");
        saveData.setTitle(aeTemplateInfo.getName() + "");
        saveData.setDateV(aeTemplateInfo.getUpdatetime() + "");
        saveData.setImageCount(aeTemplateInfo.getPicNum());
        saveData.setVideoCount(aeTemplateInfo.getVideoNum());
        saveData.setTextCount(aeTemplateInfo.getTextNum());
        saveData.setTypeSize(aeTemplateInfo.getTypeSize());
        saveData.setAuthor(aeTemplateInfo.getV_auther() + "");
        return saveData;


    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Divides by 1000 until the value drops below 1000 and picks the matching suffix: 1500 gives
     * 1.5K, 1234567 gives 1.2M and 999 gives 999. Zero or negative values return "0".
     * Long.MAX_VALUE divides only six times, so the suffix index stays within the array.
     */
    public static String formatShortDisplayNumber(long value) {
        double min = 1000.0;
        double number = value;
        if (number <= 0.0d) {
            return "0";
        }
        try {
            Log.e("value>>>", ">>" + number);
            String suffix[] = {"", "K", "M", "B", "T", "P", "E"};
            int counter = 0;
            while (number / min >= 1) {
                number = number / min;
                counter++;
            }
            return formatDoubleToString(number) + suffix[counter];
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * The "0.#" pattern keeps at most one decimal and drops a trailing zero, so 2.0 prints as 2
     * and 1.25 prints as one decimal.
     */
    public static String formatDoubleToString(Double val) {
        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        String value = decimalFormat.format(val);
        return value;
    }


    /**
     * Holds the views of one template row; fields without a public modifier are read only by the
     * adapter and its click listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ExtExoPlayerView mExoPlayerView;
        public ImageView mImageView;
        private TextView tvAEMedia;
        private Switch mSwBox;
        private RelativeLayout rlCreate;
        public TextView aeTvTips, tvShare, tvMore, aeDetail, tvDownload, tvSaved;
        public ImageView ivFavourite, ivPremium;
        public ImageView ivReportVid;
        public FrameLayout flLoading;
        public LinearLayout llFavourite;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPremium = Utils.$(itemView, com.dalrivio.lite.R.id.ivPremium);
            mImageView = Utils.$(itemView, com.dalrivio.lite.R.id.ivItemImage);
            mExoPlayerView = Utils.$(itemView, com.dalrivio.lite.R.id.exoPlayer);
            tvAEMedia = Utils.$(itemView, com.dalrivio.lite.R.id.aeMedia);
            mSwBox = Utils.$(itemView, com.dalrivio.lite.R.id.swAERepeat);

            rlCreate = Utils.$(itemView, com.dalrivio.lite.R.id.rlCreate);
            aeTvTips = Utils.$(itemView, com.dalrivio.lite.R.id.aeTvTips);
            llFavourite = Utils.$(itemView, com.dalrivio.lite.R.id.llFavourite);
            tvShare = Utils.$(itemView, com.dalrivio.lite.R.id.tvShare);
            tvMore = Utils.$(itemView, com.dalrivio.lite.R.id.tvMore);
            aeDetail = Utils.$(itemView, com.dalrivio.lite.R.id.aeDetail);
            ivFavourite = Utils.$(itemView, com.dalrivio.lite.R.id.ivFavourite);
            tvDownload = Utils.$(itemView, com.dalrivio.lite.R.id.tvDownload);
            tvSaved = Utils.$(itemView, com.dalrivio.lite.R.id.tvSaved);
            ivReportVid = Utils.$(itemView, com.dalrivio.lite.R.id.ivReportVid);
            flLoading = Utils.$(itemView, com.dalrivio.lite.R.id.flLoading);
        }

        /**
         * Loads the cover at 60% size, builds the media summary and the detail line, and resets
         * the repeat switch for the item now shown in this holder.
         */
        void initInfo(AETemplateInfo mAETemplateInfo) {

            GlideUtils.setCover(mImageView, mAETemplateInfo.getIconPath(), false,
                    (int) (mAETemplateInfo.getCoverWidth() * 0.6f),
                    (int) (mAETemplateInfo.getCoverHeight() * 0.6f), 2);

            StringBuffer buffer = new StringBuffer();
            Resources res = itemView.getContext().getResources();
            // The summary lists the video count, joins the image count with the "and" string when
            // both counts are set, and puts the text entry on a new line only if something came
            // before it.
            if (mAETemplateInfo.getVideoNum() > 0) {
                buffer.append(res.getString(com.dalrivio.lite.R.string.veliteuisdk_ae_mode_media, mAETemplateInfo.getVideoNum()));
            }

            if (mAETemplateInfo.getPicNum() > 0) {
                buffer.append((mAETemplateInfo.getVideoNum() > 0 ? res.getString(com.dalrivio.lite.R.string.velite_and) : "")
                        + res.getString(com.dalrivio.lite.R.string.veliteuisdk_ae_media_image, mAETemplateInfo.getPicNum()));
            }

            if (mAETemplateInfo.getTextNum() > 0) {
                buffer.append((buffer.length() > 0 ? "\n" : "") + res.getString(com.dalrivio.lite.R.string.veliteuisdk_ae_media_word));
            }

            tvAEMedia.setText(buffer.toString());
            try {
                // The detail line adds the picture and video counts, so 3 pictures, 2 videos and
                // 15300 views read as 5 Media • 15.3K Views.
                String adamDuration = (mAETemplateInfo.getPicNum() + mAETemplateInfo.getVideoNum())
                        + " Media \u2022 " + formatShortDisplayNumber(mAETemplateInfo.getV_Views()) + " Views";
                aeDetail.setText("" + adamDuration);
            } catch (Exception e) {

            }
            // Unchecking the switch on every bind keeps a repeat choice made on one item from
            // carrying over to a recycled row.
            mSwBox.setChecked(false);
        }

        private boolean isEnableRepeat(AETemplateInfo mAETemplateInfo) {
            return mAETemplateInfo.getVideoNum() == 0 && mAETemplateInfo.getTextNum() == 0;
        }
    }

    /**
     * Shared by the create area and the premium badge; its position and holder are refreshed on
     * every bind.
     */
    class ViewClickListener extends BaseItemClickListener {
        private ViewHolder mViewHolder;

        public void setViewHolder(final ViewHolder viewHolder) {
            mViewHolder = viewHolder;
        }

        @Override
        public void onClick(final View v) {
            // Records the tapped position in lastCheck before checking for a listener, so the
            // record is kept even when no listener is set.
            lastCheck = position;
            if (listener != null) {
                AETemplateInfo mAETemplateInfo = getItem(position);
                // Copies the repeat switch state into the template before passing it on, so the
                // receiver reads the user's choice from the template itself.
                mAETemplateInfo.setEnableRepeat(mViewHolder.mSwBox.isChecked());
                listener.onItemClick(position, mAETemplateInfo);
            }
        }
    }

    /**
     * Receives row actions: item clicks from the create area or premium badge, download and share
     * taps, and report taps with the vid and name turned into strings.
     */
    public interface OnItemValueSelectListener {
        void onItemClick(int pos, AETemplateInfo aeTemplateInfo);

        void onSaveClick(int pos, AETemplateInfo aeTemplateInfo);

        void onShareClick(int pos, AETemplateInfo aeTemplateInfo);

        void onResumeVideo();

        void onPauseVideo();

        void onReport(String vid, String title);
    }

    public void setOnItemValueSelectListener(OnItemValueSelectListener listener) {
        this.listener = listener;
    }

    public class SaveFavourite extends AsyncTask<Void, Void, Void> {
        AETemplateInfo aeTemplateInfoFav;

        public SaveFavourite(AETemplateInfo aeTemplateInfo) {
            aeTemplateInfoFav = aeTemplateInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


        }

        @Override
        protected Void doInBackground(Void... params) {


            return null;
        }
    }

    /**
     * Shows a bottom sheet of more options built from the dialog layout; its close icon dismisses
     * the sheet.
     */
    private void openMoreDialog() {
        View sheetView = getLayoutInflater(mContext).inflate(com.dalrivio.lite.R.layout.dialog_video_more_option, null);
        BottomSheetDialog dialogb = new BottomSheetDialog(mContext, com.dalrivio.lite.R.style.AppBottomSheetDialogTheme);

        dialogb.setContentView(sheetView);
        ImageView ivClose = sheetView.findViewById(com.dalrivio.lite.R.id.ivCloseFilter);
        TextView tvReport = sheetView.findViewById(com.dalrivio.lite.R.id.tvreportD);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogb.dismiss();
            }
        });
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                }
            }
        });

        dialogb.show();
    }

    /**
     * Holds an ad row: a shimmer placeholder shown while no ad is set and the native ad view that
     * CommonUtils fills in once one is.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder {
        NativeAdView unfiedAdview;
        ShimmerFrameLayout shimmer_view_container;

        public AdsViewHolder(@NonNull View itemView) {
            super(itemView);
            shimmer_view_container = itemView.findViewById(R.id.shimmer_view_container);
            unfiedAdview = itemView.findViewById(R.id.unfiedAdview);

        }
    }
}
