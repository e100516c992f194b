/*
 * Checks UploadlistActivity, reached through home button7 and then button2, against two
 * uploadhistory rows. The list shows the newest upload first. Tapping a row and pressing the
 * positive button opens the uploaded file from /sdcard/cchd_upload_data. button1 exports the
 * history to a new file in /sdcard/cchd_log and reports its path. As in the export test, names
 * present before the test are kept in before, and only newer files are inspected and deleted.
 */
package tw.prirolix.PulseOxTool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** UploadlistActivity: the upload history, opening a file, and the log export. */
@RunWith(RobolectricTestRunner.class)
public class UploadlistTest {
	private final File dir = new File("/sdcard/cchd_log");
	private final List<String> before = List.of(dir.exists() ? dir.list() : new String[0]);

	@After
	public void clean() {
		for (String name : dir.list())
			if (!before.contains(name))
				new File(dir, name).delete();
	}

	@Test
	public void listsOpensAndExportsUploadHistory() throws Exception {
		App.db().execSQL("INSERT INTO uploadhistory(filename,TimeStamp) VALUES('up_a.csv','2026-12-01 10:00:00')");
		App.db().execSQL("INSERT INTO uploadhistory(filename,TimeStamp) VALUES('up_b.csv','2026-12-02 10:00:00')");
		App.start(MainActivity.class).findViewById(R.id.button7).performClick();
		App.next().findViewById(R.id.button2).performClick();
		Activity upload = App.next();
		assertEquals(UploadlistActivity.class, upload.getClass());
		// Rows are ordered by TimeStamp, newest first, so up_b from 12-02 is row 0.
		assertEquals(0, App.row(upload, "up_b.csv"));
		assertEquals(1, App.row(upload, "up_a.csv"));

		App.tap(upload, "up_a.csv");
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		Intent view = App.nextIntent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/cchd_upload_data/up_a.csv")), view.getData());

		upload.findViewById(R.id.button1).performClick();
		// The positive button confirms the log export; the following dialog's message must name
		// the new file.
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(App.message(App.dialog()).contains("/sdcard/cchd_log/cchd_log_"));
		File[] files = dir.listFiles((d, name) -> !before.contains(name));
		assertEquals(1, files.length);
		assertTrue(files[0].getName().startsWith("cchd_log_"));
		// The log is numbered in the opposite order from the screen, oldest first with 序號 starting
		// at 1. Like the CSV export, it begins with a BOM and a blank line.
		assertArrayEquals(new String[] {"\uFEFF序號,檔名,上傳時間", "", "1,up_a.csv,2026-12-01 10:00:00", "2,up_b.csv,2026-12-02 10:00:00"},
				Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8).toArray());
	}
}
