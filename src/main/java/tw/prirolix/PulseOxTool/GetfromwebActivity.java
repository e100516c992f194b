/*
 * Loads a web portal in a WebView, captures each finished page's HTML through a JavaScript bridge,
 * and on a button press parses that page's table rows into the rows array and stores them in the
 * local rec table. savecheck gives each parsed row a status in column 7 by comparing it with
 * stored records. When nothing matches, one popup saves every row through saveall. Otherwise
 * confirmeachdata saves unmatched rows at once and opens popups for the matches, and the done
 * popup's OK handler applies the overwrites those answers chose before returning to
 * UpDownSwitchActivity. The statuses live only in rows, which popup handlers read and write later,
 * so rows must not be rebuilt until the done popup is answered.
 */
package tw.prirolix.PulseOxTool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.test.DBHelper;

public class GetfromwebActivity extends Activity {
	
	/**
	 * Holds the latest page markup sent by the JavaScript bridge; it stays empty until a page
	 * finishes loading, so a button press before then matches none of the three markers and does
	 * nothing.
	 */
	public String htmlSourceCode = "";
	/**
	 * Body text of the duplicate popup, rebuilt in confirmeachdata for each duplicate row before
	 * that popup opens.
	 */
	public String confirms = "";
	public String coverconfirm = "";
	private AlertDialog.Builder confirmBuilder;
	private AlertDialog.Builder coverconfirmbuilder;
	private AlertDialog.Builder donebuilder;
    private AlertDialog.Builder saveconfirmbuilder;
    private AlertDialog.Builder warningbuilder;
	/**
	 * One entry per parsed table row with ten columns: 0 mother id, 1 mother name, 2 border, 3
	 * birth time, 4 case id, 5 gender, 6 full key, 7 status, 8 savecode, 9 lockcode.
	 */
	public String rows[][];
    private Button button01;
    private WebView wv;
    /**
     * First child of the content frame; every popup in this class is anchored to it through
     * showAtLocation.
     */
    public View rootview;
    
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getfromweb);
        rootview = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        
        wv =(WebView)this.findViewById(R.id.webView1);
        wv.getSettings().setJavaScriptEnabled(true);
        // Registers AppExt under the name ExtObj, the name the script injected in onPageFinished
        // calls to hand the page HTML back.
        wv.addJavascriptInterface(new AppExt(), "ExtObj");
        
        // The button starts the download, and what it does depends on which marker the last
        // captured page contains.
        button01 = (Button) findViewById(R.id.button1);
        button01.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
            	// The markers are tested in this order, so a page holding the first marker shows
            	// only the log-in prompt even if it also holds the others; only the third branch
            	// parses and saves anything.
            	if (htmlSourceCode.contains("登入")) {
                	LayoutInflater inflater = getLayoutInflater();//调用Activity的getLayoutInflater()
                	@SuppressWarnings("static-access")
                	View popupView = inflater.inflate(R.layout.customdialog_one_button, null);
                	// true makes the popup focusable so it takes the touches.
                	final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                	TextView CustomDlgTitle = (TextView)popupView.findViewById(R.id.CustomDlgTitle);	
                	CustomDlgTitle.setText("請登入後再進行下載");	
                	final Button bok = (Button)popupView.findViewById(R.id.CustomDlgButtonOK);
        			bok.setText("確認");
        			mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        			bok.setOnClickListener(new View.OnClickListener()
        			{
        				@Override
        				public void onClick(View v)
        				{
        					mPopupWindow.dismiss();
        				}
        			});	
            	}
            	else if (htmlSourceCode.contains("新生兒出生日期")) {
                	LayoutInflater inflater = getLayoutInflater();//调用Activity的getLayoutInflater()
                	@SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.customdialog_one_button, null);
                	final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                	TextView CustomDlgTitle = (TextView)popupView.findViewById(R.id.CustomDlgTitle);	
                	CustomDlgTitle.setText("請查詢後後再進行下載");	
                	final Button bok = (Button)popupView.findViewById(R.id.CustomDlgButtonOK);
        			bok.setText("確認");
        			mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        			bok.setOnClickListener(new View.OnClickListener()
        			{
        				@Override
        				public void onClick(View v)
        				{
        					mPopupWindow.dismiss();
        				}
        			});	
            	}
            	else if (htmlSourceCode.contains("接生單位")) {
                	LayoutInflater inflater = getLayoutInflater();//调用Activity的getLayoutInflater()
                	@SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.customdialog_one_button, null);
                	final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                	TextView CustomDlgTitle = (TextView)popupView.findViewById(R.id.CustomDlgTitle);	
                	CustomDlgTitle.setText("進行下載");	
                	final Button bok = (Button)popupView.findViewById(R.id.CustomDlgButtonOK);
        			bok.setText("確認");
        			
        			// Parsing and saving run only when OK is pressed; if the popup is closed any
        			// other way, rows is not rebuilt.
        			bok.setOnClickListener(new View.OnClickListener()
        			{
        				@Override
        				public void onClick(View v)
        				{
        					mPopupWindow.dismiss();            			
                			// Each record is read at fixed offsets from its row-start line, so
                			// lines i+2 through i+13 must exist and follow this layout, or an
                			// ArrayIndexOutOfBoundsException ends the handler.
                			String[] s = htmlSourceCode.split("\n");
       
                			int ci = 0;
                			int cii = 0;
                			for (int i =0 ;i<s.length;i++) {
                				// A line counts as a row start when it contains all three
                				// substrings "tr", "id" and "hand" anywhere in it.
                				if (s[i].contains("tr")&&s[i].contains("id")&&s[i].contains("hand")){
                					ci++; 				
                				}	
                			}
                			
                			// The counting pass and this filling pass must test the same row-start
                			// condition, so rows holds exactly one slot per table row and cii
                			// never reaches ci.
                			rows = new String[ci][10];

                			for (int i =0 ;i<s.length;i++) {
                				if (s[i].contains("tr")&&s[i].contains("id")&&s[i].contains("hand")){
                					//caseid
                					String[] scid = s[i+2].split(">");
                					String cid;
                					// Only the case id is guarded: a line with fewer than three
                					// parts gives an empty case id instead of throwing.
                					if (scid.length < 3) {
                						cid = "";
                					}
                					else {
                						cid= scid[2];
                					}
                					//Momname
                					String[] momname = s[i+4].split(">");
                					// Each cell takes the text after the second ">" and before the
                					// next "<", e.g. "<td><span>X</span>" yields X; splitting on
                					// "&" also cuts off a trailing entity such as &nbsp;.
                					String momn=momname[2].split("<")[0].split("&")[0];
                					//Gender
                					String[] gender = s[i+5].split(">");
                					String sex=gender[2].split("<")[0];
                					//Border
                					String[] bdor = s[i+6].split(">");
                					String bo = bdor[2].split("<")[0].split("&")[0];
                					// An empty border becomes "A", so the border column is never
                					// empty and the queries that match by border compare against
                					// "A".
                					if (bo.equals(""))bo="A";
                					//Momid
                					String[] mid = s[i+7].split(">");
                					String momid = mid[2].split("<")[0].split("&")[0];
                					//BirthTime
                					String bd=s[i+9].split("<")[0].replace("/","-");
                					String[] bdt2 = s[i+10].split(">");
                					String[] bdt = bdt2[2].split("<");
                					bd += "  "+bdt[0];
  
                                    //Key: 第2段為savecode，第3段為lockcode
                                    String[] k2 = s[i+13].split("=");
                                    // k2[3] is the text after the third "=" on the line, and its
                                    // part before the first ">" is a quoted value; the substring
                                    // drops its first and last characters, so "\"p-q-r\"" becomes
                                    // p-q-r.
                                    String[] k3 = k2[3].split(">");
                                    k3[0] = k3[0].substring(1, k3[0].length()-1);
                                    String key = k3[0];
                                    // The key needs at least three dash-separated segments, or
                                    // keyparts[2] throws.
                                    String[] keyparts = key.split("-");
                                    String savecode = keyparts[1];
                                    String lockcode = keyparts[2];
                
                					rows[cii][0] = momid;
                					rows[cii][1] = momn;    					
                					rows[cii][2] = bo;
                					rows[cii][3] = bd;
                					rows[cii][4] = cid;
                					rows[cii][5] = sex;
                					rows[cii][6] = key;
                					// Status "0" means no stored match yet; savecheck may change
                					// it to "1" or "-1".
                					rows[cii][7] = "0";
                					rows[cii][8] = savecode;
                					rows[cii][9] = lockcode;
                					
                					cii++;
                				}	
                			}

                			// savecheck returns the total number of matching stored records across
                			// its two queries; any nonzero total sends the rows through per-row
                			// confirmation instead of the single save-all popup.
                			int flag = savecheck();
                			if (flag!=0) {
                				confirmeachdata(v);
                			}
                			else {
                				saveconfirmDialog(v);
                				
                			}

        				}
        			});
        			mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
        			
            	}
            }
        });
    }
    
    /**
     * Inserts one rec record per parsed row without checking for duplicates, which is why it is
     * reached only when savecheck found none. It then shows a done popup whose OK returns to
     * UpDownSwitchActivity.
     */
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void saveall() {
		DBHelper dh = new DBHelper(this);
		SQLiteDatabase sqldb = dh.getWritableDatabase();
		
		for (int i = 0; i < rows.length; i++) {
			ContentValues values = new ContentValues();
			values.put("momid", rows[i][0]);
			values.put("momname", rows[i][1]);
			values.put("border", rows[i][2]);
			values.put("birthtime", rows[i][3]);
			values.put("result", "never");
			values.put("checkpass", 0);
			values.put("upload", 0);
			values.put("caseid",rows[i][4]);
			values.put("gender",rows[i][5]);
			// The key's third segment, the same value held in column 9.
			values.put("whichtimes",rows[i][6].split("-")[2]);
			values.put("end",0);
            values.put("final",0);
            values.put("dkey",rows[i][6]);

			sqldb.insert("rec", null, values);
		}
		dh.close();
		
    	LayoutInflater inflater = getLayoutInflater();//调用Activity的getLayoutInflater()
    	@SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.customdialog_one_button, null);
    	final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    	
    	TextView CustomDlgTitle = (TextView)popupView.findViewById(R.id.CustomDlgTitle);	
    	CustomDlgTitle.setText("完成");
    	TextView CustomDlgContentText = (TextView)popupView.findViewById(R.id.CustomDlgContentText);
    	CustomDlgContentText.setText("下載資料完成");
    	
    	final Button bok = (Button)popupView.findViewById(R.id.CustomDlgButtonOK);
		bok.setText("確認");
		mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
		bok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopupWindow.dismiss();
				Intent intent = new Intent();
                intent.setClass(GetfromwebActivity.this, UpDownSwitchActivity.class);
                startActivity(intent);
                finish();				
			}
		});	
	}
    
    /**
     * Handles each row by its status: "1" loads the newest stored record and asks through a popup,
     * "-1" goes to savecodecheck, and any other status, which can only be "0" at this point, is
     * inserted at once. The popup answers later change the statuses that showdone acts on.
     */
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void confirmeachdata(View v) {

    	DBHelper dh = new DBHelper(this);
		SQLiteDatabase sqldb = dh.getReadableDatabase();
		Cursor cursor;
		
		// The done popup opens first, so the confirm popups that the loop opens lie above it and
		// are answered before it. Its OK handler reads the statuses when it is pressed.
		showdone();
		for (int i = 0; i < rows.length; i++) {
			
			if (rows[i][7].equals("1")) {
				
				// Because SQLite takes bare columns from the row that holds the Max() value, the
				// cursor row is the newest stored record (largest _ID) for this mother, border and
				// birth time.
				cursor = sqldb.rawQuery("SELECT *,Max(_ID) FROM rec WHERE momid=? AND border=? AND birthtime=? GROUP BY momid,border ORDER BY _ID ASC", new String[] {rows[i][0],rows[i][2],rows[i][3]});
				if(null != cursor){
					cursor.moveToFirst();      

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
					
					// keyparts[2] is shown as the new count and is the same value stored as
					// whichtimes.
					String[] keyparts = rows[i][6].split("-");
							
	            	confirms = "已有紀錄\n第"+ whichtimes +"次\n母親身分證字號:  "+momid+"\n母親姓名:  "+momname+"\n多胞胎: "+border+"\n新生兒病歷號: "+cid+"\n性別: "+sex+"\n出生時間:  "+birthtime+"\n檢驗時間:  "+testtime+"\n右手血氧飽和度:  "+handox+"%\n腳部血氧飽和度:  "+footox+"%\n結果:  "+result+"\n\n\n你要將此紀錄取代成\n第"+keyparts[2]+"次\n母親身分證字號:  "+rows[i][0]+"\n母親姓名:  "+rows[i][1]+"\n多胞胎: "+rows[i][2]+"\n新生兒病歷號: "+rows[i][4]+"\n性別: "+rows[i][5]+"\n出生時間:  "+rows[i][3]+"";
	            	cursor.close();
	            	showconfirmDialog(i, confirms, v);
	            }
			}
			else if (rows[i][7].equals("-1")) {
				// savecodecheck may change the status to "4" and open the cover popup for this
				// row.
				savecodecheck(i, v);
			}
			else {
				save(i);
			}
		}
		dh.close();
    }  
        
    /**
     * Shows the done popup. Its OK handler first passes rows with status "5" to lockcheck and then
     * acts on every status. Because lockcheck runs in the first loop, a row it changes to "6" is
     * skipped by the second loop.
     */
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void showdone() {
    	
    	LayoutInflater inflater = getLayoutInflater();//调用Activity的getLayoutInflater()
    	@SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.customdialog_one_button, null);
    	final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    	
    	TextView CustomDlgTitle = (TextView)popupView.findViewById(R.id.CustomDlgTitle);	
    	CustomDlgTitle.setText("完成");
    	TextView CustomDlgContentText = (TextView)popupView.findViewById(R.id.CustomDlgContentText);
    	CustomDlgContentText.setText("下載資料完成");
    	
    	final Button bok = (Button)popupView.findViewById(R.id.CustomDlgButtonOK);
		bok.setText("確認");
		mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
		bok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopupWindow.dismiss();
				int i;
				for (i = 0; i< rows.length; i++) {
					if (rows[i][7].equals("5")) {
						lockcheck(i);
    				}
				}
				// Rows with "2" (kept by the user in the duplicate popup) or "4" (savecode
				// differs) are rewritten by cover, "7" shows the warning, and every other status
				// leaves the database unchanged.
				for (i = 0; i< rows.length; i++) {
					
					if(rows[i][7].equals("1")) {
						//不更新
					}
					else if (rows[i][7].equals("2")) {
						cover(i);
					}
					else if (rows[i][7].equals("4")) {
						cover(i);
					}
					else if (rows[i][7].equals("-1")){						
					}
					else if (rows[i][7].equals("5")){
					}
					else if (rows[i][7].equals("6")){
					}
					else if (rows[i][7].equals("7")){
						showwarningdialog();
					}
				}
				
				// The activity is left after the loops whatever statuses the rows hold.
				Intent intent = new Intent();
	            intent.setClass(GetfromwebActivity.this, UpDownSwitchActivity.class);
	            startActivity(intent);
	            finish();
			}
		});	

	}

	/**
	 * Inserts row i with the same values saveall uses, but shows no popup.
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void save(int i) {
		DBHelper dh = new DBHelper(this);
		SQLiteDatabase sqldb = dh.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("momid", rows[i][0]);
		values.put("momname", rows[i][1]);
		values.put("border", rows[i][2]);
		values.put("birthtime", rows[i][3]);
		values.put("result", "never");
		values.put("checkpass", 0);
		values.put("upload", 0);
		values.put("caseid",rows[i][4]);
		values.put("gender",rows[i][5]);
		values.put("whichtimes",rows[i][6].split("-")[2]);
		values.put("end",0);
        values.put("final",0);
        values.put("dkey",rows[i][6]);
		sqldb.insert("rec", null, values);		
		dh.close();
	}
	
	/**
	 * Opens its own helper for one UPDATE and closes it. The key's third segment is stored as
	 * whichtimes and the full key as dkey.
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void cover(int i) {
		DBHelper dh = new DBHelper(this);
		SQLiteDatabase sqldb = dh.getWritableDatabase();
		
		String[] keyparts = rows[i][6].split("-");
		
		// Every row whose dkey has the new key's first segment as its own is rewritten with the
		// downloaded fields and full key. LIKE also treats "%" and "_" in that segment as
		// wildcards.
		sqldb.execSQL("UPDATE rec SET momid=?, momname=?, birthtime=?, border=?, caseid=?, gender=?, whichtimes=? ,dkey=? WHERE  dkey LIKE ?",new String[] {
														rows[i][0],
														rows[i][1],
														rows[i][3],
														rows[i][2],
														rows[i][4],
														rows[i][5],
														keyparts[2],
														rows[i][6],
														keyparts[0]+"-%",
														});
		dh.close();
	}  
    
    /**
     * Parses the key's third segment as an int. A value above zero changes status "5" to "6"; zero
     * or a negative value leaves "5". A non-numeric segment throws NumberFormatException.
     */
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void lockcheck(int i) {
		int lockid = Integer.valueOf((rows[i][6].split("-"))[2]);
		if (lockid>0){
			rows[i][7] = "6";
		}
	}
    
    /**
     * Shows a one-button warning that manual correction and a new download are needed; OK only
     * dismisses it.
     */
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void showwarningdialog() {
    	LayoutInflater inflater = getLayoutInflater();//调用Activity的getLayoutInflater()
    	@SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.customdialog_one_button, null);
    	final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    	TextView CustomDlgTitle = (TextView)popupView.findViewById(R.id.CustomDlgTitle);	
    	CustomDlgTitle.setText("警告");
    	TextView CustomDlgContentText = (TextView)popupView.findViewById(R.id.CustomDlgContentText);
    	CustomDlgContentText.setText("你需要申請人工修正，並且重新下載資料");
    	
    	final Button bok = (Button)popupView.findViewById(R.id.CustomDlgButtonOK);
		bok.setText("確認");
		
		mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
		
		bok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopupWindow.dismiss();
				
			}
		});	
	}
    
    
	/**
	 * Two-button popup for row cover. OK calls cover at once and leaves the status at "4", so
	 * showdone's loop also calls cover for that row. Cancel sets "5", which showdone passes to
	 * lockcheck.
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void showcoverconfirmDialog(int cover, View v) {
    	// A final copy so the anonymous listeners can capture the row index.
    	final int c = cover;
    	
    	LayoutInflater inflater = getLayoutInflater();//调用Activity的getLayoutInflater()
    	@SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.customdailog, null);
    	final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    	TextView CustomDlgTitle = (TextView)popupView.findViewById(R.id.CustomDlgTitle);	
    	CustomDlgTitle.setText("覆蓋資料");
    	TextView CustomDlgContentText = (TextView)popupView.findViewById(R.id.CustomDlgContentText);
    	CustomDlgContentText.setText(coverconfirm);
    	final Button bok = (Button)popupView.findViewById(R.id.CustomDlgButtonOK);
		bok.setText("覆蓋");
		final Button bca = (Button)popupView.findViewById(R.id.CustomDlgButtonCancel);
		bca.setText("取消");
		
		mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
		
		bok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopupWindow.dismiss();
				cover(c);
			}
		});

		
		bca.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopupWindow.dismiss();
				rows[c][7]="5";
			}
		});
	}
    
	/**
	 * Duplicate popup for row cover. Both answers rewrite the stored dkey of matching records to
	 * the new key. OK sets "2" so showdone covers the row; cancel sets "3" so showdone leaves it.
	 * The writable database handle stays open for the listeners.
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void showconfirmDialog(int cover,String cs, View v) {

    	DBHelper dh = new DBHelper(this);
        final SQLiteDatabase sqldb = dh.getWritableDatabase();
    	final int c = cover;

      	LayoutInflater inflater = getLayoutInflater();//调用Activity的getLayoutInflater()
    	@SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.customdailog, null);
    	final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    	
    	TextView CustomDlgTitle = (TextView)popupView.findViewById(R.id.CustomDlgTitle);	
    	CustomDlgTitle.setText("重複資料");
    	TextView CustomDlgContentText = (TextView)popupView.findViewById(R.id.CustomDlgContentText);
    	CustomDlgContentText.setText(cs);
    	
    	final Button bok = (Button)popupView.findViewById(R.id.CustomDlgButtonOK);
		bok.setText("儲存");
		final Button bca = (Button)popupView.findViewById(R.id.CustomDlgButtonCancel);
		bca.setText("取消");
		
    	mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    	bok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopupWindow.dismiss();
				rows[c][7] = "2";
        		//更新舊資料的dkey
        		sqldb.execSQL("UPDATE rec SET dkey=? WHERE momid=? AND border=? AND birthtime=?",new String[] {rows[c][6],rows[c][0],rows[c][2],rows[c][3]});
			}
		});
		
		bca.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopupWindow.dismiss();
				rows[c][7] = "3";
				// The same UPDATE as the OK branch with its conditions in another order, so stored
				// records take the new key even on cancel; only the status differs.
				sqldb.execSQL("UPDATE rec SET dkey=?  WHERE momid=? AND birthtime=? AND border=?",new String[] {rows[c][6],rows[c][0],rows[c][3],rows[c][2]});
			}
		});
	}
    
	/**
	 * Save-all popup showing the row count. OK runs saveall, and cancel only dismisses, so nothing
	 * is stored.
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void saveconfirmDialog(View v) {
    	LayoutInflater inflater = getLayoutInflater();//调用Activity的getLayoutInflater()
    	@SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.customdailog, null);
    	final PopupWindow mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    	
    	TextView CustomDlgTitle = (TextView)popupView.findViewById(R.id.CustomDlgTitle);	
    	CustomDlgTitle.setText("儲存資料");
    	TextView CustomDlgContentText = (TextView)popupView.findViewById(R.id.CustomDlgContentText);
    	CustomDlgContentText.setText("將"+rows.length+"筆資料儲存於本機");
    	
    	final Button bok = (Button)popupView.findViewById(R.id.CustomDlgButtonOK);
		bok.setText("儲存");
		final Button bca = (Button)popupView.findViewById(R.id.CustomDlgButtonCancel);
		bca.setText("取消");

		bok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopupWindow.dismiss();
				saveall();
			}
		});
		
		bca.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPopupWindow.dismiss();	
			}
		});
		
		mPopupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
	}

    /**
     * Finds stored records whose dkey starts with the new key's first segment and ends with its
     * third segment, with anything between. It counts those whose second segment (savecode)
     * differs from the new one. E.g. new a-s1-l against stored a-s2-l gives 1, so the status
     * becomes "4" and the cover popup opens. Stored a-s1-l, or no match at all, gives 0 and leaves
     * "-1", so the row is neither saved nor covered.
     */
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void savecodecheck(int i, View v) {
    	DBHelper dh = new DBHelper(this);
		SQLiteDatabase sqldb = dh.getReadableDatabase();
		
		int differing = 0;
		String[] keyparts = rows[i][6].split("-");
		Cursor cursor = sqldb.rawQuery("SELECT * FROM rec WHERE dkey LIKE ? ORDER BY _ID ASC", new String[] {keyparts[0]+"-%-"+keyparts[2]});
		
		if(cursor != null){
			int rn = cursor.getCount();
			
			
			if (rn != 0){
				cursor.moveToFirst();
				
				for (int j=0;j< rn;j++) {
					String savecode = cursor.getString(cursor.getColumnIndex("dkey")).split("-")[1];
					if (!savecode.equals(keyparts[1]))differing++;
					cursor.moveToNext();
				}         
			}
			cursor.close();
			if (differing==0)rows[i][7]="-1";
			else {
				rows[i][7]="4";
				showcoverconfirmDialog(i, v);
			}
		}
		dh.close();
	}
	
    /**
     * Sets each row's status from two queries and returns the sum of both counts over all rows. A
     * match by mother id, border and birth time sets "1", a stored dkey with the same first
     * segment sets "-1", and a row with neither keeps "0". E.g. two records by the mother fields
     * plus one by key add 3 and leave "-1".
     */
    @SuppressLint({ "NewApi", "JavascriptInterface", "SetJavaScriptEnabled" })
	private int savecheck() {
    	DBHelper dh = new DBHelper(this);
		SQLiteDatabase sqldb = dh.getReadableDatabase();
		
		int row_num = 0;
		
		for (int i = 0; i < rows.length; i++) {
			Cursor cursor;
			
			cursor = sqldb.rawQuery("SELECT * FROM rec WHERE momid=? AND border=? AND birthtime=? ORDER BY _ID ASC", new String[] {rows[i][0],rows[i][2],rows[i][3]});
			if(cursor != null){
				int rn = cursor.getCount();
				if (rn != 0){
			    	row_num += cursor.getCount();
					rows[i][7] = "1";
				}
				cursor.close();
			}
			
			// This check runs after the momid/border/birthtime check, so a stored key with the same
			// first segment overrides status "1" with "-1".
			String[] keyparts = rows[i][6].split("-");
			cursor = sqldb.rawQuery("SELECT * FROM rec WHERE dkey LIKE ? ORDER BY _ID ASC;", new String[] {keyparts[0]+"-%"});
			if(cursor != null){
				int rn = cursor.getCount();
				if (rn != 0){
			    	row_num += cursor.getCount();
			    	rows[i][7] = "-1";
				}
				cursor.close();
			}
		}				
		
		dh.close();
		return row_num;
	}
     
   /**
    * After every page load, injects a script that passes the html element's innerHTML to
    * ExtObj.readHTML, so htmlSourceCode follows the last finished page, including pages the user
    * navigates to.
    */
   @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" }) 
   private final class LoginWebViewClientImpl extends WebViewClient {
		
        @Override
        @JavascriptInterface
        public void onPageFinished(WebView view, String url) {
            view.loadUrl("javascript:window.ExtObj."
                         + "readHTML(document.getElementsByTagName('html')[0].innerHTML);");
        }
    }

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" }) 
    private class AppExt
    {
        @JavascriptInterface
        public void readHTML(String html)
        {
        	
            // Replaces the whole captured markup; no earlier page's text is kept.
            htmlSourceCode = html;
           
        }
    }
    
	/**
	 * Sets the client and loads the portal each time the activity starts, so returning to it
	 * reloads the page and refreshes htmlSourceCode when that load finishes.
	 */
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
   public void onStart() {
       super.onStart();
       wv.setWebViewClient(new LoginWebViewClientImpl());
       wv.loadUrl("https://screening.example/portal");
	}

	/**
	 * Adds one item with id 0, the id that onOptionsItemSelected's case 0 handles.
	 */
	@Override
	   public boolean onCreateOptionsMenu(Menu menu) {
	        menu.add(0,0,0,"上一頁");
	 
	        return true;
	}
		
	/**
	 * Item 0 opens UpDownSwitchActivity and finishes this one; every item is still passed on to
	 * super.
	 */
	@Override
	   public boolean onOptionsItemSelected(MenuItem item) {      
	          
	     // switch中使用item.getItemId()判斷是哪一個項目被點選來執行對應的動作
	         switch (item.getItemId()){	             
	             case 0:
	            	 Intent intent = new Intent();
					 intent.setClass(GetfromwebActivity.this, UpDownSwitchActivity.class);
					 startActivity(intent);
					 finish();                   
	                break;
	         }        
	     
	     return super.onOptionsItemSelected(item);
	}
	
    /**
     * Replaces the default back behaviour with the same move to UpDownSwitchActivity as menu item
     * 0.
     */
    @Override
    public void onBackPressed()  
    {	   
    	Intent intent = new Intent();
        intent.setClass(GetfromwebActivity.this, UpDownSwitchActivity.class);
        startActivity(intent);
        finish();    	
    }
}
