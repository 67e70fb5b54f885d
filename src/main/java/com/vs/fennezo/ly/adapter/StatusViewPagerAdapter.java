/*
 * Pages through status media full screen in a ViewPager, inflating one page per StatusFileModel
 * and showing either a VideoView section or an image section depending on the file type. A video
 * page whose index equals cPosition starts playing as soon as it is created; other video pages
 * wait for a tap, which toggles between play and pause. Image pages are loaded with Glide, and the
 * result of AppUtils.checkSdkVersion(fromR) decides whether the stored path is parsed as a URI
 * string or wrapped as a file. The static getImageContentUri finds the MediaStore image row for a
 * file, or inserts one when none matches.
 */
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
import com.vs.fennezo.ly.utils.AppUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class StatusViewPagerAdapter extends PagerAdapter {
    private Activity activity;
    List<StatusFileModel> mResult;
    /**
     * Index of the page that starts playing when it is created. It is set only in the constructor,
     * so it also applies when that page is created again after being swiped out of range and back.
     */
    int cPosition = 0;
    /**
     * Only passed to AppUtils.checkSdkVersion, to choose how image paths become Uris.
     */
    int fromR = 0;

    public StatusViewPagerAdapter(Activity activity, List<StatusFileModel> mResult, int currentPosition, int from) {
        this.activity = activity;
        this.mResult = mResult;
        this.cPosition = currentPosition;
        this.fromR = from;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Assigned in the constructor, so instantiateItem can inflate pages without fetching the
     * system service each time.
     */
    private LayoutInflater layoutInflater;

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity because instantiateItem returns the inflated root view
        // itself as the page key.
        return view == (object);
    }

    @Override
    public int getCount() {
        return mResult.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = layoutInflater.inflate(R.layout.item_status_whatsapp_view, container, false);

        // ViewPager expects instantiateItem to add the page to the container itself; destroyItem
        // later removes this same view.
        container.addView(view);

        final RelativeLayout layoutVideo = view.findViewById(R.id.rlVideoView);
        final RelativeLayout layoutImage = view.findViewById(R.id.rlImageView);

        final VideoView videoView = view.findViewById(R.id.videoView);
        final ImageView ivStatus = view.findViewById(R.id.ivStatus);
        final ImageView ivPlay = view.findViewById(R.id.ivPlay);
        final ImageView ivVideoView = view.findViewById(R.id.ivVideoView);
        // The preview image starts hidden on every page, and the tap handler hides it again before
        // resuming playback.
        ivVideoView.setVisibility(View.GONE);
        // The tags carry the page index, so page 3 gets "videoView3" and "ivPlay3", and code
        // holding the pager can reach one page's player with findViewWithTag.
        videoView.setTag("videoView" + position);
        ivPlay.setTag("ivPlay" + position);
        Log.e("PATH", position + " : " + mResult.get(position).getFilePathStr() + " :" + Uri.fromFile(new File(mResult.get(position).getFilePathStr())));
        // The file type is tested with CommonUtils.isVideoFile. A video shows rlVideoView and
        // hides rlImageView; any other file does the reverse.
        if (CommonUtils.isVideoFile(new File(mResult.get(position).getFilePathStr()))) {
            layoutVideo.setVisibility(View.VISIBLE);
            layoutImage.setVisibility(View.GONE);
            try {
                // Video pages parse the stored path as a URI string for both the Glide preview and
                // setVideoURI, whatever the value of fromR.
                Uri uri = Uri.parse(mResult.get(position).getFilePathStr());

                Glide.with(activity).load(uri).
                        placeholder(R.drawable.img_logo_background).error(R.drawable.img_logo_background).
                        into(ivVideoView);

                Log.e("imageUri", uri + "<<");
                videoView.setVideoURI(uri);
                // Only the page whose index equals cPosition starts at once and hides its play
                // icon; every other video page keeps the icon as the layout defines it until it is
                // tapped.
                if (cPosition == position) {
                    videoView.start();
                    ivPlay.setVisibility(View.GONE);
                }
                // A tap pauses a playing video and shows the play icon, or resumes playback and
                // hides the play icon and the preview image.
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
                        // Looping is switched on once the player is prepared, so the video
                        // restarts by itself, and the empty completion listener below is not
                        // reached while looping holds.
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
        } else {
            layoutVideo.setVisibility(View.GONE);
            layoutImage.setVisibility(View.VISIBLE);
            try {
                Uri.parse(mResult.get(position).getFilePathStr());
                Uri uri = null;
                if (AppUtils.checkSdkVersion(fromR)) {
                    uri = Uri.parse(mResult.get(position).getFilePathStr());
                } else {
                    uri = Uri.fromFile(new File(mResult.get(position).getFilePathStr()));
                }
                Glide.with(activity).load(uri).
                        placeholder(R.drawable.img_logo_background).error(R.drawable.img_logo_background).
                        into(ivStatus);
            } catch (Exception e) {
            }
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view returned by instantiateItem, which isViewFromObject matches by
        // identity.
        container.removeView((View) object);
    }

    /**
     * Returns a MediaStore image content Uri for the file. It first looks up a row whose DATA
     * column equals the absolute path. If none is found and the file exists, it inserts a new row.
     * It returns null when the file is missing, and it can also return null when the insert yields
     * no Uri.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                // On Android 10 (Q) and later, the new row goes into the primary external volume
                // with the file's name, MIME type image/jpg and a folder under DCIM. It is
                // inserted with IS_PENDING 1, and the update below sets it to 0 so the entry
                // becomes visible.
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
                    picDetail.put(MediaStore.Images.Media.IS_PENDING, 1);
                    Uri finalUri = resolver.insert(picCollection, picDetail);
                    picDetail.clear();
                    picDetail.put(MediaStore.Images.Media.IS_PENDING, 0);
                    if (finalUri != null) {
                        resolver.update(finalUri, picDetail, null, null);
                    }
                    return finalUri;
                } else {
                    // Below Q, the row is inserted with the DATA column alone, which points
                    // MediaStore at the file's existing path.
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
