/*
 * Reuses BackupswitchActivity's chooser with its own layout, putting the download screen on
 * button1 and the upload history on button2.
 */
package tw.prirolix.PulseOxTool;

/**
 * Opens the download from the portal (GetfromwebActivity) or the upload history
 * (UploadlistActivity); 上一頁 and back go to MainActivity, as in BackupswitchActivity.
 */
public class UpDownSwitchActivity extends BackupswitchActivity {

	@Override
	protected int layout() {
		return R.layout.activity_up_down_switch;
	}

	@Override
	protected Class<?>[] screens() {
		return new Class<?>[] {GetfromwebActivity.class, UploadlistActivity.class};
	}
}
