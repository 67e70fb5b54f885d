package com.vs.fennezo.ly.adapter;

import android.content.Context;
import android.util.Log;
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

public class StatusListAdapter2 extends RecyclerView.Adapter<StatusListAdapter2.ViewHolder> {
    private static final String TAG = "StatusListAdapter2";
    private Context mContext;
    ArrayList<StatusFileModel> listAllStatus;

    public StatusListAdapter2(Context context, ArrayList<StatusFileModel> listAllStatus) {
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
        Log.e("VH",">"+position);
        try {
            // Glide receives the path string as it is, so whether it is read as a file path or a
            // URI is left to Glide's string handling. The load is requested before the video test,
            // so an exception thrown by isVideoFile still leaves the thumbnail requested, although
            // the play icon is then not updated.
            Glide.with(mContext).load(listAllStatus.get(position).getFilePathStr()).into(holder.imgWall);
            if (AppUtils.isVideoFile(new File(listAllStatus.get(position).getFilePathStr()))) {
                holder.ivPlay.setVisibility(View.VISIBLE);
            } else {
                holder.ivPlay.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        // The check overlay follows the model's isChecked on every bind. Both branches are needed
        // because the holder may carry the state of another row.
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
