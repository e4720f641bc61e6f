package com.norribex.client.Meterbox.iLDM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's run command: starts the app under Robolectric as Android starts it, from the
 * launcher intent the manifest declares, lets the splash pass, prints the screen that shows and
 * writes a PNG of it to target/screen.png. Left out of the test suite (see pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first activity that answers MAIN/LAUNCHER for this package; get(0) throws if the
		// manifest declares none.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		Activity screen = start(info.activityInfo.name, launch);
		System.out.println("Started from the launcher: " + screen.getClass().getName());
		// The splash opens the next screen from its own thread after two seconds.
		Intent next = null;
		// Up to 10 s in 100 ms steps, idling the main looper each time so the splash's start of
		// the next screen is delivered.
		for (int waited = 0; next == null && waited < 10000; waited += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
		}
		// If no start came, the launcher's screen is the one printed and pictured.
		if (next != null) {
			screen = start(next.getComponent().getClassName(), next);
		}
		System.out.println("Screen showing: " + screen.getClass().getName());
		View root = screen.getWindow().getDecorView();
		// Measured and laid out by hand at 480 × 800, the size of the bitmap, so the whole screen
		// fits the picture.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: " + png.getAbsolutePath());
	}

	private static Activity start(String className, Intent intent) throws Exception {
		// The class comes by name; asSubclass throws at once if it isn't an Activity.
		Class<? extends Activity> cls = Class.forName(className).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
