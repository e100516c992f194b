/*
 * Shows screening records that are finished, one list row per mother and birth order, using the
 * newest record of each group, read from the `rec` table through `DBHelper`. `onCreate` opens the
 * helper, copies the query rows into hash maps that back a `SimpleAdapter`, and wires a click
 * handler and a context menu. Both paths give the same two actions: edit, which hands the mother
 * ID, birth order and birth time to `EditmenuActivity`, and delete, which removes every record for
 * that key after a confirmation. A delete relaunches this activity with its own intent, so the
 * list is queried again. Back and the single options item both return to `MainActivity`.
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

public class FinishActivity extends Activity {
	
	/**
	 * Row maps that back the adapter. They are filled once in `onCreate`, and the handlers read
	 * them back through `getItemAtPosition`.
	 */
	ArrayList<HashMap<String,Object>> list = 
			new ArrayList<HashMap<String, Object>>();
   private SimpleAdapter adapter;
   private ListView listview;
   /**
    * Stays null until `opendb` runs, so `opendb` must come before any database call.
    */
   private DBHelper dh = null;
   

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);	 
		 setContentView(R.layout.activity_sqllist);
		 // Must run before the next line, which dereferences `dh`.
		 opendb();
		 SQLiteDatabase sqldb = dh.getReadableDatabase();
		 // In SQLite, bare columns next to `Max(_ID)` take their values from the row holding the
		 // max, so each (momid, border) group yields its latest record. A group is listed when
		 // that row has `checkpass` 0 and either is the third screening, passed, or has `end` 1.
		 // Newest groups come first.
		 Cursor cursor = sqldb.rawQuery("SELECT *,Max(_ID) FROM rec WHERE "
		 		+ "(whichtimes=? OR result=? OR end=?) AND checkpass=? GROUP BY "
		 		+ "momid,border ORDER BY _ID DESC", new String[] {"3","pass",
		 				"1","0"});
		 if(cursor!=null){
			 int row_num = cursor.getCount();
			 if(row_num!=0){
				 // `moveToFirst` followed by one `moveToNext` per pass walks exactly `row_num`
				 // rows.
				 cursor.moveToFirst();
				 for(int i=0;i<row_num;i++){
					 String pid = cursor.getString(cursor.getColumnIndex("_ID"));
			    	 String momid = cursor.getString(cursor.getColumnIndex("momid"));
			    	 String momname = cursor.getString(cursor.getColumnIndex("momname"));
					 String border = cursor.getString(cursor.getColumnIndex("border"));
					 String birthtime = cursor.getString(cursor.getColumnIndex("birthtime"));
					 String testtime = cursor.getString(cursor.getColumnIndex("testtime"));
					 String whichtimes = cursor.getString(cursor.getColumnIndex("whichtimes"));
					 @SuppressWarnings("unused")
					 String handox = cursor.getString(cursor.getColumnIndex("handox"));
					 @SuppressWarnings("unused")
					 String footox = cursor.getString(cursor.getColumnIndex("footox"));
					 String result = cursor.getString(cursor.getColumnIndex("result"));
					 String sex = cursor.getString(cursor.getColumnIndex("gender"));
					 String cid = cursor.getString(cursor.getColumnIndex("caseid"));
					 String cedit = cursor.getString(cursor.getColumnIndex("critical"));
					 String key = cursor.getString(cursor.getColumnIndex("dkey"));
					 // A null `critical` becomes empty, so the `equals("1")` tests below just fail
					 // instead of throwing.
					 if(cedit==null) cedit="";
					 HashMap<String,Object> item = new HashMap<String,Object>();
					 // Without a `dkey`, the icon shows only pass or fail. With one, `critical`
					 // "1" picks the marked variant. For example, result "pass" with critical "1"
					 // gives `passc`, and with critical null it gives `pass`. Any result other
					 // than "pass" or "failed" with a key falls to `failed`.
					 if(key==null){
						 if(result.equals("pass"))
							 item.put("pic",R.drawable.pass);
						 else item.put("pic",R.drawable.failed);
					 }else {
						 if(result.equals("pass") && cedit.equals("1"))
							 item.put("pic", R.drawable.passc);
						 else if(result.equals("pass"))
							 item.put("pic", R.drawable.pass);
						 else if(result.equals("failed") && cedit.equals("1"))
							 item.put("pic", R.drawable.failedc);
						 else
							 item.put("pic",R.drawable.failed);
					 }
					 // The delete handlers later parse the mother's name back out of this text.
					 // They take the second tab-separated field and the part after ':' in it, so
					 // the tab and colon positions here must stay as they are.
					 item.put("kidmomid", "母親ID:"+momid+"\t母親姓名:"+momname
							 +"\t之"+sex+border+"\n個案病歷號:"+cid);
					 item.put("times", "第"+whichtimes+"次篩檢");
					 item.put("lasttime", "最後篩檢時間"+testtime);
					 // `border` is stored under both "border" and "bo", because the click detail
					 // reads "bo" while edit and delete read "border".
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
		 // `SimpleAdapter` binds only as many keys as there are view IDs, so only `pic`,
		 // `kidmomid`, `times` and `lasttime` appear on screen. `pid`, `b` and `bo` just ride
		 // along in the map.
		 adapter =new SimpleAdapter(this,list,R.layout.mylistview,
				                    new String[]{"pic","kidmomid","times","lasttime",
				                    "pid","b","bo"},
				                    new int[]{
				                    R.id.imageView1,R.id.textView1,R.id.textView2,R.id.textView3});
		 listview.setAdapter(adapter);
		 registerForContextMenu(listview);
		 listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			 
			 @Override
			 public void onItemClick(final AdapterView<?> parent, View view,final int position,long id){
				final ListView listView=(ListView)parent;
				// item fields are read back from the row's map by key, paired with the key
				HashMap<?, ?> row = (HashMap<?, ?>) listView.getItemAtPosition(position);
				// Each array pairs a key with its value, and index 1 holds the value passed to the
				// query.
				String[] mom = {"momid", (String) row.get("momid")};
				String[] bor = {"bo", (String) row.get("bo")};
				String[] bt = {"b", (String) row.get("b")};
				String meg="";
				String babyorder = " ";
				try{
					babyorder = bor[1];
				}catch(ArrayIndexOutOfBoundsException e){ }
				SQLiteDatabase sqldb = dh.getReadableDatabase();
		        // Fetches every record for this mother, birth time and birth order, oldest first.
		        // The result is one text block per screening, not just the latest row shown in the
		        // list.
		        Cursor cursor = sqldb.rawQuery("SELECT * FROM rec WHERE momid=? "
		        		+ "AND birthtime=? AND border=? ORDER BY _ID ASC", 
	 			new String[] {mom[1],bt[1],babyorder});
		        if(cursor!=null){
		        	int row_num = cursor.getCount();	        		        		        	 
		        	 if(row_num!=0){
		        		 cursor.moveToFirst();
		        		 for(int i=0;i<row_num;i++){
		        			 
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
		        			 // Turns the stored result code into display text: "pass" becomes
		        			 // passed, "never" becomes awaiting screening, and anything else
		        			 // becomes failed.
		        			 if(result.equals("pass")) result = "通過";
			        		 else if(result.equals("never")) result = "待篩";
			        		 else result = "不通過";
		        			 meg = meg+"第"+whichtimes+"次"+"\n母親身分證字號: "
									+momid+"\n母親姓名: "+momname+"\n多胞胎: "+
									border+"\n新生兒病歷號: "+cid+"\n性別: "+sex+
									"\n出生時間: "+birthtime+"\n檢驗時間: "+testtime
									+"\n右手血氧飽和度: "+handox+"%\n腳部血氧飽和度: "+
									footox+"%\n結果: "+result+"\n\n\n";
							cursor.moveToNext();
		        		 }
		        	 }
		        	cursor.close();
		        }
			 // The positive button edits, the negative button deletes after a second confirmation,
			 // and the neutral button only closes the dialog.
			 new AlertDialog.Builder(FinishActivity.this)
			       .setTitle("詳細資訊")
			       .setMessage(meg)
			       .setPositiveButton("編輯", new DialogInterface.OnClickListener(){
			    	   public void onClick(DialogInterface dialog,int which){
			    		    dialog.dismiss();
		 					String[] momid = {"momid", (String) row.get("momid")};
		 					String[] bt = {"b", (String) row.get("b")};
		 					String[] order = {"border", (String) row.get("border")};
		 					String border=" ";
		 					try{
		 					   border = order[1];		 					  
		 					}catch(ArrayIndexOutOfBoundsException e){}
		 					Intent intent = new Intent();
		 					intent.setClass(FinishActivity.this, EditmenuActivity.class);
		 					Bundle bundle = new Bundle();
		 					bundle.putString("momid", momid[1]);
		 					bundle.putString("border", border);
		 					bundle.putString("bt", bt[1]);
		 					// `wa` "fa" and `key` 1 are passed along unchanged for
		 					// `EditmenuActivity` to read. This activity finishes, so returning
		 					// from the editor does not come back here.
		 					bundle.putString("wa", "fa");
		 					bundle.putInt("key", 1);
		 				    intent.putExtras(bundle);
		 				    startActivity(intent);
		 				    FinishActivity.this.finish();
			    	   }
			       })
			       .setNegativeButton("刪除", new DialogInterface.OnClickListener(){
			    	   public void onClick(DialogInterface dialog,int which){
			    		   dialog.dismiss();
		 					final String[] momid = {"momid", (String) row.get("momid")};
		 					final String[] bt = {"b", (String) row.get("b")};
		 					String[] order = {"border", (String) row.get("border")};
		 					// Recovers the mother's name from the display text. For
		 					// "母親ID:X\t母親姓名:A\t之…", splitting on tab gives "母親姓名:A", and splitting
		 					// that on ':' gives "A". An empty name splits to a single element, so
		 					// the catch leaves " ".
		 					String[] mname = ((String) row.get("kidmomid")).split("\t")[1].split(":");
		 					String border=" ";
		 					try{
		 						border = order[1];		 					  		 					 
		 					}catch(ArrayIndexOutOfBoundsException e){}
		 					String momname=" ";
		 					try{
		 					    momname = mname[1];		 					 		 					  		 					 
		 					}catch(ArrayIndexOutOfBoundsException e){}
		 					final String bor = border;
		 					String meg="你即將刪除\n\n母親身份證字號: "+momid[1]+"\n母親姓名: "
		    						 +momname+"\n多胞胎: "+border+"\n\n的所有資料";		    	
		                    new AlertDialog.Builder(FinishActivity.this)
		                    .setTitle("刪除")
		                    .setMessage(meg)
		                    .setPositiveButton("確認", new DialogInterface.OnClickListener(){
		                    	public void onClick(DialogInterface dialog,int which){
		                    		dialog.dismiss();
		                    		SQLiteDatabase db = dh.getWritableDatabase();
		                    		// Deletes all screenings for the key, not only the newest one
		                    		// shown. `bor` and the final arrays exist so the inner
		                    		// listener can capture them.
		                    		db.execSQL("DELETE FROM rec WHERE momid=? AND border=? "
		                    				+ "AND birthtime=?", 
		                    				new Object[]{momid[1],bor,bt[1]});
		                    		// Finishing and then starting the same intent reruns
		                    		// `onCreate`, so the removed group drops out of the reloaded
		                    		// list.
		                    		Intent intent = getIntent();
		                    		FinishActivity.this.finish();
		                    		startActivity(intent);
		                    	}
		                    })
		                    .setNegativeButton("取消", new DialogInterface.OnClickListener(){
		                    	public void onClick(DialogInterface dialog,int which){
		                    		dialog.dismiss();
		                    	}
		                    })
		                    .show();		    		
			    	   }
			       })
			       .setNeutralButton("確認", new DialogInterface.OnClickListener(){
			    	   public void onClick(DialogInterface dialog,int which){
			    		   dialog.dismiss();
			    	   }
			       })
			       .show();		
			}		 
		 });
		 // Menu item ID 0 means edit and ID 1 means delete. `onContextItemSelected` switches on
		 // these IDs.
		 listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){

				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo) {
					menu.setHeaderTitle("操作");
			        menu.add(0,0,0,"編輯");
			        menu.add(0,1,1,"刪除");	
				}
				
		 	});
   // This closes the list cursor from `onCreate`, whose values have already been copied into
   // `list`.
   cursor.close();		
}
	/**
	 * Creates the helper that every later read and write goes through.
	 */
	private void opendb(){
		dh = new DBHelper(this);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item){
		// Reads the long-pressed row by key, as the click handler does.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// `info.position` indexes the adapter, so it maps straight to the row map built in
		// `onCreate`.
		HashMap<?, ?> row = (HashMap<?, ?>) listview.getItemAtPosition(info.position);
		final String[] momid = {"momid", (String) row.get("momid")};
		final String[] bt = {"b", (String) row.get("b")};
		String[] order = {"border", (String) row.get("border")};
		// Uses the same tab and colon parsing of `kidmomid` as the dialog's delete path, with the
		// same fallback to " ".
		String[] mname = ((String) row.get("kidmomid")).split("\t")[1].split(":");
		String border=" ";
		try{
		   border = order[1];		 					  
		}catch(ArrayIndexOutOfBoundsException e){}
		String momname=" ";
		try{
		    momname = mname[1];		 					 		 					  		 					 
		}catch(ArrayIndexOutOfBoundsException e){}
		final String bor = border;
		String meg="你即將刪除\n\n母親身份證字號: "+momid[1]+"\n母親姓名: "
						 +momname+"\n多胞胎: "+border+"\n\n的所有資料";		    	
		// Item 0 repeats the dialog's edit hand-off, and item 1 repeats its confirm, delete and
		// relaunch flow.
		switch(item.getItemId()){
		case 0:
			Intent intent = new Intent();
			intent.setClass(FinishActivity.this, EditmenuActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("momid", momid[1]);
			bundle.putString("border", border);
			bundle.putString("bt", bt[1]);
			bundle.putString("wa", "fa");
			bundle.putInt("key", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			FinishActivity.this.finish();
			break;
		case 1:
			new AlertDialog.Builder(this)
			.setTitle("刪除")
			.setMessage(meg)
			.setPositiveButton("確認", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
					dialog.dismiss();
					SQLiteDatabase db = dh.getWritableDatabase();
                    db.execSQL("DELETE FROM rec WHERE momid=? AND border=? "
                    		+ "AND birthtime=?", 
                    new Object[]{momid[1],bor,bt[1]});
					Intent intent = getIntent();
					FinishActivity.this.finish();
					startActivity(intent);
				}
			})
			.setNegativeButton("取消",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
					dialog.dismiss();
				}
			})
			.show();
			break;
		
		}
		return super.onContextItemSelected(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Item ID 0 is the only options entry. Its label reads previous page, and
		// `onOptionsItemSelected` maps it to `MainActivity`.
		menu.add(0,0,1,"上一頁");
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case 0:
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			FinishActivity.this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed(){
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		FinishActivity.this.finish();
	}
}
