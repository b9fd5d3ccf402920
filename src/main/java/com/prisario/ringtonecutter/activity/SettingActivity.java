/*
 * Settings screen: onCreate styles the status bar, sets up the back toolbar and wires each option
 * row to onClick, which opens the app wall, the privacy policy, the scan screen or a share dialog.
 * A badge shows AppWallManager's count. The activity registers as that manager's data listener in
 * onCreate and unregisters in onDestroy, and onDataChanged repeats the badge logic so the number
 * stays current.
 */
package com.prisario.ringtonecutter.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ringtone.dialog.ShareDialog;
import app.core.ui.DimenUtil;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.data.DataListener;
import com.prisario.privacy.PolicyParams;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.view.AppWalNumView;
import com.support.library.AndroidUtil;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity implements View.OnClickListener, DataListener {
    private ShareDialog shareDialog;
    private AppWalNumView wallNumView;

    /**
     * Dispatches by view id; ids without a case do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hot_app:
                AppWallManager.getInstance().open((Context) this);
                return;
            case R.id.private_policy:
                // The policy screen gets both a bundled asset file and a remote address.
                PolicyParams item = new PolicyParams();
                item.setAssetPath("privacy.txt");
                item.setUrl("https://policy.example/privacy.txt");
                PrivacyPolicyActivity.open(this, item);
                return;
            case R.id.setting_scan:
                AndroidUtil.start(this, ScanActivity.class);
                return;
            case R.id.setting_share:
                getString(R.string.share);
                // The message is the share text followed by a store link built from this package
                // name.
                String text = getString(R.string.share_message) + "https://play.google.com/store/apps/details?id=" + getPackageName();
                ArrayList<String> list = new ArrayList<>();
                list.add(text);
                // Built on the first share tap and reused after that, so it keeps the list from
                // the first tap; the text is the same each time.
                if (this.shareDialog == null) {
                    this.shareDialog = new ShareDialog(this, list, "text/plain");
                }
                this.shareDialog.show(getSupportFragmentManager(), null);
                return;
            default:
                return;
        }
    }

    @SuppressLint("StringFormatInvalid")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // On Lollipop and later, the status bar is drawn in the theme colour and content is laid
        // out behind it; DimenUtil then sizes the status_bar_space view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.theme_bar_color));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        DimenUtil.setStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.left_menu_setting);
        toolbar.setNavigationOnClickListener(new SettingBackClickListener(this));
        findViewById(R.id.setting_scan).setOnClickListener(this);
        findViewById(R.id.setting_share).setOnClickListener(this);
        findViewById(R.id.private_policy).setOnClickListener(this);
        findViewById(R.id.private_policy).setOnClickListener(this);
        findViewById(R.id.hot_app).setOnClickListener(this);
        ((TextView) findViewById(R.id.setting_save_path)).setText("Internal storage/RingtoneCutter");
        ((TextView) findViewById(R.id.setting_share_path)).setText(getString(R.string.share_tip, new Object[]{"&"}));
        this.wallNumView = findViewById(R.id.appwall_num);
        // INVISIBLE rather than GONE keeps the badge's space in the layout when the count is zero
        // or less.
        if (AppWallManager.getInstance().getCount() > 0) {
            this.wallNumView.setVisibility(View.VISIBLE);
            this.wallNumView.setText(String.valueOf(AppWallManager.getInstance().getCount()));
        } else {
            this.wallNumView.setVisibility(View.INVISIBLE);
        }
        // Added only after wallNumView is found, since onDataChanged writes to it.
        AppWallManager.getInstance().addDataListener((DataListener) this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        AppWallManager.getInstance().removeDataListener((DataListener) this);
        super.onDestroy();
    }

    /**
     * Same rule as in onCreate: a positive count shows the number, otherwise the badge is hidden
     * but keeps its space.
     */
    public void onDataChanged() {
        if (AppWallManager.getInstance().getCount() > 0) {
            this.wallNumView.setVisibility(View.VISIBLE);
            this.wallNumView.setText(String.valueOf(AppWallManager.getInstance().getCount()));
            return;
        }
        this.wallNumView.setVisibility(View.INVISIBLE);
    }
}
