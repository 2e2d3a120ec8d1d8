/*
 * Builds the whole dialog in the constructor from a numeric type code and an optional listener.
 * The constructor first picks the message and button labels, then wires both buttons to dismiss
 * first and call the listener second. The dialog is therefore already closing when the callback
 * runs.
 */
package encrypt.vpn.main.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.encrypt.vpn.secure.servers.proxy.R;

import app.listener.ReadyListener;

/**
 * A message with buttons, chosen by type: 2 free time used up, 3 enough free time left, 4 bonus
 * time given, 5 choose a server or use smart connect, 7 stop connecting. The confirm button calls
 * onReady and the other one onError; with no listener there is a single OK button. Every button
 * closes the dialog.
 */
public class PromptDialog extends Dialog
{
	private ReadyListener listener = null;

	public PromptDialog(Context context, int type, ReadyListener listener)
	{
		super(context);
		this.listener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_prompt);

		TextView messageText = findViewById(R.id.prompt_message);
		Button confirmButton = findViewById(R.id.prompt_confirm);
		Button cancelButton = findViewById(R.id.prompt_cancel);

		// Defaults apply to any type not listed: an empty message, an OK confirm label and an
		// empty cancel label.
		String message = "";
		String confirm = context.getString(R.string.prompt_ok);
		String cancel = "";
		switch (type)
		{
			case 2:
				message = context.getString(R.string.prompt_free_time_over);
				break;
			case 3:
				message = context.getString(R.string.prompt_free_time_enough);
				break;
			case 4:
				message = context.getString(R.string.prompt_bonus_time);
				break;
			// For type 5, cancel carries the smart connect label, so onError here means the user
			// chose smart connect, not that something failed.
			case 5:
				message = context.getString(R.string.prompt_choose_server_message);
				confirm = context.getString(R.string.prompt_choose_server);
				cancel = context.getString(R.string.smart_connect);
				break;
			case 7:
				message = context.getString(R.string.prompt_stop_connecting);
				confirm = context.getString(R.string.prompt_yes);
				cancel = context.getString(R.string.prompt_no);
				break;
			default:
				break;
		}
		messageText.setText(message);

		// Without a listener the cancel button is hidden and confirm is forced to OK, whatever the
		// type chose. For example, type 7 with no listener shows the stop-connecting message with
		// a single OK.
		if (listener == null)
		{
			confirmButton.setText(context.getString(R.string.prompt_ok));
			cancelButton.setVisibility(View.GONE);
		}
		else
		{
			// With a listener and a type other than 5 or 7, the cancel button stays visible with
			// an empty label.
			confirmButton.setText(confirm);
			cancelButton.setText(cancel);
		}

		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				// With a null listener a tap only closes the dialog.
				if (PromptDialog.this.listener != null)
				{
					PromptDialog.this.listener.onReady();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				if (PromptDialog.this.listener != null)
				{
					PromptDialog.this.listener.onError();
				}
			}
		});
	}
}
