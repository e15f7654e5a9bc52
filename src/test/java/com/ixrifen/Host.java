package com.ixrifen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The harness's part of the host: it runs the main thread's clock while the app's network threads
 * talk to the stand-in server, and saves what a screen shows.
 */
public final class Host {

	private Host() {
	}

	/**
	 * Runs the main looper 100 ms of app time at a step until the condition holds (at most 60 s of
	 * app time), giving the network threads real time to answer between steps.
	 */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int step = 0; step < 600 && !done.getAsBoolean(); step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Draws the activity's window into target/NAME.png. */
	public static void screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
