/*
 * Checks the wallpaper engine by comparing pixels of WallpaperHost's 720x1280 bitmap with pixels
 * of the drawables it paints, allowing a small difference per colour channel. Tests change
 * preferences directly or through the settings screen, and they tap through onCommand, reading any
 * started activity from the application shadow. Frames are read right after each change without
 * running the looper, so the checks hold only if the engine redraws as the preference is written.
 */
package jp.zenberen.android.PanEuropLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.ListPreference;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {
	private WallpaperHost host;

	@Before
	public void attach() {
		// Frames come with the clock, as on a device, rather than moving the clock on themselves.
		ShadowChoreographer.setPaused(true);
		host = new WallpaperHost(720, 1280);
	}

	/** The colour of a drawable at a point of its own. */
	private int colour(int drawable, int x, int y) {
		// Decodes the drawable again on every call; the point is in the drawable's own pixels, not
		// the frame's.
		return BitmapFactory.decodeResource(host.service.getResources(), drawable).getPixel(x, y);
	}

	private static boolean near(int expected, int actual) {
		// Alpha is ignored, and each colour channel may differ by up to 9, which absorbs rounding
		// from scaling and blending.
		return Math.abs(Color.red(expected) - Color.red(actual)) < 10
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 10
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 10;
	}

	private void assertShows(int expected, int x, int y) {
		int actual = host.frame.getPixel(x, y);
		assertTrue(String.format("at %d,%d: %08x, not %08x", x, y, actual, expected), near(expected, actual));
	}

	/** The frame's pixel at the given angle and radius round a centre, in degrees clockwise from twelve. */
	private int at(int cx, int cy, double degrees, int radius) {
		double rad = Math.toRadians(degrees);
		// Screen y grows downward, so the cosine term is subtracted: 90 degrees lands radius
		// pixels right of the centre, and 180 lands radius pixels below it.
		return host.frame.getPixel((int) Math.round(cx + radius * Math.sin(rad)), (int) Math.round(cy - radius * Math.cos(rad)));
	}

	private void set(int key, String value) {
		host.service.getSharedPreferences(LiveWallService.SHARED_PREFS_NAME, 0).edit()
				.putString(host.service.getString(key), value).commit();
	}

	/** Chooses a value on the settings screen, as the user does. */
	private static void choose(LiveWallSettings settings, int key, String value) {
		((ListPreference) settings.findPreference(settings.getString(key))).setValue(value);
	}

	/** How many frames the wallpaper draws in the next 160 ms. */
	private int framesIn160ms() {
		int frames = host.frames;
		// At 16 ms a step this runs exactly ten steps (0 to 144 ms), so a wallpaper that draws
		// every step adds 10 frames.
		MainThread.run(Duration.ofMillis(160));
		return host.frames - frames;
	}

	private void tap(int x, int y) {
		host.engine.onCommand(WallpaperManager.COMMAND_TAP, x, y, 0, null, false);
	}

	private static Intent started() {
		// Each call consumes one started intent and returns null once none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void drawsTheWatchWhileVisible() {
		assertTrue(host.service.onCreateEngine() instanceof LiveWallService.LiveEngine);
		Calendar now = Calendar.getInstance();
		// With no preferences set, the bottom-right corner shows a black background.
		assertShows(Color.BLACK, 700, 1270);
		// The dial's pixel at 230,385 appears at 230,535 in the frame, so by default the dial is
		// drawn 150 px lower than in its own image.
		assertShows(colour(R.drawable.image, 230, 385), 230, 535);
		assertShows(colour(host.engine.resarray[now.get(Calendar.DAY_OF_MONTH) - 1], 10, 12), 228, 481);
		// Angles in degrees: 6 per second, 6 per minute plus a sixtieth of the seconds angle, and
		// 30 per hour plus a twelfth of the minutes angle. For example, 3:00:30 gives 180, 3 and
		// 90.25.
		float seconds = now.get(Calendar.SECOND) * 6 + now.get(Calendar.MILLISECOND) * 6 / 1000f;
		float minutes = now.get(Calendar.MINUTE) * 6 + seconds / 60;
		float hours = now.get(Calendar.HOUR_OF_DAY) * 30 + minutes / 12;
		int minuteHand = colour(R.drawable.m, 125, 60);
		int hourHand = colour(R.drawable.h, 125, 90);
		int subdialHand = colour(R.drawable.x, 40, 20);
		assertTrue(near(minuteHand, at(230, 385, minutes, 100)));
		int hour = at(230, 385, hours, 50);
		// The hour hand may lie under the minute hand, so either colour passes.
		assertTrue(near(hourHand, hour) || near(minuteHand, hour));
		// The small subdial is centred at 160,387; the point 20 px out may be covered by any of
		// the three hands.
		int left = at(160, 387, seconds, 20);
		assertTrue(near(subdialHand, left) || near(hourHand, left) || near(minuteHand, left));
		assertShows(subdialHand, 297, 367);
		assertShows(colour(R.drawable.t, 125, 125), 230, 385);

		host.engine.onVisibilityChanged(true);
		// Ten steps fit in 160 ms; requiring at least 9 tolerates one step without a frame.
		assertTrue(framesIn160ms() >= 9);
		host.engine.onVisibilityChanged(false);
		// While the wallpaper is hidden, nothing is drawn.
		assertEquals(0, framesIn160ms());
		host.engine.onVisibilityChanged(true);
		// Losing the surface stops drawing even though the wallpaper is visible again.
		host.engine.onSurfaceDestroyed(host.holder);
		assertEquals(0, framesIn160ms());
		host.engine.onVisibilityChanged(true);
		host.engine.onDestroy();
		assertEquals(0, framesIn160ms());
		int frames = host.frames;
		set(R.string.preference_key4, "1");
		// A preference written after onDestroy draws no frame, so the destroyed engine no longer
		// reacts to changes.
		assertEquals(frames, host.frames);
	}

	@Test
	public void settingsScreenChangesTheRunningWallpaper() {
		// The settings screen writes to the same file the engine listens to, so each choice
		// changes host.frame at once.
		LiveWallSettings settings = Robolectric.buildActivity(LiveWallSettings.class).setup().get();
		int picture = colour(R.drawable.bg02, 0, 0);
		// Value 1 gives a white background and 3 the bg02 picture, as checked at the corner.
		choose(settings, R.string.preference_key4, "1");
		assertShows(Color.WHITE, 700, 1270);
		choose(settings, R.string.preference_key4, "3");
		assertShows(picture, 700, 1270);

		choose(settings, R.string.preference_key0, "1");
		// Value 1 of preference_key0 switches the dial to image_black.
		int dial = colour(R.drawable.image_black, 230, 385);
		assertShows(dial, 230, 535);
		choose(settings, R.string.preference_key, "4");
		choose(settings, R.string.preference_key2, "4");
		// Both position keys at 4 move the dial 240,480 from its default place, and the picture
		// shows where the dial used to be.
		assertShows(dial, 240 + 230, 480 + 535);
		assertShows(picture, 230, 535);

		choose(settings, R.string.preference_key3, "0.5");
		// At scale 0.5, a dial point that sits at 230,535 by default lands at 480 + 230/2, 880 +
		// 535/2 (rounded down), so this position's offset becomes 480,880.
		assertShows(dial, 480 + 115, 880 + 267);
		assertShows(picture, 240 + 230, 480 + 535);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// The day window halves the same way: 228/2 = 114 and 481/2 = 240.
		assertShows(colour(host.engine.resarray[day - 1], 10, 12), 480 + 114, 880 + 240);
	}

	@Test
	public void positionsPlaceTheDialInQuartersAndTheCentre() {
		set(R.string.preference_key, "1");
		set(R.string.preference_key2, "3");
		// Positions 1 and 3 move the dial 300,80 from its default place; 2 and 2 move it 120,240.
		assertShows(colour(R.drawable.image, 230, 385), 300 + 230, 80 + 535);
		set(R.string.preference_key, "2");
		set(R.string.preference_key2, "2");
		assertShows(colour(R.drawable.image, 230, 385), 120 + 230, 240 + 535);
	}

	@Test
	public void tapOnTheDialOpensTheWatchScreen() {
		// 100,100 lies outside the dial, so the tap starts nothing.
		tap(100, 100);
		assertNull(started());
		tap(240, 400);
		Intent watch = started();
		assertEquals(PanEuropLiveWallActivity.class.getName(), watch.getComponent().getClassName());
		// A service, not an activity, starts the watch screen, so the intent needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((watch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void tapAreaOfASmallDialIsTheWholeDial() {
		set(R.string.preference_key3, "0.25");
		// At scale 0.25 the tap area shrinks with the dial: 130,10 misses and 10,190 hits.
		tap(130, 10);
		assertNull(started());
		tap(10, 190);
		assertEquals(PanEuropLiveWallActivity.class.getName(), started().getComponent().getClassName());
	}
}
