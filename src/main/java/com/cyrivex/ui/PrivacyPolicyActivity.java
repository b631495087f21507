/*
 * Shows one of two fixed texts with a matching header, chosen by the boolean extra "from". A
 * missing extra defaults to false and so shows the disclaimer.
 */
package com.cyrivex.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.cyrivex.R;

/**
 * The privacy policy (extra "from" true) or the disclaimer (false).
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        boolean isPrivacyPolicy = getIntent().getBooleanExtra("from", false);
        setHeader(getString(isPrivacyPolicy ? R.string.privacy_policy : R.string.disclaimer));
        ((TextView) findViewById(R.id.tv_content)).setText(isPrivacyPolicy ? R.string.privacy_policy_text : R.string.disclaimer_text);
    }
}
