/*
 * Reads and writes string settings in the private user_defaults preferences, and turns the stored
 * ad JSON back into an AdvertiseModel. It also copies files and makes FileProvider URIs that
 * another app can read.
 */
package com.cyrivex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.cyrivex.responsemodel.AdvertiseModel;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    private static final String PREFS = "user_defaults";

    public static String getFromUserDefaults(Context context, String key) {
        // A key that was never saved reads as the empty string, not null.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveToUserDefaults(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * The advertised apps that MainActivity stored, or null before they were fetched.
     */
    public static AdvertiseModel getAdData(Context context) {
        return new Gson().fromJson(getFromUserDefaults(context, Constant.AD_DATA), AdvertiseModel.class);
    }

    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        // Copies in 1024-byte chunks. A 2500-byte file goes over as 1024, 1024 and 452 bytes, and
        // read returning -1 at the end stops the loop.
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * A content URI of the app's FileProvider for file, which the receiver of intent may read.
     */
    public static Uri fromFile(Context context, File file, Intent intent) {
        // The read grant travels on this intent, so the receiver can open the URI only if this
        // same intent is the one started.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return FileProvider.getUriForFile(context, Constant.PROVIDER, file);
    }
}
