/*
 * Adds a critical checkbox to EditActivity. onCreate reads the row's critical column after the
 * base class has filled the fields, and the saved hook writes the box's state after the base save.
 * The hook matches momid, border and birthtime, so the mark goes to every row of the newborn, not
 * only the edited row.
 */
package tw.prirolix.PulseOxTool;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.CheckBox;

import com.example.test.EditActivity;

/**
 * EditActivity for the critical list: also keeps the newborn's critical mark, and returns to
 * CriticalActivity.
 */
public class CeditActivity extends EditActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cursor cursor = dh.getReadableDatabase().rawQuery("SELECT critical FROM rec WHERE _ID=?", new String[] {bundle.getString("pid")});
		// Checked only when the stored value reads as 1; if there is no row or any other value,
		// the box is not checked.
		if (cursor.moveToFirst())
			((CheckBox) findViewById(R.id.checkBox1)).setChecked("1".equals(cursor.getString(0)));
		cursor.close();
	}

	@Override
	protected int layout() {
		return R.layout.activity_cedit;
	}

	@Override
	protected Class<?> back() {
		return CriticalActivity.class;
	}

	@Override
	protected void saved(SQLiteDatabase db, String momid, String border, String birthtime) {
		String critical = ((CheckBox) findViewById(R.id.checkBox1)).isChecked() ? "1" : "0";
		db.execSQL("UPDATE rec SET critical=? WHERE momid=? AND border=? AND birthtime=?", new Object[] {critical, momid, border, birthtime});
	}
}
