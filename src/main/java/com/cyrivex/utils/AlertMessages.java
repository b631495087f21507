/*
 * Shows a long toast telling the user there is no internet connection and to try again.
 */
package com.cyrivex.utils;

import android.content.Context;
import android.widget.Toast;

public class AlertMessages {
    public static void showErrorInConnection(Context context) {
        Toast.makeText(context, "No internet connection. Please check your connection and try again.", Toast.LENGTH_LONG).show();
    }
}
