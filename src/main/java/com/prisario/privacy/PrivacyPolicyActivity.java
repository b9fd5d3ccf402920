/*
 * Opens a screen with a scrolling text view built in code, shows a loading string, then lets
 * PrivacyPolicyLoader fill it in from a worker thread.
 */
package com.prisario.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import audio.ringtonemaker.ringtone.cutter.R;

/**
 * Shows the policy text read by PrivacyPolicyLoader from the page's address or, offline, its asset.
 */
public class PrivacyPolicyActivity extends AppCompatActivity implements PrivacyPolicyLoader.TextTarget {

    private static final String EXTRA_PARAMS = "policy_params";

    private TextView textView;

    public static void open(Context context, PolicyParams params) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.privacy_policy_title);
        // 16 dp converted to pixels, e.g. 32 px at density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView = new TextView(this);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(R.string.privacy_policy_loading);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
        PolicyParams params = (PolicyParams) getIntent().getSerializableExtra(EXTRA_PARAMS);
        // With no params extra, an empty PolicyParams makes read skip both sources and show the
        // offline string.
        if (params == null) {
            params = new PolicyParams();
        }
        PrivacyPolicyLoader.load(this, params, this);
    }

    @Override
    public void setText(String text) {
        // The text can arrive after the user has left; it is ignored once the activity is
        // finishing.
        if (!isFinishing()) {
            textView.setText(text);
        }
    }
}
