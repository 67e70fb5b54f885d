/*
 * Binds a list of Scene objects to drag-and-drop thumbnail cells, and a null entry is drawn as the
 * add-video button. On bind, a cell looks up its thumbnail in a bitmap cache keyed by getKey. On a
 * miss it queues getThumb on a two-thread pool, which renders a snapshot through VirtualVideo,
 * stores it under the adapter's lock and posts ITEM_THUMB_OK. The handler then calls
 * notifyDataSetChanged, and the rebind finds the cached bitmap. lastCheck marks the selected cell,
 * and only that cell shows the delete button; onDestroy recycles every cached bitmap and shuts the
 * pool, and updateThumb uses it to force all thumbnails to be rendered again.
 */
package com.dalrivio.lite.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vecore.VirtualVideo;
import com.vecore.base.http.MD5;
import com.vecore.models.MediaObject;
import com.vecore.models.MediaType;
import com.vecore.models.Scene;
import com.vecore.models.Transition;
import com.vecore.utils.MiscUtils;
import com.dalrivio.lite.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.ui.ExtListItemView;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.ThumbNailUtils;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @desc 左右滑动拖动的RV适配器
 */
public class DragRVAdapter extends BaseRVAdapter<DragRVAdapter.VH> {

    private Context mContext;
    /**
     * Held by reference, not copied; update replaces it, every bind reads it, and it may contain
     * null items.
     */
    private List<Scene> mArrItems = new ArrayList<>();
    private boolean mHasSort = false;


    /**
     * Message code the worker threads post when a thumbnail is ready or already cached.
     */
    private final int ITEM_THUMB_OK = 6;

    public interface RVItemClickListener<E> extends OnItemClickListener<E> {
        /**
         * 点击转场
         */
        void onTransition(int position);


        /**
         * 是否能点击图片
         */
        boolean isExtPic(int position);

        /**
         * 点击删除
         */
        void onDelete(int position);
    }


    private String mNone;//无

    /**
     * Built with no Looper, so it runs on the thread that constructs the adapter; the adapter must
     * be created on the main thread for handleMessage's notifyDataSetChanged to run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ITEM_THUMB_OK) {
                notifyDataSetChanged();
            }
        }

    };

    /**
     * lastCheck starts at 0, so the first cell is selected until setCheckId changes it.
     */
    public DragRVAdapter(Context context, List<Scene> arrItems) {
        mArrItems = arrItems;
        mContext = context;
        mNone = mContext.getString(R.string.veliteuisdk_nothing);
        lastCheck = 0;
    }

    /**
     * Recycles the whole cache and shuts the pool through onDestroy, then installs an empty cache;
     * the refresh misses every key and getThreadPool builds a new pool, so every visible thumbnail
     * is rendered again.
     */
    public synchronized void updateThumb() {
        onDestroy();
        mCacheArray = new SparseArray<Bitmap>();
        notifyDataSetChanged();
    }


    public void update(List<Scene> medias) {
        mArrItems = medias;
        notifyDataSetChanged();
    }

    //隐藏非法转场
    private boolean hideTransition = false;

    public void setHideTransition(boolean hideTransition) {
        this.hideTransition = hideTransition;
    }

    private LayoutInflater mInflater;

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(parent.getContext());
        }
        VH holder = new VH(mInflater.inflate(R.layout.veliteuisdk_item_edit_priview, null));
        // One click listener per holder is kept in the tag, and each bind only updates its
        // position instead of creating a new listener.
        ItemClickListener clickListener = new ItemClickListener();
        holder.extListItemView.setOnClickListener(clickListener);
        holder.extListItemView.setTag(clickListener);
        return holder;
    }

    public Scene getItem(int position) {
        if (position < mArrItems.size()) {
            return mArrItems.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        ((ItemClickListener) holder.extListItemView.getTag()).setPosition(position);
        final Scene item = mArrItems.get(position);
        // A null scene is the add-video slot: it gets the add button background and no number,
        // delete button or transition.
        if (item == null) {
            holder.extListItemView.setBackgroundResource(R.drawable.veliteuisdk_edit_add_video_button);
            holder.tvItemNum.setVisibility(View.INVISIBLE);
            holder.deleteLayout.setVisibility(View.INVISIBLE);
            holder.hideTransition(true);

        } else {
            // Restores the background captured in VH, since a recycled holder may still carry the
            // add button background.
            holder.extListItemView.setBackground(holder.defaultBackground);
            holder.tvItemNum.setVisibility(View.VISIBLE);
            // The transition sits between this cell and the next, so the last cell never shows it;
            // with 5 items, position 4 hides it.
            if (hideTransition || position >= getItemCount() - 1) {
                holder.hideTransition(true);
            } else {
                holder.hideTransition(false);
                Transition transition = item.getTransition();
                // A missing transition and one titled with the none resource string both display
                // mNone.
                holder.tvTransitionTitle.setText(transition == null || transition.getTitle().equals(mContext.getResources().getString(R.string.veliteuisdk_none)) ? mNone : transition.getTitle());
                // The listener set through BaseRVAdapter must implement RVItemClickListener,
                // because the transition, delete and type-icon paths all cast it.
                holder.tvTransitionTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((RVItemClickListener) (mOnItemClickListener)).onTransition(position);
                    }
                });
            }

            // On a cache miss the snapshot is rendered off the UI thread; when it lands, the
            // handler refresh rebinds this cell and setResource then succeeds.
            if (!setResource(holder.extListItemView, getKey(item))) {
                getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getThumb(item);
                            // Each of the two workers pauses 200 ms after a thumbnail before
                            // taking the next task; any exception is dropped, which leaves the key
                            // uncached, so a later bind queues it again.
                            Thread.sleep(200);
                        } catch (Exception e) {

                        }
                    }
                });
            }

            holder.extListItemView.setSelected(lastCheck == position); //背景图片状态设置

            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RVItemClickListener) (mOnItemClickListener)).onDelete(position);
                }
            });

            holder.tvItemNum.setText(Integer.toString(position + 1));

            // Scene duration is in seconds; s2ms turns, for example, 2.5 into 2500 before
            // formatting.
            holder.tvDuration.setText(DateTimeUtils.stringForMillisecondTime(MiscUtils.s2ms(item.getDuration()), true, true));

            //选中
            if (lastCheck == position) {
                // Only the selected cell centres its duration and shows the delete button; the
                // others left-align the duration and hide the button.
                holder.tvDuration.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.deleteLayout.setVisibility(View.VISIBLE);
            } else {
                holder.deleteLayout.setVisibility(View.INVISIBLE);
                holder.tvDuration.setGravity(Gravity.LEFT);
            }

            //选择类型图标，视频或者图片
            if (item.getAllMedia().size() == 1) {
                // The type icon is set only for single-media scenes: a video shows the video icon,
                // and otherwise the listener's isExtPic picks between the text and image icons.
                if (item.getAllMedia().get(0).getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    holder.ivType.setImageResource(R.drawable.veliteuisdk_edit_item_video);
                } else {
                    //判断是否能设置图片背景
                    if (((RVItemClickListener) mOnItemClickListener).isExtPic(position)) {
                        holder.ivType.setImageResource(R.drawable.veliteuisdk_edit_item_text);
                    } else {
                        holder.ivType.setImageResource(R.drawable.veliteuisdk_edit_item_image);
                    }
                }
            }
        }

    }

    /**
     * Passes the cached bitmap, or null on a miss, to the cell and reports whether a thumbnail was
     * found.
     */
    private boolean setResource(ExtListItemView extListItemView, int key) {
        Bitmap bitmap = getBmp(key);
        extListItemView.setBitmap(bitmap);
        return (bitmap != null);
    }

    /**
     * Recycled bitmaps count as missing, so a bitmap freed by onClear or onDestroy leads to a new
     * render.
     */
    private synchronized Bitmap getBmp(int key) {
        Bitmap bmp = mCacheArray.get(key);
        return (bmp == null || bmp.isRecycled()) ? null : bmp;
    }

    //定位帧的位置，转换时使用
    private float getKind(Scene scene) {
        // Snapshot time in seconds: 0.2 s into the scene, or the whole duration for shorter
        // scenes; for example, a 0.15 s scene gives 0.15.
        return Math.min(0.2f, scene.getDuration());
    }

    /**
     * The key changes whenever the first media's identity, flip, angle or trim range changes, or
     * the snapshot time, the media count or the scene's identity changes, so an edited scene gets
     * a new thumbnail; the scene must hold at least one media.
     */
    private int getKey(Scene scene) {
        MediaObject mediaObject = scene.getAllMedia().get(0);
        return MD5.getMD5(mediaObject.hashCode() + "flip:" + mediaObject.getFlipType() + "angle: " + mediaObject.getAngle() + " trim:" + mediaObject.getTrimStart() + "<>" + mediaObject.getTrimEnd() + getKind(scene) + "scene:" + scene.getAllMedia().size() + " _" + scene.hashCode()).hashCode();
    }


    /**
     * Selects a cell and redraws all cells, so the previous selection loses its delete button.
     */
    public void setCheckId(int id) {
        lastCheck = id;
        notifyDataSetChanged();
    }

    /**
     * Keyed by getKey; worker threads write it and the UI thread reads it, both under the
     * adapter's monitor.
     */
    private SparseArray<Bitmap> mCacheArray = new SparseArray<Bitmap>();
    /**
     * Created lazily by getThreadPool; onDestroy shuts it down and sets it back to null.
     */
    private ExecutorService mImageThreadPool = null;

    private void getThumb(Scene scene) {

        int key = getKey(scene);
        // A key that is already cached still posts the refresh in the else branch, so a cell that
        // missed earlier is redrawn.
        if (getBmp(key) == null || mHasSort) {
            Bitmap bitmap = Bitmap.createBitmap(ThumbNailUtils.THUMB_HEIGHT, ThumbNailUtils.THUMB_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            VirtualVideo virtualVideo = new VirtualVideo();
            // The snapshot renders a copy of the scene, so the VirtualVideo never holds the
            // adapter's own Scene.
            virtualVideo.addScene(scene.copy());
            // The last argument is true for multi-media scenes. On success the bitmap is cached
            // and a refresh is posted after 100 ms; on failure the bitmap is recycled.
            if (virtualVideo.getSnapshot(mContext, getKind(scene), bitmap,scene.getAllMedia().size() > 1)) {
                if (mCacheArray != null) {
                    synchronized (this) {
                        mCacheArray.put(key, bitmap);
                    }
                    mhandler.sendEmptyMessageDelayed(ITEM_THUMB_OK, 100);
                } else {
                    bitmap.recycle();
                }
            } else {
                bitmap.recycle();
            }
            // Released after each snapshot, whether or not it succeeded.
            virtualVideo.release();
        } else {
            mhandler.sendEmptyMessageDelayed(ITEM_THUMB_OK, 100);
        }

    }

    /**
     * Double-checked creation, so two binds that miss the cache at the same time still share one
     * pool of two threads.
     */
    private ExecutorService getThreadPool() {
        if (mImageThreadPool == null) {
            synchronized (ExecutorService.class) {
                if (mImageThreadPool == null) {
                    mImageThreadPool = Executors.newFixedThreadPool(2);
                }
            }
        }
        return mImageThreadPool;
    }

    /**
     * 退出释放资源
     */
    public synchronized void onDestroy() {
        // Recycles every cached bitmap, drops pending refresh messages and shuts the pool;
        // snapshot tasks already queued still run, since shutdown does not cancel them.
        if (mCacheArray != null && mCacheArray.size() > 0) {
            for (int i = 0; i < mCacheArray.size(); i++) {
                Bitmap bitmap = mCacheArray.valueAt(i);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            mCacheArray.clear();
        }
        mhandler.removeMessages(ITEM_THUMB_OK);
        if (mImageThreadPool != null) {
            mImageThreadPool.shutdown();
            mImageThreadPool = null;
        }
    }

    //用于管理回收没用到的bitmap
    public synchronized void onClear(Scene scene) {
        // Frees one scene's thumbnail; the key must come from the scene in the same state it had
        // when rendered, otherwise getKey differs and nothing is removed.
        if (mCacheArray != null && mCacheArray.size() > 0) {
            if (scene != null) {
                int key = getKey(scene);
                Bitmap bitmap = mCacheArray.get(key);
                if (bitmap != null) {
                    mCacheArray.remove(key);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return mArrItems.size();
    }

    static public class VH extends RecyclerView.ViewHolder {
        ExtListItemView extListItemView;
        Drawable defaultBackground;
        ImageView ivType;
        TextView tvItemNum;
        TextView tvDuration; //时长
        RelativeLayout deleteLayout;
        View transitionLayout;
        TextView tvTransitionTitle;

        public VH(View itemView) {
            super(itemView);
            this.extListItemView = Utils.$(itemView, R.id.ivItemExt);
            this.defaultBackground = extListItemView.getBackground();
            this.tvItemNum = Utils.$(itemView, R.id.tvItemNum1);
            this.ivType = Utils.$(itemView, R.id.ivItemType);
            this.tvDuration = Utils.$(itemView, R.id.tvDuration);
            this.deleteLayout = Utils.$(itemView, R.id.rlRemove);
            this.tvTransitionTitle = Utils.$(itemView, R.id.tvTransitionTitle);
            this.transitionLayout = Utils.$(itemView, R.id.transitionLayout);
        }

        /**
         * GONE rather than INVISIBLE, so a hidden transition takes no room in the cell.
         */
        public void hideTransition(boolean hide) {
            transitionLayout.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    class ItemClickListener extends BaseItemClickListener {

        @Override
        public void onClick(View v) {
            // Fires when the selection changes, or on repeat clicks when enableRepeatClick is set;
            // the item passed is null for the add slot.
            if (enableRepeatClick || lastCheck != position) {
                setCheckId(position);
                mOnItemClickListener.onItemClick(position, mArrItems.get(position));
            }
        }
    }
}
