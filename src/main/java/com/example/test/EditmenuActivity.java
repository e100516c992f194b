/*
 * Lists every screening record in the rec table for one newborn, picked out by the momid, border
 * and bt extras, and lets the user view, edit or delete one. onCreate creates the DBHelper, runs
 * the group query and fills the list of maps behind a SimpleAdapter. A tap reads the row's pid
 * back from its map, re-queries that row and shows a details dialog whose buttons lead to
 * EditActivity or to deletion. Deletion asks deletcheck whether the tapped row is the group's last
 * screening, which decides between deleting one row and deleting the whole group. After a delete
 * the activity restarts from its own intent, so the list is rebuilt from the database.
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

public class EditmenuActivity extends Activity
{

	private SimpleAdapter adapter;
	/**
	 * Backing data for the adapter: one map per rec row, in _ID order. Each map holds display
	 * strings plus the lookup keys pid, momid, b, border and bo that the handlers read back. A
	 * row's position in this list therefore matches its order within its group, which deletcheck
	 * relies on.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
	private ListView listview;
	/**
	 * Request code passed to startActivityForResult for EditActivity and matched in
	 * onActivityResult.
	 */
	private static final int edit = 0;
	/**
	 * Set by opendb. Every query and delete goes through it, so opendb must run before anything
	 * reads dh.
	 */
	private DBHelper dh = null;
	/**
	 * Overwritten for each row in onCreate. After the loop it holds the last row's dkey, or stays
	 * "" when the query finds no rows.
	 */
	private String dkey = "";
	/**
	 * Holds the not-editable dialog's builder. showconfirmDialog replaces it with a new builder
	 * each time it runs.
	 */
	private AlertDialog.Builder confirmBuilder;
	/**
	 * Taken from the wa extra and passed unchanged to EditActivity in every edit bundle.
	 */
	private String wa = "";
	/**
	 * At 1 the edit button opens EditActivity; at 0 it shows the not-editable dialog. It starts at
	 * 0 and is only ever set to 1, so one qualifying row makes the whole list editable.
	 */
	private int editable = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editmenu);
		// Must come before the query below, which needs dh.
		opendb();
		// The caller must supply momid, border and bt (a birthtime). wa and key are also read from
		// these extras later.
		Bundle bundel = getIntent().getExtras();
		String mid = bundel.getString("momid");
		String bo = bundel.getString("border");
		String bt = bundel.getString("bt");
		wa = bundel.getString("wa");
		SQLiteDatabase sqldb = dh.getReadableDatabase();        	
    	// Selects every screening of one newborn, meaning the rows sharing momid, border and
    	// birthtime, oldest _ID first. The list order comes from this ORDER BY.
    	Cursor cursor = sqldb.rawQuery("SELECT * FROM rec WHERE momid=? AND border=? AND birthtime=? ORDER BY _ID ASC",new String[]{mid,bo,bt});
        if(cursor!=null)
        {
        	int row_num = cursor.getCount();
        	if(row_num!=0)//如果資料庫有資料
        	{
        		// moveToFirst plus a counted loop with moveToNext visits each of the row_num rows
        		// once.
        		cursor.moveToFirst();
            	for(int i=0; i<row_num; i++)
            	{
            		String pid = cursor.getString(cursor.getColumnIndex("_ID"));//編號列
             	    String momid = cursor.getString(cursor.getColumnIndex("momid"));//母親ID
             	    String momname = cursor.getString(cursor.getColumnIndex("momname"));
             	    String border = cursor.getString(cursor.getColumnIndex("border"));//多胞胎次
             	    String birthtime = cursor.getString(cursor.getColumnIndex("birthtime"));
             	    String testtime = cursor.getString(cursor.getColumnIndex("testtime"));//檢驗時間
             	    String whichtimes = cursor.getString(cursor.getColumnIndex("whichtimes"));//第幾次篩檢
             	    String handox = cursor.getString(cursor.getColumnIndex("handox"));
             	    String footox = cursor.getString(cursor.getColumnIndex("footox"));
             	    String result = cursor.getString(cursor.getColumnIndex("result"));
             	   String sex = cursor.getString(cursor.getColumnIndex("gender"));//性別
             	  String cid = cursor.getString(cursor.getColumnIndex("caseid"));//案件編號
             	 dkey = cursor.getString(cursor.getColumnIndex("dkey"));
             	 // A row marks the list editable when its dkey is null, empty, or has "0" as its
             	 // third dash-separated field. For example "a-b-0" splits into ["a","b","0"] and
             	 // qualifies, while "a-b-1" does not.
             	 if(dkey!=null)
             	 {
	             	 if(!dkey.equals("") && dkey.split("-")[2].equals("0"))
	             	 {
	             		 editable=1;
	             	 }
	             	if(dkey.equals(""))
		           	 {
		           		 editable=1;
		           	 }
             	 }
             	 else
             	 {
             		 editable=1;
             	 }
             	    
             	   HashMap<String, Object> item = new HashMap<String, Object>();
             	   // Four result codes get their own icon. Any other value falls through to the
             	   // failed icon.
             	   if(result.equals("pass"))
             	   {
             		   item.put("pic", R.drawable.pass);
             	   }
             	   else if(result.equals("warning"))
             	   {
             		  item.put("pic", R.drawable.warning);
             	   }
             	   else if(result.equals("never"))
             	   {
             		  item.put("pic", R.drawable.never);
             	   }
             	   else if(result.equals("maybefailed"))
             	   {
             		  item.put("pic", R.drawable.maybefailed);
             	   }
             	   else
             	   {
             		  item.put("pic", R.drawable.failed);
             	   }
            	   // The fields are joined with tabs so the delete handlers can split this string
            	   // on "\t" and take field 1, the "母親姓名:name" part.
            	   item.put("kidmomid", "母親ID:"+momid+"\t母親姓名:"+momname+"\t之"+sex+border+"\n個案病歷號:"+cid);
             	   item.put("times", "第"+whichtimes+"次篩檢");
             	   item.put("lasttime", "最後篩檢時間"+testtime);
             	   // pid is the row's _ID as text. It is the key the click and context-menu
             	   // handlers use to re-query or delete this exact row.
             	   item.put("pid", pid);
             	  item.put("border", border);
             	   item.put("momid", momid);
             	   item.put("b", birthtime);
             	   item.put("bo",border);
             	  
             	   list.add(item);
             	   
             	  cursor.moveToNext();
            	}
        	}
        	
        }
		listview = (ListView)findViewById(R.id.listView1);
		// Only the first four keys are bound, to the icon and three text views. The rest stay in
		// the map so the click handlers can read them back by key.
		adapter = new SimpleAdapter(this,list,R.layout.mylistview,new String[]{"pic","kidmomid","times","lasttime","pid","b","bo",},
				new int[]{R.id.imageView1,R.id.textView1,R.id.textView2,R.id.textView3});
		listview.setAdapter(adapter);
		// A tap re-reads the row from the database rather than from the map, so the dialog can
		// show every stored column, including handox and footox, which the list does not display.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,long rowId)
			{
				ListView lv =(ListView)parent;
				// The row's pid, paired with its key, so id[1] is the row key.
				HashMap<?, ?> row = (HashMap<?, ?>) lv.getItemAtPosition(position);
				String [] id = {"pid", (String) row.get("pid")};//取得_id
				String meg ="";
				
				SQLiteDatabase sqldb = dh.getReadableDatabase();        	
		    	// _ID picks out a single row here. If nothing is found, meg stays "" and the
		    	// dialog opens with an empty message.
		    	Cursor cur = sqldb.rawQuery("SELECT * FROM rec WHERE _ID=? ORDER BY _ID ASC",new String[]{id[1]});
		        if(cur!=null)
		        {
		        	int row_num = cur.getCount();
		        	if(row_num!=0)//如果資料庫有資料
		        	{
		        		cur.moveToFirst();
		        		
		        		
		        		String momid = cur.getString(cur.getColumnIndex("momid"));
		        		String momname = cur.getString(cur.getColumnIndex("momname"));
		        		String border = cur.getString(cur.getColumnIndex("border"));
		           	    String birthtime = cur.getString(cur.getColumnIndex("birthtime"));
		           	    String testtime = cur.getString(cur.getColumnIndex("testtime"));
		           	    String whichtimes = cur.getString(cur.getColumnIndex("whichtimes"));
		           	    String handox = cur.getString(cur.getColumnIndex("handox"));
		                String footox = cur.getString(cur.getColumnIndex("footox"));
		           	    String result = cur.getString(cur.getColumnIndex("result"));
		           	    String cid = cur.getString(cur.getColumnIndex("caseid"));
		           	    String sex = cur.getString(cur.getColumnIndex("gender"));
		           	    String pid = cur.getString(cur.getColumnIndex("_ID"));
		                
		           	    // Maps the stored result code to its display label. maybefailed and every
		           	    // unrecognised code share the same label.
		           	    if(result.equals("pass"))
		           	    {
		           	    	result = "通過";
		           	    }
		           	    else if(result.equals("never"))
		           	    {
		           	    	result = "待篩";
		           	    }
		           	    else if(result.equals("warning"))
		           	    {
		           	    	result = "再篩";
		           	    }
		           	    else if(result.equals("maybefailed"))
		           	    {
		           	    	result = "不通過";
		           	    }
		           	    else
		           	    {
		           	    	result = "不通過";
		           	    }
		           	    
		           	    // Builds the details text with one field per line; the hand and foot
		           	    // readings get a "%" appended.
		           	    meg =meg+"第"+whichtimes+"次"+"\n母親身分證字號:  "+momid+"\n母親姓名:  "+momname+"\n多胞胎: "+border+"\n新生兒病歷號: "+cid+"\n性別: "+sex+"\n出生時間:  "+birthtime+"\n檢驗時間:  "+testtime+"\n右手血氧飽和度:  "+handox+"%\n腳部血氧飽和度:  "+footox+"%\n結果:  "+result+"\n\n\n";
		        	}
		        }
				// The positive button opens the editor, the negative button deletes, and the
				// neutral button only dismisses.
				AlertDialog.Builder builder = new AlertDialog.Builder(EditmenuActivity.this);
				builder.setTitle("詳細資訊");
				builder.setMessage(meg);
				
				
				builder.setPositiveButton("編輯", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						// editable is the activity-wide flag from onCreate, not a property of this
						// row, so the same answer applies to every row in the list.
						if(editable==1)
						{
						// The record id is read by key from the tapped row's map.
	        			String [] id = {"pid", (String) row.get("pid")};//取得_id
		        		SQLiteDatabase sqldb = dh.getReadableDatabase();        	
				    	// The row is queried again rather than reusing cur, because cur is closed
				    	// at the end of onItemClick before this button can be pressed.
				    	Cursor cur = sqldb.rawQuery("SELECT * FROM rec WHERE _ID=? ORDER BY _ID ASC",new String[]{id[1]});
				        if(cur!=null)
				        {
				        	int row_num = cur.getCount();
				        	if(row_num!=0)//如果資料庫有資料
				        	{
				        		cur.moveToFirst();
				        		
				        		
				        		String momid = cur.getString(cur.getColumnIndex("momid"));
				        		String momname = cur.getString(cur.getColumnIndex("momname"));
				        		String border = cur.getString(cur.getColumnIndex("border"));
				           	    String birthtime = cur.getString(cur.getColumnIndex("birthtime"));
				           	    String testtime = cur.getString(cur.getColumnIndex("testtime"));
				           	    String whichtimes = cur.getString(cur.getColumnIndex("whichtimes"));
				           	    String handox = cur.getString(cur.getColumnIndex("handox"));
				                String footox = cur.getString(cur.getColumnIndex("footox"));
				           	    String result = cur.getString(cur.getColumnIndex("result"));
				           	    String pid = cur.getString(cur.getColumnIndex("_ID"));
				           	    String cid = cur.getString(cur.getColumnIndex("caseid"));
				           	    String sex = cur.getString(cur.getColumnIndex("gender"));
				           	    String smac = cur.getString(cur.getColumnIndex("machine"));
				           	    String sox = cur.getString(cur.getColumnIndex("ox"));
				           	    String skey = cur.getString(cur.getColumnIndex("dkey"));
				           	 Intent intent = new Intent();
			   					intent.setClass(EditmenuActivity.this, EditActivity.class);
			   					Bundle bundle = new Bundle();
			   					bundle.putString("momid",momid);
			   					bundle.putString("momname", momname);
			   					bundle.putString("border", border);
			   					bundle.putString("birthtime", birthtime);
			   					bundle.putString("testtime", testtime);
			   					// whichtimes is stored as text but sent as an int, so
			   					// Integer.valueOf parses it here. The other columns go through as
			   					// strings.
			   					bundle.putInt("whichtimes", Integer.valueOf(whichtimes));
			   					bundle.putString("handox", handox);
			   					bundle.putString("footox", footox);
			   					bundle.putString("result", result);
			   					bundle.putString("pid", pid);
			   					bundle.putString("cid", cid);
			   					bundle.putString("sex", sex);
			   					bundle.putString("smac", smac);
			   					bundle.putString("ox", sox);
			   					bundle.putString("dkey", skey);
			   					bundle.putString("wa", wa);
			   					intent.putExtras(bundle);
			   					// This list finishes as soon as the editor is launched.
			   					startActivityForResult(intent,edit);
			   					EditmenuActivity.this.finish();
				        	}
				        }
				        cur.close();
						}
				        else
			             {
			        	        // Builds the not-editable dialog, then shows it. The order matters
			        	        // because confirmBuilder is null until showconfirmDialog has run
			        	        // once.
			        	        showconfirmDialog();	
       							confirmBuilder.show(); 
			             }
							}
				});
				
				// Delete reads everything it needs back from the tapped row's map, then asks
				// deletcheck whether this row is the newest screening of its group.
				builder.setNegativeButton("刪除", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
        				String[] mom = {"momid", (String) row.get("momid")};//取得字串:value
        				String[] bt = {"b", (String) row.get("b")};//取得字串:value
        				String [] order = {"border", (String) row.get("border")};//取得多胞胎次
        				// For example, "母親ID:A\t母親姓名:B\t之..." splits into three parts, and part 1
        				// is "母親姓名:B".
        				String [] kidmomid = ((String) row.get("kidmomid")).split("\t");//取得母親資料
        				String [] id = {"pid", (String) row.get("pid")};//取得_id
        				String [] t = {"times", (String) row.get("times")};//取得次數
        				
        				// "母親姓名:B" splits on ":" into ["母親姓名","B"]. When the name is empty, split
        				// drops the trailing empty string and leaves one element, so reading index
        				// 1 throws and the catch keeps the " " default.
        				String [] mname =kidmomid[1].split(":");//取得母親姓名，名稱;值
        				String bor = " ";//多胞胎次
        				try
        				{
        					bor = order[1];
        				}
        				catch(ArrayIndexOutOfBoundsException e)
        				{
        					
        				}
        				String mname1 = " ";//母親姓名
        				try
        				{
        					mname1 = mname[1];
        				}
        				catch(ArrayIndexOutOfBoundsException e)
        				{
        					
        				}
        				String border = bor;
        				String meg = "";
		        		meg=meg+"你即將刪除"+"\n\n";
		        		meg =meg+"母親身份證字號: "+mom[1];
		        		meg=meg+"\n母親姓名: "+mname1;
		        		meg=meg+"\n多胞胎: "+bor;
		        		meg=meg+"\n\n的"+t[1];
						// position is the row's index in the list. Because the list holds exactly
						// this group in _ID order, deletcheck returns true only for the bottom
						// row.
						if(deletcheck(mom[1], bt[1], border, position))
						{
						new AlertDialog.Builder(EditmenuActivity.this)  
						 	    .setTitle("刪除")  
						 	    .setMessage(meg)  
						 	    .setPositiveButton("確認", new DialogInterface.OnClickListener()   
						 	    { 
						 	        public void onClick(DialogInterface ddialog, int which)   
						 	        {  
						 	        	ddialog.dismiss();
						 	        	SQLiteDatabase db = dh.getWritableDatabase();
					 	        		// Removes just this row. The update then resets final and
					 	        		// end to "0" on every row still left in the same momid,
					 	        		// birthtime and border group.
					 	        		db.execSQL("DELETE FROM rec WHERE _ID=?", new Object[]{id[1]});
				        	 	    	db.execSQL("UPDATE rec SET final=?,end=?  WHERE momid=? AND birthtime=? AND border=?",new String[]{"0","0",mom[1], bt[1], border});
		        	 	    	        // Restarting with the same intent reruns onCreate with the
		        	 	    	        // same extras, which rebuilds the list from the database.
		        	 	    	        Intent intent = getIntent();
				        	 	        EditmenuActivity.this.finish();
				        				EditmenuActivity.this.startActivity(intent);
						 	        }  
						 	    })  
						 	    .setNegativeButton("取消", new DialogInterface.OnClickListener()   
						 	     {  
						 	         public void onClick(DialogInterface ddialog, int which)   
						 	         {   
						 	        	ddialog.dismiss();
						 	         }  
						 	 })  
						 	 .show();  
						
			}
			else
			{
				// Reached when the tapped row is not the last one. The message warns that
				// confirming removes every screening of this newborn.
				new AlertDialog.Builder(EditmenuActivity.this)  
		 	    .setTitle("提示")  
		 	    .setMessage("此項不是此新生兒的最後篩檢結果不能刪除，若要刪除將刪除此新生兒所有的篩檢資料，你確定要刪除嗎?")  
		 	    .setPositiveButton("確認", new DialogInterface.OnClickListener()   
		 	    { 
		 	        public void onClick(DialogInterface ddialog, int which)   
		 	        {  
		 	        	ddialog.dismiss();
		 	        	SQLiteDatabase db = dh.getWritableDatabase();
	 	        		// Matches the whole group by momid, birthtime and border, the same three
	 	        		// keys onCreate used to load the list.
	 	        		db.execSQL("DELETE FROM rec WHERE momid=? AND birthtime=? AND border=?", new String[]{mom[1],bt[1],border});
        	 	    	Intent intent = getIntent();
     	 	        	EditmenuActivity.this.finish();
     				startActivity(intent);
		 	        }  
		 	    })  
		 	    .setNegativeButton("取消", new DialogInterface.OnClickListener()   
		 	     {  
		 	         public void onClick(DialogInterface ddialog, int which)   
		 	         {   
		 	        	ddialog.dismiss();
		 	         }  
		 	 })  
		 	 .show();
			}
					}
				});
				builder.setNeutralButton("確認", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				});
				builder.show();
				
				// Closes the cursor from the row query above. The dialog buttons run later and
				// open their own cursors.
				cur.close();
			}
		});
		// The long-press menu has one entry, id 1, which onContextItemSelected handles as delete.
		listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() 
		{
			
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
			{
				menu.setHeaderTitle("操作");
				menu.add(0, 1, 1, "刪除");
			}
		});
		// Closed only after the listeners are set. The list data already lives in the maps, not in
		// the cursor.
		cursor.close();
	}
	/**
	 * Returns true when the row at index check is the last of its group. It counts the rows
	 * matching momid, order (border) and bt (birthtime); the SQL binds them in the order momid,
	 * border, birthtime, not in parameter order. For example, a newborn with three screenings
	 * gives row_num 3, so check 2 yields true and check 0 or 1 yields false.
	 */
	private boolean deletcheck(String momid,String bt,String order,int check)//檢查是否是最後一筆
	{
		SQLiteDatabase sqldb = dh.getReadableDatabase();        	
    	Cursor cur = sqldb.rawQuery("SELECT * FROM rec WHERE momid=? AND border=? AND birthtime=? ORDER BY _ID ASC",new String[]{momid,order,bt});
    	int row_num = cur.getCount();
		cur.close();
		if((check+1)==row_num)
		{	
			return true;
		}
		return false;
	}
/**
 * Reads the long-pressed row by key, as the click handler does.
 */
public boolean onContextItemSelected(MenuItem item)
{ 
	// The menu info's position indexes listview the same way the tap handler's position does.
	AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	HashMap<?, ?> row = (HashMap<?, ?>) listview.getItemAtPosition(menuInfo.position);
	String[] mom = {"momid", (String) row.get("momid")};//取得字串:value
	String[] bt = {"b", (String) row.get("b")};//取得字串:value
	String [] order = {"border", (String) row.get("border")};//取得多胞胎次
	String [] kidmomid = ((String) row.get("kidmomid")).split("\t");//取得母親資料
	String [] id = {"pid", (String) row.get("pid")};//取得_id
	String [] t = {"times", (String) row.get("times")};//取得次數
	
	String [] mname =kidmomid[1].split(":");//取得母親姓名，名稱;值
	String bor = " ";//多胞胎次
	try
	{
		bor = order[1];
	}
	catch(ArrayIndexOutOfBoundsException e)
	{
		
	}
	String mname1 = " ";//母親姓名
	try
	{
		mname1 = mname[1];
	}
	catch(ArrayIndexOutOfBoundsException e)
	{
		
	}
	String border = bor;
	String meg = "";
	meg=meg+"你即將刪除"+"\n\n";
	meg =meg+"母親身份證字號: "+mom[1];
	meg=meg+"\n母親姓名: "+mname1;
	meg=meg+"\n多胞胎: "+bor;
	meg=meg+"\n\n的"+t[1];
   
   // Item id 0 opens the editor like the dialog's edit button, without checking editable. Item id
   // 1 runs the same delete flow as the dialog.
   switch (item.getItemId()) 
   {
       // Fills the editor bundle from a fresh read of the row by _ID, with the same keys as the
       // dialog's edit path.
       case 0:
    	   SQLiteDatabase sqldb = dh.getReadableDatabase();        	
    	   Cursor cur = sqldb.rawQuery("SELECT * FROM rec WHERE _ID=? ORDER BY _ID ASC",new String[]{id[1]});
    	   if(cur!=null)
    	   {
    		   int row_num = cur.getCount();
    		   if(row_num!=0)//如果資料庫有資料
    		   {
    			   cur.moveToFirst();
    			   String momid = cur.getString(cur.getColumnIndex("momid"));
    			   String momname = cur.getString(cur.getColumnIndex("momname"));
    			   String mborder = cur.getString(cur.getColumnIndex("border"));
    			   String birthtime = cur.getString(cur.getColumnIndex("birthtime"));
    			   String testtime = cur.getString(cur.getColumnIndex("testtime"));
    			   String whichtimes = cur.getString(cur.getColumnIndex("whichtimes"));
    			   String handox = cur.getString(cur.getColumnIndex("handox"));
    			   String footox = cur.getString(cur.getColumnIndex("footox"));
    			   String result = cur.getString(cur.getColumnIndex("result"));
    			   String pid = cur.getString(cur.getColumnIndex("_ID"));
    			   String cid = cur.getString(cur.getColumnIndex("caseid"));
    			   String sex = cur.getString(cur.getColumnIndex("gender"));
    			   String smac = cur.getString(cur.getColumnIndex("machine"));
    			   String sox = cur.getString(cur.getColumnIndex("ox"));
    			   String skey = cur.getString(cur.getColumnIndex("dkey"));
    			   Intent intent = new Intent();
    			   intent.setClass(this, EditActivity.class);
    			   Bundle bundle = new Bundle();
    			   bundle.putString("momid",momid);
    			   bundle.putString("momname", momname);
    			   bundle.putString("border", mborder);
    			   bundle.putString("birthtime", birthtime);
    			   bundle.putString("testtime", testtime);
    			   bundle.putInt("whichtimes", Integer.valueOf(whichtimes));
    			   bundle.putString("handox", handox);
    			   bundle.putString("footox", footox);
    			   bundle.putString("result", result);
    			   bundle.putString("pid", pid);
    			   bundle.putString("cid", cid);
    			   bundle.putString("sex", sex);
    			   bundle.putString("smac", smac);
    			   bundle.putString("ox", sox);
    			   bundle.putString("dkey", skey);
    			   bundle.putString("wa", wa);
    			   intent.putExtras(bundle);
    			   startActivityForResult(intent,edit);
    			   finish();
    		   }
    	   }
    	   break;
        case 1:
	        	// This is the same two-way choice as the tap handler. It either deletes only the
	        	// last row and resets final and end on the rest, or, after a warning, deletes the
	        	// whole group.
	        	if(deletcheck(mom[1], bt[1], border, menuInfo.position))
	        	{	
        	    new AlertDialog.Builder(EditmenuActivity.this)  
        	    .setTitle("刪除")  
        	    .setMessage(meg)  
        	    .setPositiveButton("確認", new DialogInterface.OnClickListener()   
        	    { 
        	        public void onClick(DialogInterface dialog, int which)   
        	        {  
        	        	dialog.dismiss();
        	        	SQLiteDatabase db = dh.getWritableDatabase();
        	            db.execSQL("DELETE FROM rec WHERE _ID=?", new Object[]{id[1]});
	        	    	db.execSQL("UPDATE rec SET final=?,end=?  WHERE momid=? AND birthtime=? AND border=?",new String[]{"0","0",mom[1], bt[1], border});
	        	        Intent intent = getIntent();
        	        	EditmenuActivity.this.finish();
     				EditmenuActivity.this.startActivity(intent);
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
	        	}
       			else
       			{
       				new AlertDialog.Builder(EditmenuActivity.this)  
       	    	    .setTitle("提示")  
       	    	    .setMessage("此項不是此新生兒的最後篩檢結果不能刪除，若要刪除將刪除此新生兒所有的篩檢資料，你確定要刪除嗎?")  
       	    	    .setPositiveButton("確認", new DialogInterface.OnClickListener()   
       	    	    { 
       	    	        public void onClick(DialogInterface dialog, int which)   
       	    	        {  
       	    	        	dialog.dismiss();
       	    	           	SQLiteDatabase db = dh.getWritableDatabase();
       		        		db.execSQL("DELETE FROM rec WHERE momid=? AND birthtime=? AND border=?", new String[]{mom[1],bt[1],border});
       			        	Intent intent = getIntent();
       			        	EditmenuActivity.this.finish();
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
       			}    		    	 
            break;
    }
    // Every item is passed on to the base class after it is handled here.
    return super.onContextItemSelected(item);
}

@Override
public boolean onCreateOptionsMenu(Menu menu)
{
	// One options item, id 0, goes back to the list screen that opened this one.
	menu.add(0, 0, 0, "上一頁");
	return true;
}
@Override
public boolean onOptionsItemSelected(MenuItem item)
{
	switch(item.getItemId())
	{
		case 0:
			Intent intent = new Intent();
			// key picks the screen to return to: 0, 1, 2 and 3 each map to one of four list
			// activities. getExtras() is relied on here just as it is in onCreate.
			int k = getIntent().getExtras().getInt("key");
			if(k==0)
			{
				intent.setClass(this, UnfinishActivity.class);
			}
			else if(k==1)
			{
				intent.setClass(this, FinishActivity.class);
			}
			else if(k==2)
			{
				intent.setClass(this, PassActivity.class);
			}
			else if(k==3)
			{
				intent.setClass(this, UnpassActivity.class);
			}
			
			// Calling finish after startActivity removes this list from the back stack.
			startActivity(intent);
			finish();
			break;
	}
	return super.onOptionsItemSelected(item);
}
/**
 * Creates the helper. Each query later asks it for a readable or writable database.
 */
private void opendb()
{
	dh = new DBHelper(this);

}

	/**
	 * Builds a titled, cancelable dialog with an alert icon but does not show it. The caller does
	 * that with confirmBuilder.show().
	 */
	private void showconfirmDialog() {
		confirmBuilder = new AlertDialog.Builder(this);
		confirmBuilder.setTitle("不可編輯");
		confirmBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		confirmBuilder.setMessage("不可編輯");
		confirmBuilder.setCancelable(true);
		confirmBuilder.create();
	}
	/**
	 * Only request code edit with RESULT_OK reloads the list. Any other request code sends the
	 * user to MainActivity and finishes this activity.
	 */
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		switch(requestCode)
		{
			case edit:
				if(resultCode==Activity.RESULT_OK)
				{
					// Reads this activity's own starting extras, not data, so the reload covers
					// the same group that onCreate loaded.
					Bundle bundel = getIntent().getExtras();
					String mid = bundel.getString("momid");
					String bo = bundel.getString("border");
					String bt = bundel.getString("bt");
					SQLiteDatabase sqldb = dh.getReadableDatabase();        	
			    	Cursor cursor = sqldb.rawQuery("SELECT * FROM rec WHERE momid=? AND border=? AND birthtime=? ORDER BY _ID ASC",new String[]{mid,bo,bt});
			        if(cursor!=null)
			        {
			        	int row_num = cursor.getCount();
			        	if(row_num!=0)//如果資料庫有資料
			        	{
			        		cursor.moveToFirst();
			            	for(int i=0; i<row_num; i++)
			            	{
			            		
			             	    String momid = cursor.getString(cursor.getColumnIndex("momid"));//母親ID
			             	    String momname = cursor.getString(cursor.getColumnIndex("momname"));
			             	    String border = cursor.getString(cursor.getColumnIndex("border"));//多胞胎次
			             	    String birthtime = cursor.getString(cursor.getColumnIndex("birthtime"));
			             	    String testtime = cursor.getString(cursor.getColumnIndex("testtime"));//檢驗時間
			             	    String whichtimes = cursor.getString(cursor.getColumnIndex("whichtimes"));//第幾次篩檢
			             	    String handox = cursor.getString(cursor.getColumnIndex("handox"));
			             	    String footox = cursor.getString(cursor.getColumnIndex("footox"));
			             	    String result = cursor.getString(cursor.getColumnIndex("result"));
			             	   
			             	    
			             	   HashMap<String, Object> item = new HashMap<String, Object>();
			             	   
			            	   // These maps use a different layout from onCreate's. There is no
			            	   // icon, the ID, name and border labels are tab-separated, and the
			            	   // keys are bitrth and id instead of pid and b.
			            	   item.put("kidmomid", "ID:"+momid+"\t姓名:"+momname+"\t多胞胎:"+border);
			             	   item.put("times", "第"+whichtimes+"次篩檢");
			             	   item.put("lasttime", "最後篩檢時間"+testtime);
			             	  item.put("border", border);
			             	  item.put("bo",border);
			             	   item.put("bitrth", birthtime);
			             	 item.put("id", cursor.getString(cursor.getColumnIndex("_ID")));
			             	   
			             	  
			             	   // Appends to list as it stands; the list is not cleared before the
			             	   // loop.
			             	   list.add(item);
			             	   
			             	  cursor.moveToNext();
			            	}
			        	}
			        	
			        }
					listview = (ListView)findViewById(R.id.listView1);
					// Binds the first three keys to the three text views. With no icon key, these
					// rows show text only.
					adapter = new SimpleAdapter(this,list,R.layout.mylistview,new String[]{"kidmomid","times","lasttime","border","bitrth","times","id","bo",},
							new int[]{R.id.textView1,R.id.textView2,R.id.textView3});
					listview.setAdapter(adapter);
				}
				break;

		// Any request code other than edit lands here.
		default:
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
			
		
				
	}

	}

}
