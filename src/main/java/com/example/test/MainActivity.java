/*
 * Home screen that starts each list screen and records the next screening of one newborn. button1
 * starts UnfinishActivity for a result. A RESULT_OK reply is kept in newborn and opens the SpO2
 * panel. pbutton1 then parses the two SpO2 values, scores them with result, inserts a rec row, and
 * calls settle so every row of that newborn carries the new final and end marks. result and settle
 * are static so EditActivity applies the same rule when a row is edited.
 */
package com.example.test;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import tw.prirolix.PulseOxTool.BackupswitchActivity;
import tw.prirolix.PulseOxTool.CriticalActivity;
import tw.prirolix.PulseOxTool.R;
import tw.prirolix.PulseOxTool.UpDownSwitchActivity;

/**
 * The home screen: opens every list screen, and records the next screening of the newborn that
 * UnfinishActivity's 確認 returns.
 */
public class MainActivity extends Activity {
	/**
	 * Request code for the UnfinishActivity pick; onActivityResult ignores any other code.
	 */
	private static final int unfinish = 0;
	private DBHelper dh = null;
	/**
	 * The extras UnfinishActivity returned for the newborn being screened, or null.
	 */
	private Bundle newborn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		dh = new DBHelper(this);
		((Button) findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(MainActivity.this, UnfinishActivity.class), unfinish);
			}
		});
		open(R.id.button2, FinishActivity.class);
		open(R.id.button3, PassActivity.class);
		open(R.id.button4, UnpassActivity.class);
		open(R.id.button5, CriticalActivity.class);
		open(R.id.Button01, DeleteActivity.class);
		open(R.id.button6, BackupswitchActivity.class);
		open(R.id.button7, UpDownSwitchActivity.class);
		((Button) findViewById(R.id.pbutton1)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	private void open(int id, final Class<?> screen) {
		((Button) findViewById(id)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, screen));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == unfinish && resultCode == RESULT_OK) {
			// data must carry extras here. The heading shows the next screening number, times plus
			// one, so a newborn screened once reads 第2次篩檢.
			newborn = data.getExtras();
			((TextView) findViewById(R.id.textView1)).setText("母親ID:" + newborn.getString("MOM")
					+ "\t母親姓名:" + newborn.getString("momname") + "\t之" + newborn.getString("sex")
					+ newborn.getString("border") + "\n第" + (newborn.getInt("times") + 1) + "次篩檢");
			((EditText) findViewById(R.id.editText1)).setText("");
			((EditText) findViewById(R.id.editText2)).setText("");
			// Both fields were cleared so that values typed for an earlier newborn are not saved
			// for this one, and now the panel is shown. save later reads newborn without a null
			// check.
			findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inserts the newborn's next rec row with the SpO2 values typed in, then moves the newborn to
	 * the list its result belongs to.
	 */
	private void save() {
		int handox, footox;
		try {
			// trim lets surrounding spaces through. An empty or non-digit entry such as 9x stops
			// the save with a toast and keeps both the panel and newborn as they are.
			handox = Integer.parseInt(((EditText) findViewById(R.id.editText1)).getText().toString().trim());
			footox = Integer.parseInt(((EditText) findViewById(R.id.editText2)).getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "請輸入右手及腳部血氧飽和度", Toast.LENGTH_LONG).show();
			return;
		}
		// Counts the same way as the heading: the stored whichtimes is one more than the times
		// extra.
		int whichtimes = newborn.getInt("times") + 1;
		String result = result(handox, footox, whichtimes);
		ContentValues values = new ContentValues();
		// Several extra keys differ from the column names: MOM, bt, cid, sex, mac, key and tt fill
		// momid, birthtime, caseid, gender, machine, dkey and testtime.
		values.put("momid", newborn.getString("MOM"));
		values.put("momname", newborn.getString("momname"));
		values.put("border", newborn.getString("border"));
		values.put("birthtime", newborn.getString("bt"));
		values.put("caseid", newborn.getString("cid"));
		values.put("gender", newborn.getString("sex"));
		values.put("machine", newborn.getString("mac"));
		values.put("ox", newborn.getString("ox"));
		values.put("dkey", newborn.getString("key"));
		values.put("testtime", newborn.getString("tt"));
		values.put("whichtimes", whichtimes);
		values.put("handox", handox);
		values.put("footox", footox);
		values.put("result", result);
		// A new row starts with checkpass and upload at 0.
		values.put("checkpass", 0);
		values.put("upload", 0);
		SQLiteDatabase db = dh.getWritableDatabase();
		db.insert("rec", null, values);
		// settle must follow the insert so that the new row is updated along with the older ones.
		settle(db, result, newborn.getString("MOM"), newborn.getString("border"), newborn.getString("bt"));
		// Clearing newborn and hiding the panel means another save needs a fresh pick from
		// UnfinishActivity.
		newborn = null;
		findViewById(R.id.linearLayout1).setVisibility(View.GONE);
		Toast.makeText(this, "第" + whichtimes + "次篩檢已儲存", Toast.LENGTH_LONG).show();
	}

	/**
	 * The pulse-oximetry rule: pass when hand or foot is at least 95 and the two differ by at most
	 * 3; failed when either is below 90; otherwise warning, which is failed on the third screening.
	 */
	public static String result(int handox, int footox, int whichtimes) {
		// Worked examples: 95 and 92 differ by 3, so they pass. 95 and 91 differ by 4 and neither
		// is below 90, so they give warning on screenings 1 and 2. Because the pass test comes
		// first, 93 and 96 pass even on the third screening.
		if ((handox >= 95 || footox >= 95) && Math.abs(handox - footox) <= 3)
			return "pass";
		// 98 and 89 fail at once, since 89 < 90. A whichtimes of 3 or more turns any remaining
		// warning into failed.
		if (handox < 90 || footox < 90 || whichtimes >= 3)
			return "failed";
		return "warning";
	}

	/**
	 * A pass sets final and a fail sets end on all of the newborn's rows; a warning clears both.
	 */
	public static void settle(SQLiteDatabase db, String result, String momid, String border, String birthtime) {
		// Rows are matched on momid, border and birthtime together, so these three identify a
		// newborn. pass gives final=1 and end=0, failed gives final=0 and end=1, and any other
		// result sets both to 0.
		db.execSQL("UPDATE rec SET final=?,end=? WHERE momid=? AND border=? AND birthtime=?",
				new Object[] {result.equals("pass") ? 1 : 0, result.equals("failed") ? 1 : 0, momid, border, birthtime});
	}
}
