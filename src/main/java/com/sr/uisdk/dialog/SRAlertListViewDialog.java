/*
 * Shows a list of text items in a dialog built on a RecyclerView, marks the item at the given
 * index with a selected drawable, and on a tap cancels the dialog and then passes the tapped
 * position to the caller's click listener. The constructor only stores the items, listener, index
 * and mode, while onCreate copies the items into strings, wires up the inner adapter and sizes the
 * window. The select flag picks both the dialog style and whether the window is centered
 * vertically or sits at the bottom.
 */
package com.sr.uisdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sr.uisdk.R;
import com.vecore.base.lib.utils.CoreUtils;

public class SRAlertListViewDialog extends Dialog {
    private CharSequence[] m_arrItems;
    private DialogInterface.OnClickListener m_listenerItemClick;
    private boolean m_bSelect;
    private int mIndex = 0;

    public SRAlertListViewDialog(Context context, String strTitle, CharSequence[] arrItems, int index, DialogInterface.OnClickListener listenerItemClick) {
        // Delegates with the select flag off, so this form always uses the list style and bottom
        // gravity.
        this(context, strTitle, arrItems, listenerItemClick, index,false);
    }

    public SRAlertListViewDialog(Context context, String strTitle, CharSequence[] arrItems, DialogInterface.OnClickListener listenerItemClick, int index, boolean bSelect) {
        super(context, bSelect ? R.style.sr_selectDialog : R.style.sr_listviewDialog);
        setCanceledOnTouchOutside(true);

        m_listenerItemClick = listenerItemClick;
        m_arrItems = arrItems;
        m_bSelect = bSelect;
        mIndex = index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        View layout = LayoutInflater.from(getContext()).inflate(R.layout.sr_dialog_listview, null);
        // A minimum width larger than the window lets the inflated layout fill the window width
        // that is set further down.
        layout.setMinimumWidth(10000);
        RecyclerView lvContent = layout.findViewById(R.id.lvContent);

        // The items are copied into a String[] for the adapter, whatever CharSequence array was given.
        String[] arrStrings = new String[m_arrItems.length];
        for (int i = 0; i < m_arrItems.length; i++) {
            arrStrings[i] = m_arrItems[i] == null ? null : m_arrItems[i].toString();
        }
        MAdapter mAdapter = new MAdapter(arrStrings);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        lvContent.setLayoutManager(layoutManager);
        lvContent.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, R.drawable.sr_rv_divider));
        lvContent.setAdapter(mAdapter);

        setContentView(layout);
        Window dialogWindow = getWindow();
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // The window width is 90% of the display width reported by CoreUtils; for example, 1080 px
        // gives (int) 972.0 = 972 px.
        lp.width = (int) (CoreUtils.getMetrics().widthPixels * 0.9); // 宽
        lp.gravity = m_bSelect ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
    }

    class MAdapter extends RecyclerView.Adapter<MAdapter.ViewHolder> {
        String[] arr;
        private LayoutInflater mInflater;

        public MAdapter(String[] arr) {
            this.arr = arr;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (mInflater == null) {
                // The inflater is taken from the first parent's context and reused for every later
                // row.
                mInflater = LayoutInflater.from(parent.getContext());
            }
            View view = mInflater.inflate(R.layout.sr_dialog_listview_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.mTextView.setText(arr[position]);
            // Only the row whose position equals mIndex gets the end drawable, so a negative or
            // out-of-range index marks no row.
            holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    mIndex == position? R.drawable.sr_selected: 0, 0);
            holder.itemView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // The dialog is cancelled before the listener runs, and the position passed is
                    // the one captured when this row was bound.
                    cancel();
                    m_listenerItemClick.onClick(SRAlertListViewDialog.this, position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the copied array, so an empty item array shows an empty list.
            return arr.length;
        }


        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                mTextView = itemView.findViewById(R.id.tvDialogItem);
            }
        }
    }
}
