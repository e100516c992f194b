/*
 * Opens a record menu directly with launch extras for B222, which has three screenings, plus one
 * row for A111. Deleting the last screening removes that row alone, leaving the two earlier rows
 * with final and end at 0. Deleting the first screening then removes all of B222's rows and none
 * of A111's. After each delete, App.next() picks up the menu screen that was started again with
 * the shorter list.
 */
package com.example.test;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import tw.prirolix.PulseOxTool.CeditmenuActivity;

/**
 * Deleting one newborn's records in EditmenuActivity and CeditmenuActivity; the newborn has no
 * birth order and a comma in its mother's name.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordMenuTest {

	private Activity open(Class<? extends Activity> screen) {
		App.rec("A111", "2", 2, 1, "warning", 0, 0, "KA-1-0");
		// Only the third screening is pass with final=1; screenings 1 and 2 are warnings.
		for (int times = 1; times <= 3; times++)
			App.rec("B222", "", 2, times, times == 3 ? "pass" : "warning", times == 3 ? 1 : 0, 0, "KB-1-0");
		App.db().execSQL("UPDATE rec SET momname='林,小華' WHERE momid='B222'");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// wa=pa makes 上一頁 lead to PassActivity, as editMenuContextDeleteAndBackByKey checks.
		intent.putExtra("momid", "B222").putExtra("border", "").putExtra("bt", "2026-12-02  08:00").putExtra("wa", "pa").putExtra("key", 2);
		return App.start(screen, intent);
	}

	/** Deletes the record listed as times, from the detail dialog or the context menu. */
	private void delete(Activity screen, int times, boolean contextMenu) {
		if (contextMenu) {
			// Context item 1 deletes, as the detail dialog's BUTTON_NEGATIVE does; either way a
			// confirm dialog follows.
			App.menu(screen, "第" + times + "次篩檢", 1);
		} else {
			App.tap(screen, "第" + times + "次篩檢");
			App.press(App.dialog(), AlertDialog.BUTTON_NEGATIVE);
		}
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
	}

	private void check(Class<? extends Activity> screen, boolean contextMenu) {
		Activity menu = open(screen);
		assertEquals(3, App.list(menu).getCount());
		delete(menu, 3, contextMenu);
		assertEquals(2, App.count("momid='B222' AND final=0 AND end=0"));
		assertEquals(0, App.count("momid='B222' AND whichtimes=3"));
		menu = App.next();
		assertEquals(2, App.list(menu).getCount());
		delete(menu, 1, contextMenu);
		assertEquals(0, App.count("momid='B222'"));
		assertEquals(1, App.count("momid='A111'"));
	}

	@Test
	public void editMenuDeletesLastRecordAloneOrAllRecords() {
		check(EditmenuActivity.class, false);
	}

	@Test
	public void editMenuContextDeleteAndBackByKey() {
		check(EditmenuActivity.class, true);
		// Item 0 on the restarted menu is 上一頁.
		App.next().onOptionsItemSelected(new RoboMenuItem(0));
		assertEquals(PassActivity.class.getName(), App.nextIntent().getComponent().getClassName());
	}

	@Test
	public void criticalMenuDeletesLastRecordAloneOrAllRecords() {
		check(CeditmenuActivity.class, false);
	}
}
