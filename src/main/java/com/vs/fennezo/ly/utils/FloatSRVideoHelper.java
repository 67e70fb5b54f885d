/*
 * Shows a system overlay window that previews a just-finished recording or screenshot and offers
 * close, play, share and delete buttons. One shared instance needs init to store a
 * language-wrapped application context and fixed, centered window params before showFloatingWindow
 * is called. showFloatingWindow inflates the view, loads a cover from the first item of the list
 * and adds the view to the window manager. Every button removes the view. Delete hides it but
 * keeps the reference, so the confirm dialog's callback can either re-add the same view or drop
 * it.
 */
package com.vs.fennezo.ly.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sr.uisdk.api.ChangeLanguageHelper;
import com.sr.uisdk.utils.Global;
import com.vecore.base.lib.utils.CoreUtils;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.publik.utils.RUtils;
import com.dalrivio.publik.utils.UriUtils;
import com.dalrivio.publik.utils.glide.GlideUtils;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.share.FileUtil;
import com.vs.fennezo.ly.share.Share2;

import java.io.File;
import java.util.ArrayList;

/*
  自定义浮窗
 */
public class FloatSRVideoHelper {

    private static final String TAG = "FloatSRVideoHelper";
    public static boolean isStarted;
    private Context mContext;
    private WindowManager windowManager;
    /**
     * Created on the first getInstance call and reused afterwards, so the context, params and
     * current view are shared by all callers.
     */
    private static FloatSRVideoHelper mHelper;
    private WindowManager.LayoutParams layoutParams;
    private View displayView;
    private ArrayList<String> mSplitList;
    private ImageView mImageView;

    public static FloatSRVideoHelper getInstance() {
        if (mHelper == null) {
            mHelper = new FloatSRVideoHelper();
        }
        return mHelper;
    }

    private FloatSRVideoHelper() {
    }

    public void init(Context context) {
        isStarted = true;
        mContext = context.getApplicationContext();
        //设置语言
        mContext = ChangeLanguageHelper.attachBaseContext(mContext, ChangeLanguageHelper.getAppLanguage(mContext));
        this.windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = Global.createWindowParams();
        this.layoutParams.gravity = Gravity.CENTER;
        DisplayMetrics displayMetrics = CoreUtils.getMetrics();
        // Width is 75% of the screen width, capped at 280dp, and height is 80% of that width. For
        // example, on a 1080px-wide screen where 280dp comes to 840px, the width is min(810, 840)
        // = 810 and the height is 648.
        layoutParams.width = Math.min((int) (displayMetrics.widthPixels * 0.75f), CoreUtils.dpToPixel(280));
        layoutParams.height = (int) (layoutParams.width * 0.8f);
    }

    //移除视图
    private void dismiss(boolean delete) {
        if (windowManager != null && displayView != null) {
            windowManager.removeViewImmediate(displayView);
            if (delete) {
                displayView = null;
            }
        }
    }

    //显示浮动窗
    public void showFloatingWindow(ArrayList<String> list) {
        mSplitList = list;
        // The media type depends only on whether the first item's absolute path ends in "mp4". The
        // result picks both the success text and the MIME type used for sharing.
        isVideo = UriUtils.getAbsolutePath(mContext, list.get(0)).endsWith("mp4");
        //判断是否开启悬浮窗权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(mContext)) {
            // A view that is still attached is removed first, so a second call replaces the window
            // instead of adding another one.
            if (displayView != null && displayView.getParent() != null) {
                dismiss(true);
            }
            displayView = LayoutInflater.from(mContext).inflate(R.layout.float_sr_video_layout, null);

            TextView tvSrInfo = displayView.findViewById(R.id.tvSrInfo);
            tvSrInfo.setText(isVideo ? R.string.sr_record_success : R.string.sr_shot_success);

            mImageView = displayView.findViewById(R.id.ivVideo);
            GlideUtils.setCover(mImageView, mSplitList.get(0), true, 400, 300, 1);
            windowManager.addView(displayView, layoutParams);
            displayView.findViewById(R.id.ivClose).setOnClickListener(mOnClickListener);
            displayView.findViewById(R.id.ivPlayerState).setOnClickListener(mOnClickListener);
            displayView.findViewById(R.id.ivShare).setOnClickListener(mOnClickListener);
            displayView.findViewById(R.id.ivDelete).setOnClickListener(mOnClickListener);
        }
    }

    // 按钮点击监听
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ivClose) {
                dismiss(true);
            } else if (id == R.id.ivPlayerState) {
                SdkEntry.playVideo(mContext, mSplitList);
                dismiss(true);
            } else if (id == R.id.ivShare) {

                String filePath = mSplitList.get(0);
                Uri uri;
                String mimeType = isVideo ? "video/*" : "image/*";
                // A content-style string is parsed as it is. A plain path is turned into a
                // shareable Uri by FileUtil, using the chosen MIME type.
                if (RUtils.isUri(filePath)) {
                    //content类型
                    uri = Uri.parse(filePath);
                } else {
                    uri = FileUtil.getFileUri(mContext, mimeType, new File(filePath));
                }
                // Sharing failures are only logged, and the overlay is dismissed either way.
                try {
                    new Share2.Builder(mContext)
                            .setContentType(mimeType)
                            .setShareFileUri(uri)
                            .setTitle(mContext.getString(R.string.app_name))
                            .build()
                            .shareBySystem();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss(true);
            } else if (id == R.id.ivDelete) {
                // Hides the window but keeps displayView, because the delete dialog's callback
                // decides whether to restore or recycle it.
                dismiss(false);
                DeleteSRVideoAlertHelper.getInstance().showFloatingWindow(mContext, mSplitList, new DeleteSRVideoAlertHelper.CallBack() {
                    @Override
                    public void deleted(boolean isDeleted) {
                        //删除
                        if (isDeleted) {
                            recycle();
                        } else {
                            //错误或取消
                            restore();
                        }
                    }
                });
            }
        }
    };
    private boolean isVideo;

    /**
     * Re-adds the kept view with the same params after a delete is cancelled or fails. Nothing
     * happens if the reference was already cleared.
     */
    private void restore() {
        if (displayView != null) {
            if (windowManager != null) {
                windowManager.addView(displayView, layoutParams);
            }
        }
    }

    /**
     * The view was already removed by dismiss(false), so dropping the reference is all that is
     * left after a confirmed delete.
     */
    private void recycle() {
        displayView = null;
    }
}
