/*
 * Shows a centred overlay window asking whether to delete a list of media items and reports the
 * outcome through CallBack. showFloatingWindow first removes any window this helper still shows,
 * then inflates the layout and wires the two buttons, which both remove the window before calling
 * back. Delete runs delete on every item and combines the results. If the overlay cannot be added,
 * the callback gets false at once. The shared instance keeps the WindowManager and the view
 * between calls so that dismiss can remove them later.
 */
package com.vs.fennezo.ly.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sr.uisdk.utils.Global;
import com.vs.fennezo.ly.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Floating confirmation for deleting a screen recording or screenshot (file paths or content
 * URIs). The callback gets true only when every item was deleted; Cancel gives false.
 */
public class DeleteSRVideoAlertHelper {

    public interface CallBack {
        void deleted(boolean isDeleted);
    }

    /**
     * Created lazily by getInstance. Because it holds the window state, a second
     * showFloatingWindow replaces the first window instead of stacking another one.
     */
    private static DeleteSRVideoAlertHelper mHelper;
    private WindowManager windowManager;
    private View displayView;

    public static DeleteSRVideoAlertHelper getInstance() {
        if (mHelper == null) {
            mHelper = new DeleteSRVideoAlertHelper();
        }
        return mHelper;
    }

    private DeleteSRVideoAlertHelper() {
    }

    public void showFloatingWindow(final Context context, final ArrayList<String> list, final CallBack callBack) {
        // Removes a window left by an earlier call, so at most one confirmation is attached
        // through this helper at a time.
        dismiss();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = Global.createWindowParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        displayView = LayoutInflater.from(context).inflate(R.layout.app_core_float_delete_sr, null);
        TextView tvMessage = displayView.findViewById(R.id.tvDeleteSrMessage);
        // The plural text is used only for two or more items. An empty list gets the singular
        // text, and pressing Delete on it reports true because the loop never runs.
        tvMessage.setText(list.size() > 1 ? R.string.app_core_delete_sr_files : R.string.app_core_delete_sr_file);
        displayView.findViewById(R.id.btnDeleteSrCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.deleted(false);
            }
        });
        displayView.findViewById(R.id.btnDeleteSrDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                boolean all = true;
                for (String item : list) {
                    // &= does not short-circuit, so every item is still tried after a failure. For
                    // example, with three items where the second fails, the callback gets false
                    // but the first and third are still deleted.
                    all &= delete(context, item);
                }
                callBack.deleted(all);
            }
        });
        try {
            windowManager.addView(displayView, layoutParams);
        } catch (Exception e) {
            // no overlay permission
            e.printStackTrace();
            // Cleared so that a later dismiss does not try to remove a view that was never added.
            displayView = null;
            callBack.deleted(false);
        }
    }

    private void dismiss() {
        if (windowManager != null && displayView != null) {
            // The view is removed at once rather than on a later frame, so the window is already
            // gone when the button listeners call back.
            windowManager.removeViewImmediate(displayView);
        }
        displayView = null;
    }

    private static boolean delete(Context context, String item) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // A content URI is deleted through its provider and counts as success only if at least
            // one row was removed.
            if (item.startsWith("content://")) {
                return resolver.delete(Uri.parse(item), null, null) > 0;
            }
            File file = new File(item);
            // A path whose file is already missing counts as deleted. Only a failed delete of an
            // existing file gives false.
            boolean ok = !file.exists() || file.delete();
            String[] args = new String[]{file.getAbsolutePath()};
            // Media store rows with this exact path are removed from both the video and the image
            // tables. Their row counts do not affect the result.
            resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", args);
            resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", args);
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from parsing, from the file or from the resolver makes this item count
            // as not deleted.
            return false;
        }
    }
}
