/*
 * Seeds the export folder with two CSV exports and one unrelated file, reaches BackfileActivity
 * through home button6 and then button2, and checks the list, the open action and the delete
 * action. The list must show each export's time stamp as a date and must leave out the non-CSV
 * file. Tapping a row opens a dialog: the positive button sends an ACTION_VIEW intent for the
 * file, and the neutral button leads to a second confirmation that deletes it.
 */
package tw.prirolix.PulseOxTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.example.test.App;
import com.example.test.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** BackfileActivity lists, opens and deletes the exported files. */
@RunWith(RobolectricTestRunner.class)
public class BackfileTest {
	/**
	 * The name encodes 2026-12-01 08:00; the list turns such stamps into text like the
	 * 2026年12月02日09時30分 checked for second.
	 */
	private final File first = new File("/sdcard/cchd_output/cchd_output_2026_12_01_08_00.csv");
	private final File second = new File("/sdcard/cchd_output/cchd_output_2026_12_02_09_30.csv");
	private final File other = new File("/sdcard/cchd_output/notes.txt");

	/**
	 * Runs after every test, pass or fail, so leftover files cannot make createNewFile fail in the
	 * next run.
	 */
	@After
	public void clean() {
		first.delete();
		second.delete();
		other.delete();
	}

	@Test
	public void listsOpensAndDeletesExportedFiles() throws Exception {
		first.getParentFile().mkdirs();
		// createNewFile returns false when the file already exists, so this also fails on stale
		// files from an earlier run.
		assertTrue(first.createNewFile() && second.createNewFile() && other.createNewFile());
		App.start(MainActivity.class).findViewById(R.id.button6).performClick();
		App.next().findViewById(R.id.button2).performClick();
		Activity backfile = App.next();
		assertEquals(BackfileActivity.class, backfile.getClass());
		int row = App.row(backfile, second.getName());
		assertTrue(App.list(backfile).getItemAtPosition(row).toString().contains("2026年12月02日09時30分"));
		for (int i = 0; i < App.list(backfile).getCount(); i++)
			assertFalse(App.list(backfile).getItemAtPosition(i).toString().contains(other.getName()));

		App.tap(backfile, second.getName());
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		Intent view = App.nextIntent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(second), view.getData());

		// Neutral opens the delete confirmation and positive confirms it; first must survive,
		// showing that only the tapped file is removed.
		App.tap(backfile, second.getName());
		App.press(App.dialog(), AlertDialog.BUTTON_NEUTRAL);
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(second.exists());
		assertTrue(first.exists());
	}
}
