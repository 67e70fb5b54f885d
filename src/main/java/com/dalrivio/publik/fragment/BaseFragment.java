package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.listener.IMainBarCallBack;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

/**
 * Base of the editing fragments. The host may implement {@link IMainBarCallBack} to show or hide
 * its title bar while a fragment edits. The arguments "param_gone_bottom_menu" and
 * "Small_function" fill {@link #bGoneMenu} and {@link #isSmallFunction}.
 */
public class BaseFragment extends Fragment {

    public static final String PARAM_GONE_BOTTOM_MENU = "param_gone_bottom_menu";
    public static final String PARAM_SMALL_FUNCTION = "Small_function";

    protected String TAG = getClass().getSimpleName();
    protected View mRoot;
    protected Context mContext;
    protected String mPageName;
    /** True from onCreate to onDestroy. */
    protected boolean isRunning = false;
    /** Hide the fragment's own cancel / sure buttons (the host has its own). */
    protected boolean bGoneMenu = false;
    /** The fragment is the whole screen of a single-feature editor. */
    protected boolean isSmallFunction = false;
    /** Progress follows the timeline scroll (true) or the player (false). */
    protected boolean enableScrollListener = false;
    protected IMainBarCallBack mBarCallBack;
    private Toast mToast;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof IMainBarCallBack) {
            mBarCallBack = (IMainBarCallBack) context;
        }
        Bundle args = getArguments();
        if (args != null) {
            bGoneMenu = args.getBoolean(PARAM_GONE_BOTTOM_MENU, false);
            isSmallFunction = args.getBoolean(PARAM_SMALL_FUNCTION, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRunning = true;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) mRoot.findViewById(id);
    }

    public void setViewVisibility(int id, boolean visible) {
        View view = mRoot != null ? mRoot.findViewById(id) : null;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * @return 0 when the host may close the fragment, other values when it was handled here
     */
    public int onBackPressed() {
        return 0;
    }

    public void onToast(String msg) {
        Context context = mContext != null ? mContext : getContext();
        if (context == null) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void onToast(int resId) {
        Context context = mContext != null ? mContext : getContext();
        if (context != null) {
            onToast(context.getString(resId));
        }
    }

    /**
     * Player paused: subclasses update their play button.
     */
    public void onPlayerPauseUI() {
    }

    protected void scrollToPosition(int position, RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        if (position >= 0 && position < recyclerView.getAdapter().getItemCount()) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Sizes the thumbnail strip for the duration and centres it in the scroll view, so that both
     * 0 and the end can sit under the middle of the screen.
     */
    protected void fixThumbNail(int halfWidth, ThumbNailLines line, int duration, TimelineHorizontalScrollView scroll) {
        scroll.setHalfParentWidth(halfWidth);
        int[] size = line.setDuration(duration, halfWidth);
        int bmp = line.getSelectedBmpWidth();
        scroll.setLineWidth(size[0] - 2 * bmp);
        scroll.setDuration(duration);
        setStripParams(line, size[0], size[1], halfWidth - bmp);
    }

    static void setStripParams(View line, int width, int height, int margin) {
        ViewGroup.LayoutParams lp = line.getLayoutParams();
        ViewGroup.MarginLayoutParams params;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            params = (ViewGroup.MarginLayoutParams) lp;
            params.width = width;
            params.height = height;
        } else {
            params = new LinearLayout.LayoutParams(width, height);
        }
        params.setMargins(margin, 0, margin, 0);
        line.setLayoutParams(params);
    }
}
