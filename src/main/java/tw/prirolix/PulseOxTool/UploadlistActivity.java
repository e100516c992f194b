/*
 * Shows upload history records from a local SQLite table, newest first, lets the user open a
 * listed file in an outside viewer, and exports every record, oldest first, into a CSV file whose
 * name carries a timestamp. onCreate calls opendb before any query, and the dh helper it sets is
 * later reused by the export button's dialog. Each list row is a HashMap whose filename key ties
 * the row back to a file under the upload folder. The back key and the options menu both start
 * UpDownSwitchActivity and finish this screen.
 */
package tw.prirolix.PulseOxTool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.test.DBHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class UploadlistActivity extends Activity{
	
	private Button button01;
	/**
	 * Backing data for the adapter: one map per uploadhistory row, with the keys kidmomid
	 * (labelled file name), times, lasttime and filename.
	 */
	ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
	/**
	 * Stays null until opendb runs in onCreate; the list query and the CSV export both read
	 * through it.
	 */
	private	DBHelper dh=null;
	private ListView listview;
	private SimpleAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadlist);
		// Any exception here lands in the empty catch at the end, so setup stops at the throwing
		// step with nothing shown to the user; later steps, such as wiring button01, are then not
		// reached.
		try
        	{
		    opendb();
			SQLiteDatabase sqldb=dh.getReadableDatabase();
			// Sorting by _ID descending puts the most recent upload at the top of the list.
			Cursor cursor=sqldb.rawQuery("SELECT * FROM uploadhistory ORDER BY _ID DESC",new String[]{});
			if (cursor != null) {
				int row_num=cursor.getCount();
				if(row_num!=0){
					// A cursor starts before its first row, so moveToFirst is needed before
					// reading; the loop then advances exactly row_num times.
					cursor.moveToFirst();
					for (int j = 0; j < row_num; j++) {
						HashMap<String, Object> item=new HashMap<String, Object>();
						String filename=cursor.getString(cursor.getColumnIndex("filename"));
						String TimeStamp=cursor.getString(cursor.getColumnIndex("TimeStamp"));
						// The label prefix means "file name:"; the raw name is also stored under
						// filename for the click handler.
						item.put("kidmomid", "檔案名稱：" + filename);
						String[] uploadarray=filename.substring(0, filename.length()-4).split("_"); 
						item.put("times", "上傳時間");
						item.put("lasttime", TimeStamp);
						item.put("filename", filename);
						list.add(item);
						cursor.moveToNext();
					}
				}
				cursor.close();
				}
				listview=(ListView)findViewById(R.id.listView1);  
			    // Only three view ids are given, so kidmomid, times and lasttime are bound;
			    // filename stays in the row map without being shown.
			    adapter=new SimpleAdapter(this, list, R.layout.mylistview,  
			 		   new String[] {"kidmomid","times","lasttime","filename"}, 
			 		   new int[] {R.id.textView1,R.id.textView2,R.id.textView3,});  
					 listview.setAdapter(adapter); 
					 UploadlistActivity.this.registerForContextMenu(listview);
					 
					 listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				       	 {
				       	   public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
				       	   {
				       		        ListView listView=(ListView)arg0;
				       			   // each row is the HashMap built above; read its file name directly
				       			   HashMap<?, ?> selected=(HashMap<?, ?>)listView.getItemAtPosition(arg2);
				       			   // The path is the fixed upload folder plus the stored name; the
				       			   // file's existence is not checked before it is handed to the
				       			   // viewer.
				       			   final File f1 = new File("/sdcard/cchd_upload_data/"+selected.get("filename"));	
							       new AlertDialog.Builder(UploadlistActivity.this)
							       .setTitle("操作")
							       .setMessage("")
							       .setPositiveButton("開啟", new DialogInterface.OnClickListener() {
		    							
		    							@Override
		    							public void onClick(DialogInterface cdialog, int which) {
		    								
		    								Intent intent = new Intent(Intent.ACTION_VIEW);
		    					    	    intent.setDataAndType(Uri.fromFile(f1), "text/*");
		    					    	    startActivity(intent);
		    					    	    cdialog.dismiss();
		    							}
		    							})
		    					       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		    							
		    							@Override
		    							public void onClick(DialogInterface cdialog, int which) {
		    									
		    									cdialog.dismiss();
		    							}
		    								}).show();							       			   
				       		 }  
						}); 	
					 
		button01=(Button)findViewById(R.id.button1);
		button01.setOnClickListener(
		        new View.OnClickListener(){
		        	
		            @Override
		            public void onClick(View v)
		            {
		            	new AlertDialog.Builder(UploadlistActivity.this)
					       .setTitle("建立匯出清單")
					       .setMessage("")
					       .setPositiveButton("確認", new DialogInterface.OnClickListener() {
	    							
	    							@SuppressLint("NewApi")
									@Override
	    							public void onClick(DialogInterface cdialog, int which) {
									    // Minute precision means two exports in the same minute
									    // produce the same name, and the later one replaces the
									    // earlier, since the stream below opens with append false.
									    SimpleDateFormat sdFormat = new SimpleDateFormat("_yyyy_MM_dd_HH_mm");  
										  Date current = new Date();   
										  String time = sdFormat.format(current);
	    								try
	    								{		                                     			
	    				                    File fdir=new File("/sdcard/cchd_log");
					                            // mkdir creates only this last folder level, and its
					                            // return value is ignored.
					                            if(!fdir.exists())
					                            { 
					                                    fdir.mkdir(); 		                                       
					                            }	    				                    
	    				                    File f = new File("/sdcard/cchd_log/cchd_log"+time+".csv");
	    				                    BufferedWriter writer = new BufferedWriter(
	    				                              		new OutputStreamWriter(new FileOutputStream(f,false), "utf8"));
	    				                    // The UTF-8 byte order mark goes first so spreadsheet
	    				                    // programs read the Chinese header as UTF-8.
	    				                    writer.write("\ufeff");
	    				                    // Header columns are serial number, file name and
	    				                    // upload time, followed by one blank line.
	    				                    writer.write("序號"+","+"檔名"+","+"上傳時間");
	    				                    writer.newLine();
	    				                    writer.newLine();
	    				                    SQLiteDatabase sqldb=dh.getReadableDatabase();
	    				                    // Ascending _ID, the reverse of the on-screen order,
	    				                    // so the CSV reads oldest to newest.
	    				                    Cursor cursor=sqldb.rawQuery("SELECT * FROM uploadhistory ORDER BY _ID ASC",new String[]{});
	    				                	if (cursor != null) {
	    									int row_num=cursor.getCount();
	    									if(row_num!=0){
	    										cursor.moveToFirst();
	    										for (int j = 0; j < row_num; j++) {
	    											String id=cursor.getString(cursor.getColumnIndex("_ID"));
	    											String filename=cursor.getString(cursor.getColumnIndex("filename"));
	    											String TimeStamp=cursor.getString(cursor.getColumnIndex("TimeStamp"));
	    											// One line per record: the row id, file name and
	    											// timestamp joined by commas.
	    											writer.write(id+","+filename+","+TimeStamp);
	    						                        writer.newLine();
	    						                        cursor.moveToNext();
	    						                    	}
	    						                    }
	    						                }
	    						                // Closing flushes the buffered text to disk before
	    						                // the completion dialog reports the path.
	    						                writer.close();	
	                                            cdialog.dismiss();
	                                           
	                                            // Built from the same time suffix, so it names
	                                            // exactly the file just written; the message tells
	                                            // the user to open it with a spreadsheet program on
	                                            // a computer.
	                                            String meg="您匯出的檔案在/sdcard/cchd_log/cchd_log"+time+".csv"+ "你可以透過電腦的試算表程式開啟。";
	    									    new AlertDialog.Builder(UploadlistActivity.this)
	    									       .setTitle("匯出完成")
	    									       .setMessage(meg)
	    									       .setPositiveButton("確認", new DialogInterface.OnClickListener() {
	    			    							
	    			    							@Override
	    			    							public void onClick(DialogInterface ddialog, int which) 
	    			    							{
	    			    								
	    			    								ddialog.dismiss();
	    			    								Intent intent = new Intent();
	    			    							    // Confirming the completion dialog leaves this
	    			    							    // screen for UpDownSwitchActivity.
	    			    							    intent.setClass(UploadlistActivity.this,UpDownSwitchActivity.class); 			       
	    			    							    startActivity(intent);
	    			    							    UploadlistActivity.this.finish();
	    			    							}
	    											}).show(); 	                      
	    				                    // show() does not block, so the cursor is closed right
	    				                    // after the dialog appears, not after the user
	    				                    // confirms.
	    				                    cursor.close(); 
	    								}
	    							    catch (IOException e)
	    								{
	    								    // A write failure is only printed to the log; no
	    								    // dialog tells the user.
	    								    e.printStackTrace();
	    								}
								}
								})
						       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface cdialog, int which) {
										
										cdialog.dismiss();
								}
									}).show();		            	
		            }
		        }
		);
		
		} 
		catch (Exception e)
    	{}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item id 0, labelled "previous page", is handled by case 0 below.
		menu.add(0, 0, 0, "上一頁");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		 switch(item.getItemId())
		 {
		  case 0: 
			           Intent intent9= new Intent();
					   intent9.setClass(UploadlistActivity.this,UpDownSwitchActivity.class);                
					   startActivity(intent9);
					   UploadlistActivity.this.finish();
		       break;
		  case 1: 
			          
		               Intent intent= new Intent();
					   intent.setClass(UploadlistActivity.this,UpDownSwitchActivity.class); 
					   startActivity(intent);
				       UploadlistActivity.this.finish();
		   		       break;

		 }
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() 
	{     
		  Intent intent= new Intent();
		  intent.setClass(UploadlistActivity.this,UpDownSwitchActivity.class); 
		  startActivity(intent);
		  UploadlistActivity.this.finish();
	}

	private void opendb()
	{
		// Must run before dh is used; onCreate calls it first thing inside its try block.
		dh=new DBHelper(this);
	}
	
	
}
