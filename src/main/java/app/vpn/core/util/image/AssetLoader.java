/*
 * Decodes an image found on the class path into a Drawable tied to the given context's resources.
 * One lazily made instance serves all callers, and each call opens, decodes and closes its own
 * stream. Every failure is logged and turned into null, so callers need only a null check.
 */
package app.vpn.core.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

import app.util.Logger;

/**
 * Loads images from the class path, e.g. "assets/res/home_drawable/connected.png".
 */
public class AssetLoader {
    private static AssetLoader instance = null;

    private AssetLoader() {
    }

    public static AssetLoader getInstance() {
        if (instance == null) {
            instance = new AssetLoader();
        }
        return instance;
    }

    /**
     * The image at path, or null when it is missing or cannot be decoded.
     */
    public Drawable loadDrawable(Context context, String path) {
        InputStream in = null;
        try {
            in = getClass().getClassLoader().getResourceAsStream(path);
            if (in == null) {
                return null;
            }
            // decodeStream returns null for data it cannot decode, and that is handled below like
            // a missing file.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            return new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            Logger.logError(e);
            return null;
        } finally {
            // The stream is closed on every path, including the early null returns.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
    }
}
