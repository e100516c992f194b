/*
 * Lists screening records from the SQLite rec table, one row per momid and border group, lets the
 * user tick rows, and exports every record of the ticked groups as a UTF-8 CSV under
 * /sdcard/cchd_output. onCreate loads the list and the whole mach table into crmid, then wires the
 * item click handler and three buttons. The arrays checklist, mid, btt and bo are parallel to list
 * by position: clicks and the select-all and clear buttons write checklist, and the export button
 * reads it. The export first counts the matching records to size an id array, then runs the same
 * queries again and writes one CSV line per record. The menu item, the back key and the end of an
 * export each start BackupswitchActivity and finish this activity.
 */
package tw.prirolix.PulseOxTool;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.test.DBHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class BackupActivity extends Activity {

	/**
	 * One map per displayed row, in the order of the grouped query and backing the SimpleAdapter,
	 * so position i here matches index i in checklist, mid, btt and bo.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();


	private Button button01;
	private Button button02;
	private Button button03;

	private SimpleAdapter adapter;
	private ListView listview;

	/**
	 * 1 means the row is ticked and 0 means it is not. It is sized to the grouped row count in
	 * onCreate.
	 */
	int[] checklist;
	/**
	 * mid, btt and bo hold the momid, birthtime and border of row i. These are the three keys the
	 * export uses to fetch every record of that group.
	 */
	String[] mid;
	String[] btt;
	String[] bo;
	/**
	 * Each entry is {mid, crmid} from the mach table. The export replaces a record's machine value
	 * with the second field of the entry whose first field matches.
	 */
	String[][] crmid;

	/**
	 * Created in opendb. Every query in this class gets its database from it.
	 */
	private DBHelper dh = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup);

		// opendb must run first, because dh starts null and getReadableDatabase is called on it
		// next.
		opendb();
		SQLiteDatabase sqldb = dh.getReadableDatabase();
		// With GROUP BY and Max(_ID), SQLite takes the bare columns from the row holding each
		// group's largest _ID, so each row shows the latest screening. ORDER BY _ID DESC puts the
		// newest groups first.
		Cursor cursor = sqldb.rawQuery(
				"SELECT *,Max(_ID) FROM rec GROUP BY momid,border ORDER BY _ID DESC",
				new String[] {});
		if (cursor != null) {
			int row_num = cursor.getCount();
			// All four arrays get the cursor's row count. With zero rows they are empty, so
			// nothing can be ticked and the export button does nothing.
			checklist = new int[row_num];
			mid = new String[row_num];
			btt = new String[row_num];
			bo = new String[row_num];
			if (row_num != 0) {
				cursor.moveToFirst();
				for (int i = 0; i < row_num; i++) {
					checklist[i] = 0;
					mid[i] = "";
					btt[i] = "";
					bo[i] = "";
					String pid = cursor.getString(cursor.getColumnIndex("_ID"));
					String momid= cursor.getString(cursor.getColumnIndex("momid"));
					String momname= cursor.getString(cursor
							.getColumnIndex("momname"));
					String border= cursor.getString(cursor.getColumnIndex("border"));
					String birthtime= cursor.getString(cursor
							.getColumnIndex("birthtime"));
					String testtime= cursor.getString(cursor
							.getColumnIndex("testtime"));
					String whichtimes= cursor.getString(cursor
							.getColumnIndex("whichtimes"));
					String handox= cursor.getString(cursor.getColumnIndex("handox"));
					String footox= cursor.getString(cursor.getColumnIndex("footox"));
					String result= cursor.getString(cursor.getColumnIndex("result"));
					String sex= cursor.getString(cursor.getColumnIndex("gender"));
					String cid= cursor.getString(cursor.getColumnIndex("caseid"));

					HashMap<String, Object> item = new HashMap<String, Object>();
					// The result string picks the row icon. A value outside the five handled ones
					// leaves pic unset in the map.
					if (result.equals("pass")) {
						item.put("pic", R.drawable.pass);
					} else if (result.equals("never")) {
						item.put("pic", R.drawable.never);
					} else if(result.equals("failed")) {
						item.put("pic", R.drawable.failed);
					} else if(result.equals("maybefailed")){
						item.put("pic", R.drawable.maybefailed);
					} else if(result.equals("warning")){
						item.put("pic", R.drawable.warning);
					}
					item.put("kidmomid", "母親ID:" + momid + "	母親姓名:"
							+ momname + "	之" + sex + border
							+ "\n個案病歷號:" + cid);
					item.put("times", "第" + whichtimes + "次篩檢");
					item.put("lasttime", "最後篩檢時間" + testtime);
					item.put("pid", pid);
					item.put("border", border);
					item.put("momid", momid);
					item.put("b", birthtime);
					item.put("bo", border);
					// The arrays are seeded with each row's keys here, so select-all followed by
					// export works without clicking any row.
					mid[i] = momid;
					btt[i] = birthtime;
					bo[i] = border;

					list.add(item);
					cursor.moveToNext();
				}
			}
		}
		Cursor cur = sqldb.rawQuery("SELECT * FROM mach ORDER BY _ID DESC",
				new String[] {});
		if (cursor != null) {
			int row_num = cur.getCount();
			// One {mid, crmid} pair per mach row. With no rows the array is empty and machine
			// values are never replaced.
			crmid = new String[row_num][2];
			if (row_num != 0) {
				cur.moveToFirst();
				for (int i = 0; i < row_num; i++) {
					crmid[i][0] = cur.getString(cur.getColumnIndex("mid"));
					crmid[i][1] = cur.getString(cur.getColumnIndex("crmid"));

					cur.moveToNext();
				}
			}
			cur.close();
		}

		listview = (ListView) findViewById(R.id.listView1);

		// SimpleAdapter binds keys to views pairwise up to the length of the id array. Only pic,
		// kidmomid, times and lasttime reach views, and the checkbox in mychecklistview is not
		// bound.
		adapter = new SimpleAdapter(BackupActivity.this, list,
				R.layout.mychecklistview, new String[] { "pic", "kidmomid",
						"times", "lasttime", "pid", "b", "bo" }, new int[] {
						R.id.imageView1, R.id.textView1, R.id.textView2,
						R.id.textView3 });

		listview.setAdapter(adapter);
		registerForContextMenu(listview);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String meg = "";
				CheckBox chkItem;

				ListView listView = (ListView) arg0;
				// The item at the clicked position is the HashMap built for that row in onCreate.
				HashMap<?, ?> row = (HashMap<?, ?>) listView.getItemAtPosition(arg2);

				// the fields are read from the item map by key, each paired with its key
				String[] mom = {"momid", (String) row.get("momid")};
				String[] bor = {"border", (String) row.get("border")};
				String[] bt = {"b", (String) row.get("b")};

				String babyorder = " ";
				try {
					// bor always has two entries, so babyorder becomes the border value stored in
					// the clicked item.
					babyorder = bor[1];
				} catch (ArrayIndexOutOfBoundsException aioobe) {

				}

				SQLiteDatabase sqldb = dh.getReadableDatabase();
				// Fetches every record of this mother, birthtime and border, oldest first. This is
				// the same key the export later uses.
				Cursor cursor = sqldb
						.rawQuery(
								"SELECT * FROM rec WHERE momid=? AND birthtime=? AND border=? ORDER BY _ID ASC",
								new String[] { mom[1], bt[1], babyorder });
				if (cursor != null) {
					int row_num = cursor.getCount();
					if (row_num != 0) {
						cursor.moveToFirst();
						for (int i = 0; i < row_num; i++) {

							String momid = cursor.getString(cursor
									.getColumnIndex("momid"));
							String momname = cursor.getString(cursor
									.getColumnIndex("momname"));
							String border = cursor.getString(cursor
									.getColumnIndex("border"));
							String birthtime = cursor
									.getString(cursor.getColumnIndex("birthtime"));
							String testtime = cursor.getString(cursor
									.getColumnIndex("testtime"));
							String whichtimes = cursor.getString(cursor
									.getColumnIndex("whichtimes"));
							String handox = cursor.getString(cursor
									.getColumnIndex("handox"));
							String footox = cursor.getString(cursor
									.getColumnIndex("footox"));
							String result = cursor.getString(cursor
									.getColumnIndex("result"));
							String cid= cursor.getString(cursor.getColumnIndex("caseid"));
							String sex= cursor.getString(cursor.getColumnIndex("gender"));
							
							// Anything other than pass or never gets the failing label in this
							// summary text.
							if (result.equals("pass")) {
								result = "通過";
							}else if(result.equals("never")){
								result = "待篩";
							} else {
								result = "不通過";
							}
							meg += "第" + whichtimes + "次" + "\n母親身分證字號: "
									+ momid + "\n母親姓名: " + momname + "\n多胞胎: "
									+ border + "\n新生兒病歷號: "+ cid + "\n性別: " + sex +  
									"\n出生時間: " + birthtime + "\n檢驗時間: " + testtime
									+ "\n右手血氧飽和度: " + handox + "%" + "\n腳部血氧飽和度: "
									+ footox + "%" + "\n結果: " + result + "\n\n\n";
							cursor.moveToNext();
						}
					}
					cursor.close();

				}
				// The handler looks the checkbox up inside the clicked row's view and flips both
				// it and checklist[arg2]. Both branches also refresh mid, btt and bo from the
				// clicked item, so the export keys match the row that was clicked.
				chkItem = (CheckBox) arg1.findViewById(R.id.checkBox1);
				if (checklist[arg2] == 0) {
					chkItem.setChecked(true);
					checklist[arg2] = 1;

					mid[arg2] = mom[1];
					btt[arg2] = bt[1];
					bo[arg2] = babyorder;

				} else if (checklist[arg2] == 1) {
					chkItem.setChecked(false);
					checklist[arg2] = 0;

					mid[arg2] = mom[1];
					btt[arg2] = bt[1];
					bo[arg2] = babyorder;

				}
			}
		});
		button03 = (Button) findViewById(R.id.button3);
		button03.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Every row is unticked; the boxes of the rows laid out are cleared on screen.
				Arrays.fill(checklist, 0);
				// getChildCount covers only the rows currently laid out, so only their checkboxes
				// change on screen. checklist, already filled above, holds the state for every
				// row. This loop expects each row view to be a LinearLayout with the CheckBox as a
				// direct child.
				int count = listview.getChildCount();
				for (int i = 0; i < count; i++) {

					LinearLayout layout = (LinearLayout) listview.getChildAt(i);
					int c = layout.getChildCount();
					for (int j = 0; j < c; j++) {

						View view = layout.getChildAt(j);
						if (view instanceof CheckBox) {

							CheckBox checkbox = (CheckBox) view;
							checkbox.setChecked(false);
						}
					}
				}
			}
		});

		button02 = (Button) findViewById(R.id.button2);
		button02.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Every row is ticked; the boxes of the rows laid out are ticked on screen.
				Arrays.fill(checklist, 1);
				// Same walk as the clear button, but ticking. Arrays.fill has already marked every
				// row, including the off-screen ones.
				int count = listview.getChildCount();
				for (int i = 0; i < count; i++) {

					LinearLayout layout = (LinearLayout) listview.getChildAt(i);
					int c = layout.getChildCount();
					for (int j = 0; j < c; j++) {

						View view = layout.getChildAt(j);
						if (view instanceof CheckBox) {

							CheckBox checkbox = (CheckBox) view;
							checkbox.setChecked(true);
						}
					}
				}
			}
		});

		button01 = (Button) findViewById(R.id.button1);
		button01.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
		
				// The export dialog appears only if at least one row is ticked. Otherwise the
				// click has no effect.
				Boolean checkup=false;
				for(int i=0;i<checklist.length;i++){
					if(checklist[i]==1){
						checkup=true;
						break;
					}
				}
				if(checkup==true){

				new AlertDialog.Builder(BackupActivity.this)
						.setTitle("建立匯出清單")
						.setMessage("")
						.setPositiveButton("確認",
								new DialogInterface.OnClickListener() {
									@SuppressLint("NewApi")
									public void onClick(DialogInterface cdialog,
											int which) {
										// The file name carries a timestamp to the minute. A
										// second export in the same minute opens the same name,
										// and append=false overwrites it.
										SimpleDateFormat sdFormat = new SimpleDateFormat(
												"_yyyy_MM_dd_HH_mm");
										Date date = new Date();
										String time = sdFormat.format(date);
										try {
											// Only the last directory level is created, and only
											// when it does not yet exist.
											File fdir = new File("/sdcard/cchd_output");
							        			if(!fdir.exists())
							        				fdir.mkdir();
										
										File f = new File("/sdcard/cchd_output/cchd_output"
												+ time + ".csv");
										BufferedWriter writer = new BufferedWriter(
												new OutputStreamWriter(
														new FileOutputStream(f,
																false), "utf8"));
										Cursor cursor;
										// The first pass only counts the records of the ticked
										// groups, to size updatelist.
										int countuplist = 0;
										for (int i = 0; i < checklist.length; i++) {
											if (checklist[i] == 1) {
												SQLiteDatabase sqldb = dh
														.getReadableDatabase();
												cursor = sqldb
														.rawQuery("SELECT * FROM rec WHERE momid=? AND birthtime=? AND border=? ORDER BY _ID ASC",
																new String[] {
																		mid[i],
																		btt[i],
																		bo[i] });
												if (cursor != null) {
													int row_num = cursor
															.getCount();
													if (row_num != 0) {
														cursor.moveToFirst();
														for (int k = 0; k < row_num; k++) {
															countuplist++;

															cursor.moveToNext();
														}

													}
													cursor.close();
												}
											}

										}
										
										//utf8 的bom頭
										writer.write("\uFEFF");
										// The header has 15 columns, and each data line below
										// writes its values in this order. A blank line follows
										// the header.
										writer.write("母親證號,母親姓名,胎序,出生日期,出生時間,篩檢日期,篩檢時間,篩檢次別,右手血氧飽和度,腳血氧飽和度,篩檢結果,性別,病歷號,篩檢儀器,供氧");
										writer.newLine();writer.newLine();
										// Holds the _ID of each written record in write order,
										// indexed by cul. Its size matches the writes as long as
										// rec does not change between the two passes.
										String[] updatelist = new String[countuplist];
										
										int cul=0;
										for (int i = 0; i < checklist.length; i++) {
											if (checklist[i] == 1) {
												SQLiteDatabase sqldb = dh
														.getReadableDatabase();
												
												// The second pass repeats the counting query and
												// this time reads every column for output.
												cursor = sqldb
														.rawQuery("SELECT * FROM rec WHERE momid=? AND birthtime=? AND border=? ORDER BY _ID ASC",
																new String[] {
																		mid[i],
																		btt[i],
																		bo[i] });

												if (cursor != null) {
													int row_num = cursor
															.getCount();
													if (row_num != 0) {
														cursor.moveToFirst();
														for (int j = 0; j < row_num; j++) {
															updatelist[cul]=cursor.getString(cursor.getColumnIndex("_ID"));

															String momid = cursor
																	.getString(cursor
																			.getColumnIndex("momid"));
															String momname = cursor
																	.getString(cursor
																			.getColumnIndex("momname"));
															String border = cursor
																	.getString(cursor
																			.getColumnIndex("border"));
															String birthtime = cursor
																	.getString(cursor
																			.getColumnIndex("birthtime"));
															String testtime = cursor
																	.getString(cursor
																			.getColumnIndex("testtime"));
															String whichtimes = cursor
																	.getString(cursor
																			.getColumnIndex("whichtimes"));
															String handox = cursor
																	.getString(cursor
																			.getColumnIndex("handox"));
															String footox = cursor
																	.getString(cursor
																			.getColumnIndex("footox"));
															String result = cursor
																	.getString(cursor
																			.getColumnIndex("result"));
															String sex = cursor
																	.getString(cursor
																			.getColumnIndex("gender"));
															String cid = cursor
																	.getString(cursor
																			.getColumnIndex("caseid"));
															String machine = cursor.getString(cursor.getColumnIndex("machine"));

															String ox = cursor.getString(cursor.getColumnIndex("ox"));

															// birthtime is split on single spaces. Token 0
															// becomes the date column with dashes turned into
															// slashes, and token 2 becomes the time column, so
															// at least three tokens are required.
															String[] bdate= birthtime.split(" ");
															bdate[0]=bdate[0].replace("-", "/");
															String[] tdate=new String[2];
															// A null testtime gives empty date and time columns.
															// Otherwise it is split the same way as birthtime,
															// using tokens 0 and 2.
															if (testtime==null){
																tdate[0]="";
																tdate[1]="";
															}else{
																String[] ttdate= testtime.split(" ");
																ttdate[0]=ttdate[0].replace("-", "/");
																tdate[0]=ttdate[0];
																tdate[1]=ttdate[2];
															}
															// Any gender value other than the one matched here
															// is written as F.
															if(sex.equals("男"))
																sex="M";
															else
																sex="F";
															// A null ox gives an empty column, the value matched
															// here gives F, and any other value gives T.
															if(ox==null)
																ox="";
															else if(ox.equals("否"))
																ox="F";
															else
																ox="T";

															// maybefailed and warning share the retest label.
															// never and any unknown result both become the
															// pending label.
															if (result.equals("pass")) {
																result = "通過";
															} else if(result.equals("failed")){
																result = "不通過";
															}else if(result.equals("maybefailed")){
																result = "再篩";
															}else if(result.equals("warning")){
																result = "再篩";
															}else {
																result = "待篩";
															}
															//寫machine 的英文名
															for(int r=0;r<crmid.length;r++){
																if(machine==null){
																	machine = "";
																	break;
																}else if(machine.equals(crmid[r][0])){
																	machine = crmid[r][1];
																	break;
																}

															}
															// Fields are joined with commas in header order. A
															// failure writing this line is only printed, and the
															// loop still writes the newline and moves on.
															try {
																writer.write(
																		momid+ ","+
																				momname+ ","+
																				border+ ","+
																				bdate[0]+ ","+bdate[2]+ ","+
																				tdate[0]+ ","+tdate[1]+ ","+
																				whichtimes+ ","+
																				handox+ ","+
																				footox+ ","+
																				result+ ","+
																				sex+ ","+
																				cid+ ","+
																				machine+ ","+
																				ox);
															} catch (Exception e) {
																e.printStackTrace();}

															writer.newLine();
															cul++;
															cursor.moveToNext();
														}

													}
													cursor.close();
												}
											}
										}

										// Closing flushes the buffered output. The file is
										// complete only after both passes.
										writer.close();

										// The confirm dialog closes before the completion dialog
										// shows the file path. Pressing OK there leaves for
										// BackupswitchActivity.
										cdialog.dismiss();
										String meg = "您匯出的檔案在"
												+ "/sdcard/cchd_output/cchd_output" +  time + ".csv"
												+ "你可以透過電腦的試算表程式開啟。";

										new AlertDialog.Builder(
												BackupActivity.this)
												.setTitle("匯出完成")
												.setMessage(meg)
												.setPositiveButton(
														"確認",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface ddialog,
																	int which) {
																ddialog.dismiss();
																Intent intent = new Intent();
												 				intent.setClass(BackupActivity.this, BackupswitchActivity.class);
												 				BackupActivity.this.startActivity(intent);
												 				BackupActivity.this.finish();
															}
														}).show();

									}catch (IOException e) {
										// An IOException from opening or writing the file lands
										// here. The stack trace is printed and no completion
										// dialog appears.
										e.printStackTrace();
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface cdialog, int which) {
								cdialog.dismiss();
							}
						}).show();
			}
			}

		});
		// Closes the grouped list cursor once the listeners are set. Each listener opens and
		// closes its own cursors.
		cursor.close();

	}
	
	/**
	 * Each UTF-16 unit that Big5 cannot encode becomes "&'||chr(35)||'" + code + ";". For code
	 * 12345 this gives &'||chr(35)||'12345;, which in a single-quoted SQL string with ||
	 * concatenation evaluates to &#12345;. A surrogate pair yields two entries.
	 */
	public static String utf8ToBig5(String inputStr) throws Exception {
		StringBuffer result = new StringBuffer();
		CharsetEncoder enc = Charset.forName("Big5").newEncoder();

		for (int i = 0; i < inputStr.length(); i++) {
			char c = inputStr.charAt(i);
			String utf8 = String.valueOf(c);
			// ansi is the UTF-16 code unit's numeric value, not a code in any other charset.
			int ansi = c;
			// Characters Big5 can encode are appended unchanged.
			if (!enc.canEncode(c)) {
				utf8 = "&'||chr(35)||'" + ansi + ";";
			}
			result.append(utf8);
		}

		return result.toString();
	}


	 /**
	  * Only creates the helper. Databases are opened later through getReadableDatabase.
	  */
	 private void opendb(){		

		 dh = new DBHelper(this);
			 					
	 }


	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {

		 // The only item added has id 1. onOptionsItemSelected handles ids 0 and 1 the same way.
		 menu.add(0,1,1,"上一頁");

		 return true;

	 }
	 @Override 
	 public boolean onOptionsItemSelected(MenuItem item) { 

		 switch(item.getItemId()){

		 case 0:

			 Intent intent9 = new Intent();

			 intent9.setClass(this, BackupswitchActivity.class);
			 startActivity(intent9);
			 finish();

			 break;
		 case 1:

			 Intent intent = new Intent();

			 intent.setClass(this, BackupswitchActivity.class);
			 startActivity(intent);
			 finish();

			 break;

		 }

		 // The superclass result is returned even after this activity has started the other one
		 // and finished.
		 return super.onOptionsItemSelected(item);

	 }

	 /**
	  * Back does not simply pop the stack. It starts BackupswitchActivity and then finishes this
	  * activity.
	  */
	 public void onBackPressed(){   
		 Intent intent = new Intent();
		 intent.setClass(this, BackupswitchActivity.class);
		 BackupActivity.this.startActivity(intent);
		 finish();
	 }



}
