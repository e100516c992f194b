/*
 * Lists screening records from DBHelper's rec table and shows the full test history of one entry
 * in a dialog when it is tapped. onCreate runs one grouped query and copies each result row into a
 * HashMap of display strings plus the raw momid and border, which a SimpleAdapter shows. The click
 * listener reads those two values back from the tapped map and runs a second query for every row
 * with that pair. The options menu offers one item that returns to MainActivity.
 */
package com.example.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import tw.prirolix.PulseOxTool.R;

public class DeleteActivity extends Activity {
	private SimpleAdapter adapter;
	private ListView listview;
	/**
	 * Each map is one list row: kidmomid, times and lasttime hold display text, while momid and
	 * border hold the raw values the click handler queries by.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    /**
     * Set by opendb, which onCreate calls before any query; the click listener reuses the same
     * helper.
     */
    private DBHelper dh = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqllist);
        opendb();
		SQLiteDatabase sqldb = dh.getReadableDatabase();
	    // Keeps rows with checkpass 0 whose whichtimes is 3, whose result is pass or whose end is
	    // 1, then returns one row per momid and border pair. Because of Max(_ID), SQLite takes the
	    // other columns from the row with the highest _ID in each pair, so each entry shows that
	    // pair's latest matching test.
	    Cursor cursor = sqldb.rawQuery("SELECT *,Max(_ID) FROM rec WHERE (whichtimes=? OR result=? OR end=?) AND checkpass=? GROUP BY momid,border ORDER BY _ID ASC",new String[]{"3","pass","1","0"});
	    if (cursor != null) {
	        int row_num = cursor.getCount();
	        if (row_num != 0) {
	            cursor.moveToFirst();
	            for (int i = 0; i < row_num; i++) {
	            	// getColumnIndex yields -1 for a missing column, and getString then throws, so
	            	// these names must match the rec schema in DBHelper.
	            	String pid = cursor.getString(cursor.getColumnIndex("_ID"));
	            	String momid = cursor.getString(cursor.getColumnIndex("momid"));
	            	String momname = cursor.getString(cursor.getColumnIndex("momname"));
	            	String border = cursor.getString(cursor.getColumnIndex("border"));
	            	String birthtime = cursor.getString(cursor.getColumnIndex("birthtime"));
	            	String testtime = cursor.getString(cursor.getColumnIndex("testtime"));
	            	String whichtimes = cursor.getString(cursor.getColumnIndex("whichtimes"));
	            	String handox = cursor.getString(cursor.getColumnIndex("handox"));
	            	String footox = cursor.getString(cursor.getColumnIndex("footox"));
	            	String result = cursor.getString(cursor.getColumnIndex("result"));
	            	HashMap<String, String> item = new HashMap<String, String>();
					item.put("kidmomid", "ID:" + momid + "\t姓名:" + momname + "\t多胞胎:" + border);
					item.put("times", "第" + whichtimes + "次篩檢");
					item.put("lasttime", "最後篩檢時間" + testtime);
					item.put("pid", pid);
					item.put("border", border);
					item.put("momid", momid);
					list.add(item);
					cursor.moveToNext();
	            }
	         }
	      }
		listview = (ListView)findViewById(R.id.listView1);
		// The first three keys fill the three text views of mylistview in order.
		adapter = new SimpleAdapter(this,
				list,
				R.layout.mylistview,
				new String[] {"kidmomid", "times","lasttime","pid"},
				new int[] { R.id.textView1, R.id.textView2, R.id.textView3});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ListView listView = (ListView)arg0;
				// Reads the mother id and birth order from the item's map by key, each paired with
				// its key.
				HashMap<?, ?> row = (HashMap<?, ?>) listView.getItemAtPosition(arg2);
				String[] mom = {"momid", (String) row.get("momid")};
				String[] bor = {"border", (String) row.get("border")};
				// meg gathers one block of text per matching row and becomes the dialog message;
				// it stays empty when no row matches.
				String meg = "",babyorder = " ";
				try{
					babyorder = bor[1];
				}catch(ArrayIndexOutOfBoundsException e){					
				}
				// Shows the whole map as its toString text, including pid, momid and border.
				Toast.makeText(DeleteActivity.this,listView.getItemAtPosition(arg2).toString(), Toast.LENGTH_LONG).show();
				SQLiteDatabase sqldb = dh.getReadableDatabase();
	    	    // Returns every test for that mother and birth order, not only the filtered row
	    	    // listed, ordered oldest first by _ID. Block numbers (i + 1) follow that order, so
	    	    // the third row read is labelled as test 3.
	    	    Cursor cursor = sqldb.rawQuery("SELECT * FROM rec WHERE momid=? AND border=? ORDER BY _ID ASC",new String[]{mom[1],babyorder});
	    	    if (cursor != null) {
	    	        int row_num = cursor.getCount();
	    	        if (row_num != 0) {
	    	            cursor.moveToFirst();
	    	            for (int i = 0; i < row_num; i++) {
	    	            	String momid = cursor.getString(cursor.getColumnIndex("momid"));
	    	            	String momname = cursor.getString(cursor.getColumnIndex("momname"));
	    	            	String border = cursor.getString(cursor.getColumnIndex("border"));
	    	            	String birthtime = cursor.getString(cursor.getColumnIndex("birthtime"));
	    	            	String testtime = cursor.getString(cursor.getColumnIndex("testtime"));
	    	            	String whichtimes = cursor.getString(cursor.getColumnIndex("whichtimes"));
	    	            	String handox = cursor.getString(cursor.getColumnIndex("handox"));
	    	            	String footox = cursor.getString(cursor.getColumnIndex("footox"));
	    	            	String result = cursor.getString(cursor.getColumnIndex("result"));
	    	        		// Any result other than exactly pass, including a different letter
	    	        		// case, gets the not-passed label; a NULL result makes equals throw.
	    	        		if(result.equals("pass")){
	    	        			result = "通過";
	    	        		}
	    	        		else{
	    	        			result = "不通過";
	    	        		}
	    	        		meg += "第" + (i + 1) + "次\n母親身分證字號: " + momid + "\n母親姓名: " + momname + "\n多胞胎: " + border + "\n出生時間: " + birthtime + "\n檢驗時間: " + testtime + "\n右手血氧飽和度: " + handox + "%\n腳部血氧飽和度: " + footox + "\n結果: " + result + "\n\n\n";
	    	        		cursor.moveToNext();
	    	            }
	    	         }
	    	        cursor.close();
	    	      }
				new AlertDialog.Builder(DeleteActivity.this)
				.setTitle("詳細資訊")
				.setMessage(meg)
				.setPositiveButton("確認",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id){
								dialog.dismiss();
							}
						}).show();
			}
		});
		// The list maps hold their own strings, so closing the first query's cursor after the
		// adapter is set leaves the shown rows intact; each click opens its own cursor.
		cursor.close();
	}
	private void opendb() {
		dh = new DBHelper(this);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "上一頁");
		return true;
	}
	/**
	 * Item id 0 starts MainActivity and finishes this activity, so Back does not return here; any
	 * other id falls through to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:{
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		break;
		}
		return super.onOptionsItemSelected(item);
	}
}
