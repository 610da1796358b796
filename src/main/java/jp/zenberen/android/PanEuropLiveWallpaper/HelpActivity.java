/*
 * Opens the help screen by inflating the help layout; the activity keeps no other state.
 */
package jp.zenberen.android.PanEuropLiveWallpaper;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the help text.
 */
public class HelpActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
