package com.vs.fennezo.ly.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.model.creation.StatusFileModel;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class StatusViewPagerAdapter2 extends PagerAdapter {
    private Activity activity;
    List<StatusFileModel> mResult;
    /**
     * Compared directly with each page index in instantiateItem. For example, from = 2 auto-starts
     * page 2 only, and only if that page is a video.
     */
    int from = 0;

    public StatusViewPagerAdapter2(Activity activity, List<StatusFileModel> mResult, int from) {
        this.activity = activity;
        this.mResult = mResult;
        this.from = from;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Has no initializer, so declaring it after the constructor does not matter; the constructor's
     * assignment is the only value it gets.
     */
    private LayoutInflater layoutInflater;

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the root view that instantiateItem returns, so identity is enough to
        // match them.
        return view == (object);
    }

    @Override
    public int getCount() {
        return mResult.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = layoutInflater.inflate(R.layout.item_status_whatsapp_view, container, false);

        // The page must be attached to the container inside instantiateItem; destroyItem detaches
        // the same view.
        container.addView(view);

        final RelativeLayout layoutVideo = view.findViewById(R.id.rlVideoView);
        final RelativeLayout layoutImage = view.findViewById(R.id.rlImageView);

        final VideoView videoView = view.findViewById(R.id.videoView);
        final ImageView ivStatus = view.findViewById(R.id.ivStatus);
        final ImageView ivPlay = view.findViewById(R.id.ivPlay);
        final ImageView ivVideoView = view.findViewById(R.id.ivVideoView);
        // The video preview starts hidden on every page, and the tap handler hides it again when
        // playback resumes.
        ivVideoView.setVisibility(View.GONE);
        // The tags embed the position, for example "videoView0" and "ivPlay0" for the first page,
        // so the pager's owner can look up a page's player by tag.
        videoView.setTag("videoView"+position);
        ivPlay.setTag("ivPlay"+position);
        // CommonUtils.isVideoFile selects the section: video files show rlVideoView, and
        // everything else shows rlImageView.
        if(CommonUtils.isVideoFile(new File(mResult.get(position).getFilePathStr()))){
            layoutVideo.setVisibility(View.VISIBLE);
            layoutImage.setVisibility(View.GONE);
            try {
                Uri uri = Uri.parse(mResult.get(position).getFilePathStr());

                Glide.with(activity).load(uri).
                        placeholder(R.drawable.img_logo_background).error(R.drawable.img_logo_background).
                        into(ivVideoView);

                Log.e("imageUri", uri + "<<");
                videoView.setVideoURI(uri);
                // Only the page whose index equals from starts at once and hides its play icon;
                // other video pages wait for a tap.
                if (from == position) {
                    videoView.start();
                    ivPlay.setVisibility(View.GONE);
                }
                // Each tap flips the state: a playing video pauses and shows the play icon, and a
                // paused video resumes and hides both the icon and the preview.
                layoutVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            ivPlay.setImageResource(R.drawable.ic_play_vc);
                            ivPlay.setVisibility(View.VISIBLE);
                        } else {
                            ivVideoView.setVisibility(View.GONE);
                            videoView.start();
                            ivPlay.setVisibility(View.GONE);
                        }
                    }
                });
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Looping is set in onPrepared, after the player exists, so the clip
                        // replays by itself and the empty completion callback is not reached while
                        // looping holds.
                        mp.setLooping(true);
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            layoutVideo.setVisibility(View.GONE);
            layoutImage.setVisibility(View.VISIBLE);
            try{
                // Image paths are always treated as filesystem paths here, with no SDK-dependent
                // choice. If Glide cannot load the file, error() shows img_logo_background.
                Uri uri = Uri.fromFile(new File(mResult.get(position).getFilePathStr()));
                Glide.with(activity).load(uri).
                        placeholder(R.drawable.img_logo_background).error(R.drawable.img_logo_background).
                        into(ivStatus);
            }catch (Exception e){
            }
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Looks up the MediaStore image row whose DATA column matches the file's absolute path and
     * returns its content Uri. If there is no match and the file exists, it inserts a row; if the
     * file is missing, it returns null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                // From Android 10 (Q), the row is inserted in the primary external volume under
                // DCIM plus a random UUID folder, first as pending and then made visible by
                // updating IS_PENDING to 0. The update is skipped when the insert returns null,
                // and that null is then returned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = context.getContentResolver();
                    Uri picCollection = MediaStore.Images.Media
                            .getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                    ContentValues picDetail = new ContentValues();
                    picDetail.put(MediaStore.Images.Media.DISPLAY_NAME,
                            imageFile.getName());
                    picDetail.put(MediaStore.Images.Media.MIME_TYPE,
                            "image/jpg");
                    picDetail.put(MediaStore.Images.Media.RELATIVE_PATH,
                            "DCIM/" + UUID.randomUUID().toString());
                    picDetail.put(MediaStore.Images.Media.IS_PENDING,1);
                    Uri finalUri = resolver.insert(picCollection, picDetail);
                    picDetail.clear();
                    picDetail.put(MediaStore.Images.Media.IS_PENDING, 0);
                    if (finalUri != null) {
                        resolver.update(finalUri, picDetail, null, null);
                    }
                    return finalUri;
                } else {
                    // Before Q, the new row records only the DATA path of the existing file.
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    return context.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }


            } else {
                return null;
            }
        }
    }
}
