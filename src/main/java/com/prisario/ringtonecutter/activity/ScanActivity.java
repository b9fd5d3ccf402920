/*
 * Runs a music scan through ScanMusicManager and shows its progress. onCreate builds a bordered,
 * rounded button background: a ripple from Lollipop on, a pressed/enabled state list before. It
 * then registers as scan listener and calls onStateChanged once so the views match the scanner's
 * current state. onStateChanged handles states 0, 1 and 4. On state 4 it reports the total found
 * and how many exceed initialCount, the total captured when the scan button started the scan, and
 * saves the new total. The scan button and back key each act on the scanner's state.
 */
package com.prisario.ringtonecutter.activity;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.view.MusicScanProgressView;
import com.support.library.AndroidUtil;
import com.support.library.DrawableStates;
import com.support.library.Logger;
import app.audio.AdManager;
import app.audio.PrefsHelper;
import app.ringtone.dialog.ScanRemindDialog;
import app.sort.scan.ScanListener;
import app.sort.scan.ScanMusicManager;
import app.core.ui.DimenUtil;

import java.util.Arrays;

public class ScanActivity extends BaseActivity implements ScanListener, View.OnClickListener {
    ScanMusicManager scanner;
    boolean scanning = false;
    private MusicScanProgressView scanView;
    private TextView pathText;
    private TextView addText;
    private TextView scanButton;
    /**
     * Baseline total read from PrefsHelper when the button starts a scan; onStateChanged subtracts
     * it to get the number of newly found files.
     */
    private int initialCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(getResources().getColor(R.color.theme_bar_color));
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        DimenUtil.setStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.scan);
        toolbar.setNavigationOnClickListener(new ScanBackClickListener(this));
        this.scanView = findViewById(R.id.scan_image);
        this.pathText = findViewById(R.id.path_text);
        this.addText = findViewById(R.id.add_text);
        this.scanButton = findViewById(R.id.scan_button);
        this.scanButton.setOnClickListener(this);
        // Corner radius of 4 dp and border width of 1.5 dp, converted to pixels for the drawables.
        int radius = DimenUtil.dp2px(this, 4.0F);
        int borderSize = DimenUtil.dp2px(this, 1.5F);
        int color = getResources().getColor(R.color.border_color);
        // border color at 20% alpha for the ripple
        int rippleColor = (color & 0x00ffffff) + (Math.min(0xff, Math.max(0, (int) (255 * 0.2))) << 24);
        Drawable background;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            GradientDrawable content = new GradientDrawable();
            content.setStroke(borderSize, color);
            content.setCornerRadius(radius);
            // RoundRectShape takes eight values, an x/y radius pair for each of the four corners.
            // Used as the ripple mask, it keeps the ripple inside the rounded outline.
            float[] outerRadii = new float[8];
            Arrays.fill(outerRadii, radius);
            RoundRectShape r = new RoundRectShape(outerRadii, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(r);
            // The ripple colour is drawn over content, the bordered shape, and clipped by
            // shapeDrawable.
            background = new RippleDrawable(ColorStateList.valueOf(rippleColor),
                    content, shapeDrawable);
        } else {
            GradientDrawable pressedDrawable = new GradientDrawable();
            // The pressed stroke uses alpha 26 out of 255, much fainter than the normal border.
            pressedDrawable.setStroke(borderSize, androidx.core.graphics.ColorUtils.setAlphaComponent(color, 26));
            pressedDrawable.setCornerRadius(radius);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(borderSize, color);
            drawable.setCornerRadius(radius);

            StateListDrawable listDrawable = new StateListDrawable();
            // A StateListDrawable uses the first entry whose states match. A pressed button is
            // also enabled, so the pressed entry must be added before the enabled one or it would
            // never show.
            listDrawable.addState(DrawableStates.STATE_PRESSED, pressedDrawable);
            listDrawable.addState(DrawableStates.STATE_ENABLED, drawable);
            listDrawable.setState(DrawableStates.STATE_ENABLED);
            background = listDrawable;
        }
        this.scanButton.setBackground(background);
        this.scanButton.setTextColor(color);
        // The listener is added before the state is read, and onStateChanged is then called with
        // null info to draw the initial views.
        this.scanner = new ScanMusicManager(this);
        this.scanner.addListener(this);
        onStateChanged(this.scanner.getState(), null);
        // The interstitial is requested only on a fresh start, not when the activity is recreated
        // with saved state.
        if (savedInstanceState == null) {
            AdManager.showInterstitial(this, false);
        }
    }

    @Override
    public void onBackPressed() {
        // While scanning, back shows ScanRemindDialog, whose callbacks receive this activity,
        // instead of leaving.
        if (scanner.isScanning()) {
            final ScanRemindDialog scanRemindDialog = new ScanRemindDialog();
            scanRemindDialog.setListener(new ScanDoneCallback(this));
            scanRemindDialog.setOnDismissListener(new ScanDismissListener(this));
            scanRemindDialog.show(getSupportFragmentManager(), null);

        } else {
            // Otherwise the scan is stopped, even if not running, before the screen ends.
            scanner.stopScan();
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onStateChanged(int progress, Object info) {
        switch (progress) {
            case 0:
                this.scanView.stop();
                this.pathText.setText("");
                this.addText.setText("");
                this.scanButton.setText(getString(R.string.start_scan));
                return;
            case 1:
                Logger.logInfo("scanActivity", info.toString());
                this.scanView.start();
                // info is used as text here, shown after the scaning label.
                this.pathText.setText(getString(R.string.scaning) + info.toString());
                this.addText.setText("");
                this.scanButton.setText(getString(R.string.stop_scan));
                return;
            case 4:
                this.scanView.finish();
                if (info != null) {
                    // The reported total is compared with the baseline. For example, info "120"
                    // with initialCount 100 shows 20 added. A total of 90 would give -10, which is
                    // clamped to 0.
                    int newSize = Integer.parseInt(info.toString()) - this.initialCount;
                    if (newSize < 0) {
                        newSize = 0;
                    }
                    this.pathText.setText(getString(R.string.scan_end_message, "" + Integer.parseInt(info.toString())));
                    this.addText.setText(getString(R.string.scan_end_message2, "" + newSize));
                    // Saving the new total makes it the baseline for the next scan started from
                    // the button.
                    PrefsHelper.setTotalSize(Integer.parseInt(info.toString()));
                } else {
                    this.pathText.setText("");
                    this.addText.setText("");
                }
                this.scanButton.setText(getString(R.string.end_scan));
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_button) {
            // State 0 starts a scan, state 4 stops the scanner and ends the screen, and any other
            // state only stops the scan.
            switch (scanner.getState()) {
                case 0:
                    // The baseline is taken before startScan, so onStateChanged compares against
                    // the total from before this scan.
                    this.initialCount = PrefsHelper.getTotalSize();
                    Logger.logInfo("xaodadjadsdj", this.initialCount + "_------");
                    scanner.startScan();
                    return;
                case 4:
                    scanner.stopScan();
                    AndroidUtil.end(this);
                    return;
                default:
                    scanner.stopScan();
                    return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the listener before super.onDestroy so the scanner holds no reference to this
        // activity afterwards.
        scanner.removeListener(this);
        super.onDestroy();
    }
}
