/*
 * A Robolectric test that drives the app end to end. It launches the home screen, prints the text
 * of four views and renders the window to a PNG file. It then taps the connect control, answers
 * the VPN consent request with OK and waits until the client reports a connection. Finally it
 * repeats the print and the screenshot. launch, tap, answerVpnPermission, waitFor and text come
 * from AppTest.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.encrypt.vpn.secure.servers.proxy.R;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import encrypt.vpn.main.ui.view.activity.MainActivity;
import tunnel.VpnClient;

/**
 * The app's start: runs the backend stand-in, opens MainActivity from the manifest's launcher
 * entry, prints the home screen and saves it as target/home.png. Then it taps connect, answers
 * the VPN permission as the system would, and prints the screen again.
 * Run with: mvn test -Dtest=AppLauncher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTest {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        print("Home screen", activity);
        screenshot(activity, "target/home.png");

        // The tap leads to a consent request, which the test answers itself in place of the system
        // dialog.
        tap(activity.findViewById(R.id.open_click));
        answerVpnPermission(activity, Activity.RESULT_OK);
        // The tunnel opens on its own thread and reports through the main looper, so the connected
        // state is polled rather than read at once.
        waitFor(VpnClient::isConnected);
        print("After a tap on connect", activity);
        screenshot(activity, "target/connected.png");
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title);
        System.out.println("status:     " + text(activity, R.id.connect_state));
        System.out.println("server row: " + text(activity, R.id.server_name));
        System.out.println("free time:  " + text(activity, R.id.user_free_time));
        System.out.println("menu:       " + text(activity, R.id.user_id));
    }

    private static void screenshot(Activity activity, String path) throws Exception {
        // Runs the main-looper tasks that fall due in the next 100 ms of simulated time, so
        // pending UI updates are in place before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 1080 x 1920, the bitmap's size, so
        // the picture does not depend on the configured display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
