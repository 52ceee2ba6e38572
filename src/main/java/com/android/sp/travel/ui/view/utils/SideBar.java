/*
 * Draws the 27 labels of LETTERS in equal slices of the view's height and turns touches into picks
 * of the letter under the finger. A pick sets mChoose, tells the listener and fills the popup
 * TextView, then invalidate repaints that letter in blue; the end of the touch clears all three.
 */
package com.android.sp.travel.ui.view.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条。
 * Draws "#" and A-Z from top to bottom; touching or sliding over a letter calls the listener with
 * it and shows it in the TextView given by setTextView, which is hidden again when the touch ends.
 */
public class SideBar extends View {

	/** Called with the letter under the finger. */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener mListener;
	/**
	 * Index into LETTERS of the highlighted letter, or -1 while nothing is touched.
	 */
	private int mChoose = -1;
	private final Paint mPaint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Each letter gets height / 27: a 540 px view gives 20 px slices, 14 px text and the "#"
		// baseline at 20 - 4 = 16.
		float singleHeight = (float) height / LETTERS.length;
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(Math.max(10f, singleHeight * 0.7f));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			float x = width / 2f - mPaint.measureText(LETTERS[i]) / 2f;
			float y = singleHeight * (i + 1) - singleHeight * 0.2f;
			canvas.drawText(LETTERS[i], x, y, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int height = getHeight();
		// y = 100 in a 540 px view gives (int) (100 / 540 * 27) = 5, which is "E"; a zero height
		// gives -1, so nothing is picked.
		int c = height <= 0 ? -1 : (int) (event.getY() / height * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			// Only a move onto another in-range letter notifies, so sliding within one slice calls
			// the listener once; touches below the strip give 27 or more and are ignored.
			if (c != mChoose && c >= 0 && c < LETTERS.length) {
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				mChoose = c;
				invalidate();
			}
			break;
		}
		// Consuming every event keeps the later moves and the up coming here.
		return true;
	}
}
