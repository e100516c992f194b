/*
 * Lists the files in the cchd_output folder on external storage whose names contain "cchd_output",
 * showing each name and a creation time read from the name's underscore-separated parts. Tapping a
 * row opens a dialog that either opens the file as text in another app or deletes it after a
 * second confirmation. After a deletion the activity starts a fresh copy of itself and finishes,
 * so the list is rebuilt. Both the menu entry and the back key go to BackupswitchActivity and
 * finish this one.
 */
package tw.prirolix.PulseOxTool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class BackfileActivity extends Activity {
	private ListView listview;
	private SimpleAdapter adapter;

	/**
	 * Row data for the adapter, built once in onCreate; each map holds the display strings plus
	 * the raw file name under "filename".
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backfile);
		try {
			File folder = new File("/sdcard/cchd_output");
			// File.list returns null when the folder is missing or unreadable; the loop then
			// throws, the empty catch swallows it, and the list view is never given an adapter.
			String[] flist = folder.list();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].contains("cchd_output")) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("kidmomid",
							"檔案名稱：" + flist[i]);
					// The last four characters are dropped before splitting on "_". Because the
					// prefix "cchd_output" splits into parts 0 and 1, parts 2 to 6 become year,
					// month, day, hour and minute. A name with fewer than seven parts throws,
					// which ends the whole setup through the catch below.
					String[] ft = flist[i]
							.substring(0, flist[i].length() - 4).split("_");
					item.put("times", "建檔時間");
					item.put("lasttime", ft[2] + "年" + ft[3] + "月" + ft[4]
							+ "日" + ft[5] + "時" + ft[6] + "分");
					item.put("filename", flist[i]);
					list.add(item);
				}
			}
			listview = (ListView) findViewById(R.id.listView1);
			// Only the first three keys are paired with the three text views, so "filename" is
			// carried in the row map without being displayed.
			adapter = new SimpleAdapter(this, list, R.layout.mylistview,
					new String[] { "kidmomid", "times", "lasttime", "filename" },
					new int[] { R.id.textView1, R.id.textView2, R.id.textView3});
			listview.setAdapter(adapter);
			registerForContextMenu(listview);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					final ListView listview = (ListView) arg0;
					// The item is the row's map; its filename value is used as the file name
					HashMap<?, ?> row = (HashMap<?, ?>) listview.getItemAtPosition(arg2);
					// The path is rebuilt from the stored raw name rather than the displayed
					// "檔案名稱：" text.
					final File f1 = new File("/sdcard/cchd_output/" + row.get("filename"));
					AlertDialog alertDialog = new AlertDialog.Builder(
							BackfileActivity.this)
							.setTitle("操作")
							.setMessage("")
							.setPositiveButton(
									"開啟",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface cdialog,
												int which) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setDataAndType(
													Uri.fromFile(f1),
													"text/*");
											startActivity(intent);
											cdialog.dismiss();
										}
									})
							.setNeutralButton(
									"刪除",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface cdialog,
												int which) {
											cdialog.dismiss();
											AlertDialog alertDialog = new AlertDialog.Builder(
													BackfileActivity.this)
													.setTitle("刪除")
													.setMessage(
															"你即將刪除" + f1.toString()
																	+ "你確定要刪除嗎?")
													.setPositiveButton(
															"刪除",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface ccdialog,
																		int which) {
																	ccdialog.dismiss();
																	f1.delete();
																	// Restarting this activity and finishing the current
																	// one reruns onCreate, so the list is built again
																	// from the folder without the deleted file.
																	Intent intent = new Intent();
																	intent.setClass(
																			BackfileActivity.this,
																			BackfileActivity.class);
																	BackfileActivity.this
																			.startActivity(intent);
																	BackfileActivity.this
																			.finish();
																}
															})
													.setNegativeButton(
															"取消",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface ccdialog,
																		int which) {
																	ccdialog.dismiss();
																}
															}).show();

										}
									})
							.setNegativeButton(
									"取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface cdialog,
												int which) {
											cdialog.dismiss();
										}
									}).show();

				}

			});
		} catch (Exception e) {

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the only id that onOptionsItemSelected handles.
		menu.add(0, 0, 1, "上一頁");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent intent = new Intent();
			intent.setClass(BackfileActivity.this, BackupswitchActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		// Runs after the id 0 case too, so the superclass still sees every selection.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back goes explicitly to BackupswitchActivity and finishes this one, the same as the menu
		// item.
		Intent intent = new Intent();
		intent.setClass(BackfileActivity.this, BackupswitchActivity.class);
		startActivity(intent);
		finish();
	}
}
