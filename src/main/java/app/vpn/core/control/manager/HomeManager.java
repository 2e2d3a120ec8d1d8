/*
 * Backs the home screen. init keeps the activity and starts the ad networks, setHandler supplies
 * the handler for results, and loadData then fetches the user, config and server list on a worker
 * thread. Outcomes go back as numbered handler messages (2 for no usable server, 10 for a load
 * failure, 11 after connecting). The few views changed here are updated through runOnMain. The
 * activity, handler, loading dialog and loading flag are shared between the UI thread and the
 * loader thread; release dismisses the dialog and drops the activity and handler.
 */
package app.vpn.core.control.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.encrypt.vpn.secure.servers.proxy.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import app.ads.AdManager;
import app.channel.Channel;
import app.listener.ReadyListener;
import app.log.LogManager;
import app.util.Logger;
import app.vpn.account.data.UserStore;
import app.vpn.account.model.UserInfo;
import app.vpn.core.AppConfig;
import app.vpn.core.util.ui.UiHelper;
import encrypt.vpn.main.ui.view.activity.MainActivity;
import encrypt.vpn.main.ui.view.dialog.LoadingDialog;
import encrypt.vpn.main.ui.view.dialog.PromptDialog;
import tunnel.VpnClient;

/**
 * The home screen's helper: loads the backend data, and runs the dialogs, animations and logs
 * around connecting. Views are only touched on the main looper.
 */
public class HomeManager {
    private static HomeManager instance = null;

    /**
     * True until the user taps the home screen.
     */
    public boolean autoPopup = true;

    private Activity activity = null;
    /**
     * Receives the numbered messages. loadData captures it when called, so setHandler must come
     * before loadData.
     */
    private Handler handler = null;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LoadingDialog loadingDialog = null;
    private ReadyListener connectCallback = null;
    /**
     * volatile because the loader thread clears it while other threads read it through canConnect.
     */
    private volatile boolean loading = false;
    /**
     * Time of the last tap that isClickAllowed accepted; refused taps do not move it.
     */
    private long lastClickTime = 0L;

    private HomeManager() {
    }

    public static HomeManager getInstance() {
        if (instance == null) {
            instance = new HomeManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        AdManager.getInstance().init(activity);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Fetches user, config and servers from the backend's /init on a background thread and saves
     * them. A new user (none stored before) gets the config's user_init_time of free time.
     * Failure sends message 10 with a short text; an answer with no server the user can use sends
     * message 2.
     */
    public void loadData() {
        // Set before the thread starts, so canConnect refuses at once. The finally clears it
        // whether the load worked or not.
        loading = true;
        // Uses the activity stored by init, so init must run before loadData.
        loadingDialog = new LoadingDialog(activity, R.style.progressDialog);
        loadingDialog.show();
        final Context context = activity.getApplicationContext();
        // Captured so that a release during the request, which nulls the field, does not take away
        // the handler the thread sends to.
        final Handler target = handler;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo stored = UserStore.getInstance().getCurrentUser();
                    // A first run sends an empty user_id, and the id in the backend's answer is
                    // the one saved below.
                    String userId = stored == null ? "" : stored.getId();
                    // The id is URL-encoded, so characters such as & or spaces cannot break the
                    // query.
                    JSONObject answer = new JSONObject(get(AppConfig.backendUrl + "/init?user_id=" + URLEncoder.encode(userId, "UTF-8")));

                    UserInfo user = new UserInfo();
                    user.setId(answer.getJSONObject("user").getString("id"));
                    // The returned id replaces the stored one on every load, not only for a new
                    // user.
                    UserStore.getInstance().save(user);
                    AppConfig.currentUser = user;

                    UserManager.getInstance().saveConfig(context, answer.getJSONObject("config"));
                    // stored was read before the save, so this branch runs only when no id had
                    // been saved. For example, user_init_time 3600 on a balance of 0 leaves one
                    // hour, and a non-VIP user's label then shows 01:00:00.
                    if (stored == null) {
                        FreeTimeManager.getInstance().addTime(UserManager.getInstance().getConfig(context).getUserInitTime());
                        showFreeTime();
                    }

                    // The vip variable holds whether the user type is 100, and it decides below
                    // which servers count as usable.
                    boolean vip = UserManager.getInstance().getUserType() == 100;
                    JSONArray servers = answer.getJSONArray("servers");
                    ServerManager.getInstance().load(context, servers, vip);
                    // Pinging starts right after the list is loaded, before the usability check.
                    ServerManager.getInstance().startPing();

                    if (!hasUsableServer(vip)) {
                        // Message 2 comes on top of a load that otherwise succeeded; the user,
                        // config and servers stay saved.
                        target.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                    Message msg = Message.obtain();
                    msg.what = 10;
                    msg.obj = "Failed to load data, please try again";
                    target.sendMessage(msg);
                } finally {
                    // In finally, so a failed load also allows connecting again and closes the
                    // dialog.
                    loading = false;
                    dismissLoading();
                }
            }
        }).start();
    }

    private String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Only exactly 200 counts as success, so 204 or 302 throws, and the exception text
            // carries the code and URL into the log.
            if (connection.getResponseCode() != 200) {
                throw new Exception("HTTP " + connection.getResponseCode() + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until end of stream, then decodes the whole body as UTF-8 at
            // once, so a multi-byte character split across chunks stays intact.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // disconnect runs even when the status check throws.
            connection.disconnect();
        }
    }

    /**
     * A server the user can use: one that is not full and, for a non-VIP user, not VIP-only.
     */
    private boolean hasUsableServer(boolean vip) {
        for (Channel channel : ServerManager.getInstance().getServers()) {
            // For a non-VIP user, a list holding only a full server and a VIP-only server gives
            // false. A VIP user needs only one server that is not full.
            if (!channel.isFull() && (vip || channel.getVip() != 1)) {
                return true;
            }
        }
        return false;
    }

    private void showFreeTime() {
        // The activity is copied first, so a release between posting and running leaves the null
        // check to skip the update.
        final Activity current = activity;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Only a user whose type is not 100 gets the free-time label updated.
                if (current != null && UserManager.getInstance().getUserType() != 100) {
                    TextView freeTime = current.findViewById(R.id.user_free_time);
                    freeTime.setText("Free Time : " + FreeTimeManager.getInstance().getFormattedTime(current));
                }
            }
        });
    }

    /**
     * A tunnel already up at start restarts the free timer for a non-VIP user.
     */
    public void checkState() {
        // Runs only when the tunnel is already up and the user type is not 100. The running timer
        // is cancelled first, so starting again does not leave two timers counting.
        if (VpnClient.isConnected() && UserManager.getInstance().getUserType() != 100) {
            if (MainActivity.freeTimer != null) {
                MainActivity.freeTimer.cancel();
            }
            MainActivity.instance.startFreeTimer();
        }
    }

    /**
     * False while loadData runs.
     */
    public boolean canConnect() {
        return !loading;
    }

    /**
     * False for a second tap within 500 ms of the last allowed one.
     */
    public boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        // With taps at t, t+300 and t+600 ms: the t+300 tap is refused and does not reset the
        // clock, so the t+600 tap is allowed. The first tap always passes, because lastClickTime
        // starts at 0.
        if (now - lastClickTime < 500L) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public void showDialog(int type) {
        new PromptDialog(activity, type, null).show();
    }

    public void showMessage(String text) {
        UiHelper.showToast(activity, text);
    }

    public void showServer(final Channel channel) {
        final Activity current = activity;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A null channel, or a released activity, leaves the server name unchanged.
                if (current != null && channel != null) {
                    TextView name = current.findViewById(R.id.server_name);
                    name.setText(channel.getName());
                }
            }
        });
    }

    /**
     * Starts the animation on the connect image, or clears it for null.
     */
    public void setConnectAnimation(final Animation animation) {
        // Posted to the main looper when called from another thread. With no connect image, the
        // call does nothing.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ImageView image = MainActivity.connectImage;
                if (image == null) {
                    return;
                }
                if (animation == null) {
                    image.clearAnimation();
                } else {
                    image.startAnimation(animation);
                }
            }
        });
    }

    public void beforeConnect(Activity activity) {
        // Each call builds a new rotation, so calling this and onConnectStart in a row restarts
        // the spin on the image.
        setConnectAnimation(createRotation());
    }

    public void onConnectStart() {
        setConnectAnimation(createRotation());
    }

    private Animation createRotation() {
        // The pivot is at half the view's width and height, so the image turns around its own
        // centre once per second, repeating until cleared.
        RotateAnimation rotation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000L);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        return rotation;
    }

    /**
     * Logs the stop and drops the connect steps still queued on the handler (messages 1 and 3).
     */
    public void onConnectStop() {
        Logger.log("connect stopped");
        if (handler != null) {
            // Removing messages 1 and 3 keeps queued connect steps from running after the stop;
            // other messages, such as 11, stay queued.
            handler.removeMessages(1);
            handler.removeMessages(3);
        }
        if (activity != null) {
            LogManager.getInstance().logEvent(activity, "connect_stop");
        }
    }

    /**
     * Logs the connect time, tells the connect callback and asks for the interstitial after
     * connecting (message 11).
     */
    public void onConnected(Handler handler, long start, String host) {
        // start must be a System.currentTimeMillis value, so that time is the elapsed
        // milliseconds.
        long time = System.currentTimeMillis() - start;
        Logger.log("connected to " + host + " in " + time + " ms");
        if (activity != null) {
            LogManager.getInstance().logEvent(activity, "connect_success");
        }
        if (connectCallback != null) {
            connectCallback.onReady();
        }
        // Sends on the handler passed in, not the stored one, so it still works after release has
        // cleared the field.
        handler.sendEmptyMessage(11);
    }

    public void reportConnect(String host, String port, int type, long time) {
        Logger.log("connect host:" + host + " port:" + port + " type:" + type + " time:" + time);
    }

    public void setConnectCallback(ReadyListener callback) {
        this.connectCallback = callback;
    }

    /**
     * Hides "go premium" for a VIP user.
     */
    public void refreshMenu(Activity activity) {
        View premium = activity.findViewById(R.id.layout_go_premium);
        // A user type of 100 hides the premium entry; any other type shows it.
        if (UserManager.getInstance().getUserType() == 100) {
            premium.setVisibility(View.GONE);
        } else {
            premium.setVisibility(View.VISIBLE);
        }
    }

    public void closeDrawer(DrawerLayout drawerLayout) {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    public void dismissLoading() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper. The field is then nulled, so a second dismiss, for
                // example from release after loadData's finally, does nothing.
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = null;
                }
            }
        });
    }

    /**
     * A successful payment makes the user VIP.
     */
    public void onPaymentSuccess(String productId, String orderStatus) {
        Logger.log("payment " + productId + " " + orderStatus);
        // The user is marked VIP first, and then MainActivity's free-time display is refreshed.
        UserManager.getInstance().setVip();
        MainActivity.instance.updateFreeTimeDisplay();
    }

    public void release() {
        dismissLoading();
        // The loader thread keeps its own handler reference, so a request still running at release
        // still delivers its message.
        activity = null;
        handler = null;
    }

    private void runOnMain(Runnable runnable) {
        // Runs inline when already on the main thread, so updates made from UI code take effect at
        // once instead of after the current message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
