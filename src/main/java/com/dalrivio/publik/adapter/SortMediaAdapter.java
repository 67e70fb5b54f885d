/*
 * Shows the scenes of a media list as numbered square thumbnails, always drawing the last slot as
 * an add button instead of media, and supports drag reordering and optional swiping. The
 * RecyclerMoveListener callbacks reorder mArrItems directly but leave deleting, adding and the
 * reaction to a finished drag to the OnItemClickListener. Thumbnails are cached as JPEG files in
 * the temp folder under a name hashed from the media object, its angle and its clip rectangle.
 * Missing ones are rendered on one background thread shared by every instance and loaded into the
 * cell when the job ends.
 */
package com.dalrivio.publik.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.vecore.VirtualVideo;
import com.vecore.base.http.MD5;
import com.vecore.base.lib.ui.PreviewFrameLayout;
import com.vecore.base.lib.utils.FileUtils;
import com.vecore.base.lib.utils.ThreadPoolUtils;
import com.vecore.models.MediaObject;
import com.vecore.models.MediaType;
import com.vecore.models.Scene;
import com.dalrivio.publik.R;
import com.dalrivio.publik.listener.RecyclerMoveListener;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.utils.BitmapUtils;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.PathUtils;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SortMediaAdapter extends RecyclerView.Adapter<SortMediaAdapter.ViewHolder> implements RecyclerMoveListener {
    private List<Scene> mArrItems = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Shared by every adapter instance; at most 100 thumbnail jobs can wait, and later ones go to
     * the empty handler below, so that bind produces no cover for its cell.
     */
    private static final BlockingQueue<Runnable> blockingQueue = new ArrayBlockingQueue<>(100);
    /**
     * Position of the last long-pressed row, -1 until one is pressed; isLongPressDragEnabled reads
     * it to keep the add button from being dragged.
     */
    private int mLongItem = -1;
    // Rejected tasks are silently dropped
    private static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 2, TimeUnit.SECONDS, blockingQueue, new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        }
    });
    private boolean mIsSwipe = false;
    /**
     * Set when a drag starts so clearView can tell a finished drag from other releases.
     */
    private boolean DRAG = false;

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The last slot is the add button, so any move from or to it is refused.
        if (fromPosition == mArrItems.size() - 1 || toPosition == mArrItems.size() - 1) {
            return false;
        }

        // Adjacent swaps shift every row in between by one. Example: moving 0 to 2 in [A, B, C, +]
        // swaps 0 and 1, then 1 and 2, giving [B, C, A, +].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mArrItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mArrItems, i, i - 1);
            }
        }

        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public boolean onItemRemove(int position) {
        // Removal is left to the listener; this adapter's list is not changed here, though true is
        // returned.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onDelete(position);
        }
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mLongItem != mArrItems.size() - 1;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mIsSwipe;
    }

    public void setSwipe(boolean isSwipe) {
        mIsSwipe = isSwipe;
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            DRAG = true;
        }
        // The picked row shows its drag overlay and the device vibrates; the listener below is
        // called whether or not a row was given.
        if (viewHolder != null) {
            ViewHolder view = (ViewHolder) viewHolder;
            view.mFlDrag.setVisibility(View.VISIBLE);
            Utils.onVibrator(viewHolder.itemView.getContext());
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onLongClick();
        }
    }


    @Override
    public void clearView(RecyclerView.ViewHolder viewHolder, RecyclerView recyclerview) {
        // After a drag, every row is rebound so the shown numbers, which come from positions, and
        // the click listeners' positions match the new order; then the listener hears onMove.
        if (DRAG) {
            notifyDataSetChanged();
            DRAG = false;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onMove();
            }
        }
        if (viewHolder != null) {
            ViewHolder view = (ViewHolder) viewHolder;
            view.mFlDrag.setVisibility(View.GONE);
        }
    }

    public void addAll(List<Scene> list) {
        mArrItems.clear();
        if (list != null && list.size() > 0) {
            mArrItems.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // The last slot, the add button, and out-of-range positions are ignored; a full refresh
        // then renumbers the rest.
        if (position < 0 || position >= mArrItems.size() - 1) {
            return;
        }
        mArrItems.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it show only after a notify call.
     */
    public List<Scene> getArrItems() {
        return mArrItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        View view = mLayoutInflater.inflate(R.layout.vepub_item_sort_media, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Listeners are created once per row view and kept in the view tags; binds only update
        // their positions.
        ViewDeleteClickListener onClickListener = new ViewDeleteClickListener();
        holder.delete.setOnClickListener(onClickListener);
        holder.delete.setTag(onClickListener);
        ViewClickListener onClickListener1 = new ViewClickListener();
        holder.mBtnAdd.setOnClickListener(onClickListener1);
        holder.mBtnAdd.setTag(onClickListener1);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        ViewClickListener onClickListener1 = (ViewClickListener) holder.mBtnAdd.getTag();
        onClickListener1.setPosition(position);
        // Each cell is kept square.
        holder.mPreviewFrameLayout.setAspectRatio(1.0);
        // Whatever scene sits in the last slot is never drawn; that cell shows only the add
        // button.
        if (position >= mArrItems.size() - 1) {
            holder.mBtnAdd.setVisibility(View.VISIBLE);
            holder.mRlData.setVisibility(View.GONE);
        } else {
            holder.mBtnAdd.setVisibility(View.GONE);
            holder.mRlData.setVisibility(View.VISIBLE);
            ViewDeleteClickListener onClickListener = (ViewDeleteClickListener) holder.delete.getTag();
            onClickListener.setPosition(position);
            // The shown number is one-based: position 0 reads 1.
            String numText = Integer.toString(position + 1);
            holder.tvNum.setText(numText);
            final MediaObject mediaObject = getItem(position);
            if (mediaObject != null) {
                holder.buttomLayout.setVisibility(View.VISIBLE);
                holder.tvDuration.setVisibility(View.VISIBLE);
                holder.tvDuration.setText(DateTimeUtils.stringForTime(mediaObject.getDuration()));
                holder.ivType.setVisibility(View.VISIBLE);
                if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    holder.ivType.setImageResource(R.drawable.vepub_edit_item_video);
                } else {
                    // For non-video media, a VideoOb tag with isExtPic 1 gets the text icon; any
                    // other tag gets the image icon.
                    Object type = mediaObject.getTag();
                    if (type instanceof VideoOb) {
                        VideoOb info = (VideoOb) type;
                        if (info != null && info.isExtPic == 1) {
                            holder.ivType.setImageResource(R.drawable.vepub_edit_item_text);
                        } else {
                            holder.ivType.setImageResource(R.drawable.vepub_edit_item_image);
                        }
                    } else {
                        holder.ivType.setImageResource(R.drawable.vepub_edit_item_image);
                    }
                }

                // The cache name changes when the object, its angle or its clip rectangle changes,
                // so a rotated or cropped clip gets a new cover file instead of reusing the old
                // one.
                String src = mediaObject.hashCode() + "_" + mediaObject.getAngle() + "_" + mediaObject.getClipRectF();
                String key = "temp_cover_" + MD5.getMD5(src) + ".jpg";
                File targetFile = new File(new File(PathUtils.getTempPath()), key);
                final String dst = targetFile.getAbsolutePath();
                // Only a missing file starts a background job; an existing one is loaded straight
                // away.
                if (!FileUtils.isExist(dst)) {
                    threadPoolExecutor.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                        @Override
                        public void onBackground() {
                            VirtualVideo virtualVideo = new VirtualVideo();
                            Scene scene = VirtualVideo.createScene();
                            scene.addMedia(mediaObject);
                            virtualVideo.addScene(scene);
                            float ff = 200;
                            // Width is fixed at 200 and height keeps the media's aspect ratio.
                            // Example: a 1920 by 1080 media gives 200 / (1920 / 1080) = 112.5, cut
                            // to 112.
                            Bitmap bitmap = Bitmap.createBitmap((int) ff, (int) (ff / ((mediaObject.getWidth() + 0.0f) / mediaObject.getHeight())), Bitmap.Config.ARGB_8888);
                            boolean icon = virtualVideo.getSnapshot(holder.mImageView.getContext(), 0.2f, bitmap);
                            // Only a successful snapshot is saved; the bitmap is recycled either
                            // way.
                            if (icon) {
                                BitmapUtils.saveBitmapToFile(bitmap, dst, false);
                            }
                            bitmap.recycle();
                        }

                        @Override
                        public void onEnd() {
                            // Skip if the holder now shows a different scene.
                            if (getItem(holder.getAdapterPosition()) != mediaObject) {
                                return;
                            }
                            // If no file was written, the media's own path is loaded instead.
                            if (!FileUtils.isExist(dst)) {
                                setCover(holder.mImageView, mediaObject.getMediaPath());
                            } else {
                                setCover(holder.mImageView, dst);
                            }
                        }
                    });
                } else {
                    setCover(holder.mImageView, dst);
                }

            }
        }

        // Long-click listeners are rebuilt on every bind to capture this position; returning false
        // leaves the long press unconsumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mLongItem = position;

                return false;
            }
        });

        holder.mBtnAdd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mLongItem = position;

                return false;
            }
        });
    }

    /**
     * Every cover in this adapter goes through this one GlideUtils call, so all cells share its
     * size and default drawable arguments.
     */
    private void setCover(ImageView imageView, String path) {
        GlideUtils.setCover(imageView, path, true, 150, 150, 2, R.drawable.vepub_ve_default);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Reports taps on the add button with the position set at the last bind.
     */
    class ViewClickListener implements View.OnClickListener {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        }
    }

    /**
     * Reports taps on a row's delete button; its position is updated only when the row is bound as
     * media.
     */
    class ViewDeleteClickListener implements View.OnClickListener {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onDelete(position);
            }
        }
    }


    @Override
    public int getItemCount() {
        return mArrItems.size();
    }

    /**
     * Returns the first media of the scene at nIndex, or null for an out-of-range index or a null
     * scene; a scene with no media makes get(0) throw.
     */
    private MediaObject getItem(int nIndex) {
        if (nIndex < 0 || nIndex > getItemCount() - 1) {
            return null;
        }
        Scene scene = mArrItems.get(nIndex);
        if (scene != null) {
            return scene.getAllMedia().get(0);
        }
        return null;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivType;
        View delete;
        TextView tvDuration;
        PreviewFrameLayout mPreviewFrameLayout;
        ImageView mImageView;
        TextView tvNum;
        View buttomLayout;
        FrameLayout mFlDrag;
        RelativeLayout mRlData;
        ImageView mBtnAdd;

        ViewHolder(View itemView) {
            super(itemView);
            buttomLayout = itemView.findViewById(R.id.buttomLayout);
            ivType = itemView.findViewById(R.id.ivItemType);
            mPreviewFrameLayout = itemView.findViewById(R.id.previewFrame);

            delete = itemView.findViewById(R.id.part_delete);
            tvDuration = itemView.findViewById(R.id.item_duration);
            tvNum = itemView.findViewById(R.id.tv_media_num);
            mImageView = itemView.findViewById(R.id.cover);
            mFlDrag = itemView.findViewById(R.id.fl_drag);
            mRlData = itemView.findViewById(R.id.rl_data);
            mBtnAdd = itemView.findViewById(R.id.btn_add);
        }
    }


    /**
     * Asks the shared static executor to drop cancelled tasks from its queue, which affects every
     * instance of this adapter.
     */
    public void purge() {
        threadPoolExecutor.purge();
    }

    /**
     * Callbacks for the add button (onItemClick), deletes from the delete button or onItemRemove
     * (onDelete), every drag selection change (onLongClick) and the end of a drag (onMove).
     */
    public interface OnItemClickListener {

        void onItemClick(int position);

        void onDelete(int position);

        void onLongClick();

        void onMove();
    }
}
