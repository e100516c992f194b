/*
 * Runs MainActivity's next-screening flow through UnfinishActivity by hand. The result request is
 * taken from MainActivity's shadow, UnfinishActivity is built with its intent, and the result code
 * and intent are handed back with receiveResult. Tests then enter SpO2 values and check the new
 * row, the final and end marks, and which list shows the newborn. resultRule checks the bounds of
 * MainActivity.result directly.
 */
package com.example.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import tw.prirolix.PulseOxTool.R;

/** MainActivity's next screening of a newborn taken from UnfinishActivity. */
@RunWith(RobolectricTestRunner.class)
public class ScreeningTest {

	/** Home → 未完成篩檢 → tap momid → 確認, back on the home screen. */
	private MainActivity pick(String momid) {
		MainActivity main = App.start(MainActivity.class);
		main.findViewById(R.id.button1).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		UnfinishActivity unfinish = App.start(UnfinishActivity.class, request.intent);
		App.tap(unfinish, momid);
		// BUTTON_NEUTRAL in the newborn's dialog is 確認, which sets the result MainActivity
		// receives.
		App.press(App.dialog(), AlertDialog.BUTTON_NEUTRAL);
		shadowOf(main).receiveResult(request.intent, shadowOf(unfinish).getResultCode(), shadowOf(unfinish).getResultIntent());
		return main;
	}

	private void enter(MainActivity main, String hand, String foot) {
		((EditText) main.findViewById(R.id.editText1)).setText(hand);
		((EditText) main.findViewById(R.id.editText2)).setText(foot);
		main.findViewById(R.id.pbutton1).performClick();
	}

	@Test
	public void secondScreeningMovesNewbornToPassedList() {
		// A111 stays unfinished, so UnfinishActivity later still has exactly one row.
		App.rec("A111", "1", 1, 1, "warning", 0, 0, "KA-1-0");
		App.rec("B222", "2", 2, 1, "warning", 0, 0, "KB-1-0");
		MainActivity main = pick("B222");
		assertTrue(((TextView) main.findViewById(R.id.textView1)).getText().toString().contains("B222"));
		// B222 has one stored screening, so the heading announces the second.
		assertTrue(((TextView) main.findViewById(R.id.textView1)).getText().toString().contains("第2次篩檢"));
		enter(main, "98", "97");
		// 98 and 97 differ by 1, so pass. The new row copies dkey from the picked newborn and gets
		// whichtimes 2.
		assertEquals(1, App.count("momid='B222' AND whichtimes=2 AND result='pass' AND handox=98 AND footox=97 AND dkey='KB-1-0'"));
		// settle marks both B222 rows final, which moves B222 off the unfinished list.
		assertEquals(2, App.count("momid='B222' AND final=1 AND end=0"));
		assertEquals(View.GONE, main.findViewById(R.id.linearLayout1).getVisibility());
		App.row(App.start(PassActivity.class), "B222");
		UnfinishActivity unfinish = App.start(UnfinishActivity.class);
		assertEquals(1, App.list(unfinish).getCount());
		assertFalse(App.list(unfinish).getItemAtPosition(0).toString().contains("B222"));
	}

	@Test
	public void resultRule() {
		// Bounds of the rule: a difference of exactly 3 passes and 4 does not, 94 and 93 stay
		// warning until the third screening, any value below 90 fails, and a third-screening pass
		// stays pass.
		assertEquals("pass", MainActivity.result(95, 92, 1));
		assertEquals("warning", MainActivity.result(95, 91, 1));
		assertEquals("warning", MainActivity.result(94, 93, 2));
		assertEquals("failed", MainActivity.result(94, 93, 3));
		assertEquals("failed", MainActivity.result(98, 89, 1));
		assertEquals("pass", MainActivity.result(93, 96, 3));
	}

	@Test
	public void failedScreeningEndsTheNewborn() {
		App.rec("A111", "1", 1, 1, "warning", 0, 0, "KA-1-0");
		// Foot 96 is at least 95, but hand 85 differs by 11 and is below 90, so failed, and both
		// rows get end=1.
		enter(pick("A111"), "85", "96");
		assertEquals(2, App.count("momid='A111' AND final=0 AND end=1"));
		App.row(App.start(UnpassActivity.class), "A111");
	}

	@Test
	public void emptyOrNonNumericSpO2IsRefused() {
		App.rec("A111", "1", 1, 1, "warning", 0, 0, "KA-1-0");
		MainActivity main = pick("A111");
		enter(main, "", "97");
		assertEquals("請輸入右手及腳部血氧飽和度", ShadowToast.getTextOfLatestToast());
		// A non-digit entry is refused the same way: no row is added and the panel stays open for
		// another try.
		enter(main, "9x", "97");
		assertEquals(1, App.count("momid='A111'"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearLayout1).getVisibility());
	}
}
