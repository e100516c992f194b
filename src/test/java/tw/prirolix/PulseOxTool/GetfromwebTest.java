/*
 * Drives GetfromwebActivity's download against saved portal pages instead of a live site. Each
 * page's HTML is passed to the ExtObj JavaScript interface, then 下載 (button1) is tapped and the
 * main looper is drained. The popups that follow are found by title through App.popup and answered
 * through their OK or Cancel buttons. Results are checked by counting rec rows with SQL
 * conditions, where App.count("1") counts every row.
 */
package tw.prirolix.PulseOxTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.test.App;
import com.example.test.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * GetfromwebActivity's 下載 on the portal's pages, which stubs/portal stands in for. Each page is
 * handed to the page's JavaScript interface ExtObj, as the WebView does after a page load.
 */
@RunWith(RobolectricTestRunner.class)
public class GetfromwebTest {

	private GetfromwebActivity open() {
		App.start(MainActivity.class).findViewById(R.id.button7).performClick();
		App.next().findViewById(R.id.button1).performClick();
		return (GetfromwebActivity) App.next();
	}

	/** Loads a stub page into the activity and taps 下載. */
	private void download(GetfromwebActivity activity, String page) throws Exception {
		// Robolectric's WebView shadow keeps the objects registered by addJavascriptInterface, so
		// the page's handler can be called directly without loading anything.
		Object ext = shadowOf((WebView) activity.findViewById(R.id.webView1)).getJavascriptInterface("ExtObj");
		Method readHTML = ext.getClass().getMethod("readHTML", String.class);
		// Reflection is used because the handler's class is not visible here; setAccessible lets
		// the call through even if that class is not public.
		readHTML.setAccessible(true);
		// Paths are relative to the test working directory; the page is decoded as UTF-8 so the
		// Chinese text reaches readHTML intact.
		readHTML.invoke(ext, new String(Files.readAllBytes(Paths.get("stubs/portal", page)), StandardCharsets.UTF_8));
		activity.findViewById(R.id.button1).performClick();
		App.idle();
	}

	/** 下載 on the result page, then 確認 in 進行下載. */
	private void downloadResult() throws Exception {
		download(open(), "result.html");
		App.click(App.popup("進行下載"), R.id.CustomDlgButtonOK);
	}

	/**
	 * Seeds the stored row with momname 舊名, so a test can tell a row that was rewritten from one
	 * that was kept.
	 */
	private void store(String momid, String border, String birthtime, String dkey) {
		App.db().execSQL("INSERT INTO rec(momid,momname,border,birthtime,result,checkpass,upload,final,end,whichtimes,dkey) VALUES(?,'舊名',?,?,'pass',0,0,1,0,1,?)",
				new Object[] {momid, border, birthtime, dkey});
	}

	@Test
	public void loginAndQueryPagesAskFirstAndSaveNothing() throws Exception {
		GetfromwebActivity activity = open();
		download(activity, "login.html");
		// The login page gets an OK-only prompt; the query page gets a different prompt, never
		// reaches 進行下載, and leaves the table empty.
		App.click(App.popup("請登入後再進行下載"), R.id.CustomDlgButtonOK);
		download(activity, "query.html");
		assertNotNull(App.popup("請查詢後後再進行下載"));
		assertNull(App.popup("進行下載"));
		assertEquals(0, App.count("1"));
	}

	@Test
	public void resultPageSavesItsNewbornsOnce() throws Exception {
		downloadResult();
		View save = App.popup("儲存資料");
		// The result page holds two newborns, so the prompt reports 2 rows before anything is
		// written.
		assertEquals("將2筆資料儲存於本機", ((TextView) save.findViewById(R.id.CustomDlgContentText)).getText().toString());
		App.click(save, R.id.CustomDlgButtonOK);
		App.click(App.popup("完成"), R.id.CustomDlgButtonOK);
		assertEquals(UpDownSwitchActivity.class.getName(), App.nextIntent().getComponent().getClassName());
		// The stored birthtime keeps a double space between date and time, and a fresh row gets
		// result never, whichtimes 0 and a dkey made of the case key plus -1-0.
		assertEquals(1, App.count("momid='A123456789' AND momname='王小美' AND border='A' AND birthtime='2026-12-01  08:30' AND caseid='C0001' AND gender='男' AND result='never' AND dkey='K0001-1-0' AND whichtimes=0"));
		assertEquals(1, App.count("momid='B223456789' AND border='1' AND birthtime='2026-12-02  14:05' AND gender='女' AND dkey='K0002-1-0'"));

		// A second download of the same page must not offer to save again or add rows; the count
		// stays at 2.
		downloadResult();
		assertNull(App.popup("儲存資料"));
		App.click(App.popup("完成"), R.id.CustomDlgButtonOK);
		assertEquals(2, App.count("1"));
	}

	/** The title of the popup on top. */
	private String top() {
		// Popups are separate windows, so the last view added to the window manager is the one on
		// top.
		List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
		return ((TextView) views.get(views.size() - 1).findViewById(R.id.CustomDlgTitle)).getText().toString();
	}

	/** Y888's key starts with K0001's characters but is another case's key, and stays its own. */
	@Test
	public void storedNewbornUnderAnotherKeyIsRewrittenAndNewOneSaved() throws Exception {
		// A123456789 is already stored under another key, so the download raises 重複資料 first, then
		// 完成, and OK rewrites that row with the portal's name, case and key.
		store("A123456789", "A", "2026-12-01  08:30", "X0009-1-0");
		store("Y888", "2", "2026-11-29  09:00", "K00011-5-0");
		downloadResult();
		assertEquals("重複資料", top());
		App.click(App.popup("重複資料"), R.id.CustomDlgButtonOK);
		assertEquals("完成", top());
		App.click(App.popup("完成"), R.id.CustomDlgButtonOK);
		assertEquals(1, App.count("momid='A123456789' AND momname='王小美' AND caseid='C0001' AND dkey='K0001-1-0'"));
		assertEquals(1, App.count("momid='B223456789' AND dkey='K0002-1-0'"));
		assertEquals(1, App.count("momid='Y888' AND momname='舊名' AND dkey='K00011-5-0'"));
		assertEquals(3, App.count("1"));
	}

	@Test
	public void keyWithAnotherSavecodeAsksAndCancelKeepsStoredRow() throws Exception {
		// Z999 shares case K0002 but has middle part 9, which raises 覆蓋資料. Cancel keeps Z999
		// unchanged and saves no row for B223456789, while A123456789 is still saved, leaving 2
		// rows.
		store("Z999", "1", "2026-11-30  10:00", "K0002-9-0");
		downloadResult();
		App.click(App.popup("覆蓋資料"), R.id.CustomDlgButtonCancel);
		App.click(App.popup("完成"), R.id.CustomDlgButtonOK);
		assertEquals(1, App.count("momid='Z999' AND momname='舊名' AND dkey='K0002-9-0'"));
		assertEquals(1, App.count("momid='A123456789' AND dkey='K0001-1-0'"));
		assertEquals(2, App.count("1"));
	}
}
