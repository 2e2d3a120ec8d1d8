/*
 * Shows a snapshot of the servers, taken at creation, as plain text rows under a smart connect
 * row. A tap writes the pick into the shared ServerSelection, and for a server also into
 * MainActivity.pendingHost. It then finishes with RESULT_OK.
 */
package encrypt.vpn.main.ui.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.encrypt.vpn.secure.servers.proxy.R;

import app.channel.Channel;
import app.vpn.core.control.manager.ServerManager;
import app.vpn.core.control.manager.ServerSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * The server list: "Smart Connect" first, then every server with its delay. A pick is stored in
 * ServerSelection, where MainActivity.refreshConnectState reads it when the home screen returns.
 */
public class ServerListActivity extends Activity
{
	private List<Channel> servers = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_list);

		// The copy is taken once, so the row positions below stay matched to it even if the
		// manager reloads while the screen is open.
		servers = ServerManager.getInstance().getServers();
		List<String> rows = new ArrayList<String>();
		rows.add(getString(R.string.smart_connect));
		for (Channel server : servers)
		{
			String delay = server.getDelayTime();
			// A server with no delay value shows its name alone. Otherwise the server_delay format
			// gets the name and the delay, for example the name and "120".
			if (delay == null || "".equals(delay))
			{
				rows.add(server.getName());
			}
			else
			{
				rows.add(getString(R.string.server_delay, server.getName(), delay));
			}
		}

		ListView listView = findViewById(R.id.server_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				onServerPicked(position);
			}
		});
	}

	/**
	 * Row 0 is smart connect; row n is the server at n - 1.
	 */
	private void onServerPicked(int position)
	{
		ServerSelection selection = ServerSelection.getInstance();
		if (position == 0)
		{
			// On a smart pick selectedServer keeps whatever it held before, so only the flags tell
			// which kind of pick was made.
			selection.smartSelected = true;
			selection.manualSelected = false;
		}
		else
		{
			// The index is shifted by one for the smart row, so row 3 is servers index 2.
			Channel server = servers.get(position - 1);
			selection.selectedServer = server;
			selection.manualSelected = true;
			selection.smartSelected = false;
			MainActivity.pendingHost = server.getHost();
		}
		// RESULT_OK tells the caller a pick was made. Backing out instead leaves the default
		// RESULT_CANCELED.
		setResult(RESULT_OK);
		finish();
	}
}
