/*
 * Drives the watch activity through Robolectric: open runs it until the first tick, then each test
 * clicks, touches or picks menu items and runs the paused looper with MainThread so the hand
 * animations update. Hand angles are read back from each view's rotate animation and compared
 * modulo 360 wherever the current time is involved. Images are compared by the resource id their
 * drawable was created from. Started activities are taken from the activity shadow, and the size
 * and help screens are built from the captured intent.
 */
package jp.zenberen.android.PanEuropLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

/** The app's classes are instrumented so that the stopwatch's System.currentTimeMillis follows Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.zenberen.android.PanEuropLiveWallpaper")
public class WatchScreenTest {
	private ActivityController<PanEuropLiveWallActivity> controller;
	private PanEuropLiveWallActivity watch;

	@Before
	public void open() {
		// Frames come with the clock, as on a device, rather than moving the clock on themselves.
		ShadowChoreographer.setPaused(true);
		controller = Robolectric.buildActivity(PanEuropLiveWallActivity.class).setup();
		watch = controller.get();
		// Lets the first tick run so that each hand carries an animation for angle to read.
		MainThread.run(Duration.ofMillis(100));
	}

	private float angle(int id) {
		// Reads the from-angle by reflection, because RotateAnimation offers no getter for it.
		return ReflectionHelpers.getField(watch.findViewById(id).getAnimation(), "mFromDegrees");
	}

	private int image(int id) {
		return shadowOf(((ImageView) watch.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Asserts two angles that name the same direction. */
	private static void assertDirection(float expected, float actual, double delta) {
		// Maps the difference into -180..180 before comparing; adding 540 keeps Java's % positive.
		// Expected 350 and actual 10 give 20.
		assertEquals(0, ((actual - expected) % 360 + 540) % 360 - 180, delta);
	}

	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Touches the bezel at the angle that PanEuropLiveWallActivity.bslide reads from a point. */
	private static void touchBezel(View bezel, int action, double rotation) {
		// Places the touch 100 px from the bezel's centre at rotation - 180 degrees from the +x
		// axis, downward positive. For example, 100.5 becomes 80.5 degrees, about 16.5 px right of
		// and 98.6 px below the centre.
		double rad = Math.toRadians(rotation - 180);
		touch(bezel, action, (float) (bezel.getWidth() / 2 + 100 * Math.cos(rad)),
				(float) (bezel.getHeight() / 2 + 100 * Math.sin(rad)));
	}

	private Menu menu() {
		return shadowOf(watch).getOptionsMenu();
	}

	@Test
	public void showsTheRunningWatch() {
		Calendar now = Calendar.getInstance();
		// 6 degrees per minute plus 0.1 per second: 10:20:30 gives 123, and the hour hand is then
		// 300 + 123/12 = 310.25.
		float minute = now.get(Calendar.MINUTE) * 6 + now.get(Calendar.SECOND) / 10f;
		// HOUR_OF_DAY runs to 23, so the expected angle can pass 360; assertDirection absorbs
		// that.
		assertDirection(now.get(Calendar.HOUR_OF_DAY) * 30 + minute / 12, angle(R.id.hour), 0.5);
		assertDirection(minute, angle(R.id.minute), 1);
		assertEquals(watch.resarray[now.get(Calendar.DAY_OF_MONTH) - 1], image(R.id.day));
		assertTrue(watch.findViewById(R.id.hour).getWidth() > 0);

		// After destroy no tick posts a new animation, so once cleared the hour view stays without
		// one.
		controller.pause().stop().destroy();
		watch.findViewById(R.id.hour).clearAnimation();
		MainThread.run(Duration.ofMillis(100));
		assertNull(watch.findViewById(R.id.hour).getAnimation());
	}

	@Test
	public void chronographAddsUpRunsAndResetsOnlyWhileStopped() {
		View start = watch.findViewById(R.id.button1);
		View reset = watch.findViewById(R.id.button2);
		start.performClick();
		MainThread.run(Duration.ofSeconds(90));
		start.performClick();
		MainThread.run(Duration.ofMillis(50));
		// 90 s at 6 degrees a second gives 540, so the angle keeps adding past 360 instead of
		// wrapping.
		assertEquals(540, angle(R.id.second), 0.5);
		assertEquals(18, angle(R.id.tx), 0.05);

		start.performClick();
		MainThread.run(Duration.ofSeconds(30));
		// Pressed while the chronograph runs, so it has no effect.
		reset.performClick();
		start.performClick();
		start.performClick();
		MainThread.run(Duration.ofMillis(50));
		start.performClick();
		// 90 s plus 30 s add up to 120 s, or 720 degrees; the ignored reset and the quick stop and
		// start between them change nothing.
		assertEquals(720, angle(R.id.second), 0.5);

		reset.performClick();
		MainThread.run(Duration.ofMillis(50));
		// Reset while stopped puts both hands back to exactly 0.
		assertEquals(0, angle(R.id.second), 0);
		assertEquals(0, angle(R.id.tx), 0);
	}

	@Test
	public void crownSetsTheTimeWhilePulledOut() throws Exception {
		View crown = watch.findViewById(R.id.ryuzu);
		touch(crown, MotionEvent.ACTION_DOWN, 10, 50);
		// A 20 px rightward drag pulls the crown out, showing ryuzu2 and hiding ryuzu1.
		touch(crown, MotionEvent.ACTION_MOVE, 30, 50);
		MainThread.run(Duration.ofMillis(50));
		assertTrue(watch.findViewById(R.id.ryuzu2).getWidth() > 0);
		assertEquals(0, watch.findViewById(R.id.ryuzu1).getWidth());
		float pulled = angle(R.id.minute);
		Thread.sleep(1100);
		MainThread.run(Duration.ofMillis(50));
		// More than a second passes, yet the minute hand holds while the crown is out.
		assertEquals(pulled, angle(R.id.minute), 0);

		touch(crown, MotionEvent.ACTION_MOVE, 30, 60);
		MainThread.run(Duration.ofMillis(50));
		// Moving down turns the minute hand one minute, 6 degrees, forward.
		assertDirection(pulled + 6, angle(R.id.minute), 0.01);
		touch(crown, MotionEvent.ACTION_MOVE, 30, 40);
		touch(crown, MotionEvent.ACTION_MOVE, 30, 30);
		MainThread.run(Duration.ofMillis(50));
		// The two upward moves leave it one minute behind where it was pulled.
		assertDirection(pulled - 6, angle(R.id.minute), 0.01);

		// A leftward drag pushes the crown back in, and the watch runs from now with the minute
		// hand kept one minute behind.
		touch(crown, MotionEvent.ACTION_MOVE, -30, 45);
		MainThread.run(Duration.ofMillis(50));
		assertTrue(watch.findViewById(R.id.ryuzu1).getWidth() > 0);
		assertEquals(0, watch.findViewById(R.id.ryuzu2).getWidth());
		Calendar now = Calendar.getInstance();
		float minute = now.get(Calendar.MINUTE) * 6 + now.get(Calendar.SECOND) / 10f;
		assertDirection(minute - 6, angle(R.id.minute), 0.5);

		menu().performIdentifierAction(2, 0);
		MainThread.run(Duration.ofMillis(50));
		// Menu item 2 brings the minute hand back to the current time.
		assertDirection(minute, angle(R.id.minute), 0.5);
	}

	@Test
	public void bezelTurnsInClicksOneWayOnly() {
		View bezel = watch.findViewById(R.id.besel);
		touchBezel(bezel, MotionEvent.ACTION_DOWN, 100.5);
		touchBezel(bezel, MotionEvent.ACTION_MOVE, 75.5);
		// The bezel turns in 10-degree clicks: turning 25 degrees back shows 340, 30 still shows
		// 340, and only 36 reaches 330.
		assertEquals(340, angle(R.id.besel), 0);
		touchBezel(bezel, MotionEvent.ACTION_MOVE, 70.5);
		assertEquals(340, angle(R.id.besel), 0);
		touchBezel(bezel, MotionEvent.ACTION_MOVE, 64.5);
		assertEquals(330, angle(R.id.besel), 0);
		touchBezel(bezel, MotionEvent.ACTION_MOVE, 90.5);
		MainThread.run(Duration.ofMillis(50));
		// Moving the finger back the other way leaves the bezel at 330.
		assertEquals(330, angle(R.id.besel), 0);
	}

	@Test
	public void logoOpensTheSiteOnlyWhenConfirmed() {
		View logo = watch.findViewById(R.id.logo);
		logo.performClick();
		// The logo asks first; cancelling closes the dialog and starts nothing.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		MainThread.run(Duration.ofMillis(50));
		assertFalse(ask.isShowing());
		assertNull(shadowOf(watch).getNextStartedActivity());

		logo.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainThread.run(Duration.ofMillis(50));
		// Confirming starts a VIEW intent on officalsite_url.
		Intent browse = shadowOf(watch).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(watch.getString(R.string.officalsite_url), browse.getDataString());
	}

	@Test
	public void modelMenuChecksTheModelAndChangesTheImages() {
		menu().performIdentifierAction(33, 0);
		MainThread.run(Duration.ofMillis(50));
		// Item 33 checks itself, unchecks 32 and swaps the hands, bezel and dial for their black
		// images; item 34 swaps the dial again.
		assertTrue(menu().findItem(33).isChecked());
		assertFalse(menu().findItem(32).isChecked());
		assertEquals(R.drawable.h_black, image(R.id.hour));
		assertEquals(R.drawable.m_black, image(R.id.minute));
		assertEquals(R.drawable.ring_black, image(R.id.besel));
		assertEquals(R.drawable.image2_black, image(R.id.dial));

		menu().performIdentifierAction(34, 0);
		MainThread.run(Duration.ofMillis(50));
		assertTrue(menu().findItem(34).isChecked());
		assertEquals(R.drawable.image2_black_black, image(R.id.dial));
	}

	@Test
	public void sizeShowsTheDialAtItsRealSize() {
		menu().performIdentifierAction(33, 0);
		menu().performIdentifierAction(1, 0);
		Intent shown = shadowOf(watch).getNextStartedActivity();
		assertEquals(SizeActivity.class.getName(), shown.getComponent().getClassName());
		// With item 33 chosen, the size screen receives MODEL 1 in its intent.
		assertEquals(1, shown.getIntExtra("MODEL", -1));

		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		display.setXdpi(211.10222f);
		display.setYdpi(211.10222f);
		SizeActivity size = Robolectric.buildActivity(SizeActivity.class, shown).setup().get();
		View dial = size.findViewById(R.id.dial2);
		// At this dpi the dial is laid out at 480 by 800 px; doubling the dpi doubles both, so the
		// size follows the display's physical density.
		assertEquals(480, dial.getLayoutParams().width);
		assertEquals(800, dial.getLayoutParams().height);
		assertEquals(R.drawable.image3_black, shadowOf(((ImageView) dial).getDrawable()).getCreatedFromResId());

		display.setXdpi(2 * 211.10222f);
		display.setYdpi(2 * 211.10222f);
		dial = Robolectric.buildActivity(SizeActivity.class, shown).setup().get().findViewById(R.id.dial2);
		// A delta of 1 allows for rounding of the doubled size.
		assertEquals(960, dial.getLayoutParams().width, 1);
		assertEquals(1600, dial.getLayoutParams().height, 1);

		MainThread.run(Duration.ofMillis(50));
		shadowOf(size).getOptionsMenu().performIdentifierAction(SizeActivity.MENU_BACK, 0);
		// The MENU_BACK item finishes the size screen.
		assertTrue(size.isFinishing());
	}

	@Test
	public void helpShowsTheHelpText() {
		menu().performIdentifierAction(3, 0);
		Intent shown = shadowOf(watch).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), shown.getComponent().getClassName());
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shown).setup().get();
		// The help text view shows the text_help string as it stands in the resources.
		assertEquals(help.getString(R.string.text_help), ((TextView) help.findViewById(R.id.textView1)).getText().toString());
	}
}
