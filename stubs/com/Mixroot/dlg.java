// Stand-in for an outside dialog library (com.Mixroot.dlg), which is not part of this project.
// MainActivity calls mods on each resume; this stand-in shows nothing.
package com.Mixroot;

import android.app.Activity;

public class dlg
{
	public static void mods(Activity activity)
	{
	}
}
