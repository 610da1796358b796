/*
 * Moves Robolectric's paused main looper for the tests. run steps the clock in 16 ms slices, so
 * queued frame and animation callbacks get their turn at each step. nextTick runs single tasks
 * until the hour hand gets a new animation object.
 */
package jp.zenberen.android.PanEuropLiveWallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import java.time.Duration;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main thread on Robolectric's clock. */
final class MainThread {
	private MainThread() {
	}

	/**
	 * Runs the main thread for the given time, a frame at a time: idleFor alone skips to the end
	 * while a message waits at the front of the queue.
	 */
	static void run(Duration time) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Any time up to 16 ms runs one step and zero runs none; 50 ms runs four steps, which is
		// 64 ms of clock.
		for (long ms = 0; ms < time.toMillis(); ms += 16) {
			looper.idleFor(Duration.ofMillis(16));
		}
	}

	/**
	 * Runs the watch screen's main thread task by task up to its next tick, before any frame draws
	 * what it set: a tick holds each hand at its angle with a zero-length animation, which holds
	 * for the first frame that draws it.
	 */
	static void nextTick(Activity watch) {
		View hour = watch.findViewById(R.id.hour);
		Animation last = hour.getAnimation();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Stops when the hour view's animation object changes, or after 100 tasks so a watch that
		// never ticks cannot hang the test.
		for (int task = 0; task < 100 && hour.getAnimation() == last; task++) {
			looper.runOneTask();
		}
	}
}
