/*
 * A dialog whose content is the dialog_loading layout, styled by the theme resource passed in. The
 * caller shows and dismisses it.
 */
package encrypt.vpn.main.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;

import com.encrypt.vpn.secure.servers.proxy.R;

/**
 * A dialog that only shows a spinner while something loads.
 */
public class LoadingDialog extends Dialog
{
	public LoadingDialog(Context context, int theme)
	{
		super(context, theme);
		setContentView(R.layout.dialog_loading);
	}
}
