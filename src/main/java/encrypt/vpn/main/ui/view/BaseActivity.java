/*
 * Subclasses call super.onCreate first, so that logging is set up and screenWidth and screenHeight
 * are filled before they lay out views. The remaining helpers are thin wrappers over framework
 * lookups.
 */
package encrypt.vpn.main.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import app.log.LogManager;

/**
 * Base of the app's screens: the screen size and helpers that scale sizes from a 375 x 667 design.
 */
public class BaseActivity extends Activity
{
	protected int       screenWidth  = 0;
	protected int       screenHeight = 0;
	/**
	 * These match ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT.
	 */
	protected final int matchParent  = -1;
	protected final int wrapContent  = -2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before any logEvent: it gives the log store its preferences.
		LogManager.getInstance().onActivity(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public int scaleWidth(int width)
	{
		// Multiplies before dividing, so integer division truncates only once: 100 on a
		// 1080-pixel-wide screen gives 108000 / 375 = 288.
		return (width * screenWidth) / 375;
	}

	public int scaleHeight(int height)
	{
		// Heights work the same way: 100 on a 1920-pixel-tall screen gives 192000 / 667 = 287
		// after truncation.
		return (height * screenHeight) / 667;
	}

	/**
	 * The framework's status_bar_height dimension, or 0 when the system has none.
	 */
	public int getStatusBarHeight()
	{
		// getIdentifier returns 0 when no such resource exists.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
		{
			return getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id)
	{
		// The cast is unchecked, so asking for the wrong view type fails with ClassCastException
		// at the caller's assignment.
		return (T) findViewById(id);
	}

	public void setViewLayoutParams(View view, ViewGroup.LayoutParams params)
	{
		view.setLayoutParams(params);
	}
}
