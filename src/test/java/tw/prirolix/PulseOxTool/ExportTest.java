/*
 * Exercises BackupActivity's CSV export, reached through home button6 and then button1. The test
 * seeds rec rows through App.rec, uses button2 to tick all rows and button3 to untick them, and
 * presses button1 to export. An export that has ticked rows asks for confirmation, writes a new
 * file into /sdcard/cchd_output and reports its path in a dialog. Files that existed before the
 * test are recorded in before, so both the assertions and the cleanup look only at the file the
 * export created.
 */
package tw.prirolix.PulseOxTool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.test.App;
import com.example.test.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** BackupActivity's CSV export, reached from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
	private final File dir = new File("/sdcard/cchd_output");
	/**
	 * JUnit builds a new instance for each test, so this snapshot is taken again before every test
	 * method.
	 */
	private final List<String> before = List.of(dir.exists() ? dir.list() : new String[0]);

	@After
	public void clean() {
		for (String name : dir.list())
			if (!before.contains(name))
				new File(dir, name).delete();
	}

	/**
	 * Reads each row's checkBox1 through its row view, so it also sees rows whose check state
	 * lives only in the adapter.
	 */
	private void checkAll(Activity backup, boolean checked) {
		for (int i = 0; i < App.list(backup).getCount(); i++)
			assertEquals(checked, ((CheckBox) App.rowView(backup, i).findViewById(R.id.checkBox1)).isChecked());
	}

	private Activity open() {
		App.start(MainActivity.class).findViewById(R.id.button6).performClick();
		App.next().findViewById(R.id.button1).performClick();
		return App.next();
	}

	/** 全選 and 全不選 with the list scrolled to its end, where the rows laid out are the last ones. */
	@Test
	public void selectAllAndNoneReachRowsOffScreen() throws Exception {
		for (int i = 10; i < 22; i++)
			App.rec("M" + i, "1", 1, 1, "pass", 1, 0, null);
		Activity backup = open();
		ListView list = App.list(backup);
		// With 12 extra rows, scrolling to the last row leaves the first rows unlaid out; the
		// assertion proves that some rows have no child view when 全選 runs.
		list.setSelection(list.getCount() - 1);
		App.idle();
		assertTrue(list.getFirstVisiblePosition() > list.getChildCount());
		backup.findViewById(R.id.button2).performClick();
		backup.findViewById(R.id.button1).performClick();
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		AlertDialog done = App.dialog();
		File[] files = dir.listFiles((d, name) -> !before.contains(name));
		// Two header lines (the column header and a blank line) plus all 12 rows, so 全選 must have
		// ticked rows that were off screen.
		assertEquals(2 + 12, Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8).size());
		backup.findViewById(R.id.button3).performClick();
		backup.findViewById(R.id.button1).performClick();
		// After 全不選, export shows no dialog at all, so the latest dialog is still the completion
		// dialog from the first export.
		assertSame(done, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void exportWritesTickedNewborns() throws Exception {
		App.rec("A111", "1", 1, 1, "warning", 0, 0, "KA-1-0");
		App.rec("B222", "2", 2, 1, "failed", 0, 1, "KB-1-0");
		App.rec("C333", "3", 3, 2, "pass", 1, 0, null);
		// C333's 女 and 是 must come out as F and T in the CSV, while A111's stored defaults come
		// out as M and F.
		App.db().execSQL("UPDATE rec SET gender='女', ox='是' WHERE momid='C333'");
		Activity backup = open();
		assertEquals(BackupActivity.class, backup.getClass());

		backup.findViewById(R.id.button2).performClick();
		checkAll(backup, true);
		backup.findViewById(R.id.button3).performClick();
		checkAll(backup, false);
		backup.findViewById(R.id.button1).performClick();
		// With nothing ticked, export neither asks for confirmation nor writes a file.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		App.tap(backup, "A111");
		App.tap(backup, "C333");
		backup.findViewById(R.id.button1).performClick();
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(App.message(App.dialog()).contains("/sdcard/cchd_output/cchd_output_"));
		File[] files = dir.listFiles((d, name) -> !before.contains(name));
		assertEquals(1, files.length);
		assertTrue(files[0].getName().startsWith("cchd_output_"));
		List<String> lines = Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8);
		// The expected file has a UTF-8 BOM before the header, a blank second line and only the
		// ticked rows, with C333 listed before A111; the unticked B222 is absent, and pass and
		// warning come out as 通過 and 再篩.
		assertArrayEquals(new String[] {
				"\uFEFF母親證號,母親姓名,胎序,出生日期,出生時間,篩檢日期,篩檢時間,篩檢次別,右手血氧飽和度,腳血氧飽和度,篩檢結果,性別,病歷號,篩檢儀器,供氧", "",
				"C333,NC333,3,2026/12/03,08:00,2026/12/03,12:00,2,97,96,通過,F,CC333,A0006,T",
				"A111,NA111,1,2026/12/01,08:00,2026/12/01,11:00,1,97,96,再篩,M,CA111,A0006,F"}, lines.toArray());
	}
}
