/*
 * Displays the activity_recommend_index layout on creation and has no other behavior of its own.
 */
package com.android.sp.travel.ui.recommend;

import android.os.Bundle;

import com.android.sp.travel.ui.BaseActivity;
import com.android.sp.travel.ui.R;

public class RecommendActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_recommend_index);
	}
}
