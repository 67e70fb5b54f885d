/*
 * Draws a horizontal time ruler for the editing timeline. The view places one tick per whole step
 * of i at x = i / mItemTime * mThumbnailW + mWidthHalf, so tick 0 sits half a screen width in from
 * the left. Each tick gets a text label from getTime, and the labels are thinned so that they
 * never crowd each other. When mItemTime drops to 0.6 or below, the space between ticks is filled
 * with frame labels and dots. Zoom is read again from EditValueUtils.ITEM_TIME on every draw.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.vecore.base.lib.utils.CoreUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.utils.DateTimeUtils;
import com.dalrivio.publik.utils.EditValueUtils;
import com.dalrivio.publik.utils.Utils;

/**
 * 刻度尺
 */
public class TimelineView extends View {
	private String TAG = "TimelineView";
	private Paint mTimePaint;
	/**
	 * Holds the bounds of the tick-0 label, measured once per draw and used as the spacing unit
	 * for thinning labels.
	 */
	private Rect mTimeRect;
	/**
	 * Half the screen width, not half the view width; it offsets where tick 0 is drawn and where
	 * the loop stops.
	 */
	private int mWidthHalf;
	private int CIRCLE_RADIUS = 3;
	private int mThumbnailW;
	/**
	 * Seconds of content per thumbnail width; smaller values mean a wider zoom-in and more
	 * sub-tick detail.
	 */
	private float mItemTime = 1.f;

	public TimelineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTimeRect = new Rect();
		init(context);
	}

	public TimelineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTimeRect = new Rect();
		init(context);

	}

	private void init(Context context) {
		mThumbnailW = EditValueUtils.THUMB_WIDTH;
		mItemTime = EditValueUtils.ITEM_TIME;
		mWidthHalf = CoreUtils.getMetrics().widthPixels / 2;
		mTimePaint = new Paint();
		mTimePaint.setAntiAlias(true);
		mTimePaint.setTextAlign(Paint.Align.CENTER);
		mTimePaint.setTextSize(CoreUtils.dip2px(context, 8));
		mTimePaint.setColor(ContextCompat.getColor(context, R.color.vepub_time_white_50));

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Re-read on each draw so a zoom change shows up after the view is invalidated, without
		// rebuilding it.
		mItemTime = EditValueUtils.ITEM_TIME;
		float timelineX = mWidthHalf;
		String time = getTime(Utils.s2ms(0));
		mTimePaint.getTextBounds(time, 0, time.length(), mTimeRect);
		Rect rect = new Rect();
		float lastx = 0;
		int i = 0;
		do {
			time = getTime(Utils.s2ms(i));
			mTimePaint.getTextBounds(time, 0, time.length(), rect);
			int textWidth = rect.width();
			int textHeight = rect.height();
			Paint.FontMetricsInt fontMetrics = mTimePaint.getFontMetricsInt();
			// Centres the text vertically in the view by using the font's full top-to-bottom
			// extent rather than the bounds of one string.
			int baseline = getHeight() / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

			// A label is drawn only if it lies more than twice the tick-0 label width past the
			// last drawn label. With a 20 px label and ticks 30 px apart, tick 1 is skipped (30 <
			// 40) and tick 2 is drawn (60 > 40), so the labels collapse to every other tick.
			if (timelineX > (mTimeRect.width() * 2 + lastx)) {
				canvas.drawText(time, timelineX, baseline, mTimePaint);
				// The dot between two drawn labels is left out when zoomed in to 0.3 or less,
				// because the frame marks below already fill that gap.
				if (lastx > 0 && mItemTime > 0.3) {
					// 两个时间刻度之间的中点
					canvas.drawCircle((lastx + timelineX) / 2, baseline - textHeight / 2, CIRCLE_RADIUS, mTimePaint);
				}
				lastx = timelineX;
			}
			// For zoom in (0.3, 0.6], each tick interval is split into sixths: dots at 1/6, 1/2
			// and 5/6, "10f" at 1/3 and "20f" at 2/3. The dot y uses textHeight from the label
			// measured just before it.
			if (mItemTime <= 0.6 && mItemTime > 0.3) {
				// 画10、20帧
				canvas.drawCircle((i + 1.f / 6) / mItemTime * mThumbnailW + mWidthHalf, baseline - textHeight / 2,
						CIRCLE_RADIUS, mTimePaint);
				mTimePaint.getTextBounds("10f", 0, 3, rect);
				textWidth = rect.width();
				textHeight = rect.height();
				canvas.drawText("10f", (i + 1.f / 3) / mItemTime * mThumbnailW + mWidthHalf, baseline, mTimePaint);
				canvas.drawCircle((i + 1.f / 2) / mItemTime * mThumbnailW + mWidthHalf, baseline - textHeight / 2,
						CIRCLE_RADIUS, mTimePaint);
				mTimePaint.getTextBounds("20f", 0, 3, rect);
				textWidth = rect.width();
				textHeight = rect.height();
				canvas.drawText("20f", (i + 2.f / 3) / mItemTime * mThumbnailW + mWidthHalf, baseline, mTimePaint);
				canvas.drawCircle((i + 5.f / 6) / mItemTime * mThumbnailW + mWidthHalf, baseline - textHeight / 2,
						CIRCLE_RADIUS, mTimePaint);
			}

			// For zoom 0.3 or less, the interval is split into twelfths: dots at odd twelfths and
			// labels 5f to 25f at even twelfths.
			if (mItemTime <= 0.3) {
				// 画5、10、15、20、25帧
				canvas.drawCircle((i + 1.f / 12) / mItemTime * mThumbnailW + mWidthHalf, baseline - textHeight / 2,
						CIRCLE_RADIUS, mTimePaint);
				mTimePaint.getTextBounds("5f", 0, 2, rect);
				textWidth = rect.width();
				textHeight = rect.height();
				canvas.drawText("5f", (i + 1.f / 6) / mItemTime * mThumbnailW + mWidthHalf, baseline, mTimePaint);
				canvas.drawCircle((i + 1.f / 4) / mItemTime * mThumbnailW + mWidthHalf, baseline - textHeight / 2,
						CIRCLE_RADIUS, mTimePaint);
				mTimePaint.getTextBounds("10f", 0, 3, rect);
				textWidth = rect.width();
				textHeight = rect.height();
				canvas.drawText("10f", (i + 1.f / 3) / mItemTime * mThumbnailW + mWidthHalf, baseline, mTimePaint);
				canvas.drawCircle((i + 5.f / 12) / mItemTime * mThumbnailW + mWidthHalf, baseline - textHeight / 2,
						CIRCLE_RADIUS, mTimePaint);
				mTimePaint.getTextBounds("15f", 0, 3, rect);
				textWidth = rect.width();
				textHeight = rect.height();
				canvas.drawText("15f", (i + 1.f / 2) / mItemTime * mThumbnailW + mWidthHalf, baseline, mTimePaint);
				canvas.drawCircle((i + 7.f / 12) / mItemTime * mThumbnailW + mWidthHalf, baseline - textHeight / 2,
						CIRCLE_RADIUS, mTimePaint);
				mTimePaint.getTextBounds("20f", 0, 3, rect);
				textWidth = rect.width();
				textHeight = rect.height();
				canvas.drawText("20f", (i + 2.f / 3) / mItemTime * mThumbnailW + mWidthHalf, baseline, mTimePaint);
				canvas.drawCircle((i + 9.f / 12) / mItemTime * mThumbnailW + mWidthHalf, baseline - textHeight / 2,
						CIRCLE_RADIUS, mTimePaint);
				mTimePaint.getTextBounds("25f", 0, 3, rect);
				textWidth = rect.width();
				textHeight = rect.height();
				canvas.drawText("25f", (i + 5.f / 6) / mItemTime * mThumbnailW + mWidthHalf, baseline, mTimePaint);
				canvas.drawCircle((i + 11.f / 12) / mItemTime * mThumbnailW + mWidthHalf, baseline - textHeight / 2,
						CIRCLE_RADIUS, mTimePaint);
			}
			i++;
			// Advances to the next tick. The do-while always draws tick 0 and stops once x passes
			// the view width minus the same half-screen offset.
			timelineX = i / mItemTime * mThumbnailW + mWidthHalf;
		} while (!(timelineX > getWidth() - mWidthHalf));

	}

	private String getTime(long time) {
		return DateTimeUtils.stringForTimeSM(time);
	}

}
