/*
 * Shared base for the screens. Each screen gets an interstitial ad helper created in onCreate, a
 * connectivity check delegated to BaseFragment, banner loading, a header filler and a blocking
 * progress dialog. Subclasses must call super.onCreate before they use interstitial.
 */
package com.cyrivex.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cyrivex.R;
import com.cyrivex.fragment.BaseFragment;
import com.cyrivex.utils.Interstitial;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BaseActivity extends AppCompatActivity {
    public Interstitial interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitial = new Interstitial(this);
    }

    public boolean isOnline(Context context) {
        return BaseFragment.isOnline(context);
    }

    /**
     * Each call issues a fresh, empty ad request.
     */
    public void loadAd(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Fills layout_header: the title, and the back button that closes the screen.
     */
    protected void setHeader(CharSequence title) {
        ((TextView) findViewById(R.id.tv_header)).setText(title);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The dialog is shown at once and cannot be cancelled, so the caller must keep the returned
     * dialog and dismiss it, as UploadActivity does in both of its callbacks.
     */
    public AlertDialog progressDialog(Context context) {
        return new AlertDialog.Builder(context)
                .setView(new ProgressBar(context))
                .setCancelable(false)
                .show();
    }
}
