package com.android.sp.travel.ui.ticket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.sp.travel.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The ticket and group tests' steps: start a screen from an intent, tap rows, read texts. */
public class Screens {

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen the activity started last, checked to be of the given class. */
	public static Intent next(Activity activity, Class<?> screen) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
			throw new AssertionError("started " + next + ", not " + screen.getSimpleName());
		}
		return next;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of the view id in the rows the list shows. */
	public static List<String> rows(ViewGroup list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View text = list.getChildAt(i).findViewById(id);
			if (text instanceof TextView) {
				texts.add(((TextView) text).getText().toString());
			}
		}
		return texts;
	}

	/** Taps the row at the position once the list shows it. */
	public static void tap(AbsListView list, int position) {
		StandIn.await(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}
}
