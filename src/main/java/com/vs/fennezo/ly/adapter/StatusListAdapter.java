package com.vs.fennezo.ly.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.model.creation.StatusFileModel;
import com.vs.fennezo.ly.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class StatusListAdapter extends RecyclerView.Adapter<StatusListAdapter.ViewHolder> {
    private static final String TAG = "StatusListAdapter";
    private Context mContext;
    ArrayList<StatusFileModel> listAllStatus;

    public StatusListAdapter(Context context, ArrayList<StatusFileModel> listAllStatus) {
        this.mContext = context;
        this.listAllStatus = listAllStatus;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View currentView = layoutInflater.inflate(R.layout.item_download_status_image_, viewGroup, false);
        return new ViewHolder(currentView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Uri uri = Uri.fromFile(new File(listAllStatus.get(position).getFilePathStr()));
        try {
            // Both branches load the same thumbnail into imgWall, and only the play icon's
            // visibility differs. Any exception from the type test or the load is swallowed, so a
            // recycled holder can keep the image and icon state of its previous row.
            if (AppUtils.isVideoFile(new File(listAllStatus.get(position).getFilePathStr()))) {
                Glide.with(mContext).load(uri).into(holder.imgWall);
                holder.ivPlay.setVisibility(View.VISIBLE);
            } else {
                Glide.with(mContext).load(uri).into(holder.imgWall);
                holder.ivPlay.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        // Visibility is set in both branches because the holder may be recycled from a checked
        // row.
        if (listAllStatus.get(position).isChecked()) {
            holder.ivChecked.setVisibility(View.VISIBLE);
        } else {
            holder.ivChecked.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return listAllStatus.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgWall;
        ImageView ivPlay;
        ImageView ivChecked;
        RelativeLayout rlContain;

        ViewHolder(View view) {
            super(view);
            imgWall = view.findViewById(R.id.imgWall);
            ivPlay = view.findViewById(R.id.ivPlay);
            ivChecked = view.findViewById(R.id.ivChecked);
            rlContain = view.findViewById(R.id.rlContain);
        }
    }
}
