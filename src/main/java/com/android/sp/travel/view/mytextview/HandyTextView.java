package com.android.sp.travel.view.mytextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The TextView of the toasts and tab labels. */
public class HandyTextView extends TextView {

	public HandyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
