/*
 * Calls two public static or JavaScript-facing helpers directly, without going through any screen.
 */
package tw.prirolix.PulseOxTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.JavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
	@Test
	public void utf8ToBig5KeepsBig5AndEscapesTheRest() throws Exception {
		assertEquals("中文A&'||chr(35)||'54620;", BackupActivity.utf8ToBig5("中文A\ud55c"));
	}

	@Test
	public void setnameShowsToast() throws Exception {
		// setname must carry @JavascriptInterface, or a WebView script could not call it.
		assertTrue(WebAppInterface.class.getMethod("setname", String.class).isAnnotationPresent(JavascriptInterface.class));
		new WebAppInterface(RuntimeEnvironment.getApplication()).setname("上傳完成");
		assertEquals("上傳完成", ShadowToast.getTextOfLatestToast());
	}
}
