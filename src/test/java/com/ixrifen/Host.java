/*
 * Test helpers shared by the app tests. idleUntil is the wait that the other helpers and the tests
 * use: it steps the paused main looper and sleeps briefly so replies from network threads can
 * arrive and post back. fetch wraps a ResponseCallback call around that wait. offline points the
 * stub.port property at a closed port while some steps run. The rest read texts and ids off views,
 * count Picasso dispatcher threads, or save a screenshot.
 */
package com.ixrifen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixrifen.api.models.Content;
import com.ixrifen.net.ResponseCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The harness's part of the host: it runs the main thread's clock while the app's network threads
 * talk to the stand-in server, and reads and saves what a screen shows.
 */
public final class Host {

	private Host() {
	}

	/**
	 * Runs the main looper 100 ms of app time at a step until the condition holds (at most 60 s of
	 * app time), giving the network threads real time to answer between steps.
	 */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// 600 steps of 100 ms make the 60 s cap. The condition is tested before each step, so one
		// already true costs nothing, and running out of steps returns without failing.
		for (int step = 0; step < 600 && !done.getAsBoolean(); step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The real sleep gives background threads time to answer, since idleFor only moves the
			// looper's clock.
			Thread.sleep(10);
		}
	}

	/** Makes the call with a callback, waits for its answer and returns the result, which must be a success. */
	public static <T> T fetch(Class<T> type, Consumer<ResponseCallback<T>> call) throws InterruptedException {
		// Slot 0 holds the result and slot 1 the outcome; arrays let the anonymous callback write
		// them.
		Object[] got = {null, null};
		call.accept(new ResponseCallback<T>() {
			@Override
			public void onSuccess(T result) {
				got[0] = result;
				// The outcome is set after the result, so the wait never sees done before the
				// result is stored.
				got[1] = "done";
			}

			@Override
			public void onError(VolleyError error) {
				// A failure leaves the result null and fails the assertion below, showing
				// "failed".
				got[1] = "failed";
			}
		});
		idleUntil(() -> got[1] != null);
		assertEquals("done", got[1]);
		// type.cast checks the result against the class; a null result passes as null.
		return type.cast(got[0]);
	}

	/** Takes the steps while nothing answers on the stand-in server's port, as with no network. */
	public static void offline(Steps steps) throws Exception {
		// The old value is kept so the finally block can restore it whether or not the steps
		// throw.
		String port = System.getProperty("stub.port");
		// Port 0 asks the OS for a free port, and closing the socket at once frees it again.
		try (ServerSocket closed = new ServerSocket(0)) {
			// Nothing answers on a port just given back.
			System.setProperty("stub.port", String.valueOf(closed.getLocalPort()));
		}
		try {
			steps.take();
		} finally {
			System.setProperty("stub.port", port);
		}
	}

	public interface Steps {
		void take() throws Exception;
	}

	/** How many Picasso instances this JVM has built, by their dispatcher threads. */
	public static long picassos() {
		// Counts only live threads by name, so dispatchers that have exited are not counted.
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> "Picasso-Dispatcher".equals(thread.getName())).count();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Adds the texts of the visible, non-empty text views in the view, in order. */
	public static List<String> texts(View view, List<String> into) {
		// Visibility is checked on text views only, not on the groups around them.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			into.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			// Children are walked depth-first in child order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	/** The ids of the contents, in order. */
	public static List<String> ids(List<Content> contents) {
		List<String> ids = new ArrayList<>();
		for (Content content : contents) {
			ids.add(content.getArticleId());
		}
		return ids;
	}

	/** The numbers from first up to before end, as ids. */
	public static List<String> numbers(int first, int end) {
		List<String> numbers = new ArrayList<>();
		// End is exclusive: numbers(1019, 1042) gives 23 ids, 1019 to 1041.
		for (int number = first; number < end; number++) {
			numbers.add(String.valueOf(number));
		}
		return numbers;
	}

	/** Draws the activity's window into target/NAME.png. */
	public static void screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a view not yet laid out has size 0, and
		// createBitmap throws on that.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, relative to the working directory.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			// Quality is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
