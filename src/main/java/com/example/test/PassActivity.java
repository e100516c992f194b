/*
 * Shows screening records from the rec table whose final is 1 and checkpass is 0, one list row per
 * momid and border pair, and lets the user view, edit or delete them. onCreate creates the
 * DBHelper kept in dh, fills list with one map per row and binds it to listview through a
 * SimpleAdapter. Tapping a row opens a dialog listing every record for that pair. Its edit button
 * and the context menu's edit item start EditmenuActivity with the same extras. Both delete paths
 * ask for confirmation, remove rows by momid, border and birthtime, then relaunch this activity to
 * reload the list.
 */
package com.example.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import tw.prirolix.PulseOxTool.R;

public class PassActivity extends Activity {
	/**
	 * Each map holds both display strings for the adapter and raw values ("momid", "border", "b")
	 * that the click and context-menu handlers read back.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private SimpleAdapter adapter;
	private ListView listview;
	
	/**
	 * Created in onCreate through opendb and closed in onDestroy; every query and delete in this
	 * class goes through it.
	 */
	private DBHelper dh=null;	 

	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass);
        opendb();
		SQLiteDatabase sqldb = dh.getReadableDatabase();
		
		// In SQLite a bare column alongside a single max() takes its value from the row holding
		// that maximum, so each group shows its record with the highest _ID. DESC then puts the
		// group with the newest record first.
		String sql = "SELECT *,Max(_ID) FROM rec WHERE final=? AND checkpass=? GROUP BY momid,border ORDER BY _ID DESC";
        // "1" and "0" bind by position to final and checkpass.
        Cursor cursor = sqldb.rawQuery(sql, new String[]{"1","0"});
        int row_num;
		String pid, momid, momname, border, whichtimes, birthtime, testtime, result, handox, footox, sex, cid;
        if(cursor != null)
        {
        	row_num = cursor.getCount();
        	if(row_num != 0)
        	{
        		// The cursor is walked with moveToFirst and then row_num calls to moveToNext; it
        		// stays open until the end of onCreate.
        		cursor.moveToFirst();
        		for(int i = 0; i <row_num;i++)
           	{
        			pid = cursor.getString(cursor.getColumnIndex("_ID"));
        			momid = cursor.getString(cursor.getColumnIndex("momid"));
        			momname = cursor.getString(cursor.getColumnIndex("momname"));
        			border = cursor.getString(cursor.getColumnIndex("border"));
        			birthtime = cursor.getString(cursor.getColumnIndex("birthtime"));
        			testtime = cursor.getString(cursor.getColumnIndex("testtime"));
        			whichtimes = cursor.getString(cursor.getColumnIndex("whichtimes"));
        			handox = cursor.getString(cursor.getColumnIndex("handox"));
        			footox = cursor.getString(cursor.getColumnIndex("footox"));
        			result = cursor.getString(cursor.getColumnIndex("result"));
        			sex = cursor.getString(cursor.getColumnIndex("gender"));
        			cid = cursor.getString(cursor.getColumnIndex("caseid"));
        			HashMap<String, Object> map = new HashMap<String, Object>();   	
        			// Only the exact string "pass" gets the pass icon; any other value, such as
        			// "never", shows the failed icon.
        			if(result.equals("pass"))
        				map.put("pic",R.drawable.pass);
        			else
        				map.put("pic",R.drawable.failed);
        			// The delete handlers split this string on tabs and take its second part,
        			// "母親姓名:" plus the name, so the order of the tab-separated parts must not
        			// change.
        			map.put("kidmomid", "母親ID:" + momid + "\t母親姓名:" + momname	+ "\t之" + sex + border + "\n個案病歷號:" + cid);
        			map.put("times", "第" + whichtimes + "次篩檢");
        			map.put("lasttime","最後篩檢時間" + testtime);
        			map.put("pid",pid);
        			map.put("border", border);
        			map.put("momid", momid);
        			map.put("b", birthtime);
        			map.put("bo", border);
        			list.add(map);
        			cursor.moveToNext();
           	}
        	}
        }
        listview = (ListView) findViewById(R.id.listView1);
        // SimpleAdapter pairs keys and view ids by index, so the four ids show pic, kidmomid,
        // times and lasttime; the other keys are not displayed.
        adapter = new SimpleAdapter(PassActivity.this, list, R.layout.mylistview,new String[]{"pic","kidmomid","times","lasttime", "pid","b","bo"},
               new int[]{R.id.imageView1,R.id.textView1,R.id.textView2,R.id.textView3});   
        
        listview.setAdapter(adapter);
		// Long presses open the menu built by the listener set below, whose item ids 0 and 1 match
		// the switch in onContextItemSelected.
		registerForContextMenu(listview); 
		
		listview.setOnItemClickListener(new ListView.OnItemClickListener() 
   	{
   		public void onItemClick(AdapterView<?> parent, View view, final int position,long id) 
      {
   			ListView listView = (ListView) parent;
   			
			// The row's values are read from its map by key, each paired with its key. The
			// handlers below read the same map.
			HashMap<?, ?> row = (HashMap<?, ?>) listView.getItemAtPosition(position);
      	final String[] mom = {"momid", (String) row.get("momid")};
      	
      	final String[] bor = {"border", (String) row.get("border")};
      	String babyorder = " ";
      	try
   		{
      		babyorder = bor[1];
   		}
   		catch (ArrayIndexOutOfBoundsException e) {}
   		SQLiteDatabase sqldb = dh.getReadableDatabase();
   		String meg = "";
   		// 列出此新生兒的所有篩檢紀錄
   		String sql = "SELECT * FROM rec WHERE momid=? AND border=? ORDER BY _ID ASC";
   		// Uses the tapped row's momid and border; ascending _ID lists the earliest screening
   		// first.
   		Cursor cursor = sqldb.rawQuery(sql, new String[] {mom[1], babyorder});
   		if(cursor != null)
   		{
   			int count = cursor.getCount();
   			if(count != 0)
   			{
   				cursor.moveToFirst();
   				for(int i = 0; i < count; i++)
   				{
   					String momid = cursor.getString(cursor.getColumnIndex("momid"));
   					String momname = cursor.getString(cursor.getColumnIndex("momname"));
   					String border = cursor.getString(cursor.getColumnIndex("border"));
   					String birthtime = cursor.getString(cursor.getColumnIndex("birthtime"));
   					String testtime = cursor.getString(cursor.getColumnIndex("testtime"));
   					String whichtimes = cursor.getString(cursor.getColumnIndex("whichtimes"));
   					String handox = cursor.getString(cursor.getColumnIndex("handox"));
   					String footox = cursor.getString(cursor.getColumnIndex("footox"));
   					String result = cursor.getString(cursor.getColumnIndex("result"));
   					String cid = cursor.getString(cursor.getColumnIndex("caseid"));
   					String sex = cursor.getString(cursor.getColumnIndex("gender"));
   					// Example: a stored "never" is shown as 待篩, and anything other than "pass" or
   					// "never" becomes 不通過.
   					if(result.equals("pass"))
   						result = "通過";
   					else if(result.equals("never"))
   						result = "待篩";
   					else
   						result = "不通過";
   					// Records are appended with blank lines between them; if the query returns no
   					// rows, meg stays empty and the dialog shows only its buttons.
   					meg = meg + "第" + whichtimes + "次" + "\n母親身分證字號: " + momid + "\n母親姓名: " + momname
   							+ "\n多胞胎: " + border + "\n新生兒病歷號: " + cid + "\n性別: " + sex
   							+ "\n出生時間: " + birthtime + "\n檢驗時間: " + testtime
   							+ "\n右手血氧飽和度: " + handox + "%\n腳部血氧飽和度: " + footox
   							+ "%\n結果: " + result + "\n\n\n";
   					cursor.moveToNext();
   				}
   			}
   			cursor.close();
   		}
	  		
				new AlertDialog.Builder(PassActivity.this)
					.setTitle("詳細資訊")
					.setMessage(meg)
					.setPositiveButton("編輯", new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(final DialogInterface dialog, int which) 
						{
							dialog.dismiss();
							
					      // These extras match case 0 of onContextItemSelected (momid, border, bt
					      // from "b", the fixed "wa" and "key"), so change both together.
					      final String[] mom = {"momid", (String) row.get("momid")};
					      final String[] bt = {"b", (String) row.get("b")};
					      final String[] order = {"border", (String) row.get("border")};
					      
					      String border = " ";
					   	try
					   	{
					   		border = order[1];
					   	}
					   	catch (ArrayIndexOutOfBoundsException e) {}
					   				   	
					   	Intent intent = new Intent();
							intent.setClass(PassActivity.this, EditmenuActivity.class);  //跳至編輯主頁面
							Bundle bundle = new Bundle();//將選取到的資料內容帶回
						 	bundle.putString("momid", mom[1]);
						 	bundle.putString("border", border);
					  	   	bundle.putString("bt", bt[1]);
					  	   	bundle.putString("wa", "pa");
					  	   	bundle.putInt("key", 2);
					  	    intent.putExtras(bundle);
					  	    
					  	    startActivity(intent);
							// finish drops this list from the back stack, so getting back to it
							// needs a new launch.
							finish();
						}
					})
					   //刪除功能
				.setNegativeButton("刪除",new DialogInterface.OnClickListener() 
				{ 
					public void onClick(DialogInterface dialog, int whichButton) 
					{ 
						dialog.dismiss();
						
					   
					   
					   final String[] mom = {"momid", (String) row.get("momid")};
					   final String[] bt = {"b", (String) row.get("b")};
					   final String[] order = {"border", (String) row.get("border")};
					   String[] kidmomid = ((String) row.get("kidmomid")).split("\t");
					   // kidmomid[1] is the "母親姓名:name" part, so the name is at index 1
					   // after splitting on ":".
					   final String[] mname= kidmomid[1].split(":");
					   
					   String border = " ";
					   try
						{
					   	border = order[1];
						}
						catch (ArrayIndexOutOfBoundsException e) {}
						   
					   String momname = " ";
					   // Example: with an empty name the part is "母親姓名:", and split drops the
					   // trailing empty string, so mname has one element; mname[1] throws, and
					   // momname stays " ".
					   try
						{
					   	momname = mname[1];
						}
						catch (ArrayIndexOutOfBoundsException e) {}
					   
					   // A final copy so the confirm listener below can use it.
					   final String bor = border;    
					   final String mstring = "你即將刪除\n\n母親身份證字號: "+ mom[1] + "\n母親姓名: " + momname +
	        	  				"\n多胞胎: " + border + "\n\n的所有資料";
	        	  
	        	  new AlertDialog.Builder(PassActivity.this) 
	        	  .setTitle("刪除")
	        	  .setMessage(mstring)
	        	  .setPositiveButton("確認", new DialogInterface.OnClickListener() 
	        	  {
	        	  	public void onClick(DialogInterface dialog, int which) 
	        	  	{
	        	  		dialog.dismiss();
	        	  		SQLiteDatabase db = dh.getWritableDatabase();
		    				// Removes every rec row for this mother, birth order and birth time,
		    				// not only the newest one shown in the list.
		    				db.execSQL("DELETE FROM rec WHERE momid=? AND border=? AND birthtime=?" , new Object[]{mom[1], bor, bt[1]});
		    				// The current intent is read before finish and then restarted, so
		    				// onCreate runs the query again and the deleted pair drops out of the
		    				// list.
		    				Intent intent = getIntent();
		    				finish();
		    				startActivity(intent);
	        	  	}
	        	  })
	        	  .setNegativeButton("取消", new DialogInterface.OnClickListener() {					
	        	  	public void onClick(DialogInterface dialog, int which) 
	        	  	{
	        	  		dialog.dismiss();
	        	  	}
	        	  })
	        	  .show();
					}
				  })
				 .setNeutralButton("確認", new DialogInterface.OnClickListener()
				 {
					 @Override
					 public void onClick(final DialogInterface dialog, int which)
					 {
						 dialog.dismiss();// 關閉dialog
					 }
				 })
				 .show();
      }
   });
		
		 listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() 
   	{
   		@Override
		   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
   		{
		   	menu.setHeaderTitle("操作");
		   	menu.add(0, 0, 0, "編輯");
		   	menu.add(0, 1, 1, "刪除");
		   }
   	});
		 // Closed only after the list is built; the click handler opens and closes its own cursor.
		 cursor.close();
	}
	 private void opendb()
	 {	 
		 // The helper object is made here; databases are opened per query with getReadableDatabase
		 // or getWritableDatabase.
		 dh = new DBHelper(this);
	 }
	 @Override
	 protected void onDestroy()
	 {
		 // Closed before super.onDestroy; the DBHelper is owned by this activity alone.
		 dh.close();
		 super.onDestroy();
	 }
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) 
	 {
		 // Item id 0 is matched in onOptionsItemSelected to go back to MainActivity.
		 menu.add(0, 0, 0, "上一頁");
		 
		return true;
	    }
	 @Override
    public boolean onContextItemSelected(MenuItem item) 
	 {
        // The cast holds because the menu was registered on listview, an AdapterView.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        
      // menuInfo.position is the row that was long-pressed; it is read by key as in onItemClick.
      HashMap<?, ?> row = (HashMap<?, ?>) listview.getItemAtPosition(menuInfo.position);
      final String[] mom = {"momid", (String) row.get("momid")};
      final String[] bt = {"b", (String) row.get("b")};
      final String[] order = {"border", (String) row.get("border")};
      // Parses the mother's name in the same way as the delete path of the tap dialog.
      String[] kidmomid = ((String) row.get("kidmomid")).split("\t");
      final String[] mname= kidmomid[1].split(":");
      
      String border = " ";
   	try
   	{
   		border = order[1];
   	}
   	catch (ArrayIndexOutOfBoundsException e) {}
   	
   	String momname = " ";
   	try
   	{
   		momname = mname[1];
   	}
   	catch (ArrayIndexOutOfBoundsException e) {}
   	
      final String bor = border;
      
      final String meg = "你即將刪除\n\n母親身份證字號: "+ mom[1] + "\n母親姓名: " + momname +
      				"\n多胞胎: " + border + "\n\n的所有資料";
     
      // 判断单击的是第几个item
 		switch (item.getItemId()) 
 		{
 		// Same extras as the edit button of the tap dialog.
 		case 0:
 			Intent intent = new Intent();
			intent.setClass(PassActivity.this, EditmenuActivity.class);  //跳至編輯主頁面
			Bundle bundle = new Bundle();//將選取到的資料內容帶回
		 	bundle.putString("momid", mom[1]);
		 	bundle.putString("border", border);
	  	   	bundle.putString("bt", bt[1]);
	  	   	bundle.putString("wa", "pa");
	  	   	bundle.putInt("key", 2);
	  	    intent.putExtras(bundle);
	  	    
	  	    startActivity(intent);
			finish();
 			break;
 		
 		case 1:
 				// Same confirm-then-delete-then-relaunch flow as the tap dialog's delete button.
 				new AlertDialog.Builder(PassActivity.this) 
        	  .setTitle("刪除")
        	  .setMessage(meg)
        	  .setPositiveButton("確認", new DialogInterface.OnClickListener() 
        	  {
        	  	public void onClick(DialogInterface dialog, int which) 
        	  	{
        	  		dialog.dismiss();
        	  		SQLiteDatabase db = dh.getWritableDatabase();
	    				db.execSQL("DELETE FROM rec WHERE momid=? AND border=? AND birthtime=?" , new Object[]{mom[1], bor, bt[1]});
	    				Intent intent = getIntent();
	    				finish();
	    				startActivity(intent);
        	  	}
        	  })
       	  .setNegativeButton("取消", new DialogInterface.OnClickListener() 
       	  {					
       	  	public void onClick(DialogInterface dialog, int which) 
       	  	{
       	  		dialog.dismiss();
       	  	}
       	  })
       	  .show();
 			break;
 		default:
 			break;
 		}
     // Every branch falls through to the superclass call, whose result is returned.
     return super.onContextItemSelected(item);
    }
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) 
	 {
		 switch(item.getItemId())
		 {
			 case 0:
			 	Intent intent = new Intent();
			 	// A new MainActivity is started and this one finished, instead of relying on the
			 	// back stack.
			 	intent.setClass(PassActivity.this, MainActivity.class);//回到首頁
			 	startActivity(intent);
			 	finish();
			 	break;
			 default:
			 	break;
		 }
		return super.onOptionsItemSelected(item);
	    }
	 @Override
	 public void onBackPressed() 
	 {
		 	Intent intent = new Intent();
		 	// The back key does the same as the options item: open MainActivity and finish this
		 	// activity.
		 	intent.setClass(PassActivity.this, MainActivity.class);//回到首頁
		 	startActivity(intent);
		 	finish();
		}

}
