/*
 * Turns a user's drag of a list into a timeline position. register attaches one scroll listener,
 * and a drag marks the gesture. When the list next comes to rest, including after a fling, the
 * first fully visible item's start is looked up by adapter type and passed to the callback.
 * unRegister detaches the same listener instance.
 */
package com.dalrivio.publik.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.adapter.BaseScrollAdapter;
import com.dalrivio.publik.adapter.EffectsAdapter;
import com.dalrivio.publik.model.ICommon;
import com.vecore.models.EffectInfo;

/**
 * Lets the user scrub the timeline by scrolling the list of added items: when a drag of the list
 * settles, the first fully shown item's start (ms) is reported.
 */
public class ScrollHandler {

    public interface ICallBack {
        void onProgress(int progress);
    }

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mManager;
    private final RecyclerView.Adapter<?> mAdapter;
    private final ICallBack mCallBack;
    /**
     * Set only by a user drag, so scrolls started from code, which never enter the dragging state,
     * report nothing.
     */
    private boolean mDragged = false;

    private final RecyclerView.OnScrollListener mListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                mDragged = true;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE && mDragged) {
                mDragged = false;
                int position = mManager.findFirstCompletelyVisibleItemPosition();
                // When no item is fully visible, for example one wider than the list, the partly
                // shown first item is used.
                if (position < 0) {
                    position = mManager.findFirstVisibleItemPosition();
                }
                int start = getStart(position);
                if (start >= 0 && mCallBack != null) {
                    mCallBack.onProgress(start);
                }
            }
        }
    };

    public ScrollHandler(RecyclerView recyclerView, LinearLayoutManager manager, RecyclerView.Adapter<?> adapter,
                         ICallBack callBack) {
        mRecyclerView = recyclerView;
        mManager = manager;
        mAdapter = adapter;
        mCallBack = callBack;
    }

    private int getStart(int position) {
        if (position < 0) {
            return -1;
        }
        // Only these two adapter types are understood. Any other adapter, or a null item, yields
        // -1, which the listener never reports.
        if (mAdapter instanceof BaseScrollAdapter) {
            ICommon item = ((BaseScrollAdapter<?, ?>) mAdapter).getItem(position);
            return item != null ? (int) item.getStart() : -1;
        } else if (mAdapter instanceof EffectsAdapter) {
            EffectInfo info = ((EffectsAdapter) mAdapter).getItem(position);
            return info != null ? Utils.s2ms(info.getStartTime()) : -1;
        }
        return -1;
    }

    public void register() {
        mRecyclerView.addOnScrollListener(mListener);
    }

    public void unRegister() {
        mRecyclerView.removeOnScrollListener(mListener);
    }
}
