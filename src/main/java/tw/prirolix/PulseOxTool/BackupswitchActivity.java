/*
 * Two-button chooser. Each button starts its screen from screens() and finishes this one, while
 * both the back key and 上一頁 start MainActivity afresh. layout() and screens() are the hooks a
 * subclass overrides to reuse this behaviour with other screens.
 */
package tw.prirolix.PulseOxTool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.example.test.MainActivity;

/**
 * Opens the export (BackupActivity) or the exported files (BackfileActivity).
 */
public class BackupswitchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		// screens() must return at least two classes: index 0 goes to button1 and index 1 to
		// button2.
		open(R.id.button1, screens()[0]);
		open(R.id.button2, screens()[1]);
	}

	protected int layout() {
		return R.layout.activity_backupswitch;
	}

	/**
	 * The screens that button1 and button2 open.
	 */
	protected Class<?>[] screens() {
		return new Class<?>[] {BackupActivity.class, BackfileActivity.class};
	}

	private void open(int id, final Class<?> screen) {
		((Button) findViewById(id)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(BackupswitchActivity.this, screen));
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "上一頁");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item 0 is the only item that onCreateOptionsMenu adds.
		if (item.getItemId() == 0)
			onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
