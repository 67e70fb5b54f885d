/*
 * Lists media files in a two-column staggered grid and lets the host activity's selection mode
 * check them. The mode number `from`, passed through newInstance, decides what is listed: 0 both
 * images and videos, 1 videos, 2 images, 3 the files in CommonUtils.FOLDER_WHATSAPP_STATUS on
 * external storage. When AppUtils.checkSdkVersion(from) is true, modes 0 to 2 are read on a
 * background task from a document tree URI saved under the "tree_whats" preference and shown
 * through StatusListAdapter2. Otherwise they are read with plain File listings into
 * StatusListAdapter. Every load refills the single listStatus list in place, and selection changes
 * are reported to WhatsStatusDownloadPagerActivity through countSelected and isLongPress.
 */
package com.vs.fennezo.ly.ui.fragment.status;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.dalrivio.publik.statusbox.CommonUtils;
import com.vs.fennezo.ly.R;
import com.vs.fennezo.ly.adapter.StatusListAdapter;
import com.vs.fennezo.ly.adapter.StatusListAdapter2;
import com.vs.fennezo.ly.model.creation.StatusFileModel;
import com.vs.fennezo.ly.ui.activity.status.StatusViewActivity;
import com.vs.fennezo.ly.ui.activity.status.WhatsStatusDownloadPagerActivity;
import com.vs.fennezo.ly.ui.fragment.video.BaseFragment;
import com.vs.fennezo.ly.utils.AppUtils;
import com.vs.fennezo.ly.utils.Pref;
import com.vs.fennezo.ly.utils.RecyclerTouchListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The host must be WhatsStatusDownloadPagerActivity, because taps, resume and counting all cast
 * getActivity() to it.
 */
public class StatusImageWhatsFragment extends BaseFragment {


    /**
     * Request code for the viewer started on a tap; onActivityResult reloads the list only when
     * that request comes back with RESULT_OK.
     */
    private static final int REQUEST_REFRESH = 121;
    /**
     * Backing list for the grid. Every loader clears and refills this same object and never
     * assigns a new one, and getStatusList hands it out directly, so callers see later reloads.
     */
    ArrayList<StatusFileModel> listStatus = new ArrayList<StatusFileModel>();
    View view;
    /**
     * Children of the document tree from the last background load, sorted newest first; it is set
     * to null at the start of each load.
     */
    public DocumentFile[] fileListed;
    /**
     * Empty-state panel. On the File path notifyDataChanged toggles it; on the tree path
     * loadDataAsync toggles it.
     */
    LinearLayout llNo;
    RecyclerView rvStatus;

    StaggeredGridLayoutManager layoutManager;
    StatusListAdapter statusListAdapter;
    StatusListAdapter2 statusListAdapter2;

    ProgressBar pBar;
    TextView tvNoDownloadStatus;

    /**
     * Listing mode read from the arguments: 0 both kinds, 1 video, 2 image, 3 downloaded folder.
     * AppUtils.checkSdkVersion also uses it to pick the adapter.
     */
    int from = 0;

    public StatusImageWhatsFragment() {

    }

    /**
     * Stores the mode in the fragment arguments so that it is kept when the fragment is
     * re-created; onCreateView reads it back and defaults to 0.
     */
    public static Fragment newInstance(int from) {

        Fragment fragment = new StatusImageWhatsFragment();
        Bundle args = new Bundle();
        args.putInt("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_status_image_whats, container, false);
        // Must be read before init, because init uses this value to choose the adapter and to
        // decide whether to load.
        from = getArguments().getInt("from", 0);
        init();

        listener();

        return view;
    }

    private void listener() {
        rvStatus.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rvStatus, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                WhatsStatusDownloadPagerActivity fragment = (WhatsStatusDownloadPagerActivity) getActivity();

                // While the host reports no long press, a tap opens the viewer; once selection
                // mode is on, a tap toggles that item's check instead.
                if (WhatsStatusDownloadPagerActivity.LONG_PRESSED == 0) {

                    Intent myIntent = new Intent(getActivity(), StatusViewActivity.class);
                    myIntent.putExtra("filePath", "" + listStatus.get(position).getFilePath().getAbsolutePath());
                    myIntent.putExtra("position", position);
                    // The whole list is sent as JSON along with the tapped index, so the viewer
                    // receives every item and not only the one tapped.
                    myIntent.putExtra("data", new Gson().toJson(listStatus));
                    myIntent.putExtra("from", from);
                    // Started for a result so that a RESULT_OK return triggers refreshList through
                    // onActivityResult.
                    startActivityForResult(myIntent, REQUEST_REFRESH);



                    CommonUtils.showInterStitialAdsByType(requireActivity(), 6);


                } else {
                    if (listStatus.get(position).isChecked()) {
                        listStatus.get(position).setChecked(false);
                    } else {
                        listStatus.get(position).setChecked(true);
                    }
                    // The count is taken before redrawing so the host's selected count matches the
                    // toggled state; only the one cell is rebound.
                    countSelectedValue();
                    notifyPositionChanged(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                // A long press turns the host's selection mode on with the pressed item checked.
                ((WhatsStatusDownloadPagerActivity) getActivity()).isLongPress(true);
                listStatus.get(position).setChecked(true);
                countSelectedValue();
                notifyPositionChanged(position);
            }
        }));
    }

    private void init() {

        pBar = view.findViewById(R.id.pBar);

        tvNoDownloadStatus = view.findViewById(R.id.tvNoDownloadStatus);
        llNo = view.findViewById(R.id.llNo);

        rvStatus = view.findViewById(R.id.rvStatus);


        // Two vertical columns. GAP_HANDLING_NONE stops the manager from moving items into gaps by
        // itself; ScrollListener invalidates span assignments on every scroll instead.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        rvStatus.setLayoutManager(layoutManager);
        rvStatus.setHasFixedSize(true);

        // notifyDataChanged and notifyPositionChanged repeat this same test to reach whichever
        // adapter was created here.
        if (AppUtils.checkSdkVersion(from)) {
            statusListAdapter2 = new StatusListAdapter2(getActivity(), listStatus);
            rvStatus.setAdapter(statusListAdapter2);
        } else {
            statusListAdapter = new StatusListAdapter(getActivity(), listStatus);
            rvStatus.setAdapter(statusListAdapter);
        }


        rvStatus.addOnScrollListener(new ScrollListener());

        // Mode 3 skips the first load here because onResume, which runs after onCreateView, loads
        // it.
        if (from != 3) {
            Log.e("ONCREATE", "ONCREATE");
            getAllStatus();
        }
    }

    /**
     * On the File path this also sets the empty panel, so zero files leaves llNo visible. The tree
     * path sets llNo in loadDataAsync instead.
     */
    private void notifyDataChanged() {

        if (AppUtils.checkSdkVersion(from)) {
            statusListAdapter2.notifyDataSetChanged();
        } else {
            llNo.setVisibility(listStatus.size() > 0 ? View.GONE : View.VISIBLE);
            statusListAdapter.notifyDataSetChanged();
        }
    }

    private void notifyPositionChanged(int pos) {

        if (AppUtils.checkSdkVersion(from)) {
            statusListAdapter2.notifyItemChanged(pos);
        } else {
            statusListAdapter.notifyItemChanged(pos);
        }
    }

    private void getAllStatus() {
        // Mode 3 gets the no-downloads message and every other mode the no-status message. The
        // text is set before loading, so the empty panel already reads correctly.
        tvNoDownloadStatus.setText(from == 3 ? getResources().getText(R.string.lbl_no_download_status) : getResources().getText(R.string.lbl_no_whatsapp_status_show));

        if (AppUtils.checkSdkVersion(from)) {

            if (from == 3) {
                // On the tree-adapter path, downloaded files are still read with a File listing
                // and then reversed.
                listStatus.clear();
                getListDownloadedFiles(new File(Environment.getExternalStorageDirectory() + "/" + CommonUtils.FOLDER_WHATSAPP_STATUS));
                Collections.reverse(listStatus);
                notifyDataChanged();
            } else {
                // Tree-based modes load off the main thread. listStatus is not cleared here
                // because onPostExecute swaps in the result later.
                new loadDataAsync().execute();
            }


        } else {
            // Cleared first because each getList method appends to listStatus rather than
            // replacing it.
            listStatus.clear();
            if (from == 0) {

                getListAllFiles(AppUtils.getWhatsappFolder(getActivity()));

            } else if (from == 1) {

                getListVideoFiles(AppUtils.getWhatsappFolder(getActivity()));

            } else if (from == 2) {

                getListImagesFiles(AppUtils.getWhatsappFolder(getActivity()));
            } else {
                getListDownloadedFiles(new File(Environment.getExternalStorageDirectory() + "/" + CommonUtils.FOLDER_WHATSAPP_STATUS));
            }

            // listFiles gives no guaranteed order, so this only flips whatever order it returned.
            Collections.reverse(listStatus);
            notifyDataChanged();
        }
    }

    private void saperateLatestFiles(List<Uri> listU, int from) {

        try {

            for (int i = 0; i < fileListed.length; i++) {
                try {
                    Log.e("iii", ">" + i);
                    if (from == 0) {
                        if (!Objects.requireNonNull(fileListed[i].getName()).contains(".nomedia")) {

                            listStatus.add(new StatusFileModel(new File(""), false, "" + fileListed[i].getUri()));

                        }
                    } else if (from == 1) {
                        if (Objects.requireNonNull(fileListed[i].getName()).contains(".mp4") && !Objects.requireNonNull(fileListed[i].getName()).contains(".nomedia")) {
                            listStatus.add(new StatusFileModel(new File(""), false, "" + fileListed[i].getUri()));

                        }
                    } else if (from == 2) {
                        if (!Objects.requireNonNull(fileListed[i].getName()).contains(".mp4") && !Objects.requireNonNull(fileListed[i].getName()).contains(".nomedia")) {
                            listStatus.add(new StatusFileModel(new File(""), false, "" + fileListed[i].getUri()));

                        }
                    }else if (from == 3) {

                            listStatus.add(new StatusFileModel(new File(""), false, "" + fileListed[i].getUri()));

                    }
                } catch (NullPointerException ignored) {
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The downloaded folder is re-read on every resume, which also performs the first load
        // that init skipped for this mode.
        if (from == 3) {
            getAllStatus();
        }

        // Tells the host to leave long-press selection mode on every resume.
        WhatsStatusDownloadPagerActivity fragment = (WhatsStatusDownloadPagerActivity) getActivity();
        fragment.isLongPress(false);
    }


    @Override
    public void onNativeAdsLoad() {
        // not used
    }

    private List<Uri> readFiles(Context context, Uri tree) {
        List<Uri> children = new ArrayList<>();
        Uri rootUri = DocumentsContract.buildChildDocumentsUriUsingTree(
                tree,
                DocumentsContract.getTreeDocumentId(tree)
        );

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(rootUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    children.add(
                            DocumentsContract.buildDocumentUriUsingTree(
                                    tree,
                                    cursor.getString(0)
                            )
                    );
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return children;
    }

    /**
     * Appends each video among the direct children of parentDir to listStatus and returns the
     * matched files. A folder that cannot be listed gives an empty result and leaves listStatus
     * unchanged, and callers clear listStatus first.
     */
    public ArrayList<File> getListVideoFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();

        if (files != null) {
            for (File file : files) {
                if (AppUtils.isVideoFile(file) && !inFiles.contains(file)) {
                    inFiles.add(file);
                    listStatus.add(new StatusFileModel(file, false, file.getAbsolutePath()));
                }
            }
        }
        return inFiles;
    }

    /**
     * Same as getListVideoFiles, but keeps image files.
     */
    public ArrayList<File> getListImagesFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();

        if (files != null) {
            for (File file : files) {
                if (AppUtils.isImageFile(file) && !inFiles.contains(file)) {
                    inFiles.add(file);
                    listStatus.add(new StatusFileModel(file, false, file.getAbsolutePath()));
                }
            }
        }
        return inFiles;
    }

    /**
     * Keeps files that are either images or videos and skips every other entry.
     */
    public ArrayList<File> getListAllFiles(File parentDir) {
        Log.e("parentDir", parentDir.getAbsolutePath() + "<<");

        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();

        if (files != null) {
            for (File file : files) {
                if ((AppUtils.isImageFile(file) || AppUtils.isVideoFile(file)) && !inFiles.contains(file)) {
                    inFiles.add(file);
                    listStatus.add(new StatusFileModel(file, false, file.getAbsolutePath()));
                }
            }
        } else {
            Log.e("null", "nll");
        }

        return inFiles;
    }

    /**
     * Same filter as getListAllFiles, applied to the downloaded folder that getAllStatus passes
     * in.
     */
    public ArrayList<File> getListDownloadedFiles(File parentDir) {
        Log.e("parentDir", parentDir.getAbsolutePath() + "<<");

        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();

        if (files != null) {
            for (File file : files) {
                if ((AppUtils.isImageFile(file) || AppUtils.isVideoFile(file)) && !inFiles.contains(file)) {
                    inFiles.add(file);
                    listStatus.add(new StatusFileModel(file, false, file.getAbsolutePath()));
                }
            }
        } else {
            Log.e("null", "nll");
        }
        return inFiles;
    }

    /**
     * Checks or unchecks every item at once, redraws the grid and returns the total item count,
     * whichever way isChecked is set.
     */
    public int isCheckedList(boolean isChecked) {
        for (StatusFileModel status : listStatus) {
            status.setChecked(isChecked);
        }
        notifyDataChanged();
        return listStatus.size();
    }

    /**
     * Counts the checked items and pushes the number to the host. For example, five items with the
     * second and fourth checked reports 2.
     */
    public int countSelectedValue() {
        int cnt = 0;
        for (int i = 0; i < listStatus.size(); i++) {
            if (listStatus.get(i).isChecked()) {
                cnt = cnt + 1;
            }
        }
        WhatsStatusDownloadPagerActivity fragment = (WhatsStatusDownloadPagerActivity) getActivity();
        fragment.countSelected(cnt);
        return cnt;
    }

    /**
     * Public entry for a reload; it goes through the same mode and adapter branches as the first
     * load.
     */
    public void refreshList() {
        getAllStatus();
    }

    public ArrayList<StatusFileModel> getStatusList() {
        return this.listStatus;
    }

    private void displayVideo(Uri curentUri) {
    }

    class loadDataAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Results are gathered here off the main thread and copied into listStatus only in
         * onPostExecute, so the adapter's list is not changed from the background thread.
         */
        private final ArrayList<StatusFileModel> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar stays up until the delayed swap in onPostExecute hides it.
            pBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                loaded.clear();
                fileListed = null;

                // Tree URI saved under "tree_whats". Any exception from here on is swallowed,
                // leaving loaded with whatever entries were added before it.
                String tree = Pref.getStringValue(getActivity(), "tree_whats", "");
                List<Uri> treeListU = new ArrayList<>();

                Uri treeUri = Uri.parse(tree);

                DocumentFile documentFile = DocumentFile.fromTreeUri(getActivity(), treeUri);

                fileListed = documentFile.listFiles();

                // newest first
                Arrays.sort(fileListed, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

                // Filtering tests the whole URI string, not just the file name. Mode 2 keeps an
                // entry ending in .jpg but drops one containing .mp4, mode 1 keeps only entries
                // containing .mp4, and mode 0 keeps everything. All three modes drop any URI
                // containing .nomedia, and mode 3 adds nothing here.
                for (int i = 0; i < fileListed.length; i++) {


                    if (from == 2 && !fileListed[i].getUri().toString().contains(".nomedia") && !fileListed[i].getUri().toString().contains(".mp4")) {
                        loaded.add(new StatusFileModel(new File(""), false, "" + fileListed[i].getUri().toString()));


                    } else if (from == 1 && !fileListed[i].getUri().toString().contains(".nomedia") && fileListed[i].getUri().toString().contains(".mp4")) {
                        loaded.add(new StatusFileModel(new File(""), false, "" + fileListed[i].getUri().toString()));


                    } else if (from == 0 && !fileListed[i].getUri().toString().contains(".nomedia")) {
                        loaded.add(new StatusFileModel(new File(""), false, "" + fileListed[i].getUri().toString()));


                    }
                }
            } catch (Exception e) {
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // The swap waits 500 ms on a Handler. It then clears and refills listStatus in place,
            // and shows llNo only when nothing was loaded.
            new Handler().postDelayed(() -> {
                listStatus.clear();
                listStatus.addAll(loaded);
                statusListAdapter2.notifyDataSetChanged();


                if (listStatus == null || listStatus.size() == 0) {
                    llNo.setVisibility(View.VISIBLE);
                } else {
                    llNo.setVisibility(View.GONE);
                }
                pBar.setVisibility(View.GONE);
            }, 500);


        }
    }

    @Override
    public void onNativeAdsLoad_Category() {
        // not used
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the viewer's own request returning RESULT_OK triggers a reload; any other result
        // leaves the list as it is.
        if (requestCode == REQUEST_REFRESH && resultCode == Activity.RESULT_OK) {
            Log.e("RESREr", "EREr ");
            refreshList();
        }
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Drops the cached column each item was placed in and requests a layout, so items are
            // placed again as the grid scrolls.
            layoutManager.invalidateSpanAssignments();
        }
    }
}
