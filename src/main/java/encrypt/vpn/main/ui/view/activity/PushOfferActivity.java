/*
 * Tracks the open offer screen in a static field that is set on create and cleared on destroy, so
 * other code can finish it; null means no such screen is open.
 */
package encrypt.vpn.main.ui.view.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The pushed offer screen. Only its open instance is kept, so that a successful payment can close it.
 */
public class PushOfferActivity extends Activity
{
	public static PushOfferActivity instance = null;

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
