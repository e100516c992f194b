/*
 * Shows the screening records stored in the rec table for one newborn as a list with a result icon
 * per row. The newborn is picked by the mother ID, multiple-birth order and birth time in the
 * launching intent's extras. Tapping a row re-reads that record by _ID and opens a detail dialog
 * whose buttons either pass every column of the record to CeditActivity for editing or delete it;
 * a long press offers the same delete through a context menu. Deleting the newest screening
 * removes only that row and resets final and end on the newborn's other rows, while deleting an
 * older one asks to remove all of the newborn's rows. After a delete the activity finishes and
 * restarts with the same intent, so the list is rebuilt from the database.
 */
package tw.prirolix.PulseOxTool;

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

import com.example.test.DBHelper;
import com.example.test.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class CeditmenuActivity extends Activity {
	//成員物件宣告		
	@SuppressWarnings("rawtypes")
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Created by opendb; every query and delete in this class goes through it.
	 */
	private DBHelper dh = null;
	/**
	 * Built by showconfirmDialog and shown by the edit handler when editing is refused; it stays
	 * null until then.
	 */
	private AlertDialog.Builder confirmBuilder;
	/**
	 * Holds the dkey of the last row read in onCreate, since each row overwrites it.
	 */
	private String dkey = "";
	/**
	 * Set to 1 in onCreate when any loaded row's dkey has "0" as its third '-' separated part, and
	 * never set back to 0; the dialog's edit button checks it for the whole list, not per row.
	 */
	private int editable = 0;
	private SimpleAdapter adapter;
	private ListView listview;
	/**
	 * Request code for the CeditActivity launch; onActivityResult and the context item switch both
	 * test against it.
	 */
	private static final int edit = 0;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ceditmenu);
	
		//取得父活動傳過來的值
		opendb();
		// getExtras returns null when the intent has no extras, so the launcher must pass momid,
		// border and bt; these three select one newborn's records.
		Bundle bundel= getIntent().getExtras();
		String mid=bundel.getString("momid");
		String bo=bundel.getString("border");
		String bt=bundel.getString("bt");
			SQLiteDatabase sqldb = dh.getReadableDatabase();
			// Ascending _ID order matters: a row's list position is later compared against the
			// count of this same query in deletcheck.
			Cursor cursor  = sqldb.rawQuery("SELECT * FROM rec WHERE momid=? AND border=? AND birthtime=? ORDER BY _ID ASC", new String[]{mid,bo,bt});
			if(cursor!=null)
			{
				int row_num=cursor.getCount();
				if(row_num!=0)
				{
					cursor.moveToFirst();
					for(int i=0;i<row_num;i++){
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
						String sex= cursor.getString(cursor.getColumnIndex("gender"));
						String cid=cursor.getString(cursor.getColumnIndex("caseid"));
						dkey=cursor.getString(cursor.getColumnIndex("dkey"));
						// dkey needs at least three '-' separated parts, otherwise temp[2] throws;
						// for example "a-b-0" splits into three parts and, with "0" third, marks
						// the whole list editable.
						String temp[]=dkey.split("-");
						if(temp[2].equals("0"))
							editable=1;
						//將圖片加到item
						@SuppressWarnings("rawtypes")
						HashMap<String, Object> item = new HashMap<String, Object>();
						// Maps the stored result code to an icon; any value other than the four
						// named codes falls back to the failed icon.
						if(result.equals("pass"))
							item.put("pic", R.drawable.pass);
						else if(result.equals("warning"))
							item.put("pic",R.drawable.warning);
						else if(result.equals("never"))
							item.put("pic",R.drawable.never);
						else if(result.equals("maybefailed"))
							item.put("pic",R.drawable.maybefailed);
						else
							item.put("pic",R.drawable.failed);
						//將資料加到item
						item.put("kidmomid","母親ID:"+momid+"\t母親姓名:"+momname+"\t之"+sex+border+"\n個案病歷號:"+cid); 
						item.put("times","第"+whichtimes+"次篩檢");
						item.put("lasttime" ,"最後篩檢時間"+testtime);
						// pid is the row's _ID as text; the per-row queries and the single-row
						// delete use it.
						item.put("pid",pid);
						item.put("border",border);
						item.put("momid",momid);
						// b carries the birth time that the delete handlers use in their WHERE
						// clauses and pass to deletcheck.
						item.put("b",birthtime);
						item.put("bo",border);
						//將item加入List
						list.add(item);
						cursor.moveToNext();
					}
				}
			}
			listview =(ListView)findViewById(R.id.listView1);
			// SimpleAdapter binds only as many keys as there are view ids, so just pic, kidmomid,
			// times and lasttime are shown. pid, b and bo ride along only for the click handlers
			// to read by key.
			adapter =new SimpleAdapter(CeditmenuActivity.this,list,R.layout.mylistview,new String[]{"pic","kidmomid","times","lasttime","pid","b","bo"},new int[]{R.id.imageView1,R.id.textView1,R.id.textView2,R.id.textView3} );
			listview.setAdapter(adapter);
			//清單的單一項目被點選後的動作
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				//項目點選到的position 及此清單      
				public void onItemClick(AdapterView<?> parent, View view,final  int position, long rowid) {
					//取值至字串陣列
					ListView lv = (ListView)parent;
					// The row's values are read from its map by key, each paired with its key; the
					// dialog and context menu handlers read them the same way.
					HashMap<?, ?> row = (HashMap<?, ?>) lv.getItemAtPosition(position);
					final String [] id = {"pid", (String) row.get("pid")};
					String meg ="";
					SQLiteDatabase sqldb = dh.getReadableDatabase();
					// Re-reads the tapped record by its _ID so the dialog shows the columns as
					// currently stored rather than the text in the list map.
					Cursor cur  = sqldb.rawQuery("SELECT * FROM rec WHERE _ID=? ORDER BY _ID ASC", new String[]{id[1]});
					if(cur!=null)
					{
						int row_num=cur.getCount();
						if(row_num!=0)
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
							String cid=cur.getString(cur.getColumnIndex("caseid"));
							String sex=cur.getString(cur.getColumnIndex("gender"));
							// Turns the stored code into a display label; maybefailed and any
							// unknown code both show as 不通過.
							if(result.equals("pass"))
								result="通過"; 
							else if(result.equals("never"))
								result="待篩"; 
							else if(result.equals("warning"))
								result="再篩"; 
							else if(result.equals("maybefailed"))
								result="不通過"; 
							else
								result="不通過"; 
							// If the _ID query finds no row, meg stays empty and the dialog opens
							// with a blank message.
							meg=meg+"第"+whichtimes+"次"+"\n"+
									"母親身分證字號:  "+momid+"\n"+
									"母親姓名:  "+momname+"\n"+
									"多胞胎: "+border+"\n"+
									"新生兒病歷號: "+cid+"\n"+
									"性別: "+sex+"\n"+
									"出生時間:  "+birthtime+"\n"+
									"檢驗時間:  "+testtime+"\n"+
									"右手血氧飽和度:  "+handox+"%\n"+
									"腳部血氧飽和度:  "+footox+"%\n"+
									"結果:  "+result+"\n\n\n";
						}
					}
		//下面為加入到清單後點選每個選項跳出的功能選項
					AlertDialog dialog = new AlertDialog.Builder(CeditmenuActivity.this)
					.setTitle("詳細資訊")			//資料選單視窗名稱
					.setMessage(meg)				//資料選項內容
					.setPositiveButton("編輯", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();				//關閉提示視窗
							// editable is a list-wide flag from onCreate, so either every row can
							// be edited or none can.
							if(editable==1) {
								//下面為將點選的清單內的事件取出並將事件中的資料拆分成字串陣列
								String id[] = {"pid", (String) row.get("pid")};
								SQLiteDatabase sqldb = dh.getReadableDatabase();
								Cursor cur  = sqldb.rawQuery("SELECT * FROM rec WHERE _ID=? ORDER BY _ID ASC", new String[]{id[1]});
								if(cur!=null)
								{
									int row_num=cur.getCount();
									if(row_num!=0)
									{
										cur.moveToFirst();
										String mmomid = cur.getString(cur.getColumnIndex("momid"));
										String mmomname = cur.getString(cur.getColumnIndex("momname"));
										String mborder = cur.getString(cur.getColumnIndex("border"));
										String birthtime = cur.getString(cur.getColumnIndex("birthtime"));
										String testtime = cur.getString(cur.getColumnIndex("testtime"));
										String whichtimes = cur.getString(cur.getColumnIndex("whichtimes"));
										String handox = cur.getString(cur.getColumnIndex("handox"));
										String footox = cur.getString(cur.getColumnIndex("footox"));
										String result = cur.getString(cur.getColumnIndex("result"));
										String pid=cur.getString(cur.getColumnIndex("_ID"));
										String cid=cur.getString(cur.getColumnIndex("caseid"));
										String sex=cur.getString(cur.getColumnIndex("gender"));
										String smac=cur.getString(cur.getColumnIndex("machine"));
										String sox=cur.getString(cur.getColumnIndex("ox"));
										String skey=cur.getString(cur.getColumnIndex("dkey"));
										// Passes every column of the record to CeditActivity under
										// fixed keys; the context menu's edit case builds the
										// identical bundle.
										Intent intent = new Intent();
										intent.setClass(CeditmenuActivity.this, CeditActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("momid", mmomid);
										bundle.putString("momname", mmomname);
										bundle.putString("border",mborder);
										bundle.putString("birthtime", birthtime);
										bundle.putString("testtime", testtime);
										// whichtimes is stored as text and parsed here; a
										// non-numeric value makes Integer.valueOf throw
										// NumberFormatException.
										bundle.putInt("whichtimes", Integer.valueOf(whichtimes));
										bundle.putString("handox", handox);
										bundle.putString("footox", footox);
										bundle.putString("result", result);
										bundle.putString("pid", pid);
										bundle.putString("cid",cid);
										bundle.putString("sex", sex);
										bundle.putString("smac",smac);
										bundle.putString("ox", sox);
										bundle.putString("dkey",skey);
										intent.putExtras(bundle);
										startActivityForResult(intent,edit);
										finish();
									}
								}
								cur.close();	
							}
							else {
								// showconfirmDialog must run first because confirmBuilder is null
								// until it has been built once.
								showconfirmDialog();
								confirmBuilder.show();
							}
						}
					}).setNegativeButton("刪除",new DialogInterface.OnClickListener(){
//----------------------------------------------------------刪除功能對話視窗---------------------------------------------------------------------------------			
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();			//關閉對話視窗
									// momid, b and border identify the newborn for the delete
									// statements and for deletcheck.
									String[] momid = {"momid", (String) row.get("momid")};	//母親國民身分證號
									String[] bt = {"b", (String) row.get("b")};		//出生時間
									String order[] = {"border", (String) row.get("border")};	//多胞胎
									String []kidmomid = ((String) row.get("kidmomid")).split("\t");
									String id[] = {"pid", (String) row.get("pid")};
									String [] t = {"times", (String) row.get("times")};
								
									// mname[1] is the mother's name; with an empty name,
									// "母親姓名:".split(":") drops the trailing empty string and
									// yields one element, so the catch below puts in a space.
									String [] mname=kidmomid[1].split(":");
									String bor,bo,momname,meg;
									try {
										bor=order[1];
									} catch (ArrayIndexOutOfBoundsException e) {
										bor=" ";
									}
										try {
											momname=mname[1];
										} catch (ArrayIndexOutOfBoundsException e) {
											momname=" ";
										}
										meg="你即將刪除\n\n母親身份證字號: "+momid[1]+"\n"+
												"母親姓名: "+momname+"\n"+
												"多胞胎: "+bor+"\n\n"+"的"+
												t[1];
										
										// The multiple-birth value shown in the prompt is also the
										// border value used in the delete filters.
										bo=bor;
										// deletcheck returns false for any row but the last in the
										// list; such a row can only be removed by deleting all of
										// the newborn's screenings, after a second confirmation.
										if(!deletcheck(momid[1],bt[1],bo,position)){
											
											new AlertDialog.Builder(CeditmenuActivity.this)
											.setTitle("提示")
											.setMessage("此項不是此新生兒的最後篩檢結果不能刪除，若要刪除將刪除此新生兒所有的篩檢資料，你確定要刪除嗎?")
											.setPositiveButton("確認", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface ddialog, int which) {
													ddialog.dismiss();
													// Removes every screening with this mother ID, birth
													// time and border in one statement.
													SQLiteDatabase db = dh.getWritableDatabase();
													db.execSQL("DELETE FROM rec WHERE momid=? AND birthtime=? AND border=?",
															new String[]{momid[1],bt[1],bo});
													// Restarting with the original intent re-runs
													// onCreate with the same extras, which reloads the
													// list from the database.
													Intent intent = getIntent();
													finish();
													startActivity(intent);
												}
											}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface ddialog, int which) {
													ddialog.dismiss();
												}
											}).show();
										}else{
											
										new AlertDialog.Builder(CeditmenuActivity.this)
										.setTitle("刪除")
										.setMessage(meg)
										.setPositiveButton("確認", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface ddialog, int which) {
												ddialog.dismiss();
												// Deletes only the tapped row by its _ID.
												SQLiteDatabase db = dh.getWritableDatabase();
												db.execSQL("DELETE FROM rec WHERE _ID=?",
														new Object[]{id[1]});
												// Then sets final and end to "0" on every remaining
												// row of the same newborn.
												db.execSQL("UPDATE rec SET final=?,end=?  WHERE momid=? AND birthtime=? AND border=?",
														new String[]{"0","0",momid[1],bt[1],bo});
												
												Intent intent = getIntent();
												finish();
												startActivity(intent);
											}
										}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface ddialog, int which) {
												ddialog.dismiss();
											}
										}).show();	
									}
				
								 
							}                //刪除按鈕事件
						  })
						  .setNeutralButton("確認", new DialogInterface.OnClickListener() {
							// The neutral 確認 button only closes the detail dialog.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						
					     })
					     .show();
					    // The detail cursor is no longer needed once meg is built; each button
					    // handler opens its own cursor.
					    cur.close();	
					}
			});					
     // Registers the long-press menu on the list; its single item, id 1, goes to the delete case
     // of onContextItemSelected.
     listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){
    	 @Override
    	 public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo)
    	 {
    		 menu.setHeaderTitle("操作");
    		 menu.add(0,1,1,"刪除");
    	 }
     });
     // Closes the onCreate query once the list has been filled from it.
     cursor.close();	
    }
		// true when the given list position is the last screening of this newborn
		private boolean deletcheck(String momid,String bt,String order,int check){
		 // Counts the newborn's rows and compares with position+1: with three screenings at
		 // positions 0, 1 and 2, position 2 gives 3==3 and returns true, while position 0 gives
		 // 1==3 and returns false. This holds only while the list shows exactly this query's rows
		 // in the same order.
		 SQLiteDatabase sqldb = dh.getReadableDatabase();
		 Cursor cur  = sqldb.rawQuery("SELECT * FROM rec WHERE momid=? AND border=? AND birthtime=? ORDER BY _ID ASC", new String[]{momid,order,bt});
		 int row_num=cur.getCount();
		 cur.close();
		 return check+1==row_num;
	 }
	 /**
	  * Reads the long-pressed row by key, as the click dialog does.
	  */
	 @Override
     public boolean onContextItemSelected(MenuItem item) {
    	 // menuInfo.position is the long-pressed row's index in the list; it fetches the row's map
    	 // and is the position handed to deletcheck.
    	 AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		 HashMap<?, ?> row = (HashMap<?, ?>) listview.getItemAtPosition(menuInfo.position);
		 String[] momid = {"momid", (String) row.get("momid")};	//母親國民身分證號
		 String[] bt = {"b", (String) row.get("b")};		//出生時間
		 String order[] = {"border", (String) row.get("border")};	//多胞胎
		 String []kidmomid = ((String) row.get("kidmomid")).split("\t");
		 String id[] = {"pid", (String) row.get("pid")};
		 String [] t = {"times", (String) row.get("times")};
		 // Same name recovery as the dialog's delete handler: the second tab field split on ':'
		 // gives the name, or a space when the name is empty.
		 String []mname=kidmomid[1].split(":");
		 String bor,bo,meg,momname;
		 try {
				bor=order[1];
			} catch (ArrayIndexOutOfBoundsException e) {
				bor=" ";
			}
				try {
					momname=mname[1];
				} catch (ArrayIndexOutOfBoundsException e) {
					momname=" ";
				}
			 bo=bor;
		    meg="你即將刪除\n\n母親身份證字號: "+momid[1]+"\n"+
				"母親姓名: "+momname+"\n"+
				"多胞胎: "+bor+"\n\n"+"的"+
				t[1];
	 	 switch(item.getItemId()){
	      // Builds the same bundle as the dialog's edit button from a fresh _ID query and launches
	      // CeditActivity with request code edit.
	      case edit:
	    	  SQLiteDatabase sqldb = dh.getReadableDatabase();
	   		 // 找出已經篩檢單次資料
	   		 Cursor cur  = sqldb.rawQuery("SELECT * FROM rec WHERE _ID=? ORDER BY _ID ASC", new String[]{id[1]});
	   		 if(cur!=null)
	   		 {
	   			 int row_num=cur.getCount();
	   			 if(row_num!=0)
	   			 {
	   				 cur.moveToFirst();
	   				 String mmomid = cur.getString(cur.getColumnIndex("momid"));
						String mmomname = cur.getString(cur.getColumnIndex("momname"));
						String mborder = cur.getString(cur.getColumnIndex("border"));
						String birthtime = cur.getString(cur.getColumnIndex("birthtime"));
						String testtime = cur.getString(cur.getColumnIndex("testtime"));
						String whichtimes = cur.getString(cur.getColumnIndex("whichtimes"));
						String handox = cur.getString(cur.getColumnIndex("handox"));
						String footox = cur.getString(cur.getColumnIndex("footox"));
						String result = cur.getString(cur.getColumnIndex("result"));
						String pid=cur.getString(cur.getColumnIndex("_ID"));
						String cid=cur.getString(cur.getColumnIndex("caseid"));
						String sex=cur.getString(cur.getColumnIndex("gender"));
						String smac=cur.getString(cur.getColumnIndex("machine"));
						String sox=cur.getString(cur.getColumnIndex("ox"));
						String skey=cur.getString(cur.getColumnIndex("dkey"));
						Intent intent = new Intent();
						intent.setClass(CeditmenuActivity.this, CeditActivity.class);
						Bundle bundle = new Bundle();
						
						bundle.putString("momid", mmomid);
						bundle.putString("momname", mmomname);
						bundle.putString("border",mborder);
						bundle.putString("birthtime", birthtime);
						bundle.putString("testtime", testtime);
						bundle.putInt("whichtimes", Integer.valueOf(whichtimes));
						bundle.putString("handox", handox);
						bundle.putString("footox", footox);
						bundle.putString("result", result);
						bundle.putString("pid", pid);
						bundle.putString("cid",cid);
						bundle.putString("sex", sex);
						bundle.putString("smac",smac);
						bundle.putString("ox", sox);
						bundle.putString("dkey",skey);
						intent.putExtras(bundle);
						startActivityForResult(intent,edit);	
						finish();
	   			 }
	   		 }
	 		 break;
	      // The delete item follows the same last-row rule and the same two delete paths as the
	      // dialog's delete button.
	      case 1:
	    	  if(!deletcheck(momid[1],bt[1],bo,menuInfo.position)){
					
					new AlertDialog.Builder(CeditmenuActivity.this)
					.setTitle("提示")
					.setMessage("此項不是此新生兒的最後篩檢結果不能刪除，若要刪除將刪除此新生兒所有的篩檢資料，你確定要刪除嗎?")
					.setPositiveButton("確認", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface ddialog, int which) {
							ddialog.dismiss();
							
				    		//-------------------------------將此新生兒所有篩檢項目從資料表中刪除-------------------------------------
							SQLiteDatabase db = dh.getWritableDatabase();
							db.execSQL("DELETE FROM rec WHERE momid=? AND birthtime=? AND border=?",
									new String[]{momid[1],bt[1],bo});
							Intent intent = getIntent();
							finish();
							startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface ddialog, int which) {
							ddialog.dismiss();
						}
					}).show();
				}else{
					
				new AlertDialog.Builder(CeditmenuActivity.this)
				.setTitle("刪除")
				.setMessage(meg)
				.setPositiveButton("確認", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface ddialog, int which) {
						ddialog.dismiss();
						//----------------------------------------代表可刪除--------------------------------------			 
			    	 //---------------------------將資料從資料表中刪除------------------------------------------------------	
						SQLiteDatabase db = dh.getWritableDatabase();
						db.execSQL("DELETE FROM rec WHERE _ID=?",
								new Object[]{id[1]});
						db.execSQL("UPDATE rec SET final=?,end=?  WHERE momid=? AND birthtime=? AND border=?",
								new String[]{"0","0",momid[1],bt[1],bo});
						Intent intent = getIntent();
						finish();
						startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface ddialog, int which) {
						ddialog.dismiss();
					}
				}).show();	
			}
			 
			break;
	      }
	 // Both cases reach the superclass call after starting their dialog or activity.
	 return super.onContextItemSelected(item);
 }
	/**
	 * Adds a single item, id 0, labeled 上一頁, which onOptionsItemSelected handles.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // 添加选项菜单
    		menu.add(0,0,0,"上一頁");

		return true;
	}@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
          case 0:
        	  Intent intent =new Intent();
        	   Bundle bundle=getIntent().getExtras();
        	   // key comes from the launching intent's extras; getInt yields 0 when it is absent,
        	   // and keys 0 through 3 each lead to MainActivity.
        	   int k=bundle.getInt("key");
        	   if(k==0)
        	   {
        		   intent.setClass(this, MainActivity.class);
        	   }else if(k==1)
        	   {
        		   intent.setClass(this, MainActivity.class);
        	   }
        	   else if(k==2)
        	   {
        		   intent.setClass(this, MainActivity.class);

        	   }
        	   else if(k==3)
        	   {
        		   intent.setClass(this, MainActivity.class);

        	   }
        	   startActivity(intent);
        	   finish();
        	  break;
          }
          return super.onOptionsItemSelected(item);
	}
	//-----------------------------------------------------------------------------------
	private void opendb(){
		dh=new DBHelper(this);
	}
	//-----------------------------------------------------------------------------------
	private void showconfirmDialog(){
		confirmBuilder = new AlertDialog.Builder(this);
	 	confirmBuilder.setTitle("不可編輯");
	 	confirmBuilder.setIcon(android.R.drawable.ic_dialog_alert);
	 	confirmBuilder.setMessage("不可編輯");
	 	confirmBuilder.setCancelable(true);
	 	confirmBuilder.create();		 	
	}	 	
	//-----------------------------------------------------------------------------------
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
		Intent data) {	
	switch(requestCode){
	case edit:
	// For request code edit, a result other than RESULT_OK leaves the list as it is.
	if(resultCode==RESULT_OK){
		// Re-runs the onCreate query with this activity's own launch extras and adds each row
		// found to list.
		Bundle bundel= getIntent().getExtras();
		String mid=bundel.getString("momid");
		String bo=bundel.getString("border");
		String bt=bundel.getString("bt");
			SQLiteDatabase sqldb = dh.getReadableDatabase();
			Cursor cursor  = sqldb.rawQuery("SELECT * FROM rec WHERE momid=? AND border=? AND birthtime=? ORDER BY _ID ASC", new String[]{mid,bo,bt});
			if(cursor!=null)
			{
				int row_num=cursor.getCount();
				if(row_num!=0)
				{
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

						@SuppressWarnings("rawtypes")
						HashMap<String, Object> item = new HashMap<String, Object>();
						// These maps use different keys from onCreate's (id and bitrth instead of
						// pid and b) and carry no pic.
						item.put("kidmomid","ID:"+momid+"\t姓名:"+momname+"\t多胞胎:"+border); 
						item.put("times","第"+whichtimes+"次篩檢");
						item.put("lasttime" ,"最後篩檢時間"+testtime);
						item.put("border",border);
						item.put("bo",border);
						item.put("bitrth", birthtime);
						item.put("id",cursor.getString(cursor.getColumnIndex("_ID")));
						list.add(item);
						cursor.moveToNext();
					}
				}
			}
			listview =(ListView)findViewById(R.id.listView1);
			// Only three view ids are given, so just kidmomid, times and lasttime are bound and no
			// image is set.
			adapter =new SimpleAdapter(this,list,R.layout.mylistview,new String[]{"kidmomid","times","lasttime","border","bitrth","times","id","bo"},new int[]{R.id.textView1,R.id.textView2,R.id.textView3} );
			listview.setAdapter(adapter);
			
	}//if
	break;
	// Any other request code starts MainActivity and finishes this activity.
	default:
		Intent intent =new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
		break;
	}//switch(requestCode)
	}//onActivityResult()
}
