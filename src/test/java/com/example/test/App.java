/*
 * Static helpers that let Robolectric tests work the app as a user would: seed rec rows, start
 * screens, follow the intent a screen started, tap list rows, pick context menu items, and press
 * dialog or popup buttons. Each action that posts work ends with idle(), which runs the main
 * looper so follow-up dialogs and screens exist before the next assertion. Database helpers open a
 * writable database through a new DBHelper on every call.
 */
package com.example.test;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import tw.prirolix.PulseOxTool.R;

/** Test helper: drives the app's screens the way a user does, and reads the database. */
public class App {

	public static SQLiteDatabase db() {
		// A new helper is made each time, so the first call in a test also creates or upgrades the
		// schema, which DBHelperTest depends on.
		return new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	/** Stores one screening of newborn momid-border, born on day bt of December 2026. */
	public static long rec(String momid, String border, int bt, int times, String result, int fin, int end, String dkey) {
		ContentValues v = new ContentValues();
		v.put("momid", momid);
		v.put("momname", "N" + momid);
		v.put("border", border);
		// bt fills the last digit of the day, so only 1 to 9 give a valid day. times fills the
		// hour's second digit, so screening 1 is at 11:00 and screening 3 at 13:00. Both values
		// keep two spaces before the time, as ListTest's bt extra expects.
		v.put("birthtime", "2026-12-0" + bt + "  08:00");
		v.put("testtime", "2026-12-0" + bt + "  1" + times + ":00");
		v.put("whichtimes", times);
		// 97 and 96 differ by 1, so these values score pass by the rule. The result column is set
		// separately and need not agree with them.
		v.put("handox", 97);
		v.put("footox", 96);
		v.put("result", result);
		v.put("checkpass", 0);
		v.put("upload", 0);
		v.put("final", fin);
		v.put("end", end);
		v.put("machine", "Nellcor N-65");
		v.put("caseid", "C" + momid);
		v.put("gender", "男");
		v.put("ox", "否");
		v.put("dkey", dkey);
		return db().insert("rec", null, v);
	}

	public static int count(String where, String... args) {
		// where is pasted into the SQL, and args bind its ? marks.
		Cursor c = db().rawQuery("SELECT * FROM rec WHERE " + where, args);
		int n = c.getCount();
		c.close();
		return n;
	}

	public static String value(String column, String where, String... args) {
		Cursor c = db().rawQuery("SELECT " + column + " FROM rec WHERE " + where, args);
		// Returns null when no row matches; otherwise returns the first row's column as text.
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return v;
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the screen that the app started last, as the host would. */
	@SuppressWarnings("unchecked")
	public static Activity next() {
		// The intent is popped, so each started screen is consumed once and a second call sees the
		// one after it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		try {
			// The screen is rebuilt with the same intent so that its extras reach onCreate.
			return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", d);
		return d;
	}

	public static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	public static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}

	public static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listView1);
	}

	/** The list position whose row holds text. */
	public static int row(Activity a, String text) {
		ListView lv = list(a);
		// The first match wins. When the items are maps, toString lists every value, so text may
		// be any value in the row.
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getItemAtPosition(i).toString().contains(text))
				return i;
		throw new AssertionError(text + " not listed");
	}

	public static View rowView(Activity a, int position) {
		ListView lv = list(a);
		// Uses the laid-out child when the row is on screen; otherwise it builds the row view from
		// the adapter, so rows off screen can still be tapped.
		View v = lv.getChildAt(position - lv.getFirstVisiblePosition());
		return v != null ? v : lv.getAdapter().getView(position, null, lv);
	}

	/** Taps the row that holds text. */
	public static void tap(Activity a, String text) {
		int p = row(a, text);
		// The position is also passed as the row id.
		list(a).performItemClick(rowView(a, p), p, p);
		idle();
	}

	/** Picks context menu item id on the row that holds text. */
	public static void menu(Activity a, String text, int id) {
		final int p = row(a, text);
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(rowView(a, p), p, p);
		// The overridden getMenuInfo supplies the row position, which onContextItemSelected reads
		// as if from a real long press.
		RoboMenuItem item = new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		a.onContextItemSelected(item);
		idle();
	}

	/** The open popup (customdailog or customdialog_one_button) titled title, or null. */
	public static View popup(String title) {
		List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
		// Windows are searched from the newest back, so the topmost popup with that title wins.
		for (int i = views.size() - 1; i >= 0; i--) {
			TextView t = (TextView) views.get(i).findViewById(R.id.CustomDlgTitle);
			if (t != null && t.getText().toString().equals(title))
				return views.get(i);
		}
		return null;
	}

	public static void click(View popup, int button) {
		popup.findViewById(button).performClick();
		idle();
	}
}
