/*
 * Runs the watch activity and a hosted wallpaper engine under Robolectric with native graphics,
 * moving the paused main looper in 16 ms steps through MainThread, then saves each image as a PNG.
 * The watch is drawn from its decor view right after a tick, so the hands sit at that tick's
 * angles. The wallpaper image is whatever the engine last drew into the host's bitmap.
 */
package jp.zenberen.android.PanEuropLiveWallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The start command: starts the watch screen and the live wallpaper as Android would, lets them
 * run a few seconds and saves what each shows as target/watch.png and target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

	@Test
	public void start() throws Exception {
		// Frames come with the clock, as on a device, rather than moving the clock on themselves.
		ShadowChoreographer.setPaused(true);
		PanEuropLiveWallActivity activity = Robolectric.buildActivity(PanEuropLiveWallActivity.class).setup().get();
		MainThread.run(Duration.ofSeconds(3));
		// Stops before the first frame after a tick, while each hand's zero-length animation still
		// holds its set angle.
		MainThread.nextTick(activity);
		View screen = activity.getWindow().getDecorView();
		Bitmap watch = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(watch));
		save(watch, "target/watch.png");

		// 720x1280 px is the 360x640dp xhdpi screen at twice the density, so both images come out
		// the same size.
		WallpaperHost host = new WallpaperHost(720, 1280);
		// Becoming visible starts the engine's drawing; the three seconds that follow let frames
		// land in host.frame.
		host.engine.onVisibilityChanged(true);
		MainThread.run(Duration.ofSeconds(3));
		save(host.frame, "target/wallpaper.png");
		System.out.println("Saved target/watch.png and target/wallpaper.png; wallpaper frames drawn: " + host.frames);
	}

	private static void save(Bitmap bitmap, String path) throws Exception {
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
