package tw.prirolix.PulseOxTool;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class WebAppInterface{
	/**
	 * Context used to create the toasts shown by setname.
	 */
	Context mContext; 
	/** Instantiate the interface and set the context */
	WebAppInterface(Context c) {
		mContext = c;
	} 

	/** Show the given text as a long toast */
	@JavascriptInterface
	public void setname(String toast) {
		Toast.makeText(mContext, toast, Toast.LENGTH_LONG).show();
	}
}
