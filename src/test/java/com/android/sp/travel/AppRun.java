package com.android.sp.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sp.travel.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The run command (see the README): starts the stand-in server, launches an activity under
 * Robolectric as the launcher does, follows the activities it starts, then saves a screenshot of
 * the screen reached as target/screenshot.png and prints the texts on it. The property "open"
 * names another activity of the manifest, below com.android.sp.travel.ui, with string extras:
 * -Dopen=uc.UserFeekBackActivity,key=value,...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

	@Test
	public void run() throws Exception {
		StubServer server = new StubServer().start();
		try {
			String[] open = System.getProperty("open", "InitActivity").split(",");
			Intent intent = new Intent(RuntimeEnvironment.getApplication(),
					Class.forName("com.android.sp.travel.ui." + open[0]));
			for (int i = 1; i < open.length; i++) {
				intent.putExtra(open[i].substring(0, open[i].indexOf('=')), open[i].substring(open[i].indexOf('=') + 1));
			}
			Activity activity = start(intent);
			for (int quiet = 0; quiet < 100; quiet++) {
				StandIn.await(() -> true);
				Thread.sleep(30);
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					activity = start(next);
					quiet = 0;
				}
			}
			View root = activity.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File file = new File("target/screenshot.png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen: " + activity.getClass().getName() + ", screenshot " + file.getAbsolutePath());
			printTexts(root);
		} finally {
			server.stop();
		}
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		if (activity instanceof TabActivity) {
			layTabs((TabActivity) activity);
		}
		return activity;
	}

	/**
	 * Robolectric's tab host keeps the tabs that a TabActivity adds without their views and starts
	 * no tab's activity: put the indicators in the layout's tab widget and the current tab's
	 * activity, started here, in its tab content, as the real tab host does.
	 */
	private static void layTabs(TabActivity host) throws ClassNotFoundException {
		TabHost tabs = host.getTabHost();
		TabHost shown = (TabHost) host.findViewById(android.R.id.tabhost);
		for (TabHost.TabSpec spec : ReflectionHelpers.<List<TabHost.TabSpec>>getField(shadowOf(tabs), "tabSpecs")) {
			View indicator = shadowOf(spec).getIndicatorAsView();
			if (indicator.getParent() != null) {
				((ViewGroup) indicator.getParent()).removeView(indicator);
			}
			indicator.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			shown.getTabWidget().addView(indicator);
		}
		shown.getTabWidget().setCurrentTab(tabs.getCurrentTab());
		Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		Activity tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).create().start().postCreate(null).resume().get();
		shown.getTabContentView().addView(tab.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
