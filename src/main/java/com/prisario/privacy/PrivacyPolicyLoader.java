/*
 * show opens a non-cancelable dialog with a loading message and consent buttons, then starts load,
 * whose worker thread calls read and passes the text to the dialog target. read tries the url,
 * then the asset, then the offline string formatted with the url; each step runs only when the one
 * before gave no text.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import audio.ringtonemaker.ringtone.cutter.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the policy text and asks for consent on first start. The text comes from the policy
 * address; when that cannot be read (offline, no server), from the policy asset if the app has
 * one, else the dialog shows the address.
 */
public class PrivacyPolicyLoader {

    /**
     * Asset that show falls back to when the url yields no text.
     */
    static final String DEFAULT_ASSET = "privacy.txt";

    public static void show(Activity activity, String url, PrivacyCallbackInterface callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_policy_title)
                .setMessage(R.string.privacy_policy_loading)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_policy_accept, new ConsentClickListener(activity, callback, true))
                .setNegativeButton(R.string.privacy_policy_deny, new ConsentClickListener(activity, callback, false))
                .create();
        dialog.show();
        PolicyParams params = new PolicyParams();
        params.setUrl(url);
        params.setAssetPath(DEFAULT_ASSET);
        load(activity, params, new DialogTextTarget(dialog));
    }

    /**
     * Reads the text on a background thread and hands it to target on the main thread.
     */
    static void load(Context context, PolicyParams params, TextTarget target) {
        // The worker keeps the application context rather than the passed one, which may be an
        // activity.
        Context appContext = context.getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new LoadRunnable(appContext, params, target, handler)).start();
    }

    static String read(Context context, PolicyParams params) {
        String text = null;
        if (!TextUtils.isEmpty(params.getUrl())) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(params.getUrl()).openConnection();
                // Caps connecting and reading at 5000 ms each, so an unreachable host falls
                // through to the asset instead of hanging.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try {
                    // Any status other than 200, e.g. 404, leaves text null and moves on to the
                    // asset.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        text = readAll(connection.getInputStream());
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                // Any failure, such as a malformed url, a timeout or an IO error, counts as no
                // text.
                text = null;
            }
        }
        // An empty body from the server also counts as missing, so the asset is tried.
        if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(params.getAssetPath())) {
            try {
                text = readAll(context.getAssets().open(params.getAssetPath()));
            } catch (Exception e) {
                text = null;
            }
        }
        if (TextUtils.isEmpty(text)) {
            // Last resort: the offline string with the url filled in; the url may be null here.
            text = context.getString(R.string.privacy_policy_offline, params.getUrl());
        }
        return text;
    }

    /**
     * Lines are joined with '\n', so the result ends in a newline and CRLF line ends become LF;
     * the reader is closed whether or not reading fails.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return builder.toString();
    }

    /**
     * Receives the loaded text.
     */
    interface TextTarget {
        void setText(String text);
    }
}
