/*
 * Runs the home screen of a VPN client. It builds and sizes the main view and the side drawer,
 * turns taps into connect or disconnect requests, and receives tunnel callbacks (connected,
 * disconnected, permission denied) through VpnClient. Connecting is a chain of messages on one
 * main-looper Handler: a tap runs startConnectFlow, which posts code 1 for smart connect (take the
 * server at serverIndex) or code 3 for a chosen server, and code 3 configures and starts
 * VpnClient. State is split between the connecting/connected flags and static fields (host,
 * connectedHost, serverIndex, freeTimer, instance) that other screens can read. Accounts other
 * than user type 100 get a free time countdown, driven by a one-second Timer that posts code 4
 * while connected.
 */
package encrypt.vpn.main.ui.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.Mixroot.dlg;
import com.encrypt.vpn.secure.servers.proxy.R;

import encrypt.vpn.main.ui.view.BaseActivity;
import encrypt.vpn.main.ui.view.dialog.LoadingDialog;
import encrypt.vpn.main.ui.view.dialog.PromptDialog;

import app.vpn.account.data.UserStore;
import app.vpn.account.model.UserInfo;
import app.vpn.core.AppConfig;
import app.ads.AdManager;
import app.log.LogManager;
import app.vpn.core.billing.BillingManager;
import app.vpn.core.control.manager.ConnectRecorder;
import app.vpn.core.control.manager.ConnectReporter;
import app.vpn.core.control.manager.FreeTimeManager;
import app.vpn.core.control.manager.HomeManager;
import app.vpn.core.control.manager.NetworkChecker;
import app.vpn.core.control.manager.PageTracker;
import app.vpn.core.control.manager.ServerManager;
import app.vpn.core.control.manager.ServerSelection;
import app.vpn.core.control.manager.UserManager;
import app.listener.EventListener;
import app.listener.PlaybackListener;
import app.listener.ReadyListener;
import app.listener.ResultListener;
import app.channel.Channel;
import app.upload.ServerLogUploader;
import app.util.Logger;
import app.vpn.core.util.image.AssetLoader;
import app.vpn.core.util.ui.UiHelper;

import tunnel.VpnClient;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements ResultListener
{
	/**
	 * Set in initApp. adListener.onAdClosed writes to it, so that callback must not fire before
	 * initApp has run.
	 */
	private SharedPreferences     adClosePrefs      = null;
	/**
	 * Host of the server being connected or last picked. connectVpn reads it and falls back to the
	 * server prompt when it is null or empty. startConnecting and a manual pick in
	 * refreshConnectState overwrite it.
	 */
	public static String          host              = "";
	/**
	 * Host of the live tunnel, set in onConnected. refreshConnectState compares it with
	 * pendingHost to decide whether the tunnel must be dropped.
	 */
	public static String          connectedHost     = "";
	/**
	 * Copy of host taken at the last successful connect. onDisconnected reports this value,
	 * because host may already have moved on to another server.
	 */
	private static String         lastHost          = "";
	/**
	 * Only read in this class, never assigned here. When it is non-empty and differs from
	 * connectedHost, the next refresh adopts it and disconnects a live tunnel.
	 */
	public static String          pendingHost       = "";
	/**
	 * Display name of the current choice. Comparing it with the smart_connect string chooses
	 * between the smart and manual paths in startConnectFlow, disconnectFromUi and
	 * onPermissionDenied.
	 */
	public static String          selectedName      = "";
	/**
	 * Server used for the current or last connection. When it is null in smart mode,
	 * refreshConnectState shows a placeholder channel instead.
	 */
	private Channel            currentServer   = null;
	public static MainActivity    instance          = null;
	/**
	 * Position in ServerManager's list for smart connect. startConnecting reads it and then
	 * increments it, so each later attempt takes the next server. startConnectFlow resets it to 0
	 * on every smart connect tap.
	 */
	public static int             serverIndex       = 0;
	/**
	 * True from the tap until onConnected, a refused permission or a reset. While it is true, a
	 * second tap asks to stop instead of starting again, and refreshConnectState leaves the status
	 * text alone.
	 */
	private boolean               connecting        = false;
	/**
	 * Whether the tunnel came up in this attempt. onDisconnected passes it to reportDisconnect as
	 * the connected flag.
	 */
	private boolean               connected         = false;
	/**
	 * onPermissionDenied clears it. The next refreshConnectState call then does nothing except set
	 * it back to true.
	 */
	private boolean               autoRefreshEnabled    = true;
	private ImageView             menuButton    = null;
	private ImageView             vipButton         = null;
	private TextView              connectStateText  = null;
	/**
	 * Set when a tap opens another screen. onPermissionDenied then only clears it, and onResume
	 * always clears it before refreshing.
	 */
	public boolean                skipOnResume      = false;
	private DrawerLayout          drawerLayout      = null;
	private LinearLayout          premiumLayout    = null;
	private ImageView             premiumIcon      = null;
	private TextView              premiumText      = null;
	private LinearLayout          contactLayout      = null;
	private ImageView             contactIcon      = null;
	private TextView              contactText      = null;
	private LinearLayout          rateLayout         = null;
	private ImageView             rateIcon         = null;
	private TextView              rateText         = null;
	private LinearLayout          upgradeLayout      = null;
	private ImageView             upgradeIcon      = null;
	private TextView              upgradeText      = null;
	private LinearLayout          userLayout    = null;
	/**
	 * Tick counter for the dots after connectingMessage. Only its value modulo 3 matters.
	 */
	private int                   dotCount             = 0;
	/**
	 * Non-null while the dots animate. showConnectingText creates it only when it is null, and
	 * setStatusText cancels and clears it, so at most one animation runs at a time.
	 */
	private CountDownTimer        connectingTimer   = null;
	/**
	 * The text the dots are appended to. Changing it while the timer runs changes the label on the
	 * next tick.
	 */
	private String                connectingMessage      = "";
	private TextView              freeTimeText      = null;
	private ImageView             userIconView     = null;
	private TextView              userIdText         = null;
	/**
	 * Same object as instance, kept as an Activity. Interstitial code 11 and
	 * ConnectReporter.setActivity use it.
	 */
	public static Activity        currentActivity   = null;
	public static PlaybackListener adCallback       = null;
	private ScrollView            scrollView         = null;
	private RelativeLayout        connectRelative    = null;
	/**
	 * Static and public. onDestroy sets it back to null, so code outside the activity has to check
	 * for null after that.
	 */
	public static ImageView       connectImage   = null;
	private LoadingDialog         waitDialog           = null;
	private RelativeLayout        freeTimeLayout    = null;
	private RelativeLayout        channelChooseLayout    = null;
	private RelativeLayout        connectLayout = null;
	private ImageView             backButton         = null;
	/**
	 * Time in milliseconds when the last connect attempt began. onConnected passes it to
	 * HomeManager.onConnected.
	 */
	public static long            connectStartTime        = 0;
	/**
	 * Static one-second timer for free time. It is cancelled on stop, on purchase, on destroy and
	 * before each restart. A cancelled java.util.Timer can't be scheduled again, so startFreeTimer
	 * always creates a new one.
	 */
	public static Timer           freeTimer        = null;

	/**
	 * Handles the connection steps and the free time countdown.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) 
	{
		// This class posts codes 1, 3, 4 and 7 itself, and never sends codes 2, 10 and 11 from
		// within it. Every case runs on the main thread because the handler uses the main looper,
		// so the runOnUiThread call in case 4 runs its body at once.
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					// Start smart connecting
					startConnecting();
					break;

				// Shows the choose-server prompt after stopping the connect animation. Either
				// answer also shows interstitial slot 4, after opening the server list or after
				// showing the smart placeholder.
				case 2:
					// Ask to choose a server or use smart connect
					HomeManager.getInstance().setConnectAnimation(null);
					PromptDialog confirm = new PromptDialog(MainActivity.this, 5, new ReadyListener()
					{
						@Override
						public void onReady()
						{
							startActivityForResult(new Intent(MainActivity.this, ServerListActivity.class), 1);
							AdManager.getInstance().showInterstitial(MainActivity.this, 4);
						}

						@Override
						public void onError()
						{
							useSmartServer();
							AdManager.getInstance().showInterstitial(MainActivity.this, 4);
						}
					});
					confirm.show();
					break;

				case 3:
					// Initiate VPN connection
					connectVpn();
					break;

				case 4:
					// Free Time Countdown
					FreeTimeManager.getInstance().tick();
					final String freeTime = FreeTimeManager.getInstance().getFormattedTime(MainActivity.this);
					MainActivity.this.runOnUiThread(new Runnable()
					{
						public void run()
						{
							freeTimeText.setText("Free Time : " + freeTime);
						}
					});
					// When the remaining time reaches zero, the tunnel is stopped without an ad
					// (fromUi false). stopVpn cancels freeTimer, so no further ticks are
					// scheduled.
					if (FreeTimeManager.getInstance().getRemainingTime() <= 0L)
					{
						stopVpn(false);
						freeTimeText.setText("Free Time : 00:00:00");
					}
					break;

				// Posted 3000 ms after the loading dialog opens from the free-time button. A user
				// below the surplus threshold gets the NoLoadedTime bonus and dialog 4. Anyone
				// else gets dialog 3 and no extra time.
				case 7:
					// Loading dialog timeout: show the video if ready, otherwise grant bonus time
					waitDialog.dismiss();
					if (AdManager.getInstance().isVideoReady(MainActivity.this))
					{
						AdManager.getInstance().showVideo(MainActivity.this);
					}
					else if (FreeTimeManager.getInstance().getRemainingTime() < UserManager.getInstance().getConfig(MainActivity.this).getSurplusThresholdTime())
					{
						HomeManager.getInstance().showDialog(4);
						FreeTimeManager.getInstance().addTime(UserManager.getInstance().getConfig(MainActivity.this).getNoLoadedTime());
						freeTimeText.setText("Free Time : " + FreeTimeManager.getInstance().getFormattedTime(MainActivity.this));
					}
					else
					{
						HomeManager.getInstance().showDialog(3);
					}
					break;

				case 10:
					// msg.obj must be a String here. Any other type throws ClassCastException
					// inside the handler.
					final String text = (String) msg.obj;
					HomeManager.getInstance().showMessage(text);
					break;

				case 11:
					AdManager.getInstance().showInterstitial(currentActivity, 1);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Billing callbacks. onEvent is the success path: it clears the purchasing flag, hides the
	 * free time row and stops its timer, and hands the result to HomeManager. Then, on the UI
	 * thread, it closes any open offer, VIP or video-confirm screen through their static instance
	 * fields.
	 */
	private EventListener purchaseListener = new EventListener()
	{
		@Override
		public void onEvent(String event, String orderStatus)
		{
			try
			{
				BillingManager.getInstance().purchasing = false;
				freeTimeLayout.setVisibility(View.GONE);
				freeTimeText.setText("Free Time : -- --");
				if (freeTimer != null)
				{
					freeTimer.cancel();
				}

				HomeManager.getInstance().dismissLoading();

				HomeManager.getInstance().onPaymentSuccess(event, orderStatus);

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						UiHelper.showToast(MainActivity.this, MainActivity.this.getString(R.string.payment_successful));
						Activity pushOffer = PushOfferActivity.instance;
						if (pushOffer != null)
						{
							pushOffer.finish();
						}

						Activity vipActivity = VIPActivity.instance;
						if (vipActivity != null)
						{
							vipActivity.finish();
						}

						Activity videoActivity = VideoConfirmActivity.instance;
						if (videoActivity != null) 
						{
							videoActivity.finish();
						}
					}
				});
			}
			catch (Exception e)
			{
				// The loading indicator is dismissed on both failure paths as well, so a thrown
				// exception or error does not leave it on screen.
				HomeManager.getInstance().dismissLoading();
				e.printStackTrace();
			}
			catch (Error e)
			{
				HomeManager.getInstance().dismissLoading();
				e.printStackTrace();
			}
		}

		@Override
		public void onState(int state)
		{
			// Failure path. It only clears the purchasing flag and shows the failure toast, and
			// leaves free time and timers untouched.
			BillingManager.getInstance().purchasing = false;
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					Toast.makeText(MainActivity.this, getString(R.string.payment_failed), Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	/**
	 * Ad events. initApp publishes this listener through the static adCallback field.
	 */
	private PlaybackListener adListener = new PlaybackListener()
	{
		@Override
		public void onAdClosed()
		{
			// The close time is stored under "ad_close_time" in the "full_ad_close" prefs.
			// commit writes it synchronously before returning.
			SharedPreferences.Editor editor = MainActivity.this.adClosePrefs.edit();
			editor.putLong("ad_close_time", System.currentTimeMillis());
			editor.commit();
		}

		@Override
		public void onVideoRewarded()
		{
			// A finished reward video adds the configured AllVideoTime and redraws the label at
			// once, without waiting for the next tick.
			LogManager.getInstance().logEvent(MainActivity.this, "watch_video_success");
			FreeTimeManager.getInstance().onVideoWatched(MainActivity.this);
			FreeTimeManager.getInstance().addTime(UserManager.getInstance().getConfig(MainActivity.this).getAllVideoTime());
			MainActivity.this.freeTimeText.setText("Free Time : " + FreeTimeManager.getInstance().getFormattedTime(MainActivity.this));
		}

		@Override
		public void onVideoSkipped()
		{
		}
	};

	/**
	 * Handles code 1. A null server for serverIndex resets the UI and shows the server prompt.
	 * Otherwise it takes that server's host and increments serverIndex, so the first smart tap
	 * uses index 0 and leaves serverIndex at 1. It then posts code 3 with no delay.
	 */
	private void startConnecting()
	{
		try
		{
			showConnectingText(getString(R.string.start_connecting));

			// The ping outcome is logged only for the first connect attempt of the process.
			if (!AppConfig.pingLogged)
			{
				AppConfig.pingLogged = true;
				if (ServerManager.getInstance().isPingDone(this))
				{
					LogManager.getInstance().logEvent(this, "ping_completed");
				}
				else
				{
					LogManager.getInstance().logEvent(this, "ping_undone");
				}
			}

			Channel vpnInfo = ServerManager.getInstance().getServer(this, serverIndex);
			if (vpnInfo == null)
			{
				resetConnectUi();
				showServerListDialog();
			}
			else
			{
				currentServer = vpnInfo;
				host = vpnInfo.getHost();
				serverIndex++;
				connectStartTime = System.currentTimeMillis();
				handler.sendEmptyMessage(3);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Posts through runOnUiThread, so callers on any thread can swap the connect image.
	 */
	private void setConnectedImage(boolean showConnected)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (showConnected)
				{
					connectImage.setImageDrawable(AssetLoader.getInstance().loadDrawable(MainActivity.this, "assets/res/home_drawable/connected.png"));
				}
				else
				{
					connectImage.setImageDrawable(AssetLoader.getInstance().loadDrawable(MainActivity.this, "assets/res/home_drawable/disconnect.png"));
				}
			}
		});
	}

	/**
	 * Returns to idle: both flags are cleared, the VpnClient connect request is cleared, the
	 * status text is reset (which also stops the dot animation), and the disconnected image is
	 * shown. It does not disconnect a live tunnel.
	 */
	private void resetConnectUi()
	{
		connecting = false;
		connected = false;
		VpnClient.connectRequested = false;
		setStatusText(getString(R.string.tap_to_connect));
		HomeManager.getInstance().setConnectAnimation(null);
		setConnectedImage(false);
	}

	/**
	 * Handles code 3 for both smart and manual connect. An empty host aborts to the server prompt.
	 * Otherwise it configures VpnClient and starts it, and the outcome arrives at the callbacks
	 * that initApp registered.
	 */
	private void connectVpn()
	{
		HomeManager.getInstance().beforeConnect(this);
		LogManager.getInstance().logEvent(this, "click_connect_button");
		
		if (UserManager.getInstance().getUserType() == 100)
		{
			LogManager.getInstance().logEvent(this, "vip_click_connect_button");
		}

		try
		{
			Logger.log("CommonLog---------------->host" + host);
			if (host == null || "".equals(host))
			{
				HomeManager.getInstance().setConnectAnimation(null);
				resetConnectUi();
				showServerListDialog();
				return;
			}

			// Only a known server that is flagged as a proxy can change the endpoint. An unknown
			// host falls through to the defaults.
			Channel vpnInfo = ServerManager.getInstance().findServer(host);
			if (vpnInfo != null && vpnInfo.isProxy()) 
			{
				// A proxy server uses its own host, port and key only when all three are
				// non-empty. Otherwise it uses the default port, key and mode against the same
				// host.
				if (!"".equals(vpnInfo.getProxyHost()) && !"".equals(vpnInfo.getProxyPassword()) && !"".equals(vpnInfo.getProxyPort()))
				{
					// Integer.valueOf throws NumberFormatException for a non-numeric port string.
					// The catch below prints it, and no connect is started.
					VpnClient.configure(this, vpnInfo.getProxyHost(), Integer.valueOf(vpnInfo.getProxyPort()), vpnInfo.getProxyPassword(), AppConfig.defaultMode);
				}
				else
				{
					VpnClient.configure(this, host, Integer.valueOf(AppConfig.defaultPort), AppConfig.defaultKey, AppConfig.defaultMode);
				}

			}
			else
			{
				VpnClient.configure(this, host, Integer.valueOf(AppConfig.defaultPort), AppConfig.defaultKey, AppConfig.defaultMode);
			}

			// The attempt is reported before VpnClient.connect runs, so it is logged even if
			// connect then fails.
			HomeManager.getInstance().reportConnect(host, AppConfig.defaultPort, 1, 0L);
			VpnClient.connect(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Re-syncs the screen with the selection, the account type and the tunnel state. onResume
	 * calls it, and so does a UI disconnect in smart mode. The order of the branches matters: no
	 * selected server gives the smart display, a manual pick also updates host, a smart pick shows
	 * the placeholder, and with neither flag set the last used server is kept.
	 */
	private void refreshConnectState()
	{
		try
		{
			if (this.autoRefreshEnabled)
			{
				Channel vpnInfo;
				if (ServerSelection.getInstance().selectedServer == null)
				{
					selectedName = getString(R.string.smart_connect);
					if (currentServer != null)
					{
						vpnInfo = currentServer;
					}
					else
					{
						vpnInfo = new Channel();
						vpnInfo.setName(getString(R.string.smart_connect));
						vpnInfo.setCountryName("default_country");
					}
				}
				else if (ServerSelection.getInstance().manualSelected)
				{
					vpnInfo = ServerSelection.getInstance().selectedServer;
					selectedName = vpnInfo.getName();
					host = vpnInfo.getHost();
				}
				else if (ServerSelection.getInstance().smartSelected)
				{
					selectedName = getString(R.string.smart_connect);
					vpnInfo = new Channel();
					vpnInfo.setName(getString(R.string.smart_connect));
					vpnInfo.setCountryName("default_country");
				}
				else
				{
					if (currentServer != null)
					{
						vpnInfo = currentServer;
					}
					else
					{
						vpnInfo = new Channel();
						vpnInfo.setName(getString(R.string.smart_connect));
						vpnInfo.setCountryName("default_country");
					}
				}

				refreshUserInfo();
				HomeManager.getInstance().showServer(vpnInfo);

				if (UserManager.getInstance().getUserType() == 100)
				{
					freeTimeText.setText("Free Time : -- --");
				}
				else
				{
					freeTimeText.setText("Free Time : " + FreeTimeManager.getInstance().getFormattedTime(this));
				}

				// The status and pending-host checks are skipped while connecting, so the animated
				// status is not overwritten.
				if (!connecting)
				{
					if (VpnClient.isConnected())
					{
						setConnectedImage(true);
						setStatusText(getString(R.string.connected));
					}
					else
					{
						setConnectedImage(false);
						setStatusText(getString(R.string.tap_to_connect));
					}

					// A pendingHost that differs from the live host becomes connectedHost, and a
					// running tunnel is torn down here, so the next tap connects afresh. An empty
					// connectedHost adopts any non-empty pendingHost in the same way.
					if ("".equals(connectedHost))
					{
						if (!"".equals(pendingHost))
						{
							connectedHost = pendingHost;
							if (VpnClient.isConnected())
							{
								HomeManager.getInstance().onConnectStop();
								VpnClient.disconnect();
								if (freeTimer != null)
								{
									freeTimer.cancel();
								}
								connecting = false;
								connected = false;
								setConnectedImage(false);
								setStatusText(getString(R.string.tap_to_connect));
								HomeManager.getInstance().setConnectAnimation(null);
							}
						}
					}
					else if (!"".equals(pendingHost) && !connectedHost.equals(pendingHost))
					{
						connectedHost = pendingHost;
						if (VpnClient.isConnected())
						{
							HomeManager.getInstance().onConnectStop();
							VpnClient.disconnect();
							if (freeTimer != null)
							{
								freeTimer.cancel();
							}
							connecting = false;
							connected = false;
							setConnectedImage(false);
							setStatusText(getString(R.string.tap_to_connect));
							HomeManager.getInstance().setConnectAnimation(null);
						}
					}
				}
			}
			else
			{
				// A skipped refresh re-arms itself, so only one call is skipped per refused
				// permission.
				this.autoRefreshEnabled = true;
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
	}

	/**
	 * Sizes the drawer to the full screen width, placed under the status bar, and loads its icons
	 * from assets. The four menu rows share one pattern: a row 60 units high, an icon of 22 by 19
	 * (20 by 20 for rate), and a 150-wide label with an 11 margin.
	 */
	private void initMenuLayout()
	{
		LinearLayout menuLayout = findViewById(R.id.menu_layout);
		ViewGroup.LayoutParams menuParams = menuLayout.getLayoutParams();
		menuParams.width = screenWidth;
		menuParams.height = matchParent;
		menuLayout.setLayoutParams(menuParams);
		menuLayout.setBackground(AssetLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/home_bg.jpg"));

		RelativeLayout menuTop = findViewById(R.id.menu_top);
		LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(matchParent, wrapContent);
		topParams.setMargins(scaleWidth(20), getStatusBarHeight(), 0, 0);
		menuTop.setLayoutParams(topParams);

		backButton = findViewById(R.id.back);
		backButton.setImageDrawable(AssetLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/menu_back.png"));

		userLayout = findViewById(R.id.menu_user);
		LinearLayout.LayoutParams userLayoutParams = new LinearLayout.LayoutParams(matchParent, wrapContent);
		userLayoutParams.setMargins(0, scaleHeight(20), 0, 0);
		userLayout.setLayoutParams(userLayoutParams);

		userIconView = findViewById(R.id.user_icon);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(scaleWidth(88), scaleWidth(88));
		userIconView.setLayoutParams(iconParams);
		userIconView.setBackground(AssetLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/menu_icon.png"));

		userIdText = findViewById(R.id.user_id);

		premiumLayout = findViewById(R.id.layout_go_premium);
		premiumLayout.setClickable(true);
		LinearLayout.LayoutParams premLayoutParams = new LinearLayout.LayoutParams(matchParent, scaleHeight(60));
		premiumLayout.setLayoutParams(premLayoutParams);

		premiumIcon = findViewById(R.id.go_premium);
		LinearLayout.LayoutParams premIconParams = new LinearLayout.LayoutParams(scaleWidth(22), scaleWidth(19));
		premiumIcon.setLayoutParams(premIconParams);

		premiumText = findViewById(R.id.tv_go_premium);
		LinearLayout.LayoutParams premTextParams = new LinearLayout.LayoutParams(scaleWidth(150), wrapContent);
		// Sizes are scaled from a 375-wide design. For example, scaleWidth(11) uses integer
		// division and gives 31 px on a 1080 px screen.
		premTextParams.setMargins(scaleWidth(11), 0, 0, 0);
		premiumText.setLayoutParams(premTextParams);
		premiumText.setTextSize(17.0F);

		contactLayout = findViewById(R.id.layout_contact_us);
		contactLayout.setClickable(true);
		LinearLayout.LayoutParams contactLayoutParams = new LinearLayout.LayoutParams(matchParent, scaleHeight(60));
		contactLayout.setLayoutParams(contactLayoutParams);

		contactIcon = findViewById(R.id.contact_us);
		LinearLayout.LayoutParams contactIconParams = new LinearLayout.LayoutParams(scaleWidth(22), scaleWidth(19));
		contactIcon.setLayoutParams(contactIconParams);

		contactText = findViewById(R.id.tv_contact_us);
		LinearLayout.LayoutParams contactTextParams = new LinearLayout.LayoutParams(scaleWidth(150), wrapContent);
		contactTextParams.setMargins(scaleWidth(11), 0, 0, 0);
		contactText.setLayoutParams(contactTextParams);
		contactText.setTextSize(17.0F);

		rateLayout = findViewById(R.id.layout_rate_us);
		rateLayout.setClickable(true);
		LinearLayout.LayoutParams rateLayoutParams = new LinearLayout.LayoutParams(matchParent, scaleHeight(60));
		rateLayout.setLayoutParams(rateLayoutParams);

		rateIcon = findViewById(R.id.rate_us);
		LinearLayout.LayoutParams rateIconParams = new LinearLayout.LayoutParams(scaleWidth(20), scaleWidth(20));
		rateIcon.setLayoutParams(rateIconParams);

		rateText = findViewById(R.id.tv_rate_us);
		LinearLayout.LayoutParams rateTextParams = new LinearLayout.LayoutParams(scaleWidth(150), wrapContent);
		rateTextParams.setMargins(scaleWidth(11), 0, 0, 0);
		rateText.setLayoutParams(rateTextParams);
		rateText.setTextSize(17.0F);

		upgradeLayout = findViewById(R.id.layout_upgrade_app);
		upgradeLayout.setClickable(true);
		LinearLayout.LayoutParams upgradeLayoutParams = new LinearLayout.LayoutParams(matchParent, scaleHeight(60));
		upgradeLayout.setLayoutParams(upgradeLayoutParams);

		upgradeIcon = findViewById(R.id.upgrade_app);
		LinearLayout.LayoutParams upgradeIconParams = new LinearLayout.LayoutParams(scaleWidth(22), scaleWidth(19));
		upgradeIcon.setLayoutParams(upgradeIconParams);

		upgradeText = findViewById(R.id.tv_upgrade_app);
		LinearLayout.LayoutParams upgradeTextParams = new LinearLayout.LayoutParams(scaleWidth(150), wrapContent);
		upgradeTextParams.setMargins(scaleWidth(11), 0, 0, 0);
		upgradeText.setLayoutParams(upgradeTextParams);
		upgradeText.setTextSize(17.0F);

		premiumIcon.setBackground(AssetLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/go_premium.png"));
		contactIcon.setBackground(AssetLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/feed_back.png"));
		rateIcon.setBackground(AssetLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/rate_us.png"));
		upgradeIcon.setBackground(AssetLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/upgrade_app.png"));
	}

	/**
	 * Shows the smart connect placeholder without touching currentServer or ServerSelection.
	 * startConnectFlow then takes the smart path because selectedName now matches.
	 */
	private void useSmartServer()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				selectedName = getString(R.string.smart_connect);
				Channel fallback = new Channel();
				fallback.setName(getString(R.string.smart_connect));
				fallback.setCountryName("default_country");
				HomeManager.getInstance().showServer(fallback);
			}
		});
	}

	/**
	 * Must run after initViews, since it reads freeTimeText, and before any ad, VPN or HomeManager
	 * callback can fire. It publishes the static instance fields, registers this activity as the
	 * VPN callback and opens the ad-close prefs.
	 */
	private void initApp()
	{
		currentActivity = this;
		instance = this;
		adCallback = adListener;

		VpnClient.bind(this);
		VpnClient.setCallback(this);

		FreeTimeManager.getInstance().init(this);

		// User type 100 is a VIP account without a free time limit
		if (UserManager.getInstance().getUserType() == 100)
		{
			freeTimeText.setVisibility(View.GONE);
		}
		else
		{
			freeTimeText.setVisibility(View.VISIBLE);
			freeTimeText.setText(FreeTimeManager.getInstance().getFormattedTime(this));
		}

		adClosePrefs = getSharedPreferences("full_ad_close", Context.MODE_PRIVATE);

		HomeManager.getInstance().init(this);
		HomeManager.getInstance().setHandler(handler);
		// HomeManager receives the handler before loadData and checkState, so anything they post
		// lands in handleMessage.
		HomeManager.getInstance().loadData();
		HomeManager.getInstance().checkState();
	}

	/**
	 * Looks up and sizes the home screen views. initApp and bindListeners use the fields set here,
	 * so this runs first in onCreate. The drawer scrim is transparent, and onDrawerSlide shifts
	 * the content itself.
	 */
	private void initViews()
	{
		scrollView = findViewById(R.id.scroll);
		scrollView.setBackground(AssetLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/home_bg.jpg"));

		drawerLayout = findViewById(R.id.drawer_layout);
		drawerLayout.setScrimColor(Color.TRANSPARENT);

		freeTimeText = findView(R.id.user_free_time);
		LinearLayout.LayoutParams freeTimeParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
		freeTimeParams.gravity = Gravity.CENTER_HORIZONTAL;
		freeTimeParams.setMargins(0, scaleHeight(50), 0, 0);
		setViewLayoutParams(freeTimeText, freeTimeParams);
		freeTimeText.setTextColor(Color.WHITE);
		freeTimeText.setTextSize(24.0F);
		freeTimeText.getPaint().setFakeBoldText(true);

		RelativeLayout homeTop = findViewById(R.id.home_top);
		LinearLayout.LayoutParams homeTopParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
		homeTopParams.setMargins(0, getStatusBarHeight() + scaleHeight(15), 0, 0);
		homeTop.setLayoutParams(homeTopParams);

		menuButton = findViewById(R.id.email_suggest);
		RelativeLayout.LayoutParams emailSuggestParams = new RelativeLayout.LayoutParams(scaleWidth(36), scaleWidth(36));
		emailSuggestParams.setMargins(scaleWidth(20), 0, 0, 0);
		emailSuggestParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		emailSuggestParams.addRule(RelativeLayout.CENTER_VERTICAL);
		menuButton.setLayoutParams(emailSuggestParams);
		menuButton.setBackground(AssetLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/open_left.png"));

		vipButton = findViewById(R.id.vip_click);
		RelativeLayout.LayoutParams vipButtonParams = new RelativeLayout.LayoutParams(scaleWidth(36), scaleWidth(36));
		vipButtonParams.setMargins(0, 0, scaleWidth(20), 0);
		vipButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		vipButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		vipButton.setLayoutParams(vipButtonParams);
		vipButton.setBackground(AssetLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/home_vip.png"));

		channelChooseLayout = findViewById(R.id.channel_chose);
		LinearLayout.LayoutParams channelChooseParams = new LinearLayout.LayoutParams(scaleWidth(303), scaleHeight(52));
		channelChooseParams.setMargins(0, scaleHeight(30), 0, 0);
		channelChooseLayout.setLayoutParams(channelChooseParams);
		channelChooseLayout.setBackgroundResource(R.drawable.home_country_bg);

		ImageView homeMore = findViewById(R.id.home_more);
		// Heights are scaled from a 667-high design. For example, scaleHeight(19) gives 54 px on a
		// 1920 px screen.
		RelativeLayout.LayoutParams homeMoreParams = new RelativeLayout.LayoutParams(scaleWidth(21), scaleHeight(19));
		homeMoreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		homeMoreParams.addRule(RelativeLayout.CENTER_VERTICAL);
		homeMoreParams.setMargins(0, 0, scaleWidth(18), 0);
		homeMore.setImageDrawable(AssetLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/home_more.png"));
		homeMore.setLayoutParams(homeMoreParams);

		connectRelative = findViewById(R.id.connect_relative);
		LinearLayout.LayoutParams connectRelativeParams = new LinearLayout.LayoutParams(scaleWidth(200), scaleWidth(200));
		connectRelativeParams.setMargins(0, scaleHeight(10), 0, 0);
		connectRelativeParams.gravity = Gravity.CENTER_HORIZONTAL;
		connectRelative.setLayoutParams(connectRelativeParams);

		connectImage = findViewById(R.id.open_click);
		connectImage.setBackground(AssetLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/disconnect.png"));

		ImageView videoImg = findViewById(R.id.video_img);
		videoImg.setLayoutParams(new LinearLayout.LayoutParams(scaleWidth(29), scaleWidth(22)));
		videoImg.setImageDrawable(AssetLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/video_icon.png"));

		freeTimeLayout = findViewById(R.id.free_time_rl);
		LinearLayout.LayoutParams freeTimeLayoutParams = new LinearLayout.LayoutParams(scaleWidth(266), scaleHeight(54));
		freeTimeLayoutParams.setMargins(0, scaleHeight(20), 0, 0);
		freeTimeLayout.setLayoutParams(freeTimeLayoutParams);
		freeTimeLayout.setBackground(AssetLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/button_click_get_time.png"));

		connectLayout = findViewById(R.id.click_connect_layout);
		LinearLayout.LayoutParams connectLayoutParams = new LinearLayout.LayoutParams(scaleWidth(266), scaleHeight(54));
		connectLayoutParams.setMargins(0, scaleHeight(40), 0, 0);
		connectLayout.setLayoutParams(connectLayoutParams);
		connectLayout.setBackground(AssetLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/button_click_connect.png"));

		connectStateText = findViewById(R.id.connect_state);
		RelativeLayout.LayoutParams connectStateParams = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
		connectStateParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		connectStateText.setTextSize(15.0F);
		// 0xFF3D4E84 is an ARGB value. The leading FF keeps the text fully opaque.
		connectStateText.setTextColor(0xFF3D4E84);
		connectStateText.getPaint().setFakeBoldText(true);
		connectStateText.setLayoutParams(connectStateParams);
	}

	/**
	 * Maps menu codes to actions: 2 opens feedback, 3 rates, 5 opens the market. Codes 1, 4 and 6
	 * set skipOnResume, and 0, which onCreate passes, matches none and does nothing. Failures are
	 * printed and ignored.
	 */
	private void handleMenuAction(int action)
	{
		try
		{
			if (action == 1)
			{
				skipOnResume = true;
				Intent vipIntent = new Intent(this, VIPActivity.class);
				vipIntent.putExtra("page_from", "left");
				LogManager.getInstance().logEvent(this, "left_page_click_vip_button");
			}
			else if (action == 2)
			{
				skipOnResume = true;
				startActivity(new Intent(this, FeedBackUI.class));
			}
			else if (action == 3)
			{
				UiHelper.rateApp(this);
			}
			else if (action == 4)
			{
				skipOnResume = true;
			}
			else if (action == 5)
			{
				UiHelper.openMarket(this);
			}
			else if (action == 6)
			{
				skipOnResume = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Starts an 86400000 ms (24-hour) countdown that serves only as a 500 ms ticker. dotCount
	 * restarts at 0, so the first frame shows one dot, and the ticks then give 1 % 3 as two dots,
	 * 2 % 3 as three and 3 % 3 as one. A call while the animation runs only swaps the message.
	 */
	private void showConnectingText(String msg)
	{
		try
		{
			connectingMessage = msg;
			if (connectingTimer == null)
			{
				dotCount = 0;
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						connectStateText.setText(connectingMessage + ".");
					}
				});

				connectingTimer = new CountDownTimer(86400000L, 500L)
				{
					@Override
					public void onFinish()
					{
					}

					@Override
					public void onTick(long millisUntilFinished)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								dotCount++;
								if ((dotCount % 3) == 0)
								{
									connectStateText.setText(connectingMessage + ".");
								}
								else if ((dotCount % 3) == 1)
								{
									connectStateText.setText(connectingMessage + "..");
								}
								else if ((dotCount % 3) == 2)
								{
									connectStateText.setText(connectingMessage + "...");
								}
							}
						});
					}
				};
				connectingTimer.start();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Wires up the taps. Most handlers first check HomeManager.canConnect or isClickAllowed, so a
	 * tap in a blocked state does nothing.
	 */
	private void bindListeners()
	{
		connectImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap while connecting asks to stop, a tap while connected disconnects at once,
				// and otherwise a connect starts. connecting is set before the isConnected check
				// and cleared again in the disconnect branch.
				HomeManager.getInstance().autoPopup = false;
				if (HomeManager.getInstance().canConnect())
				{
					PageTracker.getInstance().track(MainActivity.this, "connect");
					if (MainActivity.this.connecting)
					{
						showStopConfirm();
					}
					else
					{
						MainActivity.this.connecting = true;
						if (VpnClient.isConnected())
						{
							MainActivity.this.connecting = false;
							disconnectFromUi();
						}
						else
						{
							MainActivity.this.connected = false;
							startConnectFlow();
						}
					}
				}
			}
		});

		// Same tap logic as the connect image, so both controls behave the same.
		connectLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HomeManager.getInstance().autoPopup = false;
				if (HomeManager.getInstance().canConnect())
				{
					PageTracker.getInstance().track(MainActivity.this, "connect");
					if (MainActivity.this.connecting)
					{
						showStopConfirm();
					}
					else
					{
						MainActivity.this.connecting = true;
						if (VpnClient.isConnected())
						{
							MainActivity.this.connecting = false;
							disconnectFromUi();
						}
						else
						{
							MainActivity.this.connected = false;
							startConnectFlow();
						}
					}
				}
			}
		});

		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener()
		{
			@Override
			public void onDrawerOpened(View drawerView)
			{
				try
				{
					LogManager.getInstance().logEvent(MainActivity.this, "show_left");
					PageTracker.getInstance().track(MainActivity.this, "user");
					MainActivity.this.refreshUserInfo();
					HomeManager.getInstance().refreshMenu(MainActivity.this);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onDrawerClosed(View drawerView)
			{
				PageTracker.getInstance().track(MainActivity.this, "home");
			}

			@Override
			public void onDrawerStateChanged(int newState)
			{
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset)
			{
				// Moves the content by the drawer's open fraction of the screen width. For
				// example, an offset of 0.5 on a 1080 px screen moves it 540 px.
				MainActivity.this.drawerLayout.getChildAt(0).setTranslationX(screenWidth * slideOffset);
				Logger.log("mMenu width:" + drawerView.getMeasuredWidth() + " : window width" + screenWidth);
			}
		});

		freeTimeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HomeManager.getInstance().autoPopup = false;
				LogManager.getInstance().logEvent(MainActivity.this, "click_get_free_time_button");
				PageTracker.getInstance().track(MainActivity.this, "get");
				// Without a ready video, a loading dialog that can't be cancelled waits 3000 ms.
				// Case 7 then decides between the video and bonus time.
				if (AdManager.getInstance().isVideoReady(MainActivity.this))
				{
					AdManager.getInstance().showVideo(MainActivity.this);
				}
				else
				{
					MainActivity.this.waitDialog = new LoadingDialog(MainActivity.this, R.style.progressDialog);
					MainActivity.this.waitDialog.setCanceledOnTouchOutside(false);
					MainActivity.this.waitDialog.setCancelable(false);
					MainActivity.this.waitDialog.show();
					MainActivity.this.handler.sendEmptyMessageDelayed(7, 3000L);
				}
			}
		});

		menuButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (HomeManager.getInstance().isClickAllowed())
				{
					try
					{
						if (drawerLayout != null)
						{
							drawerLayout.openDrawer(Gravity.LEFT, true);
						}
						LogManager.getInstance().logEvent(MainActivity.this, "click_left_button");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					catch (Error e)
					{
						e.printStackTrace();
					}
				}
			}
		});

		vipButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HomeManager.getInstance().autoPopup = false;
				if (HomeManager.getInstance().isClickAllowed())
				{
					skipOnResume = true;
					Intent vipIntent = new Intent(MainActivity.this, VIPActivity.class);
					vipIntent.putExtra("page_from", "home");
					LogManager.getInstance().logEvent(MainActivity.this, "home_page_click_vip_button");
				}
			}
		});

		channelChooseLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HomeManager.getInstance().autoPopup = false;
				if (HomeManager.getInstance().isClickAllowed())
				{
					skipOnResume = true;
					LogManager.getInstance().logEvent(MainActivity.this, "click_select_server_button");
					// Request code 1 for the server list. onActivityResult passes every result on
					// to VpnClient.
					startActivityForResult(new Intent(MainActivity.this, ServerListActivity.class), 1);
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (HomeManager.getInstance().isClickAllowed())
				{
					HomeManager.getInstance().closeDrawer(drawerLayout);
				}
			}
		});

		premiumLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (HomeManager.getInstance().isClickAllowed())
				{
					PageTracker.getInstance().track(MainActivity.this, "premium");
					LogManager.getInstance().logEvent(MainActivity.this, "click_get_premium_button");
					handleMenuAction(1);
				}
			}
		});

		contactLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (HomeManager.getInstance().isClickAllowed())
				{
					handleMenuAction(2);
				}
			}
		});

		rateLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (HomeManager.getInstance().isClickAllowed())
				{
					PageTracker.getInstance().track(MainActivity.this, "rate");
					LogManager.getInstance().logEvent(MainActivity.this, "click_rate_us_button");
					handleMenuAction(3);
				}
			}
		});

		upgradeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (HomeManager.getInstance().isClickAllowed())
				{
					PageTracker.getInstance().track(MainActivity.this, "upgrade");
					// Without network the tap is tracked, but nothing else happens.
					if (!NetworkChecker.getInstance().isAvailable(MainActivity.this)) 
					{
						return;
					}
					LogManager.getInstance().logEvent(MainActivity.this, "click_upgrade_app_button");
					handleMenuAction(5);
				}
			}
		});
	}

	/**
	 * Same prompt as handler case 2, but without interstitials. It is posted through
	 * runOnUiThread, so it can be called from any thread.
	 */
	private void showServerListDialog()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				PromptDialog confirm = new PromptDialog(MainActivity.this, 5, new ReadyListener()
				{
					@Override
					public void onReady()
					{
						startActivityForResult(new Intent(MainActivity.this, ServerListActivity.class), 1);
					}

					@Override
					public void onError()
					{
						useSmartServer();
					}
				});
				confirm.show();
			}
		});
	}

	/**
	 * Prompt type 7. Confirming resets the UI, reports the stop and disconnects without an ad.
	 * Declining leaves the attempt running.
	 */
	private void showStopConfirm()
	{
		PromptDialog confirm = new PromptDialog(MainActivity.this, 7, new ReadyListener()
		{
			@Override
			public void onReady()
			{
				resetConnectUi();
				HomeManager.getInstance().onConnectStop();
				stopVpn(false);
			}

			@Override
			public void onError()
			{
			}
		});
		confirm.show();
	}

	/**
	 * Prefers AppConfig.currentUser, then the stored user. With neither, it hides the id and sets
	 * the icon to 60 units, where initMenuLayout uses 88.
	 */
	private void refreshUserInfo()
	{
		try
		{
			UserInfo user = AppConfig.currentUser;
			if (user != null)
			{
				showUserId(user);
			}
			else
			{
				user = UserStore.getInstance().getCurrentUser();
				if (user != null)
				{
					showUserId(user);
				}
				else
				{
					userIdText.setVisibility(View.GONE);
					userIconView = findViewById(R.id.user_icon);
					LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(scaleWidth(60), scaleWidth(60));
					userIconView.setLayoutParams(iconParams);
					userIconView.setBackground(AssetLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/menu_icon.png"));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void showServerBusy()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				startActivity(new Intent(MainActivity.this, ServerBusyActivity.class));
			}
		});
	}

	private void showUserId(UserInfo userInfo)
	{
		userIdText.setVisibility(View.VISIBLE);
		userIdText.setText("ID:" + userInfo.getId());
	}

	/**
	 * Cancels the free timer, shows the idle image and disconnects, but leaves the connecting and
	 * connected flags as they are. fromUi true adds interstitial slot 3, which a user's disconnect
	 * tap gets but timeouts and the stop dialog do not.
	 */
	private void stopVpn(boolean fromUi)
	{
		if (freeTimer != null)
		{
			freeTimer.cancel();
		}
		setConnectedImage(false);
		HomeManager.getInstance().setConnectAnimation(null);
		VpnClient.disconnect();
		if (fromUi)
		{
			AdManager.getInstance().showInterstitial(this, 3);
		}
	}

	/**
	 * Any status text replaces the dot animation. The timer is cancelled and set to null, so the
	 * next showConnectingText starts a fresh one.
	 */
	private void setStatusText(final String text)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				connectStateText.setText(text);
				if (connectingTimer != null)
				{
					connectingTimer.cancel();
					connectingTimer = null;
				}
			}
		});
	}

	/**
	 * In smart mode the server is forgotten and the screen refreshed, so the display falls back to
	 * the smart connect placeholder.
	 */
	private void disconnectFromUi()
	{
		HomeManager.getInstance().onConnectStop();
		stopVpn(true);
		if (getString(R.string.smart_connect).equals(selectedName))
		{
			currentServer = null;
			refreshConnectState();
		}
	}

	/**
	 * Checks and launches a connect. With no network, or for a non-VIP with no free time left, it
	 * clears connecting and stops, and the second case shows dialog 2. Smart connect starts from
	 * server 0 after 2000 ms on the first try of the process and after 1000 ms on later tries. A
	 * manual choice posts code 3 after 1000 ms, unless a non-VIP picked a full server, which opens
	 * the busy screen instead.
	 */
	private void startConnectFlow()
	{
		if (!NetworkChecker.getInstance().isAvailable(this))
		{
			connecting = false;
			return;
		}

		if (UserManager.getInstance().getUserType() != 100)
		{
			if (FreeTimeManager.getInstance().getRemainingTime() <= 0L)
			{
				connecting = false;
				HomeManager.getInstance().showDialog(2);
				return;
			}
		}

		connecting = true;
		setConnectedImage(false);
		HomeManager.getInstance().onConnectStart();
		HomeManager.getInstance().setConnectCallback(null);
		ConnectReporter.getInstance().setActivity(currentActivity);
		if (getString(R.string.smart_connect).equals(selectedName))
		{
			ConnectReporter.getInstance().setConnectType("auto_connect");
			serverIndex = 0;
			LogManager.getInstance().logEvent(this, "click_auto_connect");
			if (UserManager.getInstance().getUserType() == 100)
			{
				LogManager.getInstance().logEvent(this, "vip_click_auto_connect");
			}
			if (AppConfig.autoConnectStarted)
			{
				handler.sendEmptyMessageDelayed(1, 1000L);
			}
			else
			{
				AppConfig.autoConnectStarted = true;
				handler.sendEmptyMessageDelayed(1, 2000L);
			}
		}
		else
		{
			ConnectReporter.getInstance().setConnectType("select_connect");
			// Precondition: selectedServer is non-null whenever selectedName is not the smart
			// name, because isFull is called on it.
			currentServer = ServerSelection.getInstance().selectedServer;
			if ((UserManager.getInstance().getUserType() != 100) && currentServer.isFull())
			{
				resetConnectUi();
				showServerBusy();
			}
			else
			{
				showConnectingText(getString(R.string.start_connecting));
				LogManager.getInstance().logEvent(this, "click_manual_connect");
				if (UserManager.getInstance().getUserType() == 100)
				{
					LogManager.getInstance().logEvent(this, "vip_click_manual_connect");
				}
				connectStartTime = System.currentTimeMillis();
				handler.sendEmptyMessageDelayed(3, 1000L);
			}
		}
	}

	/**
	 * Acts only for accounts of user type 100 and hides the free time row. For other users the
	 * label is left as it is.
	 */
	public void updateFreeTimeDisplay()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (UserManager.getInstance().getUserType() == 100)
				{
					freeTimeText.setText("Free Time : -- --");
					freeTimeLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * The end of a session: the status goes back to "tap to connect" and the disconnect is
	 * reported with the connected flag at that time. The server log upload runs at most once
	 * per process.
	 */
	@Override
	public void onDisconnected()
	{
		try
		{
			setStatusText(getString(R.string.tap_to_connect));
			// Reports lastHost, the host of the last successful connect, together with the
			// connected flag of this attempt.
			ConnectReporter.getInstance().reportDisconnect(this, lastHost, connected);
			if (!AppConfig.logUploaded)
			{
				AppConfig.logUploaded = true;
				new ServerLogUploader().upload(this);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The VPN permission was refused. When skipOnResume was set by opening another
	 * screen, this call only clears it and leaves the connection state alone.
	 */
	@Override
	public void onPermissionDenied()
	{
		try
		{
			if (skipOnResume)
			{
				skipOnResume = false;
			}
			else if (connecting)
			{
				connecting = false;
				connected = false;
				// Blocks exactly one refreshConnectState call; see autoRefreshEnabled.
				autoRefreshEnabled = false;
				setStatusText(getString(R.string.tap_to_connect));
				HomeManager.getInstance().setConnectAnimation(null);
				LogManager.getInstance().logEvent(this, "VpnPermissionNotGranted");

				// In smart mode the unused server is forgotten, so the display falls back to the
				// placeholder.
				if (getString(R.string.smart_connect).equals(selectedName))
				{
					currentServer = null;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The tunnel is up. It records the host, clears the one-shot selection flags, switches the UI
	 * to connected and, for non-VIP users, restarts the free time countdown.
	 */
	@Override
	public void onConnected()
	{
		try
		{
			connectedHost = host;
			lastHost = host;
			if (ServerSelection.getInstance().smartSelected)
			{
				ServerSelection.getInstance().smartSelected = false;
			}
			if (ServerSelection.getInstance().manualSelected)
			{
				ServerSelection.getInstance().manualSelected = false;
			}
			ConnectRecorder.getInstance().record(this);

			connecting = false;
			connected = true;
			setStatusText(getString(R.string.connected));
			HomeManager.getInstance().setConnectAnimation(null);
			setConnectedImage(true);
			HomeManager.getInstance().showServer(currentServer);
			HomeManager.getInstance().onConnected(handler, connectStartTime, lastHost);

			if (UserManager.getInstance().getUserType() != 100)
			{
				try
				{
					if (freeTimer != null)
					{
						freeTimer.cancel();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				// A new timer is created each time, because the old one was cancelled just above.
				startFreeTimer();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The ticks run on the Timer's own thread and only post code 4, so FreeTimeManager and the
	 * views are touched on the main thread. The first tick is sent at once (delay 0), then one
	 * every 1000 ms. Callers must cancel any previous freeTimer first, as onConnected does, or two
	 * countdowns run.
	 */
	public void startFreeTimer()
	{
		freeTimer = new Timer();
		TimerTask timerTask = new TimerTask()
		{
			@Override
			public void run()
			{
				Message msgTimer = Message.obtain();
				msgTimer.what = 4;
				handler.sendMessage(msgTimer);
			}
		};
		freeTimer.schedule(timerTask, 0L, 1000L);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// VpnClient receives every result, including request code 1 from the server list.
		VpnClient.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The order matters: views, then the menu, then initApp (which reads freeTimeText), then
	 * listeners on the views found earlier, then billing. An exception stops the chain at that
	 * step and is only printed, so the later steps never run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			PageTracker.getInstance().track(this, "home");
			setContentView(R.layout.activity_main);

			initViews();
			initMenuLayout();
			handleMenuAction(0);
			initApp();
			bindListeners();
			BillingManager.getInstance().setPurchaseListener(purchaseListener);
			updateFreeTimeDisplay();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		catch (Error error)
		{
			error.printStackTrace();
		}
	}

	/**
	 * Leaving this activity for good also tears down the tunnel, stops the timers, clears the
	 * static instance and connect image, and unbinds the VPN client.
	 */
	@Override
	protected void onDestroy()
	{
		try
		{
			super.onDestroy();
			if (freeTimer != null)
			{
				freeTimer.cancel();
			}
			if (connectingTimer != null)
			{
				connectingTimer.cancel();
			}
			instance = null;
			connectImage = null;
			HomeManager.getInstance().release();
			VpnClient.disconnect();
			VpnClient.unbind(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		// Back sends the whole task to the background instead of finishing the activity, so
		// onDestroy and its disconnect do not run.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			moveTaskToBack(true);
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume()
	{
		dlg.mods(this);
		super.onResume();

		try
		{
			VpnClient.onResume();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// skipOnResume is cleared before the refresh, so a return from another screen redraws the
		// current state.
		skipOnResume = false;
		try
		{
			refreshConnectState();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		try
		{
			// Lifecycle events are forwarded to VpnClient, and failures are printed and ignored.
			VpnClient.onStart();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		try
		{
			VpnClient.onStop();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
