/*
 * Shows one list row per mother ID and birth order from the SQLite table rec, newest first, each
 * with a pass or fail icon and its latest test time. Tapping a row queries every test for that
 * mother, birth time and order and shows them oldest first in a dialog. The dialog's edit button,
 * like the long-press edit item, opens CeditmenuActivity with momid, border, bt and key 1 in a
 * bundle and finishes this screen. The DBHelper field is created at the start of onCreate and
 * closed in onDestroy, and the row maps in list back both the adapter and every click handler. The
 * options menu item and the back key both return to MainActivity.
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

public class CriticalActivity extends Activity{
	/**
	 * Each map holds one grouped record: display strings under pic, kidmomid, times and lasttime,
	 * plus the raw momid, border and birth time (key b) that the click handlers read back.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private ListView listview;
	private SimpleAdapter adapter;
	private DBHelper dh = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_critical);
		
		opendb();
		SQLiteDatabase sqldb=dh.getReadableDatabase();
		// Grouping on momid and border with Max(_ID) gives one row per mother and birth order;
		// SQLite takes the bare columns from the row holding that max _ID, so each entry shows its
		// latest test. Ordering by _ID descending puts the most recently tested groups first.
		Cursor cursor = sqldb.rawQuery("SELECT *,Max(_ID) FROM rec GROUP BY momid,border ORDER BY _ID DESC", new String[]{});
		
		if (cursor!=null)
		{
			int row_num = cursor.getCount();
			if (row_num!=0)
			{
				//顯示所有資料
				cursor.moveToFirst();
				for (int i=0;i<row_num;i++)
				{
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
					HashMap<String, Object> item = new HashMap<String, Object>();
					// Any result other than exactly "pass" gets the failed icon.
					if(result.equals("pass"))
						item.put("pic",R.drawable.pass);
					else
						item.put("pic",R.drawable.failed);
					// The tab between the ID part and the name part is what the edit and
					// context-menu handlers split on to recover the mother's name.
					item.put("kidmomid","母親ID:"+momid+"\t母親姓名:"+momname+"\t之"+sex+border+"\n個案病歷號:"+cid);
					item.put("times","第"+whichtimes+"次篩檢");
					item.put("lasttime","最後篩檢時間"+testtime);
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
		listview =(ListView)findViewById(R.id.listView1);
		// SimpleAdapter pairs the from keys with the view IDs in order, so pic fills imageView1
		// and kidmomid, times and lasttime fill the three text views.
		adapter=new SimpleAdapter
				(this,list,R.layout.mylistview,//這裡要設定的是mylistview.xml
				new String[]{"pic","kidmomid","times","lasttime","pid","b","bo"},
				new int[]{R.id.imageView1,R.id.textView1,R.id.textView2,R.id.textView3});
		
		listview.setAdapter(adapter);
		// Registering the list lets a long press raise the context menu built by the listener
		// below and handled in onContextItemSelected.
		registerForContextMenu(listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ListView listView = (ListView) parent;
				// The item's fields are read back from its map by key, each paired with its key
				HashMap<?, ?> row = (HashMap<?, ?>) listView.getItemAtPosition(position);
				String[] mom = {"momid", (String) row.get("momid")};
				String[] bor = {"border", (String) row.get("border")};
				String[] bt = {"b", (String) row.get("b")};
				String meg ="";
				String babyorder = " "; 
				try{
					babyorder = bor[1];
				}catch(ArrayIndexOutOfBoundsException e){
				}
				SQLiteDatabase sqldb=dh.getReadableDatabase();
				// Birth time is matched as well as mother and order, so only the tests of this one
				// baby are listed, and ascending _ID shows them in the order they were recorded.
				Cursor cursor = sqldb.rawQuery("SELECT * FROM rec WHERE momid=? AND birthtime=? AND border=? ORDER BY _ID ASC", new String[]{mom[1],bt[1],babyorder});
				if (cursor!=null)
				{	
					int row_num=cursor.getCount();
					if(row_num!=0)
					{
						cursor.moveToFirst();
						for(int i =0;i<row_num;i++)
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
							// Turns the stored result into its label: "pass" becomes passed,
							// "never" becomes awaiting screening, and anything else becomes not
							// passed.
							if(result.equals("pass"))
								result = "通過";
							else if(result.equals("never")){
								result = "待篩";
							}
							else
								result = "不通過";
						
							// Each test appends its block plus three blank lines to meg; if no
							// rows match, the dialog still opens, with an empty message.
							meg += "第"+whichtimes+"次"+"\n母親身分證字號: "+momid+"\n母親姓名: "+momname+"\n多胞胎: "+border+"\n新生兒病歷號: "+cid+"\n性別: "+sex+"\n出生時間: "+
							birthtime+"\n檢驗時間: "+ testtime+"\n右手血氧飽和度: "+handox+"%\n腳部血氧飽和度: "+footox+"%\n結果: "+result+"\n\n\n";
							cursor.moveToNext();
						}
					}
					// This cursor belongs to the tap handler; the onCreate cursor is closed
					// separately at the end of onCreate.
					cursor.close();
				}
				new AlertDialog.Builder(CriticalActivity.this).setTitle("詳細資訊").setMessage(meg).
				setPositiveButton("編輯", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String[] momid = {"momid", (String) row.get("momid")};
						String[] bt = {"b", (String) row.get("b")};
						String[] order = {"border", (String) row.get("border")};
						// kidmomid is "母親ID:…\t母親姓名:name…". Tab part [1] is
						// "母親姓名:name", and its colon part [1] is the name.
						String[] mname = ((String) row.get("kidmomid")).split("\t")[1].split(":");
						String border = " ";
						try{
							border = order[1];
						}catch(ArrayIndexOutOfBoundsException e){
							
						}
						String momname = " ";
						try{
							momname = mname[1];
						}catch(ArrayIndexOutOfBoundsException e){
							
						}
						// The bundle carries the mother ID, birth order, birth time and key 1;
						// finishing this screen means the list is rebuilt from the database when
						// it is opened again.
						Intent intent = new Intent();
						intent.setClass(CriticalActivity.this, CeditmenuActivity.class);
						Bundle bundle = new Bundle();
						
						bundle.putString("momid",momid[1]);
						bundle.putString("border",border);
						bundle.putString("bt",bt[1]);
						bundle.putInt("key", 1);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				}).setNeutralButton("確認", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
					}).show();
			}
			
		});
		listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			  
            @Override 
            public void onCreateContextMenu(ContextMenu menu, View v, 
                    ContextMenu.ContextMenuInfo menuInfo) 
            { 
                    menu.setHeaderTitle("操作"); 
                    // Only item ID 0 is added here, which onContextItemSelected treats as edit.
                    menu.add(Menu.NONE, 0, 0,"編輯"); 
            } 
    }); 
		// Closing is safe only because every row has already been copied into list; the adapter
		// reads those maps, not the cursor.
		cursor.close();
		
	}
	
	private void opendb()
	{
		// The helper is kept in a field because the tap handler, the context menu and onDestroy
		// all use it after onCreate returns.
		dh = new DBHelper(CriticalActivity.this);
		
	
	}
	@Override
	protected void onDestroy()
	{
		// Closes the helper opened by opendb; onCreate always sets dh before this can run.
		dh.close();
		super.onDestroy();
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{ 
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); 
		// menuInfo.position is the long-pressed row, whose map supplies the same values the tap
		// handler uses.
		HashMap<?, ?> row = (HashMap<?, ?>) listview.getItemAtPosition(menuInfo.position);
		String[] momid = {"momid", (String) row.get("momid")};
		String[] bt = {"b", (String) row.get("b")};
		String[] order = {"border", (String) row.get("border")};
		String[] mname = ((String) row.get("kidmomid")).split("\t")[1].split(":");
		String border = " ";
		try{
			border = order[1];
		}catch(ArrayIndexOutOfBoundsException e){
			
		}
		String momname = " ";
		try{
			momname = mname[1];
		}catch(ArrayIndexOutOfBoundsException e){
			
		}
		
		String meg = "你即將刪除\n\n母親身份證字號: "+momid[1]+"\n母親姓名: "+momname+"\n多胞胎: "+border+"\n\n的所有資料";
		final String bor = border;
        switch(item.getItemId()) 
        { 
                // Same hand-off as the dialog's edit button: a bundle with momid, border, bt and
                // key 1, then finish.
                case 0:  
                	Intent intent = new Intent();
    				intent.setClass(CriticalActivity.this, CeditmenuActivity.class);
    				Bundle bundle = new Bundle();
    				
    				bundle.putString("momid",momid[1]);
    				bundle.putString("border",border);
    				bundle.putString("bt",bt[1]);
    				bundle.putInt("key", 1);
    				intent.putExtras(bundle);
    				startActivity(intent);
    				finish();
                    break; 
                case 1: 
                	new AlertDialog.Builder(CriticalActivity.this).setTitle("刪除").setMessage(meg).
    				setPositiveButton("確認", new DialogInterface.OnClickListener() {
    					
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    						SQLiteDatabase sqldb = dh.getWritableDatabase();
    						sqldb.execSQL("DELETE FROM rec WHERE momid=? AND border=? AND birthtime=?",new Object[]{momid[1],bor,bt[1]});	
    						Intent intent = getIntent();					
    						finish();  
    						startActivity(intent);		
    					}
    				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
    						
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}
    				}).show();
                	break;
                
        } 
        return super.onContextItemSelected(item); 
	} 
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ID 0 is the previous-page entry matched in onOptionsItemSelected; returning true
		// makes the menu show.
		menu.add(0,0,1, "上一頁");
		
		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case 0:
			// Starts MainActivity explicitly and finishes this screen so it does not stay on the
			// back stack.
			Intent intent = new Intent();
			intent.setClass(CriticalActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed(){
		// Back always starts MainActivity explicitly and finishes this screen, instead of falling
		// back to whatever activity was below it.
		Intent intent = new Intent();
		intent.setClass(CriticalActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	

}
