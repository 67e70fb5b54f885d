/*
 * Shows a reorderable strip of scenes as thumbnail cards, where the list's final entry is a
 * trailing slot that can't be dragged, dropped onto or removed through remove(). Data arrives
 * through addAll, with per-position durations from setOrderTime and fragment sizes from
 * addRepeatAEList. Binding reads the first media of each scene, loads or generates its thumbnail
 * on a shared single-thread executor, and marks the card at lastCheck as selected. ItemTouchHelper
 * callbacks reorder mArrItems in place and, once a drag ends, refresh every card and report
 * through OnItemClickListener. Image taps are debounced in onClickOpter, which also moves the
 * selection.
 */
package com.dalrivio.lite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.vecore.base.lib.utils.FileUtils;
import com.vecore.base.lib.utils.ThreadPoolUtils;
import com.vecore.models.AEFragmentInfo;
import com.vecore.models.MediaObject;
import com.vecore.models.MediaType;
import com.vecore.models.Scene;
import com.dalrivio.lite.R;
import com.dalrivio.lite.model.LayerInfo;
import com.dalrivio.publik.listener.RecyclerMoveListener;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AESortMediaAdapter extends RecyclerView.Adapter<AESortMediaAdapter.ViewHolder>
        implements RecyclerMoveListener {

    /**
     * Scenes in display order; the last entry is the trailing slot and gets no thumbnail, number
     * or duration.
     */
    private List<Scene> mArrItems = new ArrayList<>();//构建的mediaObject
    /**
     * Only the first entry's width and height are read, in updateCheckProgress, to choose between
     * the edit and replace hints.
     */
    private List<AEFragmentInfo> mRepeatAEList = new ArrayList<>();
    /**
     * Position recorded by the most recent long press at bind time; isLongPressDragEnabled
     * compares it with the last index.
     */
    private int mLongItem = -1;
    private LayoutInflater mLayoutInflater;
    /**
     * Selected position; -1 means no card is selected.
     */
    public int lastCheck = -1;
    /**
     * Time in milliseconds of the last tap seen by onClickOpter, whether that tap was accepted or
     * ignored.
     */
    long nLastTime;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Entry i supplies the duration shown on card i, so this list needs an entry for every
     * non-trailing position.
     */
    private List<LayerInfo> lOrderTime = new ArrayList<>();
    private boolean mIsSwipe = false;
    /**
     * Set when ItemTouchHelper enters drag state, so clearView refreshes and calls onMove only
     * after a real drag.
     */
    private boolean DRAG = false;
    /**
     * Rewritten by updateCheckProgress whenever the selected card is bound, then passed along with
     * image taps.
     */
    public boolean isEdit = false;

    public void setEdit(boolean isTrue) {
        isEdit = isTrue;
    }

    /**
     * Holds at most 100 pending thumbnail jobs and, being static, is shared by every adapter
     * instance.
     */
    private static final BlockingQueue<Runnable> blockingQueue = new ArrayBlockingQueue<Runnable>(100);// 线程安全的缓存队列

    /**
     * Does nothing, so a thumbnail job submitted while the queue is full is discarded and that
     * bind sets no cover.
     */
    private static RejectedExecutionHandler handler = new RejectedExecutionHandler() {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        }
    };

    /**
     * One core and one maximum thread, so thumbnail jobs run one at a time in the order they were
     * queued.
     */
    private static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 2,
            TimeUnit.SECONDS, blockingQueue, handler);

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves from or to the trailing slot are refused so it always stays last.
        if (fromPosition == mArrItems.size() - 1 ||
                toPosition == mArrItems.size() - 1) {
            return false;
        }
        // Adjacent swaps shift the items in between by one; moving 1 to 3 on [A,B,C,D,E] runs
        // swap(1,2) and swap(2,3), giving [A,C,D,B,E].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mArrItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mArrItems, i, i - 1);
            }
        }
        // Only animates the move; numbers and positions held by click listeners stay stale until
        // clearView's full refresh.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public boolean onItemRemove(int position) {
        // mArrItems is left untouched here; the listener decides how to delete, for example by
        // calling remove.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onDelete(position);
        }
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        //最后一个图片不能拖动
        return mLongItem != mArrItems.size() - 1;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mIsSwipe;
    }

    /**
     * Swipe stays disabled until this is set to true.
     */
    public void setSwipe(boolean isSwipe) {
        mIsSwipe = isSwipe;
    }

    @Override
    public void clearView(RecyclerView.ViewHolder viewHolder, RecyclerView recyclerView) {
        // A full refresh after a drag rebinds each card so tvNum and the positions stored in the
        // click listeners match the new order.
        if (DRAG) {
            // Notifying while RecyclerView is computing layout throws IllegalStateException, so
            // the refresh is posted in that case.
            if (recyclerView.isComputingLayout()) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            } else {
                notifyDataSetChanged();
            }
            DRAG = false;

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onMove();
            }
        }
        // Hides the overlay shown in onSelectedChanged; the selected card gets it back from
        // updateCheckProgress on rebind.
        if (viewHolder != null) {
            ((ViewHolder) viewHolder).mFlDrag.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            DRAG = true;
        }

        // viewHolder is null when ItemTouchHelper returns to idle, so the overlay and vibration
        // only happen when a swipe or drag starts.
        if (viewHolder != null) {
            ((ViewHolder) viewHolder).mFlDrag.setVisibility(View.VISIBLE);
            Utils.onVibrator(viewHolder.itemView.getContext());
        }

        // Fires on every selection change, including the return to idle.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onLongClick();
        }
    }


    /**
     * Copies into the adapter's own list, so later changes to the caller's list have no effect;
     * null or empty leaves the adapter empty.
     */
    public void addAll(List<Scene> list) {
        mArrItems.clear();
        if (list != null && list.size() > 0) {
            mArrItems.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself; it must not be null because updateCheckProgress calls size
     * on it.
     */
    public void addRepeatAEList(List<AEFragmentInfo> aeList) {
        mRepeatAEList = aeList;
    }

    public void setOrderTime(List<LayerInfo> list) {
        lOrderTime = list;
    }

    /**
     * The last index is rejected along with out-of-range values, so on [A,B,C] only 0 and 1 are
     * removed.
     */
    public void remove(int position) {
        if (position < 0 || position >= mArrItems.size() - 1) {
            return;
        }
        mArrItems.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so reorders made by dragging are visible to the caller.
     */
    public List<Scene> getArrItems() {
        return mArrItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(parent.getContext());
        }
        View view = mLayoutInflater.inflate(R.layout.veliteuisdk_item_sort_media, parent, false);
        ViewHolder holder = new ViewHolder(view);

        // Each holder owns one listener per clickable view, stored in that view's tag so each bind
        // only updates its position.
        ViewDeleteClickListener del_listener = new ViewDeleteClickListener();
        holder.delete.setOnClickListener(del_listener);
        holder.delete.setTag(del_listener);

        ViewClickListener listener = new ViewClickListener();
        holder.mBtnAdd.setOnClickListener(listener);
        holder.mBtnAdd.setTag(listener);

        ViewImgClickListener l2 = new ViewImgClickListener();
        holder.mImageView.setOnClickListener(l2);
        holder.mImageView.setTag(l2);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        updateCheckProgress(holder, position);

        ((ViewClickListener) holder.mBtnAdd.getTag()).setPosition(position);
        ((ViewImgClickListener) holder.mImageView.getTag()).setPosition(position);

        // Trailing slot: number, data area and add button are all hidden.
        if (position >= mArrItems.size() - 1) {
            holder.mBtnAdd.setVisibility(View.GONE);
            holder.mRlData.setVisibility(View.GONE);
            holder.tvNum.setVisibility(View.GONE);
        } else {
            holder.tvNum.setVisibility(View.VISIBLE);
            holder.mBtnAdd.setVisibility(View.GONE);
            holder.mRlData.setVisibility(View.VISIBLE);
            ((ViewDeleteClickListener) holder.delete.getTag()).setPosition(position);
            holder.tvNum.setText(Integer.toString(position + 1));
            // The first media of the scene stands for the whole card.
            final MediaObject mediaObject = getItem(position);

            if (mediaObject != null) {
                holder.buttomLayout.setVisibility(View.VISIBLE);
                holder.tvDuration.setVisibility(View.VISIBLE);
                holder.tvDuration.setText(DateTimeUtils.stringForTime(lOrderTime.get(position).getDuration()));
                holder.ivType.setVisibility(View.VISIBLE);

                if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    holder.ivType.setImageResource(R.drawable.veliteuisdk_edit_item_video);
                } else {
                    // Non-video media gets the text icon when its tag is a VideoOb with isExtPic
                    // 1, otherwise the image icon.
                    Object tag = mediaObject.getTag();
                    if (tag instanceof VideoOb) {
                        VideoOb videoOb = (VideoOb) tag;
                        if (videoOb != null && videoOb.isExtPic == 1) {
                            holder.ivType.setImageResource(R.drawable.veliteuisdk_edit_item_text);
                        } else {
                            holder.ivType.setImageResource(R.drawable.veliteuisdk_edit_item_image);
                        }
                    } else {
                        holder.ivType.setImageResource(R.drawable.veliteuisdk_edit_item_image);
                    }
                }


                //异步获取视频缩略图
                final String dst = Utils.getMediaThumbPath(mediaObject);
                // No thumbnail file yet: it is generated in the background from a copy of the
                // media and applied in onEnd.
                if (!FileUtils.isExist(dst)) {
                    threadPoolExecutor.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

                        @Override
                        public void onBackground() {
                            Utils.getMediaThumb(mediaObject.copy(), dst);

                        }

                        @Override
                        public void onEnd() {
                            // The holder may have been rebound to another scene by the time the
                            // job ends; comparing media objects by identity skips a stale cover.
                            if (getItem(holder.getAdapterPosition()) != mediaObject) {
                                return;
                            }
                            // If generation produced no file, the cover is loaded from the media
                            // path itself.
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

        // The captured position is the one bound now and can be stale after a move until clearView
        // refreshes.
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
     * Requests a 150 by 150 cover with the default drawable as placeholder.
     */
    private void setCover(ImageView view, String path){
        GlideUtils.setCover(view, path, true, 150, 150, 2,
                com.dalrivio.publik.R.drawable.vepub_ve_default);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mArrItems.size();
    }

    /**
     * Out-of-range positions give null; otherwise each scene must hold at least one media, since
     * the first is returned.
     */
    public MediaObject getItem(int position) {
        if (position < 0 || position > getItemCount() - 1) {
            return null;
        }
        return mArrItems.get(position).getAllMedia().get(0);
    }

    /**
     * A tap counts only if more than 500 ms passed since the previous tap, and ignored taps also
     * reset the clock; taps at 0, 300, 700 and 1300 ms accept the first and last only.
     */
    public void onClickOpter(int position, boolean isPlayCheck, boolean isEdit) {
        if (System.currentTimeMillis() - nLastTime > 500) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemImgClick(position, isPlayCheck, isEdit);
                // The selection moves only when a listener is set; the full refresh rebinds both
                // the old and new selected cards.
                lastCheck = position;
                notifyDataSetChanged();
            }
        }
        nLastTime = System.currentTimeMillis();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View buttomLayout;
        RelativeLayout mPreviewFrameLayout;
        TextView tvDuration, tvNum, edit_or_th;
        ExtRoundRectSimpleDraweeView mImageView;
        ImageView mBtnAdd, ivType, edit_or_th_img;
        FrameLayout mFlDrag;
        RelativeLayout mRlData;
        View delete;

        ViewHolder(View view) {
            super(view);
            buttomLayout = view.findViewById(R.id.buttomLayout);
            ivType = (ImageView) view.findViewById(R.id.ivItemType);
            edit_or_th_img = (ImageView) view.findViewById(R.id.edit_or_th_img);
            mPreviewFrameLayout = view.findViewById(R.id.previewFrame);
            delete = view.findViewById(R.id.part_delete);
            tvDuration = view.findViewById(R.id.item_duration);
            tvNum = (TextView) view.findViewById(R.id.tv_media_num);
            edit_or_th = (TextView) view.findViewById(R.id.edit_or_th);
            mImageView = view.findViewById(R.id.cover);
            mFlDrag = view.findViewById(R.id.fl_drag);
            mRlData = view.findViewById(R.id.rl_data);
            mBtnAdd = view.findViewById(R.id.btn_add);
        }
    }

    /**
     * The add button's tap reports the position stored at bind time.
     */
    class ViewClickListener implements View.OnClickListener {

        private int position = 0;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        }
    }

    /**
     * setPosition is only called for non-trailing cards, so on the trailing slot this keeps an
     * earlier position or 0.
     */
    class ViewDeleteClickListener implements View.OnClickListener {

        private int position = 0;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onDelete(position);
            }
        }
    }

    /**
     * Image taps go through onClickOpter with the current isEdit, set when the selected card was
     * last bound.
     */
    class ViewImgClickListener implements View.OnClickListener {

        private int position = 0;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            onClickOpter(position, false, isEdit);
        }
    }

    /**
     * ThreadPoolExecutor.purge removes only cancelled Future tasks from the queue; a running job
     * continues.
     */
    public void purge() {
        threadPoolExecutor.purge();
    }

    /**
     * For the selected card, isEdit depends on the first fragment's size: 720 by 1280 gives edit,
     * a zero width gives replace, and an empty list gives edit.
     */
    public void updateCheckProgress(ViewHolder holder, int position) {
        if (position == lastCheck) {
            holder.mImageView.setChecked(true);
            holder.mFlDrag.setVisibility(View.VISIBLE);
            if (mRepeatAEList.size() > 0) {
                int w = mRepeatAEList.get(0).getWidth();
                int h = mRepeatAEList.get(0).getHeight();
                if (w > 0 && h > 0) {
                    isEdit = true;
                    holder.edit_or_th.setText(R.string.veliteuisdk_click_edit);
                } else {
                    isEdit = false;
                    holder.edit_or_th.setText(R.string.veliteuisdk_click_replace);
                }
            } else {
                isEdit = true;
                holder.edit_or_th.setText(R.string.veliteuisdk_click_edit);
            }
            holder.edit_or_th.setVisibility(View.VISIBLE);
            holder.edit_or_th_img.setVisibility(View.VISIBLE);

        } else {
            holder.mFlDrag.setVisibility(View.GONE);
            holder.mImageView.setChecked(false);
            holder.edit_or_th.setVisibility(View.GONE);
            holder.edit_or_th_img.setVisibility(View.GONE);

        }
    }

    /**
     * Selects the first card rather than clearing the selection.
     */
    public void reset() {
        lastCheck = 0;
        notifyDataSetChanged();
    }

    public void resetUpdateIndex(int index) {
        lastCheck = index;
        notifyDataSetChanged();
    }

    /**
     * Callbacks for add taps, image taps, deletes, drag start and finished moves.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos); //添加单击事件

        void onItemImgClick(int pos, boolean isPlayCheck, boolean isEdit);

        void onDelete(int pos);

        void onLongClick();

        void onMove();
    }
}
