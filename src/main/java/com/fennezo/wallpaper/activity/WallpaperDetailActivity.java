/*
 * Shows the wallpapers in the shared ConfigWall.WALL_LIST as a full-screen swipeable pager. It
 * opens at the index given by the "position" extra, with header, footer and floating-button
 * overlays that a tap on the image hides or shows. The field pos follows the selected page and is
 * read by the favourite toggle, the info and tag sheets and the footer link, so every page change
 * updates pos before setInfo refreshes the favourite icon. Set, share and save all go through
 * processDownoad, which either asks for storage permission or starts a SaveTask. The task
 * downloads the large image into a fixed DCIM folder, then shows a snackbar or opens a "Set As" or
 * share chooser, depending on its option string.
 */
package com.fennezo.wallpaper.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.fennezo.wallpaper.R;
import com.fennezo.wallpaper.utils.ConfigWall;
import com.fennezo.wallpaper.utils.DbHandler;
import com.fennezo.wallpaper.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

public class WallpaperDetailActivity extends AppCompatActivity implements View.OnClickListener {

    ViewPager viewPager;
    ImageView icShare, ivBack, ivFav, ivInfo, icLike, ivTag;
    LinearLayout llShare, llSet, llDownload, llFabExpand, llFab, llNestedFlot;
    RelativeLayout footer, rlHeader;
    DbHandler db;
    /**
     * Index into ConfigWall.WALL_LIST of the wallpaper on screen; it starts from the intent extra
     * and is then rewritten by onPageSelected.
     */
    int pos = 0;
    CoordinatorLayout coordinatLayout;
    /**
     * Request code passed with the storage permission request so the result can be matched to it.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail);
        // Views must be bound before setInfo runs below, because setInfo writes to ivFav.
        initView();

        // Installs a VM policy built with no detections enabled, replacing whatever VM policy the
        // process had.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        db = new DbHandler(this);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            View view = getWindow().getDecorView();
            // Lets the content lay out behind the status bar, which is then made fully transparent
            // below.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // finally change the color
            window.setStatusBarColor(0x00000000);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // Falls back to the first wallpaper when the caller passed no position.
        pos = getIntent().getIntExtra("position", 0);
        // Sets the favourite icon for the starting page; the page listener is added after
        // setCurrentItem, so this first page is handled here and not by onPageSelected.
        setInfo();

        ImagePagerAdapter adapter = new ImagePagerAdapter();
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pos);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any swipe brings the overlays back, even if a tap on the previous page had
                // hidden them.
                setLayoutVisibility(true);
                pos = 0 + (position);
                setInfo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });
    }

    /**
     * Binds every view used later and routes all their clicks to the single onClick below.
     */
    private void initView() {
        viewPager = findViewById(R.id.viewPager);
        icShare = findViewById(R.id.icShare);
        icLike = findViewById(R.id.icLike);
        footer = findViewById(R.id.footer);
        rlHeader = findViewById(R.id.rlHeader);
        ivBack = findViewById(R.id.ivBack);
        ivFav = findViewById(R.id.ivFav);
        ivTag = findViewById(R.id.ivTag);
        ivInfo = findViewById(R.id.ivInfo);
        llShare = findViewById(R.id.llShare);
        llSet = findViewById(R.id.llSet);
        llDownload = findViewById(R.id.llDownload);
        llFabExpand = findViewById(R.id.llFabExpand);
        llFab = findViewById(R.id.llFab);
        llNestedFlot = findViewById(R.id.llNestedFlot);
        coordinatLayout = findViewById(R.id.coordinatLayout);
        icShare.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivFav.setOnClickListener(this);
        ivInfo.setOnClickListener(this);
        icLike.setOnClickListener(this);
        ivTag.setOnClickListener(this);
        ivInfo.setOnClickListener(this);
        llSet.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llDownload.setOnClickListener(this);
        llFab.setOnClickListener(this);
        footer.setOnClickListener(this);
    }

    /**
     * Shows the filled or empty heart depending on whether the current wallpaper's id, as a
     * string, is stored as a favourite. Any exception, such as pos being outside an empty or
     * shorter list, is swallowed and leaves the icon as it was.
     */
    private void setInfo() {
        try {
            if (db.isImageFavourite("" + ConfigWall.WALL_LIST.get(pos).getId())) {
                ivFav.setImageResource(R.drawable.ic_favorite_wc);
            } else {
                ivFav.setImageResource(R.drawable.ic_unfavorite_wc);

            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivFav:
                try {
                    // Toggles the favourite state: the icon changes first, then the database.
                    // Removal is keyed by the id string, while adding stores the whole wallpaper
                    // object.
                    if (db.isImageFavourite("" + ConfigWall.WALL_LIST.get(pos).getId())) {
                        ivFav.setImageResource(R.drawable.ic_unfavorite_wc);
                        db.removeFavourite("" + ConfigWall.WALL_LIST.get(pos).getId());
                        Log.e("yes ", "yes");
                    } else {
                        Log.e("nonn ", "nono");
                        ivFav.setImageResource(R.drawable.ic_favorite_wc);
                        db.setFavourite(ConfigWall.WALL_LIST.get(pos));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivTag:
                showTagDialog();
                break;
            case R.id.ivInfo:
                showInfoDialog();
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.llSet:
                processDownoad("set");
                break;
            case R.id.llShare:
                processDownoad("share");
                break;
            case R.id.llDownload:
                processDownoad("save");
                break;
            case R.id.llFab:
                // Opens or collapses the expanded floating-button panel on each tap.
                if (llFabExpand.getVisibility() == View.VISIBLE) {
                    llFabExpand.setVisibility(View.GONE);
                } else {
                    llFabExpand.setVisibility(View.VISIBLE);

                }
                break;
            case R.id.footer:
                try {
                    // Opens the wallpaper's web page in whatever app handles the URL; failures
                    // such as no handling app are swallowed.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(ConfigWall.WALL_LIST.get(pos).getPageURL() + ""));

                    startActivity(i);
                } catch (Exception e) {

                }
                break;


        }
    }

    /**
     * When storage permission is missing, this call only requests it and starts no task. Otherwise
     * it downloads the wallpaper from the pager's current item, with typePr choosing what happens
     * once the file exists.
     */
    private void processDownoad(String typePr) {
        if (!Util.CheckStoragePermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
        } else {
            new SaveTask(typePr + "").execute(ConfigWall.WALL_LIST.get(viewPager.getCurrentItem()).getLargeImageURL());
        }

    }

    /**
     * Hides or shows the header, footer and floating-button group together; onBackPressed and the
     * image tap use rlHeader's visibility to tell which state is active.
     */
    private void setLayoutVisibility(boolean isVisible) {
        if (isVisible) {
            rlHeader.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
            llNestedFlot.setVisibility(View.VISIBLE);
        } else {
            rlHeader.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
            llNestedFlot.setVisibility(View.GONE);
        }
    }


    /**
     * Downloads one image off the main thread. option is "save", "set" or anything else, which
     * means share. The file field is set in doInBackground and read in onPostExecute to build the
     * content URI.
     */
    public class SaveTask extends AsyncTask<String, String, String> {

        private ProgressDialog pDialog;
        String option;
        URL myFileUrl;
        File file;

        SaveTask(String option) {
            this.option = option;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is created here on the main thread and dismissed in onPostExecute for
            // every result.
            pDialog = new ProgressDialog(WallpaperDetailActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
            if (option.equals("save")) {
                pDialog.setMessage("Downloading Wallpaper");
            } else {
                pDialog.setMessage("Please Wait");
            }

            pDialog.setIndeterminate(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                String path1 = f_url[0];
                myFileUrl = new URL(path1);
                String path = myFileUrl.getPath();
                String idStr = path.substring(path.lastIndexOf('/') + 1);

                File dir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/FenneZo/" + "Fennezo Wallpaper");


                // The return value is ignored; an existing directory makes mkdirs return false
                // without harm.
                dir.mkdirs();


                file = new File(dir, idStr);

                // A file already on disk is reused without any network request and reported as
                // "2".
                if (!file.exists()) {
                    HttpsURLConnection conn;
                    InputStream is;
                    URL url;
                    if ((myFileUrl + "").contains("https://")) {
                        url = myFileUrl;

                        conn = (HttpsURLConnection) url.openConnection();

                        conn.setDoInput(true);

                        conn.connect();

                        is = conn.getInputStream();
                    } else {
                        url = myFileUrl;
                        URLConnection con = url.openConnection();
                        HttpURLConnection huc = (HttpURLConnection) con;

                        huc.setDoInput(true);

                        huc.connect();

                        is = huc.getInputStream();
                    }

                    // Copies the response in 4096-byte chunks straight into the target file.
                    FileOutputStream fos = new FileOutputStream(file);
                    int read = 0;
                    byte[] buffer = new byte[4096];

                    // Cancellation is checked once per 4096-byte chunk. Returning null ends the
                    // task without onPostExecute, because AsyncTask calls onCancelled instead. The
                    // partial file is deleted, so a later run downloads it again.
                    while ((read = is.read(buffer)) != -1) {
                        if (isCancelled()) {
                            is.close();
                            fos.close();
                            file.delete();
                            return null;
                        }
                        fos.write(buffer, 0, read);
                    }
                    fos.flush();
                    fos.close();
                    // Only saved images are handed to the media scanner, so they appear in gallery
                    // apps; set and share use the file directly.
                    if (option.equals("save")) {
                        MediaScannerConnection.scanFile(WallpaperDetailActivity.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String s, Uri uri) {

                            }

                        });
                    }
                    // Result codes read by onPostExecute: "1" freshly downloaded, "2" already
                    // present, "0" any failure.
                    return "1";

                } else {
                    return "2";

                }


            } catch (Exception e) {
                e.printStackTrace();
                // A download that broke off leaves no partial file to be taken as saved later.
                if (file != null) {
                    file.delete();
                }
            }
            return "0";

        }

        /**
         * Runs on the main thread after a normal finish; a cancelled task goes to onCancelled
         * instead, so s here is one of the three codes.
         */
        @Override
        protected void onPostExecute(String s) {
            if (s.equals("1") || s.equals("2")) {
                switch (option) {
                    case "save":
                        // Both success codes reach this branch; only the snackbar text tells a new
                        // save from an existing one.
                        if (s.equals("2"))
                            Util.showSnackBar(coordinatLayout, getResources().getString(R.string.wallpaper_already_save));
                        else
                            Util.showSnackBar(coordinatLayout, getResources().getString(R.string.wallpaper_saved));

                        break;
                    case "set":
                        // Wraps the file in a content URI; the authority is the package name plus
                        // ".fileprovider", so it has to match the FileProvider the app declares.
                        Uri attachmentUri = FileProvider.getUriForFile(WallpaperDetailActivity.this,
                                (getPackageName() + ".fileprovider"), file);
                        // ACTION_ATTACH_DATA with an image type lets the user pick an app that can
                        // use the picture, such as a wallpaper setter.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(attachmentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants the chosen app read access to the content URI, which it could not
                        // otherwise open.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(intent, "Set As"));
                        break;
                    default:
                        Intent sendIntent = new Intent("android.intent.action.SEND");
                        sendIntent.setType("image/jpeg");
                        sendIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(WallpaperDetailActivity.this,
                                (getPackageName() + ".fileprovider"), file));
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Adds promotional text with a store link built from this app's package
                        // name.
                        sendIntent.putExtra("android.intent.extra.TEXT", getString(R.string.more_wall) + " " + getString(R.string.app_name) + " \n https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(sendIntent, "Share"));
                        pDialog.dismiss();
                        break;
                }

            } else {
                // Reached for "0", whether the download failed or the URL could not be parsed.
                Util.showSnackBar(coordinatLayout, "Please Try Again");
            }
            pDialog.dismiss();

        }
    }

    /**
     * Supplies one page per WALL_LIST entry. Each page is a freshly inflated pager_item whose
     * image Glide loads from the large image URL, and pages are removed again when the pager
     * destroys them.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return ConfigWall.WALL_LIST.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a page matches its key
            // only when they are the same view.
            return view.equals(object);

        }


        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            View imageLayout = inflater.inflate(R.layout.pager_item, view, false);
            ImageView imageView = imageLayout.findViewById(R.id.main_img);


            Glide.with(WallpaperDetailActivity.this).load(ConfigWall.WALL_LIST.get(position).getLargeImageURL()).into(imageView);

            // A tap on the image toggles the overlays, judging the current state by the header's
            // visibility.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rlHeader.getVisibility() == View.VISIBLE) {
                        setLayoutVisibility(false);
                    } else {
                        setLayoutVisibility(true);
                    }
                }
            });
            // The page view is attached to the pager container before it is returned, as
            // PagerAdapter expects.
            view.addView(imageLayout, 0);
            return imageLayout;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * When the overlays are hidden, the first back press only restores them; the next one leaves
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if (rlHeader.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            setLayoutVisibility(true);
        }

    }

    /**
     * Builds a bottom sheet with details of the wallpaper at pos: resolution, size, views,
     * downloads, author and a link to its page.
     */
    private void showInfoDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_info, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView tvViews = dialog.findViewById(R.id.tv_wall_details_views);
        final TextView tvDownloads = dialog.findViewById(R.id.tv_wall_details_downloads);
        final TextView tvResolution = dialog.findViewById(R.id.tv_details_resolution);
        final TextView tvSize = dialog.findViewById(R.id.tv_details_size);
        final TextView tvAuthor = dialog.findViewById(R.id.tvAutherD);
        final TextView tvLink = dialog.findViewById(R.id.tvLinkD);

        // Width and height are cast to int, so 1920.0 and 1080.0 display as "1920 X 1080".
        tvResolution.setText((int) ConfigWall.WALL_LIST.get(pos).getImageWidth() + " X " + (int) ConfigWall.WALL_LIST.get(pos).getImageHeight());
        try {
            // Divides the byte count by one million, e.g. 2,345,678 bytes gives 2.345678, which
            // DecimalFormat "#0.0" shows as "2.3 mb".
            double s = ConfigWall.WALL_LIST.get(pos).getImageSize() / 1000000.0;

            tvSize.setText(new DecimalFormat("#0.0").format(s) + " mb");
        } catch (Exception e) {

        }
        try {
            // Each count is formatted through Util.format; a value that cannot be converted only
            // logs, leaving the field as the layout left it.
            tvViews.setText(Util.format(Double.valueOf(ConfigWall.WALL_LIST.get(pos).getViews())));
        } catch (Exception es) {
            es.printStackTrace();
        }
        try {
            tvDownloads.setText(Util.format(Double.valueOf(ConfigWall.WALL_LIST.get(pos).getDownloads())));
        } catch (Exception es) {
            es.printStackTrace();
        }

        // Underlines the link text, keeping the paint flags it already had.
        tvLink.setPaintFlags(tvLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvLink.setText(ConfigWall.WALL_LIST.get(pos).getPageURL() + "");

        tvAuthor.setText("@ " + ConfigWall.WALL_LIST.get(pos).getUser() + " from Pixabay");

        tvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(ConfigWall.WALL_LIST.get(pos).getPageURL()));
                startActivity(i);
            }
        });


        dialog.show();
    }

    /**
     * Builds a bottom sheet holding one chip per tag of the current wallpaper; choosing a chip
     * opens SearchWallActivity with that tag as the "search" extra.
     */
    private void showTagDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_tags, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ChipCloud chipCloud = dialog.findViewById(R.id.chip_cloud);

        final ArrayList<String> arrayListTags = new ArrayList<>();
        // Splits the tag string on commas without trimming, e.g. "sea, beach" gives "sea" and "
        // beach" with its leading space.
        arrayListTags.addAll(Arrays.asList(ConfigWall.WALL_LIST.get(pos).getTags().split(",")));

        for (int i = 0; i < arrayListTags.size(); i++) {
            chipCloud.addChip(arrayListTags.get(i));
        }

        chipCloud.setChipListener(new ChipListener() {
            @Override
            public void chipSelected(int i) {

                // Chips were added in list order, so the chip index i is also the index of its tag
                // in arrayListTags.
                final String SearchStr = arrayListTags.get(i);

                Intent intent = new Intent(WallpaperDetailActivity.this, SearchWallActivity.class);
                intent.putExtra("search", SearchStr + "");
                startActivity(intent);
            }

            @Override
            public void chipDeselected(int i) {

            }
        });
        dialog.show();
    }

}
