/*
 * A notice screen for a full server. Its only control, the OK button, finishes the activity and
 * returns to whichever screen opened it.
 */
package encrypt.vpn.main.ui.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.encrypt.vpn.secure.servers.proxy.R;

/**
 * Tells a non-VIP user that the chosen server is full; OK closes it.
 */
public class ServerBusyActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_busy);

		findViewById(R.id.busy_ok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
