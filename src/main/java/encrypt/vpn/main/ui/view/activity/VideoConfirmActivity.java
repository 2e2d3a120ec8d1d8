/*
 * Tracks the open video offer screen in a static field, set on create and cleared on destroy, so
 * other code can finish it; null means none is open.
 */
package encrypt.vpn.main.ui.view.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen that offers a video for free time. Only its open instance is kept, so that a successful payment can close it.
 */
public class VideoConfirmActivity extends Activity
{
	public static VideoConfirmActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		instance = null;
	}
}
