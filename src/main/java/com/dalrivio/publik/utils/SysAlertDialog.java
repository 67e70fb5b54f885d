/*
 * Builds and shows the editors' platform dialogs. The alert variants share builder, which sets a
 * title or message only when it is non-empty. Create methods hand back an unshown dialog, while
 * show methods call show before returning. The loading dialog lives in one static field: showing a
 * new one first dismisses the previous one, and cancelLoadingDialog closes whichever is current.
 * Auto-hide dismissals are posted to a main-looper Handler, and progress dialogs are separate
 * instances that nothing here keeps or dismisses.
 */
package com.dalrivio.publik.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.ExtProgressDialog;
import com.dalrivio.publik.ui.HorizontalProgressDialog;

/**
 * The editors' dialogs. Alert dialogs with two buttons take (negative, positive) in that order;
 * the loading dialog is a single shared one.
 */
public class SysAlertDialog {

    /**
     * The loading dialog shown last, or null once it has been cancelled. Only showLoadingDialog
     * sets it, and only cancelLoadingDialog clears it.
     */
    private static Dialog sLoadingDialog;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static CharSequence text(Context context, int resId) {
        // Resource id 0 stands for no text. The null it returns is skipped by builder, since
        // TextUtils.isEmpty treats null as empty.
        return resId == 0 ? null : context.getText(resId);
    }

    private static AlertDialog.Builder builder(Context context, CharSequence title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        return builder;
    }

    /**
     * A dialog with a cancel and a sure button; the caller shows it.
     */
    public static Dialog createAlertDialog(Context context, String title, String message,
                                           String cancelText, DialogInterface.OnClickListener cancelListener,
                                           String sureText, DialogInterface.OnClickListener sureListener,
                                           boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        AlertDialog.Builder builder = builder(context, title, message);
        // A button appears only for non-empty text. With both texts empty the dialog has no
        // buttons and closes only through cancelling, when cancelable.
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, cancelListener);
        }
        if (!TextUtils.isEmpty(sureText)) {
            builder.setPositiveButton(sureText, sureListener);
        }
        builder.setCancelable(cancelable);
        // Fires when the dialog is cancelled, for example by back press, not on button clicks,
        // which dismiss rather than cancel it.
        builder.setOnCancelListener(onCancelListener);
        return builder.create();
    }

    /**
     * As above with the message in two parts and its gravity.
     */
    public static Dialog createAlertDialog(Context context, String title, String message, String subMessage,
                                           String text1, DialogInterface.OnClickListener listener1,
                                           String text2, DialogInterface.OnClickListener listener2,
                                           boolean cancelable, DialogInterface.OnCancelListener onCancelListener,
                                           int gravity) {
        // For example, message " Delete? " and subMessage "Cannot undo" give Delete?, a line
        // break, then Cannot undo. Either part alone is used trimmed.
        String msg = join(message, subMessage);
        // The cast holds because that overload returns the result of AlertDialog.Builder.create.
        final AlertDialog dialog = (AlertDialog) createAlertDialog(context, title, msg, text1, listener1, text2,
                listener2, cancelable, onCancelListener);
        // Gravity is set on show because the message view is only built when the dialog is first
        // created for display. A caller that sets its own OnShowListener afterwards replaces this
        // one and loses the gravity.
        dialog.setOnShowListener(d -> {
            TextView tv = dialog.findViewById(android.R.id.message);
            if (tv != null) {
                tv.setGravity(gravity);
            }
        });
        return dialog;
    }

    /**
     * The same dialog, for a single choice (the caller passes one button).
     */
    public static Dialog createSingleAlertDialog(Context context, String title, String message, String subMessage,
                                                 String text1, DialogInterface.OnClickListener listener1,
                                                 String text2, DialogInterface.OnClickListener listener2,
                                                 boolean cancelable, DialogInterface.OnCancelListener onCancelListener,
                                                 int gravity) {
        // Builds exactly what createAlertDialog builds; a single button results only from the
        // caller leaving the other text empty.
        return createAlertDialog(context, title, message, subMessage, text1, listener1, text2, listener2,
                cancelable, onCancelListener, gravity);
    }

    private static String join(String a, String b) {
        a = a == null ? "" : a.trim();
        b = b == null ? "" : b.trim();
        // Both parts empty gives an empty string, which builder then leaves unset, so the dialog
        // shows no message.
        if (a.isEmpty()) {
            return b;
        }
        return b.isEmpty() ? a : a + "\n" + b;
    }

    /**
     * Shows a dialog with a cancel and a sure button.
     */
    public static Dialog showAlertDialog(Context context, String title, String message,
                                         String cancelText, DialogInterface.OnClickListener cancelListener,
                                         String sureText, DialogInterface.OnClickListener sureListener) {
        // Cancelable, with no cancel listener.
        Dialog dialog = createAlertDialog(context, title, message, cancelText, cancelListener, sureText,
                sureListener, true, null);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a message with a positive and a negative button.
     */
    public static Dialog showAlertDialog(Context context, int messageId, int positiveId,
                                         DialogInterface.OnClickListener positiveListener, int negativeId,
                                         DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = builder(context, null, text(context, messageId));
        // Unlike the String overloads, this one takes the positive button before the negative one.
        // An id of 0 leaves that button out.
        if (positiveId != 0) {
            builder.setPositiveButton(positiveId, positiveListener);
        }
        if (negativeId != 0) {
            builder.setNegativeButton(negativeId, negativeListener);
        }
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static Dialog showListviewAlertMenu(Context context, String title, String[] items,
                                               DialogInterface.OnClickListener listener) {
        // No message is set, because AlertDialog shows a message in place of the item list. The
        // listener's which argument is the index into items.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setItems(items, listener);
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Shows a message that closes itself after duration ms (2 s when 0).
     */
    public static Dialog showAutoHideDialog(Context context, String title, String message, int duration) {
        final Dialog dialog = builder(context, title, message).create();
        // An outside touch can close it early; the delayed task then sees it no longer showing and
        // does nothing.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // A duration of 0 or below falls back to 2000 ms; a duration of 1500 waits 1500 ms.
        HANDLER.postDelayed(() -> {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // the window is already gone
                }
            }
        }, duration > 0 ? duration : 2000);
        return dialog;
    }

    public static Dialog showAutoHideDialog(Context context, int titleId, int messageId, int duration) {
        // An id of 0 gives null, so that part is left out of the dialog.
        CharSequence title = text(context, titleId);
        CharSequence message = text(context, messageId);
        return showAutoHideDialog(context, title == null ? null : title.toString(),
                message == null ? null : message.toString(), duration);
    }

    public static Dialog showLoadingDialog(Context context, int messageId) {
        // Not cancelable and without a cancel listener, so back press does not close it.
        return showLoadingDialog(context, context.getString(messageId), false, null);
    }

    public static Dialog showLoadingDialog(Context context, int messageId, boolean cancelable,
                                           DialogInterface.OnCancelListener listener) {
        return showLoadingDialog(context, context.getString(messageId), cancelable, listener);
    }

    /**
     * Shows the shared loading dialog (replacing one that is shown).
     */
    public static Dialog showLoadingDialog(Context context, String message, boolean cancelable,
                                           DialogInterface.OnCancelListener listener) {
        // Dismisses the previous loading dialog so the field never loses track of a showing one.
        // Its cancel listener does not fire, because dismissal is not cancellation.
        cancelLoadingDialog();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Indeterminate, so the default spinner style turns without progress numbers.
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        // Outside touches never close it, so when it is cancelable, back press is what cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(listener);
        dialog.show();
        sLoadingDialog = dialog;
        return dialog;
    }

    public static void cancelLoadingDialog() {
        // The field is cleared before dismissing, so a repeat call, or one with nothing shown,
        // finds null and does nothing.
        Dialog dialog = sLoadingDialog;
        sLoadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window is already gone
            }
        }
    }

    /**
     * A progress dialog (0-100).
     *
     * @param cancelListener called by its cancel button, which is shown only with a listener
     */
    public static ExtProgressDialog showProgressDialog(Context context, String message, boolean indeterminate,
                                                       boolean cancelable, DialogInterface.OnCancelListener onCancelListener,
                                                       boolean canceledOnTouchOutside,
                                                       final DialogInterface.OnCancelListener cancelListener) {
        ExtProgressDialog dialog = new ExtProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        // Horizontal bar style; ProgressDialog's default maximum of 100 gives the 0-100 range.
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnCancelListener(onCancelListener);
        // onCancelListener covers back press and outside touches, and cancelListener covers the
        // button. A button click dismisses without cancelling, so only cancelListener runs then,
        // receiving the dialog.
        if (cancelListener != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                    (d, which) -> cancelListener.onCancel(d));
        }
        dialog.show();
        return dialog;
    }

    /**
     * A horizontal progress dialog (export, reverse).
     *
     * @param showCancel show its cancel button (see setOnCancelClickListener)
     */
    public static HorizontalProgressDialog showHoriProgressDialog(Context context, String message, boolean cancelable,
                                                                  boolean showCancel,
                                                                  DialogInterface.OnCancelListener onCancelListener) {
        HorizontalProgressDialog dialog = new HorizontalProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCancelButtonVisible(showCancel);
        dialog.setOnCancelListener(onCancelListener);
        dialog.show();
        return dialog;
    }
}
