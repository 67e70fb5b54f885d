/*
 * Edits one clip's mask in place. setMode keeps the media object and a backup of its current mask,
 * and setLinearWords supplies the container for the overlay. setTouchListener supplies the
 * listener. All three must come before the view is created, because initView uses the media object
 * and the container, and every edit path calls the listener without a null check. Picking a shape,
 * dragging the MaskMediaView overlay, moving the feather bar or calling setInvert all write into
 * one shared MaskObject, and most of them also assign it to the media object and notify the
 * listener. Confirm keeps the edited mask; the cancel dialog puts the backup back.
 */
package com.dalrivio.publik.fragment;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vecore.VirtualVideoView;
import com.vecore.models.MaskObject;
import com.vecore.models.MediaObject;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.MaskAdapter;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.ui.edit.MaskMediaView;
import com.dalrivio.publik.utils.MaskManager;
import com.dalrivio.publik.utils.SysAlertDialog;

/**
 * 遮罩
 */

public class MaskFragment extends BaseFragment {

    private MediaObject mMediaObject;
    private MaskObject mMaskObject;

    private RecyclerView maskType;
    private MaskAdapter mMaskAdapter;

    private MaskMediaView mMaskMediaView;

    /**
     * Last feather value dragged on the bar, shown in tvPosition when the drag ends.
     */
    private int progres = 0;
    /**
     * Current mask shape state, loaded from an existing mask or reported by the overlay; every
     * rebuild of the mask reads all of these, so they must stay in step with mMaskObject.
     */
    private PointF mPoint = new PointF(0, 0);
    private float mDisf = 0;
    private float mRotate;
    private float mFillet = 0;
    private float mWidth = 1;
    private float mHeight = 1;
    private float mFeather = 0;
    private boolean isInverse = false;
    /**
     * Position in MaskManager.mName and in the adapter list; position 0 hides the feather bar.
     */
    private int mIndex = 0;

    private ExtSeekBar2 mSeekBar2;
    private LinearLayout llEmergence;

    private FrameLayout mFlContainer;
    private TextView tvPosition;
    /**
     * True when the media object already had a mask as the view was built.
     */
    private boolean isEditDraft = false;


    /**
     * The bundle is left empty; the clip and the container come in through setMode and
     * setLinearWords instead.
     */
    public static MaskFragment newInstance() {

        Bundle args = new Bundle();

        MaskFragment fragment = new MaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置参数
     */
    public void setMode(MediaObject object, VirtualVideoView videoView) {
        this.mMediaObject = object;
        if (object != null && object.getMaskObject() != null) {
            // A separate MaskObject built from the current mask becomes the backup that the cancel
            // dialog restores.
            mbk = new MaskObject(object.getMaskObject());

        } else {
            // With no mask to start from, the backup is null, so cancelling sets the clip's mask
            // back to null.
            mIndex = 0;
            mbk = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vepub_fragment_mask, container, false);
        initView();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the shape choice so the next view starts at entry 0 unless an existing mask's
        // name picks another.
        mIndex = 0;
    }

    /**
     * 初始化对象
     */
    private void initView() {
        mMaskObject = mMediaObject.getMaskObject();
        // The show rect is treated as fractions of the container, e.g. left 0.1 in a 1080 px wide
        // container gives 108 px; if the container has not been laid out yet, its size is 0 and
        // the rect collapses to zero.
        int[] wh = {mFlContainer.getWidth(), mFlContainer.getHeight()};
        RectF rectF = mMediaObject.getShowRectF();
        rectF = new RectF(rectF.left * wh[0], rectF.top * wh[1],
                rectF.right * wh[0], rectF.bottom * wh[1]);
        if (mMaskObject == null) {
            isEditDraft = false;
            // A fresh mask is not given to the media object until the first feather, drag or
            // invert change rebuilds it.
            mMaskObject = new MaskObject();
            mIndex = 0;
            mMaskObject.setName(MaskManager.getInstance().mName[mIndex]);
        } else {
            isEditDraft = true;
            // A later feather or invert change rebuilds the mask from these fields, so they start
            // from the existing mask.
            mPoint = mMaskObject.getCenter();
            mRotate = mMaskObject.getAngle();
            mDisf = mMaskObject.getDisf();
            mFillet = mMaskObject.getCornerRadius();
            mWidth = mMaskObject.getWidth();
            mHeight = mMaskObject.getHeight();
            mFeather = mMaskObject.getFeather();
            isInverse = mMaskObject.isInvert();
        }
        // The overlay is built once; confirm and cancel set it to null, so the next initView makes
        // a new one, while a view rebuilt without either reuses the old overlay.
        if (mMaskMediaView == null) {
            if (!isEditDraft) {
                mMaskMediaView = new MaskMediaView(getActivity(),
                        -mMediaObject.getShowAngle(), rectF);
                mMaskMediaView.setMode(mIndex);
                mMaskObject.setMaskId(0);
            } else {
                mMaskMediaView = new MaskMediaView(getActivity(),
                        -mMediaObject.getShowAngle(), rectF);
                // A negative index from getIndex is clamped to 0, so a name that isn't in the list
                // falls back to the first entry.
                mIndex = Math.max(0, MaskManager.getInstance().getIndex(mMaskObject.getName()));
                mMaskMediaView.setMode(mIndex);
                // Entry 0 keeps mask id 0 instead of looking up a registration.
                int m = mIndex > 0 ? MaskManager.getInstance().getRegistered(MaskManager.getInstance().mName[mIndex]) : 0;
                mMaskObject.setMaskId(m);
                mMaskMediaView.setRectData(-mMediaObject.getShowAngle(), rectF, mMaskObject);
            }
        } else {
            mIndex = Math.max(0, MaskManager.getInstance().getIndex(mMaskObject.getName()));
            mMaskMediaView.setMode(mIndex);
            int m = MaskManager.getInstance().getRegistered(MaskManager.getInstance().mName[mIndex]);
            mMaskObject.setMaskId(m);
            mMaskMediaView.setRectData(-mMediaObject.getShowAngle(), rectF, mMaskObject);
        }
        maskType = $(R.id.mask_type);//遮罩类型
        llEmergence = $(R.id.llEmergence); //含有进度条的位置
        tvPosition = $(R.id.tvPosition);//显示进度TextView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        maskType.setLayoutManager(linearLayoutManager);
        mMaskAdapter = new MaskAdapter();
        // The adapter starts with the current shape selected.
        mMaskAdapter.addAll(MaskManager.getInstance().getList(), mIndex);
        maskType.setAdapter(mMaskAdapter);
        // Posted to the view's queue so the bar's visibility is set after the layout has been
        // attached.
        llEmergence.post(() -> checkBarVisibility(mIndex));
        mMaskAdapter.setOnClickListener(new MaskAdapter.OnClickListener() {
            @Override
            public void onItemListener(int position) {
                // Changing shape only sets the mask id and the overlay mode; the mask is given to
                // the media object again on the next feather, drag or invert change.
                mIndex = position;
                checkBarVisibility(position);
                int m = MaskManager.getInstance().getRegistered(MaskManager.getInstance().mName[mIndex]);
                mMaskObject.setMaskId(m);
                mMaskMediaView.setMode(position);
            }
        });
        mSeekBar2 = $(R.id.sbarStrength);//拖动条
        mSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user rebuild the mask; progress set from code is ignored.
                if (fromUser) {
                    progres = progress;
                    tvPosition.setVisibility(View.INVISIBLE);
                    // Progress is divided by 100, so 35 gives a feather of 0.35.
                    mFeather = progres * 1.0f / 100;
                    mMediaObject.setMaskObject(mMaskObject.setSize(mWidth, mHeight)
                            .setCenter(mPoint.x, mPoint.y)
                            .setAngle(mRotate)
                            .setCornerRadius(mFillet)
                            .setFeather(mFeather)
                            .setInvert(isInverse));
                    mMaskObject.setDisf(mDisf);
                    mMaskObject.setName(MaskManager.getInstance().mName[mIndex]);

                    // The listener gets null and zeros; the call only signals that the mask
                    // changed, and the values live in the media object.
                    mTouchListener.onRectChange(null, 0, 0, 0, 0, 0, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value label is hidden during the drag and comes back with the final value on
                // release.
                tvPosition.setVisibility(View.VISIBLE);
                tvPosition.setText(progres + "");
            }
        });

        // The overlay reports each gesture; storing the values lets later feather and invert
        // changes rebuild the same shape.
        mMaskMediaView.setTouchListener((point, rotate, disf, fillet, width, height) -> {
            mPoint = point;
            mRotate = rotate;
            mDisf = disf;
            mFillet = fillet;
            mWidth = width;
            mHeight = height;
            mMediaObject.setMaskObject(mMaskObject.setSize(width, height)
                    .setCenter(point.x, point.y)
                    .setAngle(rotate)
                    .setCornerRadius(fillet)
                    .setFeather(mFeather)
                    .setInvert(isInverse));
            mMaskObject.setDisf(mDisf);
            mMaskObject.setName(MaskManager.getInstance().mName[mIndex]);
            mTouchListener.onRectChange(null, 0, 0, 0, 0, 0, 0);
        });

        TextView tvTitle = $(R.id.tvBottomTitle);
        tvTitle.setText(getString(R.string.mask));

        $(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowAlert();
            }
        });

        $(R.id.ivSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm leaves the edited mask on the clip, then removes and drops the overlay
                // so the next visit builds a new one.
                mTouchListener.onSure();
                mFlContainer.removeView(mMaskMediaView);
                mMaskMediaView = null;
            }
        });
        // A View that still has a parent can't be added to another ViewGroup, so a reused overlay
        // is detached first.
        ViewParent viewParent = mMaskMediaView.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(mMaskMediaView);
        }
        mFlContainer.addView(mMaskMediaView);
    }

    /**
     * 如果是无就不显示拖动条
     */
    private void checkBarVisibility(int position) {
        llEmergence.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    public void setLinearWords(FrameLayout linearWords) {
        mFlContainer = linearWords;
    }


    @Override
    public int onBackPressed() {
        // Back only notifies the listener; the backup mask is put back through the cancel dialog.
        mTouchListener.onCancel();
        return super.onBackPressed();
    }

    private void onShowAlert() {
        SysAlertDialog.createAlertDialog(mContext,
                mContext.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel),
                (dialog, which) -> {
                },
                mContext.getString(R.string.sure),
                (dialog, which) -> {
                    // Puts back the mask saved in setMode, null if there was none, then closes
                    // through the same onSure path as confirm.
                    mMediaObject.setMaskObject(mbk);
                    dialog.dismiss();
                    mTouchListener.onSure();
                    mFlContainer.removeView(mMaskMediaView);
                    mMaskMediaView = null;
                }, false, null).show();
    }


    private OnTouchListener mTouchListener;

    public void setTouchListener(OnTouchListener onTouchListener) {
        this.mTouchListener = onTouchListener;
    }


    /**
     * Backup mask set by setMode, restored when the cancel dialog is confirmed.
     */
    private MaskObject mbk;

    public interface OnTouchListener {
        void onSure();

        void onCancel();

        /**
         * Each call in this class passes null and zeros, so implementations should read the mask
         * from the media object.
         */
        void onRectChange(PointF point, float rotate, float disf, float fillet, float width, float height, float feather);
    }

    /**
     * Rebuilds the whole mask from the stored fields with the new invert flag; it depends on
     * initView having created mMaskObject.
     */
    public void setInvert(boolean isInvert) {
        this.isInverse = isInvert;
        mMediaObject.setMaskObject(mMaskObject.setSize(mWidth, mHeight)
                .setCenter(mPoint.x, mPoint.y)
                .setAngle(mRotate)
                .setCornerRadius(mFillet)
                .setFeather(mFeather)
                .setInvert(isInverse));
        mMaskObject.setDisf(mDisf);
        mMaskObject.setName(MaskManager.getInstance().mName[mIndex]);
        mTouchListener.onRectChange(null, 0, 0, 0, 0, 0, 0);
    }
}
