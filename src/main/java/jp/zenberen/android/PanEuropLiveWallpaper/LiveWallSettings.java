/*
 * Shows the settings list defined in the setting XML and stores the choices in the wallpaper
 * service's named preferences file.
 */
package jp.zenberen.android.PanEuropLiveWallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings screen, opened by the wallpaper picker. It edits the preferences that
 * LiveWallService's engine reads and listens to.
 */
public class LiveWallSettings extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before addPreferencesFromResource so the preferences bind to the file the
		// engine listens to rather than the default one.
		getPreferenceManager().setSharedPreferencesName(LiveWallService.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.setting);
	}
}
