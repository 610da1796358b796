/*
 * Stands in for the system's wallpaper host. It builds the service and an engine whose surface
 * holder locks a canvas over one bitmap, and it injects a host connection carrying the requested
 * size. It then calls onCreate, onSurfaceCreated and onSurfaceChanged in the platform's order.
 * Tests read the bitmap and the frame counter to see what the engine drew and how often.
 */
package jp.zenberen.android.PanEuropLiveWallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the wallpaper host does: creates the service, makes its engine as onCreateEngine does and
 * hands the engine a surface whose canvas draws into a bitmap.
 */
class WallpaperHost {
	/**
	 * Every locked canvas draws into this one bitmap, so it holds the last frame drawn.
	 */
	final Bitmap frame;
	/**
	 * Counts canvases handed out while attached; tests subtract earlier values to measure drawing.
	 */
	int frames;
	/** The surface is ready once the host has attached the engine. */
	private boolean attached;
	final LiveWallService service = Robolectric.setupService(LiveWallService.class);
	final SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			// Until the constructor sets attached, lockCanvas yields no canvas, so nothing the
			// engine does while it is being built counts as a frame.
			if (!attached) {
				return null;
			}
			frames++;
			return new Canvas(frame);
		}
	};
	final LiveWallService.LiveEngine engine;

	WallpaperHost(int width, int height) {
		frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Overriding getSurfaceHolder gives the engine the fake holder in place of one from a real
		// window.
		engine = service.new LiveEngine(service) {
			@Override
			public SurfaceHolder getSurfaceHolder() {
				return holder;
			}
		};
		// The connection is set before any lifecycle call, so it is in place whenever the engine
		// reads the requested size.
		attach(width, height);
		attached = true;
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
	}

	/** Gives the engine the host's connection, which tells it the size that the host asks for. */
	private void attach(int width, int height) {
		try {
			Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			theUnsafe.setAccessible(true);
			Object unsafe = theUnsafe.get(null);
			// allocateInstance creates the wrapper without running its constructor; only its two
			// size fields are then set.
			Object connection = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe,
					Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
			ReflectionHelpers.setField(connection, "mReqWidth", width);
			ReflectionHelpers.setField(connection, "mReqHeight", height);
			// Names WallpaperService.Engine as the declaring class because the engine is an
			// anonymous subclass.
			ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mIWallpaperEngine", connection);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
