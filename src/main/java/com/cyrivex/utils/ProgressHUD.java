/*
 * Shows a small dialog built from the progress_hud layout with a message, and passes any
 * cancellation to a caller's callback. The static show call sets the content view before
 * setProgress, because the message view can only be found after the layout is in place.
 */
package com.cyrivex.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.cyrivex.R;

/**
 * A small dialog with a spinner and a message.
 */
public class ProgressHUD extends Dialog {

    public interface ProgresssCancelCallback {
        void clickOnCancel();
    }

    public ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                   final ProgresssCancelCallback callback) {
        ProgressHUD dialog = new ProgressHUD(context);
        dialog.setContentView(R.layout.progress_hud);
        dialog.setProgress(message.toString());
        dialog.setCancelable(cancelable);
        // The callback runs whenever the dialog is cancelled. With cancelable false, the back key
        // no longer cancels it, so only an explicit cancel() reaches this listener.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                callback.clickOnCancel();
            }
        });
        dialog.show();
        return dialog;
    }

    public void setProgress(String message) {
        ((TextView) findViewById(R.id.message)).setText(message);
    }
}
