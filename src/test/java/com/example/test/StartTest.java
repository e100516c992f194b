/*
 * Launches the app the way the host does and walks every home-screen button. The launcher intent
 * must name MainActivity, then buttons[i] is clicked and the activity that App.next() returns must
 * be screens[i]; the two arrays are paired by index, so adding a button means adding its screen at
 * the same position.
 */
package com.example.test;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.prirolix.PulseOxTool.BackupswitchActivity;
import tw.prirolix.PulseOxTool.CriticalActivity;
import tw.prirolix.PulseOxTool.R;
import tw.prirolix.PulseOxTool.UpDownSwitchActivity;

/** Starts the app from its launcher intent, as the host does, and opens each home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void homeButtonsOpenEveryScreen() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.Button01, R.id.button6, R.id.button7};
		Class<?>[] screens = {UnfinishActivity.class, FinishActivity.class, PassActivity.class, UnpassActivity.class,
				CriticalActivity.class, DeleteActivity.class, BackupswitchActivity.class, UpDownSwitchActivity.class};
		MainActivity main = App.start(MainActivity.class, launch);
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Activity screen = App.next();
			assertEquals(screens[i], screen.getClass());
			// Only the last two screens, BackupswitchActivity and UpDownSwitchActivity at indexes
			// 6 and 7, are checked for back navigation, which must start an intent naming
			// MainActivity rather than just finishing.
			if (i >= 6) {
				screen.onBackPressed();
				assertEquals(MainActivity.class.getName(), App.nextIntent().getComponent().getClassName());
			}
		}
	}
}
