package com.android.sp.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text that shows its first lines and opens to the full text on a tap (a second tap closes
 * it). The screens find it as R.id.expand_text_view and call setText.
 */
public class ExpandTextView extends TextView implements View.OnClickListener {

	private static final int COLLAPSED_LINES = 3;
	private boolean mExpanded;

	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(COLLAPSED_LINES);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		mExpanded = !mExpanded;
		setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
	}
}
