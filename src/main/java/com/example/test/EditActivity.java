/*
 * Shows one rec row in nine text fields and, when button1 is pressed, writes the fields back to
 * the row whose _ID is the pid extra. The fields are filled from the launch extras, not read from
 * the database. When both SpO2 fields parse as integers, the result is recomputed with
 * MainActivity.result, and MainActivity.settle re-marks the newborn's rows. The saved hook then
 * runs, and the list chosen by back() is started. Subclasses change the layout, the return screen
 * and the saved hook.
 */
package com.example.test;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import tw.prirolix.PulseOxTool.R;

/**
 * Edits one rec row, given by the extra pid, and then opens the list that the extra wa names.
 */
public class EditActivity extends Activity {
	/**
	 * Field i shows extras[i] and saves to columns[i], so the three arrays must keep the same
	 * length and order. save reads text[0], text[2], text[5], text[7] and text[8] by position as
	 * momid, border, birthtime, handox and footox.
	 */
	private static final int[] fields = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4,
			R.id.editText5, R.id.editText6, R.id.editText7, R.id.editText8, R.id.editText9};
	/**
	 * The launch extra shown in each field, and the rec column it is saved to, in field order.
	 */
	private static final String[] extras = {"momid", "momname", "border", "cid", "sex", "birthtime", "testtime", "handox", "footox"};
	/**
	 * Differs from extras only where the extra name differs from the column name: the cid extra is
	 * saved as caseid, and sex is saved as gender.
	 */
	private static final String[] columns = {"momid", "momname", "border", "caseid", "gender", "birthtime", "testtime", "handox", "footox"};
	protected DBHelper dh = null;
	protected Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		dh = new DBHelper(this);
		bundle = getIntent().getExtras();
		// bundle is read without a null check, so this screen needs launch extras to open.
		for (int i = 0; i < fields.length; i++)
			((EditText) findViewById(fields[i])).setText(bundle.getString(extras[i]));
		((Button) findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	protected int layout() {
		return R.layout.activity_edit;
	}

	/**
	 * The list to return to.
	 */
	protected Class<?> back() {
		// Any other wa value, including none, returns to FinishActivity.
		String wa = bundle.getString("wa");
		if ("pa".equals(wa))
			return PassActivity.class;
		if ("upa".equals(wa))
			return UnpassActivity.class;
		if ("ufa".equals(wa))
			return UnfinishActivity.class;
		return FinishActivity.class;
	}

	/**
	 * Called after the row is saved, with the newborn's keys as saved.
	 */
	protected void saved(SQLiteDatabase db, String momid, String border, String birthtime) {
	}

	private void save() {
		ContentValues values = new ContentValues();
		String[] text = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			text[i] = ((EditText) findViewById(fields[i])).getText().toString();
			values.put(columns[i], text[i]);
		}
		String result = null;
		try {
			// whichtimes comes from the launch extras, not from the edited fields, so editing
			// never changes which screening the rule is applied to. For example, hand 88 and foot
			// 96 give failed on any screening.
			result = MainActivity.result(Integer.parseInt(text[7].trim()), Integer.parseInt(text[8].trim()), bundle.getInt("whichtimes"));
			values.put("result", result);
		} catch (NumberFormatException e) {
			// The stored result stays.
		}
		SQLiteDatabase db = dh.getWritableDatabase();
		db.update("rec", values, "_ID=?", new String[] {bundle.getString("pid")});
		// settle runs only when a result was computed. A row whose SpO2 did not parse therefore
		// leaves the newborn's final and end marks as they were.
		if (result != null)
			MainActivity.settle(db, result, text[0], text[2], text[5]);
		// The hook receives the keys as typed, so its update matches every row that carries the
		// edited momid, border and birthtime.
		saved(db, text[0], text[2], text[5]);
		setResult(RESULT_OK);
		goBack();
	}

	private void goBack() {
		// The list is started anew, not resumed. Back and 上一頁 also come here, so leaving the
		// screen that way never saves.
		startActivity(new Intent(this, back()));
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "上一頁");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 0)
			goBack();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}
}
