/*
 * Drives the edit path end to end: list screen, the newborn's detail dialog, EditmenuActivity or
 * CeditmenuActivity, the record's dialog, then the editor. Each test seeds rows with App.rec, then
 * saves or backs out of the editor. It then checks which list App.next() opens and what the rec
 * table holds. lockedRecordIsNotEditable seeds the row with dkey KA-1-1 and expects the 不可編輯
 * message with no screen started.
 */
package com.example.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import tw.prirolix.PulseOxTool.CeditActivity;
import tw.prirolix.PulseOxTool.CriticalActivity;
import tw.prirolix.PulseOxTool.R;

/** 編輯 in EditmenuActivity and CeditmenuActivity, through to the saved record. */
@RunWith(RobolectricTestRunner.class)
public class EditTest {

	/** Taps the newborn in the list, then 編輯 in its detail dialog. */
	private Activity editMenu(Activity list, String momid) {
		App.tap(list, momid);
		// BUTTON_POSITIVE in the detail dialog is 編輯, which starts the newborn's record menu.
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		return App.next();
	}

	/** From the list, 編輯 on A111 and then on its first record. */
	private Activity editor(Activity list) {
		// The record menu lists each screening as 第n次篩檢; the first one is tapped.
		App.tap(editMenu(list, "A111"), "第1次篩檢");
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		return App.next();
	}

	@Test
	public void editedRecordIsShownInTheListThatWaNames() {
		// Stored as pass with final=1 so the newborn appears on PassActivity; the editor opened
		// from there must return to it.
		App.rec("A111", "1", 1, 1, "pass", 1, 0, "KA-1-0");
		Activity edit = editor(App.start(PassActivity.class));
		assertEquals(EditActivity.class, edit.getClass());
		assertEquals("NA111", ((EditText) edit.findViewById(R.id.editText2)).getText().toString());
		((EditText) edit.findViewById(R.id.editText2)).setText("王美");
		((EditText) edit.findViewById(R.id.editText9)).setText("95");
		// Foot 95 and hand 97 differ by 2, so the recomputed result stays pass. footox is read
		// back as text.
		edit.findViewById(R.id.button1).performClick();
		Activity pass = App.next();
		assertEquals(PassActivity.class, pass.getClass());
		App.row(pass, "王美");
		assertEquals("pass", App.value("result", "momid='A111'"));
		assertEquals("95", App.value("footox", "momid='A111'"));
	}

	@Test
	public void editedSpO2SetsResultAndMovesNewborn() {
		App.rec("A111", "1", 1, 1, "warning", 0, 0, "KA-1-0");
		Activity edit = editor(App.start(UnfinishActivity.class));
		((EditText) edit.findViewById(R.id.editText8)).setText("88");
		// Hand 88 is below 90, so the rule gives failed, and settle sets end=1 and final=0 on the
		// newborn's row.
		edit.findViewById(R.id.button1).performClick();
		// Opened from UnfinishActivity, the editor returns there.
		assertEquals(UnfinishActivity.class, App.next().getClass());
		assertEquals(1, App.count("momid='A111' AND result='failed' AND end=1 AND final=0"));
	}

	@Test
	public void criticalMarkShowsPasscIconInFinishedList() {
		App.rec("A111", "1", 1, 1, "pass", 1, 0, "KA-1-0");
		Activity edit = editor(App.start(CriticalActivity.class));
		assertEquals(CeditActivity.class, edit.getClass());
		((CheckBox) edit.findViewById(R.id.checkBox1)).setChecked(true);
		// The box is checked before saving, so the saved hook writes critical=1.
		edit.findViewById(R.id.button1).performClick();
		assertEquals(CriticalActivity.class, App.next().getClass());
		assertEquals("1", App.value("critical", "momid='A111'"));
		Activity finish = App.start(FinishActivity.class);
		// The finished list's row map holds the icon under pic, and a critical mark selects passc.
		assertEquals(R.drawable.passc, ((Map<?, ?>) App.list(finish).getItemAtPosition(0)).get("pic"));
	}

	@Test
	public void backReturnsToTheListWithoutSaving() {
		App.rec("A111", "1", 1, 1, "failed", 0, 1, "KA-1-0");
		Activity edit = editor(App.start(UnpassActivity.class));
		((EditText) edit.findViewById(R.id.editText2)).setText("王美");
		// Back starts the list without calling save, so the changed name never reaches the table.
		edit.onBackPressed();
		assertEquals(UnpassActivity.class, App.next().getClass());
		assertEquals("NA111", App.value("momname", "momid='A111'"));
	}

	@Test
	public void lockedRecordIsNotEditable() {
		App.rec("A111", "1", 1, 1, "pass", 1, 0, "KA-1-1");
		Activity menu = editMenu(App.start(FinishActivity.class), "A111");
		App.tap(menu, "第1次篩檢");
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("不可編輯", App.message(ShadowAlertDialog.getLatestAlertDialog()));
		assertNull(App.nextIntent());
	}
}
