/*
 * store gives both newborns the same result, final and end, so they appear on every list tested.
 * check then walks one screen: the detail dialog, 編輯 to the record menu, and a confirmed 刪除 from
 * the context menu. Each step checks that only B222 is touched.
 */
package com.example.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.prirolix.PulseOxTool.CeditmenuActivity;
import tw.prirolix.PulseOxTool.CriticalActivity;

/**
 * Each list screen reads the tapped row back from its map: with two newborns stored, the second
 * one's details, 編輯 and 刪除 must act on it alone, though it has no birth order and a comma in
 * its mother's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

	private void store(String result, int fin, int end) {
		App.rec("A111", "1", 1, 1, result, fin, end, "KA-1-0");
		// Empty border and a day-2 birthtime; opensEditor later expects exactly these as the
		// border and bt extras.
		App.rec("B222", "", 2, 1, result, fin, end, "KB-1-0");
		App.db().execSQL("UPDATE rec SET momname='林,小華' WHERE momid='B222'");
	}

	/** The detail dialog of B222 lists its record only. */
	private AlertDialog details(Activity screen) {
		App.tap(screen, "B222");
		AlertDialog d = App.dialog();
		assertTrue(App.message(d).contains("B222"));
		assertFalse(App.message(d).contains("A111"));
		return d;
	}

	private void opensEditor(Class<?> editor) {
		Intent intent = App.nextIntent();
		// The intent is read without starting it. Its extras must name B222 by momid, border and
		// bt, the same three keys settle matches on.
		assertEquals(editor.getName(), intent.getComponent().getClassName());
		assertEquals("B222", intent.getStringExtra("momid"));
		assertEquals("", intent.getStringExtra("border"));
		assertEquals("2026-12-02  08:00", intent.getStringExtra("bt"));
	}

	/** Details, 編輯 from the dialog, then 刪除 from the context menu, confirmed. */
	private void check(Class<? extends Activity> screen) {
		App.press(details(App.start(screen)), AlertDialog.BUTTON_POSITIVE);
		opensEditor(EditmenuActivity.class);
		// Context item 1 is 刪除; its confirm dialog must show the full name with its comma.
		App.menu(App.start(screen), "B222", 1);
		assertTrue(App.message(App.dialog()).contains("母親姓名: 林,小華"));
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		// Deleting removes every row of B222 and leaves A111's.
		assertEquals(0, App.count("momid='B222'"));
		assertEquals(1, App.count("momid='A111'"));
	}

	@Test
	public void unfinishedList() {
		store("warning", 0, 0);
		check(UnfinishActivity.class);
	}

	@Test
	public void finishedList() {
		store("pass", 1, 0);
		check(FinishActivity.class);
	}

	@Test
	public void passedList() {
		store("pass", 1, 0);
		check(PassActivity.class);
	}

	@Test
	public void notPassedList() {
		store("failed", 0, 1);
		check(UnpassActivity.class);
	}

	@Test
	public void deleteFromDetailDialog() {
		store("pass", 1, 0);
		Activity finish = App.start(FinishActivity.class);
		// BUTTON_NEGATIVE in the detail dialog asks to delete, and the next dialog's
		// BUTTON_POSITIVE confirms.
		App.press(details(finish), AlertDialog.BUTTON_NEGATIVE);
		App.press(App.dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, App.count("momid='B222'"));
		assertEquals(1, App.count("momid='A111'"));
	}

	@Test
	public void criticalList() {
		store("pass", 1, 0);
		App.press(details(App.start(CriticalActivity.class)), AlertDialog.BUTTON_POSITIVE);
		opensEditor(CeditmenuActivity.class);
		// On the critical list, context item 0 opens the same editor menu as 編輯 in the dialog.
		App.menu(App.start(CriticalActivity.class), "B222", 0);
		opensEditor(CeditmenuActivity.class);
	}

	@Test
	public void endedList() {
		store("pass", 1, 0);
		// Only the detail dialog is checked on DeleteActivity.
		details(App.start(DeleteActivity.class));
	}
}
