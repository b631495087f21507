/*
 * Builds a menu screen whose rows each start another screen or an external action. Two rows open
 * the policy screen with a boolean "from" extra, true for the privacy row and false for the
 * disclaimer row. The share and rate rows first show the interstitial from BaseFragment, then send
 * a plain-text share or open the app's store listing. The upload row opens the upload screen. init
 * must run after inflation because it looks the rows up in the inflated view.
 */
package com.cyrivex.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivex.R;
import com.cyrivex.ui.PrivacyPolicyActivity;
import com.cyrivex.ui.UploadActivity;

public class MoreFragment extends BaseFragment {
    private View view;
    private TextView tvPrivacyPolicy, tvDisclaimer, tvShare, tvRateus, tvUpload;
    private String shareString;

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_more, container, false);

        init();

        return view;
    }

    public void init() {
        tvPrivacyPolicy = view.findViewById(R.id.tv_privacy_policy);
        tvDisclaimer = view.findViewById(R.id.tv_disclaimer);
        tvShare = view.findViewById(R.id.tv_share);
        tvRateus = view.findViewById(R.id.tv_rateus);
        tvUpload = view.findViewById(R.id.tv_upload);

        tvDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                // FLAG_ACTIVITY_SINGLE_TOP reuses the screen if it is already on top instead of
                // stacking a copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Both policy rows open the same activity; only this extra differs, false here and
                // true for the privacy row.
                intent.putExtra("from", false);
                startActivity(intent);
            }
        });

        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("from", true);
                startActivity(intent);
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The interstitial set up in BaseFragment.onViewCreated is triggered before the
                // share sheet opens.
                interstitial.showAdOnClick();
                // The link is built from the running package name, so it follows whatever
                // application ID the app is built with.
                shareString = "Hey! Download Celebrity Event app from this link: \n\nhttps://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareString);
                    // A chooser lets the user pick any app that accepts plain text; any exception
                    // while launching it is only printed.
                    startActivity(Intent.createChooser(sharingIntent, "Share Via"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tvRateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitial.showAdOnClick();
                // The market: scheme opens an installed store app directly; if none handles it,
                // startActivity throws and a toast is shown instead.
                Uri uri = Uri.parse("market://details?id=" +  getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), " unable to find this app on playstore", Toast.LENGTH_LONG).show();
                }
            }
        });

        tvUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UploadActivity.class);
                // Single-top keeps repeated taps from stacking UploadActivity when it is already
                // on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }
}
