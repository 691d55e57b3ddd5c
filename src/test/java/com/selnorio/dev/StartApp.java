/*
 * Follows the app from its launcher through every screen it starts, building each next activity
 * from the intent its predecessor sent. The chain ends at the first activity that starts no other.
 * The last one is laid out at 480×800 and drawn into a bitmap. Native graphics mode is what makes
 * that drawing produce real pixels.
 */
package com.selnorio.dev;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the backend replacement, launches the app from its launcher
 * activity as Android does, follows it to the screen it shows, prints that screen's name and writes
 * a screenshot of it to target/screenshot.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = BackendServer.start(80);
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity activity = Robolectric.buildActivity(launcher(launch), launch).setup().get();
			Intent next;
			// Each activity is built with the intent its predecessor sent, so extras are carried
			// along the chain.
			while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
				activity = Robolectric.buildActivity(launcher(next), next).setup().get();
				// This runs the work that setup posted to the main looper, so a start it triggers
				// is seen by the next check.
				ShadowLooper.idleMainLooper();
			}
			System.out.println("Showing: " + activity.getClass().getName());
			View root = activity.getWindow().getDecorView();
			// The decor view is measured and laid out explicitly at exactly the bitmap's size.
			// Without this it would draw at whatever size it happens to have, which may not fill
			// the 480×800 bitmap.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The relative path resolves against the working directory, and mkdirs creates target
			// when it is absent.
			File png = new File("target/screenshot.png");
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> launcher(Intent intent) throws ClassNotFoundException {
		// The intent must name an explicit component. This serves both the launch intent and each
		// followed intent.
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}
}
