/*
 * Lists screening records that are still open and lets the user view, edit, delete or resume them.
 * onCreate runs one grouped query on the rec table and turns each result row into a map for a
 * SimpleAdapter. Tapping a row runs a second query for that mother, birth time and border. It
 * builds a detail dialog and stores the fields it read in the t-prefixed members. The dialog's
 * neutral button later reads those members back. The context menu and the dialog both offer edit
 * and delete, and each delete restarts this activity so the list is queried again.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import tw.prirolix.PulseOxTool.R;

public class UnfinishActivity extends Activity {
	private SimpleAdapter adapter;
	private ListView listview;
	
	/**
	 * One map per list row; the click handlers read the values back from each row map by key.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();	
	/**
	 * Created by opendb() in onCreate before any query; every handler below opens its database
	 * through this same helper.
	 */
	private DBHelper dh = null;
	/**
	 * Filled only by the row-tap query loop and read only by the neutral button, so they hold
	 * whatever the last tapped row's query left there.
	 */
	private String tmid="", tgender="", tcid="", tmname="", tbor="", tbt="", tmac="", tox="", tkey="";
	private int ttimes=0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqllist);
		opendb();
		SQLiteDatabase sqldb =  dh.getReadableDatabase();
		// Only rows with whichtimes below 3, end 0 and final not 1 are listed, one per (momid,
		// border) group. SQLite takes the bare columns of * from the row that holds Max(_ID), so
		// each group shows its newest record.
		String sql = "SELECT *,Max(_ID) FROM rec WHERE whichtimes<? AND end=? AND final!=? GROUP BY momid,border ORDER BY _ID ASC";
		// The three arguments are bound as strings, in the order whichtimes, end, final.
		Cursor cursor = sqldb.rawQuery(sql,new String[] {"3","0","1"});
		if(cursor != null){
			int row_num = cursor.getCount(); 
			if (row_num!= 0){
				cursor.moveToFirst();  
				for (int i = 0; i < row_num; i++) {  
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
					String sex = cursor.getString(cursor.getColumnIndex("gender"));
					String cid = cursor.getString(cursor.getColumnIndex("caseid"));
					
					
					// Each row map carries display strings for the layout plus raw momid, border
					// and birthtime values that the click handlers use to requery.
					HashMap<String, Object> item = new HashMap<String, Object>();
	
					// Only these three result values set a "pic" key; any other result leaves the
					// row without one.
					if(result.equals("warning"))
						item.put("pic",R.drawable.warning);
					else if(result.equals("maybefailed"))
						item.put("pic",R.drawable.maybefailed);
					else if(result.equals("never"))
						item.put("pic",R.drawable.never);
					// Tab characters separate the parts of this string. The handlers below split
					// it on "\t", take part 1, which is the mother-name label and value, then
					// split that on ":" to get the name. For example, momname X gives the part
					// "母親姓名:X" and then "X".
					item.put("kidmomid", "母親ID:"+ momid + "\t母親姓名:" + momname + "\t之" + sex + border + "\n個案病歷號:"+cid  );
					item.put("times", "第"+ whichtimes +"次篩檢");
					item.put("lasttime", "最後篩檢時間"+testtime);
					item.put("pid", pid);
					item.put("border", border);
					item.put("momid", momid);
					item.put("b", birthtime);
					item.put("bo", border);
					list.add(item);
					cursor.moveToNext();
				}
			}
		}		
		//end sql
		listview = (ListView) findViewById(R.id.listView1);  
		adapter = new SimpleAdapter(this,list,   
				R.layout.mylistview,    
                new String[] {"pic","kidmomid","times","lasttime", "pid", "b", "bo"},       
//                pid, b and bo have no view; they are only kept in the item to be read back later
                new int[] {R.id.imageView1, R.id.textView1,R.id.textView2,R.id.textView3} 
              
            );     
		listview.setAdapter(adapter); 
		// Makes a long press on a list row open a context menu. The listener set further down
		// fills that menu, and onContextItemSelected handles the chosen item.
		registerForContextMenu(listview);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()  
	     {  
	         public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,  
	                 long arg3)  
	       {  
	          // Shadows the field of the same name; both refer to the list the adapter is attached
	          // to.
	          ListView listview =(ListView)arg0;//得到listview  

	           // Each value is read from the row's map by key, paired with its key as {key, value}.
	           HashMap<?, ?> row = (HashMap<?, ?>) listview.getItemAtPosition(arg2);
	           String[] mom = {"momid", (String) row.get("momid")};
	           String[] bor = {"border", (String) row.get("border")};
	           String[] bt = {"b", (String) row.get("b")};
	           String meg="";
	           String babyorder = " ";
	           try{
	           		babyorder = bor[1];
	           		
	           	}catch(ArrayIndexOutOfBoundsException ex){
	           		babyorder = " ";
	           	}
	           SQLiteDatabase sqldb =  dh.getReadableDatabase();
	   		   // Selects every record for this baby, not only the newest one shown in the list, in
	   		   // _ID order.
	   		   String sql = "SELECT * FROM rec WHERE momid=? AND birthtime=? AND border=? ORDER BY _ID ASC";
	   		   Cursor cursor = sqldb.rawQuery(sql,new String[] {mom[1], bt[1], babyorder});
	   		   
	   		   if(cursor != null){
	   			   int row_num = cursor.getCount(); 
	   			   if (row_num!= 0){
	   				   cursor.moveToFirst();  
	   				   // Each pass overwrites the t-prefixed fields, so after the loop they hold
	   				   // the highest-_ID record. Each pass also adds one block to meg, so the
	   				   // dialog lists all screenings in order.
	   				   for (int i = 0; i < row_num; i++) {  
	   					   String momid = cursor.getString(cursor.getColumnIndex("momid"));
	   					   tmid = momid;
	   					   String momname = cursor.getString(cursor.getColumnIndex("momname"));
	   					   tmname =momname;
	   					   String border = cursor.getString(cursor.getColumnIndex("border"));
	   					   tbor=border;
	   					   String birthtime = cursor.getString(cursor.getColumnIndex("birthtime"));
	   					   tbt = birthtime;
	   					   String testtime = cursor.getString(cursor.getColumnIndex("testtime"));
	   					   String whichtimes = cursor.getString(cursor.getColumnIndex("whichtimes"));
	   					   // whichtimes must be integer text; otherwise Integer.valueOf throws and
	   					   // the tap handler stops before the dialog.
	   					   ttimes=Integer.valueOf(whichtimes);
	   					   String handox = cursor.getString(cursor.getColumnIndex("handox"));
	   					   String footox = cursor.getString(cursor.getColumnIndex("footox"));
	   					   String result = cursor.getString(cursor.getColumnIndex("result"));
	   					   String cid = cursor.getString(cursor.getColumnIndex("caseid"));
	   					   tcid = cid;
	   					   String sex = cursor.getString(cursor.getColumnIndex("gender"));;
	   					   tgender = sex;
	   					   String machine = cursor.getString(cursor.getColumnIndex("machine"));
	   					   tmac = machine;
	   					   String ox = cursor.getString(cursor.getColumnIndex("ox"));
	   					   tox = ox;
	   					   String key = cursor.getString(cursor.getColumnIndex("dkey"));
	   					   tkey = key;
	   					   // "pass" and "never" get their own labels, and every other value falls
	   					   // into the third label.
	   					   if(result.equals("pass"))
	   						   result = "通過";
	   					   else if(result.equals("never"))
	   						   result = "待篩";
	   					   else 
	   						   result = "不通過";
	   					   meg = meg+ "第"+whichtimes+"次"+ "\n母親身分證字號: "+ momid+ "\n母親姓名: "+ momname+ "\n多胞胎: "+ border+
	   						"\n新生兒病歷號: "+ cid+ "\n性別: "+ sex+
	   						"\n出生時間: "+ birthtime+	
	   						"\n檢驗時間: "+testtime+
	   						"\n右手血氧飽和度: "+ handox+"%"+
	   						"\n腳部血氧飽和度: "+ footox+"%"+
							"\n結果: "+ result+"\n\n\n";
	   						cursor.moveToNext();   					   
	   				}
	   			 }
	   			 cursor.close();
	   		   }
	         // Three buttons: positive opens the editor, negative asks before deleting, and
	         // neutral hands the stored record back to the caller.
	         new AlertDialog.Builder(UnfinishActivity.this)  
	         .setTitle("詳細資訊")  
	         .setMessage(meg)  	           	 
	     .setPositiveButton("編輯", new DialogInterface.OnClickListener() {  
	         public void onClick(DialogInterface dialog, int arg1) {  
	        	 dialog.dismiss(); 
		           String[] momid = {"momid", (String) row.get("momid")};
		           String[] bt = {"b", (String) row.get("b")};
		           String[] order = {"border", (String) row.get("border")};
		           // If the mother's name is empty, split(":") drops the trailing empty string.
		           // mname then has length 1, so the catch below falls back to " ".
		           String[] kidmomid = ((String) row.get("kidmomid")).split("\t");
		           String namepart = kidmomid[1];
		           String[] mname = namepart.split(":");
		           String border = " ";
		           String momname = " ";
		           try{
		                border = order[1];
		                
		            }catch(ArrayIndexOutOfBoundsException ex){
		                border = " ";
		            }
		           try{
		           momname = mname[1];
		           
		           }catch(ArrayIndexOutOfBoundsException ex){
		        	   momname = " ";
		           }
		           Intent intent = new Intent();  
		           intent.setClass(UnfinishActivity.this,EditmenuActivity.class);  			        
				   Bundle bundle = new Bundle();
				   bundle.putString("momid", momid[1]);
				   bundle.putString("border", border); 
				   bundle.putString("bt", bt[1]); 
				   // This path sends "ufa" with key 1, while the context-menu edit sends "fa" with
				   // key 0; EditmenuActivity receives whichever pair the path set.
				   bundle.putString("wa", "ufa"); 
				   bundle.putInt("key", 1);
				   intent.putExtras(bundle);
				   startActivity(intent);
				   // Finishing after startActivity removes this list from the back stack, so
				   // returning from the editor does not land here.
				   finish();
	         }  

	 }) 
	 .setNegativeButton("刪除",  new DialogInterface.OnClickListener() {        	 
	         public void onClick(DialogInterface dialog, int which) {  
	        	dialog.dismiss(); 
		           String[] momid = {"momid", (String) row.get("momid")};
		           String[] bt = {"b", (String) row.get("b")};
		           String[] order = {"border", (String) row.get("border")};
		           String[] kidmomid = ((String) row.get("kidmomid")).split("\t");
		           String namepart = kidmomid[1];
		           String[] mname = namepart.split(":");
		           String border = " ";
		           String momname = " ";
		           try{
		                border = order[1];
		                
		            }catch(ArrayIndexOutOfBoundsException ex){
		                border = " ";
		            }
		           try{
		           momname = mname[1];
		           
		           }catch(ArrayIndexOutOfBoundsException ex){
		        	   momname = " ";
		           }
		           // Copied into a final local because the inner confirm listener captures it.
		           final String bor = border;
		           String meg = "你即將刪除"+"\n\n母親身份證字號: "+ momid[1]+"\n母親姓名: "+momname+"\n多胞胎: "+border+"\n\n的所有資料";
	        	 new AlertDialog.Builder(UnfinishActivity.this).setTitle("刪除")
	        	    .setMessage(meg)
	        	    .setPositiveButton("確認", new DialogInterface.OnClickListener() {        	 
	        	        public void onClick(DialogInterface dialog, int which) {  
	        	       dialog.dismiss(); 
	        	       SQLiteDatabase db = dh.getWritableDatabase();  
		  				   // Removes every record of that mother, birth order and birth time, so
		  				   // all screenings of the baby go, not just the newest.
		  				   db.execSQL("DELETE FROM rec WHERE momid=? AND border=? AND birthtime=?", new Object[] {momid[1], bor, bt[1]}); 
		  				   // Restarting with the same intent makes onCreate run its query again,
		  				   // so the deleted group disappears from the list.
		  				   Intent intent = getIntent();
		  			       finish();
		  				   startActivity(intent);
	         }  

	 }) 
	 .setNegativeButton("取消",  new DialogInterface.OnClickListener() {        	 
	         public void onClick(DialogInterface dialog, int which) {  
	         dialog.dismiss();  
	         }
	         }).show(); 
	 }  

	 })  
	 .setNeutralButton("確認",  new DialogInterface.OnClickListener() {        	 
	         // Packs the fields stored by the last tap's query loop, so the values come from that
	         // baby's highest-_ID record.
	         public void onClick(DialogInterface dialog, int which) {  
	        	 dialog.dismiss(); 
	        	 Intent intent = new Intent();  
			        intent.setClass(UnfinishActivity.this,MainActivity.class);  
			        Bundle bundle = new Bundle();
			          bundle.putString("MOM", tmid);
			         bundle.putString("sex", tgender); 
			         bundle.putString("cid", tcid); 
			         bundle.putString("momname", tmname); 
			         bundle.putString("border", tbor);
			         bundle.putInt("times", ttimes);
			         bundle.putString("bt", tbt); 
			         bundle.putString("mac", tmac);
			         bundle.putString("ox", tox); 
			         bundle.putString("key", tkey); 
			         // The current time is formatted with two spaces between date and time and
			         // sent as "tt".
			         SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");    
				     String date = sDateFormat.format(new Date());  
			         bundle.putString("tt", date); 
			         bundle.putString("wa", "fa"); 
			        intent.putExtras(bundle);
			         // The result only reaches a caller that started this activity for a result;
			         // then this screen closes.
			         setResult(RESULT_OK, intent);  
			         finish();
	         }  
	 }).show(); 
	     };    
	     });  
		 // Item ids 0 and 1 are the values onContextItemSelected switches on for edit and delete.
		 listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
	         public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	             menu.setHeaderTitle("操作");
	             menu.add(0, 0, 0, "編輯");
	             menu.add(0, 1, 1, "刪除");
	         }
	     });	
		 // Closes the list query's cursor once the loop is done. The row maps already hold the
		 // strings read from it, so the adapter does not use the cursor.
		 cursor.close();
	} 
	/**
	 * Must run before any getReadableDatabase or getWritableDatabase call on dh, since dh starts
	 * as null.
	 */
	private void opendb() {
		dh = new DBHelper(this);	
	}
	/**
	 * Resolves the long-pressed row from menuInfo.position. It builds the mother name, border and
	 * delete message before the switch, so both menu items share them.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	           HashMap<?, ?> row = (HashMap<?, ?>) listview.getItemAtPosition(menuInfo.position);
	           String[] momid = {"momid", (String) row.get("momid")};
	           String[] bt = {"b", (String) row.get("b")};
	           String[] order = {"border", (String) row.get("border")};
	           String[] kidmomid = ((String) row.get("kidmomid")).split("\t");
	           String namepart = kidmomid[1];
	           String[] mname = namepart.split(":");
	           String border = " ";
	           String momname = " ";
	           try{
	                border = order[1];
	                
	            }catch(ArrayIndexOutOfBoundsException ex){
	                border = " ";
	            }
	           try{
	           momname = mname[1];
	           
	           }catch(ArrayIndexOutOfBoundsException ex){
	        	   momname = " ";
	           }
	           final String bor = border;
	           String meg = "你即將刪除"+"\n\n母親身份證字號: "+ momid[1]+"\n母親姓名: "+momname+"\n多胞胎: "+border+"\n\n的所有資料";
			// Id 0 opens the editor for this baby, and id 1 shows the same delete confirmation as
			// the tap dialog.
			switch (item.getItemId()) { 
			case 0:
				Intent intent = new Intent();  
			     intent.setClass(UnfinishActivity.this,EditmenuActivity.class);  			        
					Bundle bundle = new Bundle();
					bundle.putString("momid", momid[1]);
					bundle.putString("border", border); 
					bundle.putString("bt", bt[1]); 
					bundle.putString("wa", "fa"); 
					bundle.putInt("key", 0);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				break;
			case 1: 
				
				 new AlertDialog.Builder(this).setTitle("刪除")
		        	    .setMessage(meg)
		        	    .setPositiveButton("確認", new DialogInterface.OnClickListener() {        	 
		        	        public void onClick(DialogInterface dialog, int which) {  
		        	       dialog.dismiss(); 
		        	       SQLiteDatabase db = dh.getWritableDatabase();  
			  				   db.execSQL("DELETE FROM rec WHERE momid=? AND border=? AND birthtime=?", new Object[] {momid[1], bor, bt[1]}); 
			  				   // finish() followed by startActivity with the original intent
			  				   // reloads the list after the rows are deleted.
			  				   Intent intent = getIntent();
			  			       finish();
			  				   startActivity(intent);
		         }  
						 }) 
						 .setNegativeButton("取消",  new DialogInterface.OnClickListener() {        	 
						         public void onClick(DialogInterface dialog, int which) {  
						         dialog.dismiss();  
						         }
						         }).show(); 	
				break;
			}
		// Returns the superclass result even after handling ids 0 and 1, so the method reports
		// whatever the base class returns.
		return super.onContextItemSelected(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single item with id 0, which onOptionsItemSelected maps to going back to MainActivity.
		menu.add(0, 0, 0, "上一頁");
	
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Intent intent = new Intent();
			intent.setClass(UnfinishActivity.this, MainActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought
			// forward and the activities above it are removed.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}	
}
