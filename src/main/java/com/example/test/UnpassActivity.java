/*
 * Shows a list built from the rec table, with one row for each momid and border pair, and lets the
 * user view, edit or delete that pair's records. onCreate runs one grouped query through DBHelper,
 * turns each result row into a HashMap in the list field, and binds that list to the ListView. A
 * tap opens a dialog with every record for the tapped pair. Its buttons and the long-press context
 * menu either open EditmenuActivity with the same extras, or delete rows and restart this activity
 * so the list reloads. The back key and the single options item both return to MainActivity and
 * finish this one.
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

public class UnpassActivity extends Activity {

	private ListView listview;
	private SimpleAdapter adapter;
	/**
	 * Row maps shared by the adapter and both click paths; each holds display strings under pic,
	 * kidmomid, times and lasttime, plus the raw momid, border and b values that later queries and
	 * extras read back.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    /**
     * Created by opendb in onCreate; every query and delete here goes through it, so opendb must
     * run before any database call.
     */
    private DBHelper dh = null;
	
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unpass);
	    
        opendb();
        SQLiteDatabase sqldb = dh.getReadableDatabase();
        // The WHERE keeps rows whose final, checkpass and whichtimes are "0", "0" and "3", or
        // whose end is "1", and GROUP BY collapses them to one row per momid and border. Because
        // Max(_ID) is the only aggregate, SQLite takes the other columns from the row with the
        // largest _ID, so matching rows 5 and 7 for one pair yield row 7's values. ORDER BY _ID
        // DESC puts the newest groups first.
        Cursor cursor = sqldb.rawQuery("SELECT *,Max(_ID) FROM rec WHERE (final=? AND checkpass=? AND whichtimes=?) OR end=? GROUP BY momid,border ORDER BY _ID DESC",new String[] {"0","0","3","1"});
        if(cursor != null)
        {
           int row_num = cursor.getCount();
           if (row_num != 0)
           {
        	   // moveToFirst and then getCount steps of moveToNext visit each row once; the count
        	   // check above skips this for an empty result, which leaves the list empty.
        	   cursor.moveToFirst();
        	   for (int i = 0; i < row_num; i++)
               {
        		   String pid = cursor.getString(cursor.getColumnIndex("_ID"));
        		   String momid  = cursor.getString(cursor.getColumnIndex("momid"));
        		   String momname  = cursor.getString(cursor.getColumnIndex("momname"));           
        		   String border  = cursor.getString(cursor.getColumnIndex("border"));
        		   String birthtime  = cursor.getString(cursor.getColumnIndex("birthtime"));
        		   String testtime  = cursor.getString(cursor.getColumnIndex("testtime")); 
        		   String whichtimes  = cursor.getString(cursor.getColumnIndex("whichtimes"));
        		   String handox  = cursor.getString(cursor.getColumnIndex("handox"));
        		   String footox  = cursor.getString(cursor.getColumnIndex("footox"));
        		   String result  = cursor.getString(cursor.getColumnIndex("result"));
        		   String sex  = cursor.getString(cursor.getColumnIndex("gender"));
        		   String cid  = cursor.getString(cursor.getColumnIndex("caseid"));
        		   
        		   HashMap<String,Object> item = new HashMap<String,Object>();
        		   
        		   // Only the exact text "pass" picks the pass icon; any other result, including
        		   // "never", shows the failed icon.
        		   if(result.equals("pass"))
                       item.put("pic",R.drawable.pass);
        		   else
        			   item.put("pic",R.drawable.failed);
        		   // The label uses tab separators that the edit and delete handlers later split
        		   // on; for momid A, momname B, gender G, border 1 and caseid C it is
        		   // "母親ID:A\t母親姓名:B\t之G1\n個案病歷號:C".
        		   item.put("kidmomid","母親ID:"+momid+"\t母親姓名:"+momname+"\t之"+sex+border+"\n個案病歷號:"+cid);
        		   item.put("times","第"+whichtimes+"次篩檢");
        		   item.put("lasttime","最後篩檢時間"+testtime);
        		   item.put("pid",pid);
        		   // border is stored twice, under border and bo; the handlers read only border,
        		   // momid and b.
        		   item.put("border",border);
        		   item.put("momid",momid);
        		   item.put("b",birthtime);
        		   item.put("bo",border);
        		   list.add(item);
        	       
                   cursor.moveToNext();
               } 
        	   
           }
        }
        listview = (ListView) findViewById(R.id.listView1);
        // SimpleAdapter pairs keys with view ids by position, so the first four keys fill the icon
        // and the three text views, while pid, b and bo have no view and are not shown.
        adapter = new SimpleAdapter(this,list,R.layout.mylistview,new String[] {"pic","kidmomid","times","lasttime","pid","b","bo" },new int[] {R.id.imageView1,R.id.textView1,R.id.textView2,R.id.textView3});
        listview.setAdapter(adapter);
        
        // Registers the list for long-press menus; the items come from the listener set below, and
        // the choice arrives in onContextItemSelected.
        registerForContextMenu(listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
    		public void onItemClick(AdapterView<?> parent,View view,final int position,long id)
    		{
    		    ListView listView = (ListView) parent;
    		    // Row data is read from the item map by key, each value paired with its key. Both
    		    // dialog buttons and onContextItemSelected read the row the same way.
    		    HashMap<?, ?> row = (HashMap<?, ?>) listView.getItemAtPosition(position);
                String[] mom = {"momid", (String) row.get("momid")};
                String[] bor = {"border", (String) row.get("border")};
                String[] bt = {"b", (String) row.get("b")};
                String meg = "";
                String babyorder = " ";
                // Takes the stored border, or a single space if it cannot be read, to match the
                // border column in the next query.
                try{babyorder = bor[1];}
                catch(java.lang.ArrayIndexOutOfBoundsException e){babyorder = " ";}
                SQLiteDatabase sqldb = dh.getReadableDatabase();

                // Reads every record of the tapped pair, not just the grouped one, oldest first by
                // _ID, so the dialog lists all of that pair's records in order.
                Cursor cursor = sqldb.rawQuery("SELECT * FROM rec WHERE momid=? AND border=? ORDER BY _ID ASC",new String[] { mom[1],babyorder});
        		if(cursor != null)
        		{
        		   int row_num = cursor.getCount();
        		   if (row_num != 0)
        		   {
        	    	   cursor.moveToFirst();
        		       for (int i = 0; i < row_num; i++)
        		       {
        	               String momid  = cursor.getString(cursor.getColumnIndex("momid"));
        	               String momname  = cursor.getString(cursor.getColumnIndex("momname"));           
        		           String border  = cursor.getString(cursor.getColumnIndex("border"));
        		           String birthtime  = cursor.getString(cursor.getColumnIndex("birthtime"));
        		           String testtime  = cursor.getString(cursor.getColumnIndex("testtime")); 
        		           String whichtimes  = cursor.getString(cursor.getColumnIndex("whichtimes"));
        		           String handox  = cursor.getString(cursor.getColumnIndex("handox"));
        		           String footox  = cursor.getString(cursor.getColumnIndex("footox"));
        		           String result  = cursor.getString(cursor.getColumnIndex("result"));
        		           String cid  = cursor.getString(cursor.getColumnIndex("caseid"));
        		           String sex  = cursor.getString(cursor.getColumnIndex("gender"));
        		           
        	               // Maps the stored result to a display label: "pass" and "never" get
        	               // their own labels, and anything else is shown as not passed.
        	               if (result.equals("pass"))
        	            	  result="通過";
        	               else if(result.equals("never"))
        	            	   result="待篩";
        	               else
        	            	  result="不通過";
        	               // Appends one block per record, separated by blank lines; if the query
        	               // returns nothing, meg stays empty and the dialog shows no message.
        	               meg+="第"+whichtimes+"次"+"\n"+
        		        	    "母親身分證字號: "+momid+"\n"+
        		        	    "母親姓名: "+momname+"\n"+
        		        	    "多胞胎: "+border+"\n"+
        		        	    "新生兒病歷號: "+cid+"\n"+
        		        	    "性別: "+sex+"\n"+
        		        	    "出生時間: "+birthtime+"\n"+
        		        	    "檢驗時間: "+testtime+"\n"+
        				   	    "右手血氧飽和度: "+handox+"%"+"\n"+
        				        "腳部血氧飽和度: "+footox+"%"+"\n"+
        		        	    "結果: "+result+"\n\n\n";
        	               cursor.moveToNext();
        		       }
        		   }
        		   cursor.close();
        		}
    			// The positive button edits, the negative button deletes after a second
    			// confirmation, and the neutral button only closes the dialog.
    			new AlertDialog.Builder(UnpassActivity.this)
				.setTitle("詳細資訊")
				.setMessage(meg)
                .setPositiveButton("編輯",new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which)
						{
							dialog.dismiss();  	        	   
	            	        String[] momid = {"momid", (String) row.get("momid")};
	            	        String[] bt = {"b", (String) row.get("b")};
	            	        String[] order = {"border", (String) row.get("border")};
	            	        // Splitting the kidmomid label on tabs gives the "母親姓名:name" part at
	            	        // index 1, and splitting that on the colon gives the name at index 1.
	            	        // With an empty name the trailing empty string is dropped, the array
	            	        // has one element, and the catch falls back to a space.
	            	        String[] mname = ((String) row.get("kidmomid")).split("\t")[1].split(":");
	            	        String border = " ";
	            	        try{border=order[1];}
	    	                catch(java.lang.ArrayIndexOutOfBoundsException e){border=" "; }
	    	                String momname = " ";
	    	                try{momname = mname[1];}
	    		            catch(java.lang.ArrayIndexOutOfBoundsException e){momname = " ";}
	            	        Intent intent = new Intent();         	           
				            intent.setClass(UnpassActivity.this,EditmenuActivity.class);
			            	Bundle bundle = new Bundle();
			            	// Passes momid, border and birth time plus the fixed wa and key
			            	// values; onContextItemSelected sends the same set, so
			            	// EditmenuActivity receives identical extras from both paths.
			            	bundle.putString("momid", momid[1]);
			            	bundle.putString("border", border);
			            	bundle.putString("bt", bt[1]);
			            	bundle.putString("wa", "upa");
	    		            bundle.putInt("key",3);
				            intent.putExtras(bundle);
				            startActivity(intent);
				            // Finishing removes this list from the back stack, so leaving the
				            // editor does not return to a list that may be out of date.
				            finish(); 
						}

					})	      					
				.setNegativeButton("刪除",new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which)
						{
							dialog.dismiss(); 
	            	        String[] momid = {"momid", (String) row.get("momid")};
	            	        String[] bt = {"b", (String) row.get("b")};
	            	        String[] order = {"border", (String) row.get("border")};
	            	        String[] mname = ((String) row.get("kidmomid")).split("\t")[1].split(":");
	            	        String border = " ";
	            	        try{border=order[1];}
	    	                catch(java.lang.ArrayIndexOutOfBoundsException e){border=" ";}
	    	                String momname = " ";
	    	                try{momname = mname[1];}
	    		            catch(java.lang.ArrayIndexOutOfBoundsException e){momname = " ";}
	    		            // Copied into a final local so the inner confirm listener can use it.
	    		            final String bor = border;
	            	        final String meg = "你即將刪除"+"\n"+"\n"+"母親身份證字號: "+momid[1]+"\n"
	            	                    +"母親姓名: "+momname+"\n"
	        		        	        +"多胞胎: "+border+"\n"+"\n"+"的所有資料";
	            	        
							new AlertDialog.Builder(UnpassActivity.this)
							.setTitle("刪除")
							.setMessage(meg)
			                .setPositiveButton("確認",new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog,int which)
									{
										dialog.dismiss();							
										SQLiteDatabase db = dh.getWritableDatabase();
										// Deletes every record that matches momid, border and
										// birth time, so all records of that pair with that birth
										// time go at once, not just the listed row.
										db.execSQL("DELETE FROM rec WHERE momid=? AND border=? AND birthtime=?",new Object[] {momid[1],bor,bt[1]});
										// The intent is taken before finish and started again,
										// which recreates this activity and reruns the grouped
										// query so the deleted pair disappears.
										Intent intent = getIntent(); 
										finish();
										startActivity(intent);
								 	}

						     })		      					
						    .setNegativeButton("取消",new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog,int which)
									{
										dialog.dismiss();  	        	   
								 	}

							})	
							.show();
								  
						}

					})	    
				.setNeutralButton("確認",new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which)
						{
							dialog.dismiss();  	        	   
					 	}

				})	
			   .show();
    		}
    	});   	    
        // Supplies the two context items; ids 0 and 1 are the cases that onContextItemSelected
        // switches on.
        listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){
        	public void onCreateContextMenu(ContextMenu menu,View v,ContextMenu.ContextMenuInfo menuInfo)
        	{
        		menu.setHeaderTitle("操作");
        		menu.add(0,0,0,"編輯");  			
        		menu.add(0,1,1,"刪除");
        	}

        });
        // Closed only after the list has been filled from it; the adapter works from the maps, not
        // from the cursor.
        cursor.close();	
	} 
	/**
	 * Must run before any query, so onCreate calls it first.
	 */
	private void opendb()
	{
	    dh = new DBHelper(this);				
	}
    /**
     * Adds a single item with id 0, which onOptionsItemSelected handles.
     */
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	menu.add(0,0,0,"上一頁"); 
	    return true;
    }
    
	public boolean onContextItemSelected(MenuItem item)
	{
	    AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();  		
		// The position comes from the long-pressed row and indexes the same list the adapter
		// shows, so the map holds the keys written in onCreate.
		HashMap<?, ?> row = (HashMap<?, ?>) listview.getItemAtPosition(menuInfo.position);
        String[] momid = {"momid", (String) row.get("momid")};
        String[] bt = {"b", (String) row.get("b")};
        String[] order = {"border", (String) row.get("border")};
        String[] mname = ((String) row.get("kidmomid")).split("\t")[1].split(":");
        String border = " ";
        try{border=order[1];}
        catch(java.lang.ArrayIndexOutOfBoundsException e){border=" ";}
        String momname = " ";
        try{momname = mname[1];}
        catch(java.lang.ArrayIndexOutOfBoundsException e){momname = " ";}
        final String bor = border;
        
        final String meg = "你即將刪除"+"\n"+"\n"+"母親身份證字號: "+momid[1]+"\n"
        +"母親姓名: "+momname+"\n"
	        	        +"多胞胎: "+border+"\n"+"\n"+"的所有資料";
				    
		// Case 0 edits with the same extras as the dialog's edit button, and case 1 asks for
		// confirmation before the same delete used there; both use the values built above the
		// switch.
		switch (item.getItemId())
		{
  		  case 0:
    	        Intent intent = new Intent();	
		        intent.setClass(UnpassActivity.this,EditmenuActivity.class);
		        Bundle bundle = new Bundle();
		        bundle.putString("momid", momid[1]);
		        bundle.putString("border", border);
		        bundle.putString("bt", bt[1]);
		        bundle.putString("wa", "upa");
		        bundle.putInt("key",3);
		        intent.putExtras(bundle);
		        startActivity(intent);	
		        finish();	
		        break;
		  
		  case 1:
		       new AlertDialog.Builder(UnpassActivity.this)
				.setTitle("刪除")
				.setMessage(meg)
                .setPositiveButton("確認",new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which)
						{
							dialog.dismiss();
							
							SQLiteDatabase db = dh.getWritableDatabase();
							db.execSQL("DELETE FROM rec WHERE momid=? AND border=? AND birthtime=?",new Object[] {momid[1],bor,bt[1]});
							Intent intent = getIntent(); 
							finish();
							startActivity(intent);
					 	}

				     })		      					
				    .setNegativeButton("取消",new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,int which)
						{
							dialog.dismiss();  	        	   
					 	}

				})	
				.show();
				  break;
		}	
		return super.onContextItemSelected(item);
	}

  public boolean onOptionsItemSelected(MenuItem item)
  {
	  switch(item.getItemId())
	  {		
	      // Id 0 is the only options item; it opens MainActivity and finishes this activity, the
	      // same as the back key.
	      case 0:
		        Intent intent = new Intent();	
		        intent.setClass(this,MainActivity.class);
		        startActivity(intent);
		        finish();
		        break;
	  }
    return super.onOptionsItemSelected(item);
  }
  
	/**
	 * Goes to MainActivity explicitly instead of relying on the default back behaviour, then
	 * finishes so this list is not left on the stack.
	 */
	@Override
	public void onBackPressed()
	{
		    Intent intent = new Intent();	
		    intent.setClass(this,MainActivity.class);
		    startActivity(intent);
		    finish();
	}
	
}
