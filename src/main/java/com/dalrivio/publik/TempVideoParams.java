package com.dalrivio.publik;

import com.dalrivio.publik.fragment.SubtitleFragment;
import com.dalrivio.publik.model.MOInfo;
import com.vecore.models.DewatermarkObject;
import com.vecore.models.caption.CaptionObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The edits of the video being edited, shared between its screen and tool fragments: the
 * mosaic / watermark boxes and the captions, with the video's length (ms) they must fit in.
 */
public class TempVideoParams {

    private static TempVideoParams sInstance;
    private int mDuration;
    private final ArrayList<MOInfo> mMosaics = new ArrayList<>();
    private final ArrayList<SubtitleFragment.Subtitle> mSubtitles = new ArrayList<>();
    private final ArrayList<CaptionObject> mCaptions = new ArrayList<>();

    public static synchronized TempVideoParams getInstance() {
        if (sInstance == null) {
            sInstance = new TempVideoParams();
        }
        return sInstance;
    }

    public void setEditingVideoDuration(int duration) {
        mDuration = duration;
    }

    /**
     * Fits the edits into a video of this length: those starting after its end are dropped, the
     * others end at the latest with it.
     */
    public void checkParams(int duration) {
        for (int i = mMosaics.size() - 1; i >= 0; i--) {
            MOInfo info = mMosaics.get(i);
            if (info.getStart() >= duration) {
                mMosaics.remove(i);
            } else if (info.getEnd() > duration) {
                info.setEnd(duration, false);
            }
        }
        for (int i = mSubtitles.size() - 1; i >= 0; i--) {
            SubtitleFragment.Subtitle sub = mSubtitles.get(i);
            if (sub.start >= duration) {
                mSubtitles.remove(i);
                if (i < mCaptions.size()) {
                    mCaptions.remove(i);
                }
            } else {
                sub.end = Math.min(sub.end, duration);
            }
        }
    }

    public void setMosaics(ArrayList<MOInfo> list) {
        mMosaics.clear();
        if (list != null) {
            mMosaics.addAll(list);
        }
    }

    /** The boxes, fitted into the video's length. */
    public ArrayList<MOInfo> getMosaicDuraionChecked() {
        if (mDuration > 0) {
            checkParams(mDuration);
        }
        return new ArrayList<>(mMosaics);
    }

    /** The engine objects of the boxes. */
    public List<DewatermarkObject> getMarkList() {
        List<DewatermarkObject> list = new ArrayList<>();
        for (MOInfo info : getMosaicDuraionChecked()) {
            list.add(info.getObject());
        }
        return list;
    }

    public void setSubtitles(List<SubtitleFragment.Subtitle> list) {
        mSubtitles.clear();
        mCaptions.clear();
        if (list != null) {
            for (SubtitleFragment.Subtitle sub : list) {
                mSubtitles.add(sub);
                mCaptions.add(new CaptionObject());
            }
        }
    }

    public ArrayList<SubtitleFragment.Subtitle> getSubtitles() {
        return new ArrayList<>(mSubtitles);
    }

    /** One engine caption per caption of the video. */
    public List<CaptionObject> getCaptionObjects() {
        return mCaptions;
    }

    /** Length (ms) of a theme opening; the editors add none. */
    public int getThemeHeader() {
        return 0;
    }

    /** Length (ms) of a theme ending; the editors add none. */
    public int getThemeLast() {
        return 0;
    }

    public void recycle() {
        mMosaics.clear();
        mSubtitles.clear();
        mCaptions.clear();
        mDuration = 0;
    }
}
