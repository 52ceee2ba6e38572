package com.android.sp.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sp.travel.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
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
