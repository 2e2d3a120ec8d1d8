/*
 * Tracks the open VIP offer screen in a static field, set on create and cleared on destroy; null
 * means it is not open.
 */
package encrypt.vpn.main.ui.view.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The VIP offer screen. Only its open instance is kept, so that a successful payment can close it.
 */
public class VIPActivity extends Activity
{
	public static VIPActivity instance = null;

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
