package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.R;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The caption page of an editor: captions typed in and placed at the play position (for
 * {@link #DEFAULT_LENGTH} ms or up to the end), listed with their times, deleted with a tap.
 * Sure keeps them in TempVideoParams (from which the editor adds them to its project) and calls
 * the host's onSure; back drops the changes.
 */
public class SubtitleFragment extends BaseFragment {

    private static final String PARAM_SUB_URL = "param_sub_url";
    private static final String PARAM_FONT_URL = "param_font_url";
    private static final String PARAM_REQUEST_CODE = "param_request_code";
    private static final String PARAM_SUBTITLES = "param_subtitles";
    private static final int DEFAULT_LENGTH = 2000;

    /** A caption: its text and range (ms). */
    public static class Subtitle implements Serializable {
        public String text;
        public int start;
        public int end;

        public Subtitle(String text, int start, int end) {
            this.text = text;
            this.start = start;
            this.end = end;
        }
    }

    private IVideoEditorHandler mEditorHandler;
    private final ArrayList<Subtitle> mList = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private boolean mShowPlayMenu = false;
    private boolean mHideAI = false;
    private boolean mExMode = false;
    private ViewGroup mContainer;

    /**
     * @param subUrl      caption styles on the resource server
     * @param fontUrl     fonts on the resource server
     * @param requestCode request code of pages it opens
     * @param subtitles   the captions to start with, null for those of TempVideoParams
     */
    public static SubtitleFragment newInstance(String subUrl, String fontUrl, boolean goneMenu, boolean smallFunction,
                                               int requestCode, ArrayList<Subtitle> subtitles) {
        SubtitleFragment fragment = new SubtitleFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_SUB_URL, subUrl);
        args.putString(PARAM_FONT_URL, fontUrl);
        args.putBoolean(PARAM_GONE_BOTTOM_MENU, goneMenu);
        args.putBoolean(PARAM_SMALL_FUNCTION, smallFunction);
        args.putInt(PARAM_REQUEST_CODE, requestCode);
        args.putSerializable(PARAM_SUBTITLES, subtitles);
        fragment.setArguments(args);
        return fragment;
    }

    /** Show a play / pause button for the host's player. */
    public void showPlayMenu(boolean show) {
        mShowPlayMenu = show;
    }

    /** The layout of the host that holds the page. */
    public void setFragmentContainer(ViewGroup container) {
        mContainer = container;
    }

    /** No speech recognition button. */
    public void setHideAI() {
        mHideAI = true;
    }

    /** The captions span the whole video by default instead of a short stretch. */
    public void setExMode(boolean exMode) {
        mExMode = exMode;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IVideoEditorHandler) {
            mEditorHandler = (IVideoEditorHandler) context;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_core_fragment_subtitle, container, false);
        mList.clear();
        ArrayList<Subtitle> start = (ArrayList<Subtitle>) getArguments().getSerializable(PARAM_SUBTITLES);
        mList.addAll(start != null ? start : TempVideoParams.getInstance().getSubtitles());
        ListView listView = $(R.id.lv_subtitles);
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onDelete(position));
        refreshList();
        final EditText input = $(R.id.et_subtitle);
        $(R.id.btn_subtitle_add).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                onToast(R.string.vepub_subtitle_empty);
                return;
            }
            addSubtitle(text);
            input.setText("");
        });
        setViewVisibility(R.id.btn_subtitle_ai, !mHideAI);
        $(R.id.btn_subtitle_ai).setOnClickListener(v -> onToast(R.string.vepub_subtitle_ai_unavailable));
        ImageView play = $(R.id.iv_subtitle_play);
        play.setVisibility(mShowPlayMenu ? View.VISIBLE : View.GONE);
        play.setOnClickListener(v -> {
            if (mEditorHandler == null) {
                return;
            }
            if (mEditorHandler.isPlaying()) {
                mEditorHandler.pause();
            } else {
                mEditorHandler.start();
            }
        });
        setViewVisibility(R.id.ll_subtitle_bar, !bGoneMenu);
        $(R.id.btn_subtitle_cancel).setOnClickListener(v -> onBackPressed());
        $(R.id.btn_subtitle_sure).setOnClickListener(v -> onBtnRightClick());
        return mRoot;
    }

    @Override
    public void onDestroy() {
        mContainer = null;
        super.onDestroy();
    }

    private void addSubtitle(String text) {
        int position = 0;
        int duration = Integer.MAX_VALUE;
        if (mEditorHandler != null) {
            position = Math.max(0, mEditorHandler.getCurrentPosition());
            duration = mEditorHandler.getDuration();
        }
        int end = mExMode ? duration : Math.min(duration, position + DEFAULT_LENGTH);
        if (end <= position) {
            onToast(R.string.vepub_subtitle_at_end);
            return;
        }
        mList.add(new Subtitle(text, position, end));
        refreshList();
    }

    private void onDelete(final int position) {
        SysAlertDialog.showAlertDialog(getContext(), null, mList.get(position).text,
                getString(R.string.cancel), null, getString(R.string.vepub_delete), (dialog, which) -> {
                    mList.remove(position);
                    refreshList();
                });
    }

    private void refreshList() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.clear();
        for (Subtitle sub : mList) {
            mAdapter.add(DateTimeUtils.stringForMillisecondTime(sub.start, true, true) + " - "
                    + DateTimeUtils.stringForMillisecondTime(sub.end, true, true) + "  " + sub.text);
        }
        mAdapter.notifyDataSetChanged();
    }

    /** Sure: keeps the captions and ends the edit. */
    public void onBtnRightClick() {
        TempVideoParams.getInstance().setSubtitles(mList);
        if (mEditorHandler != null) {
            mEditorHandler.onSure();
        }
    }

    /** Back: drops the changes. */
    @Override
    public int onBackPressed() {
        if (mEditorHandler != null) {
            mEditorHandler.onBack();
        }
        return 0;
    }
}
