/*
 * The send button reads the typed message and rejects an empty one with a toast. Otherwise it
 * hands the message to a mail app as a mailto: intent with a fixed subject, so the app itself
 * sends nothing over the network.
 */
package encrypt.vpn.main.ui.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.encrypt.vpn.secure.servers.proxy.R;

/**
 * The feedback screen: the message is sent through the mail app to the support address.
 */
public class FeedBackUI extends Activity
{
	private EditText messageEdit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		messageEdit = findViewById(R.id.feedback_message);
		findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendFeedback();
			}
		});
	}

	private void sendFeedback()
	{
		// The message is trimmed, so input made only of spaces counts as empty.
		String message = messageEdit.getText().toString().trim();
		if ("".equals(message))
		{
			Toast.makeText(this, getString(R.string.feedback_empty), Toast.LENGTH_SHORT).show();
			return;
		}
		// ACTION_SENDTO with a mailto: URI offers only email apps; the address comes from the
		// support_email string resource.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
		intent.putExtra(Intent.EXTRA_TEXT, message);
		startActivity(intent);
	}
}
