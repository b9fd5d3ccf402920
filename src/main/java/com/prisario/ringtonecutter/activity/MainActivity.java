/*
 * Hosts the app's main screen: a drawer menu beside a frame that shows either the home fragment or
 * a folder browser. onCreate builds both fragments, sizes the drawer from the screen diagonal,
 * wires the menu clicks and restores the selected item after recreation. Menu clicks change
 * menuIndex, and the menu tint follows it through updateMenuColors when the drawer closes or the
 * activity resumes. Shared preference flags link the steps: menu actions set the ad-enabled flag,
 * and the next onResume reads and clears it in showAdIfNeeded. The back key, permission results
 * and app wall data changes are each handled here as well.
 */
package com.prisario.ringtonecutter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import audio.ringtonemaker.ringtone.cutter.R;

import com.prisario.adv.AdvManager;
import com.prisario.adv.interstitial.ConditionalShower;
import com.prisario.adv.interstitial.LimitShower;
import com.prisario.adv.request.AdRequestManager;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.data.DataListener;
import com.prisario.appwall.game.GameListActivity;
import com.prisario.appwall.util.GiftFetcher;
import com.prisario.ringtonecutter.activity.base.BaseActivity;
import com.prisario.ringtonecutter.activity.base.MyApplication;
import com.prisario.ringtonecutter.activity.folder.FolderBrowserFragment;
import com.prisario.ringtonecutter.activity.folder.MainFragment;
import com.prisario.ringtonecutter.view.AppWalNumView;
import com.support.library.AndroidUtil;
import com.support.library.MainHandler;
import com.lb.library.dialog.AlertParams;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionUtil;

import app.audio.AdManager;
import app.audio.PrefsHelper;
import app.audio.StatusBarHelper;
import app.common.DimenUtil;
import app.media.store.PlaybackManager;

import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, DataListener {

    /**
     * Package-private so the static switchFragment and other code in this package can reach them;
     * after recreation onCreate repoints them at whichever fragment the fragment manager restored.
     */
    MainFragment homeFragment;
    FolderBrowserFragment menuFragment;
    /**
     * Compared by reference against homeFragment in showAdIfNeeded, so it must be the same
     * instance that was placed in the frame.
     */
    androidx.fragment.app.Fragment currentFragment;
    /**
     * 0 selects the home item and any other value the folder browser item; it is saved under
     * "index" in onSaveInstanceState and read back in onCreate.
     */
    private int menuIndex;
    public DrawerLayout drawerLayout;

    /**
     * Lets onResume skip the resume request reset on the activity's first resume only.
     */
    private boolean firstResume = true;
    private TextView menuItem1Text, menuItem2Text;
    private AppCompatImageView menuItem1Img, menuItem2Img, menuItem3Img, menuItem4Img, menuItem5Img;
    private AppWalNumView appWallNumView;

    // Puts the given fragment in the main frame and remembers it as the current one
    static void switchFragment(MainActivity activity, androidx.fragment.app.Fragment fragment) {
        // Set before the transaction, so currentFragment already names the new fragment even
        // though commit runs asynchronously.
        activity.currentFragment = fragment;
        androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_frame_layout, fragment);
        transaction.commit();
    }

    /**
     * GravityCompat.START is the left edge. Menu colors refresh only when the drawer closes, so a menuIndex
     * change shows once the drawer is shut.
     */
    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            updateMenuColors();
        } else drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press on its own, so nothing else below runs in that case.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        // On the folder browser item, the back press stops here whenever handleBack returns false.
        if (menuIndex == 1 && menuFragment != null && !menuFragment.handleBack()) return;// 文件管理处理

        // When the enter-app flag is set, it is cleared and every activity tracked by
        // MyApplication is finished, which ends the app.
        if (PrefsHelper.isEnterApp()) {
            PrefsHelper.setEnterApp(false);
            MyApplication.finishAll();
            MyApplication.debug = false;
            return;
        }

        // Otherwise an exit interstitial is registered under "ADMOB_INTERSTITIAL_EXIT", with
        // appInitRunnable to run once it closes; super is never called, so the press itself does
        // not close this activity.
        MainActivityAppInitRunnable appInitRunnable = new MainActivityAppInitRunnable(this);
        if (!PrefsHelper.isEnterApp()) {
            ConditionalShower shower = new ConditionalShower(this);
            shower.setShowIfLoaded(true);
            shower.setFullScreen(false);
            shower.setOnClosed(appInitRunnable);
            AdvManager.getInstance().setShower("ADMOB_INTERSTITIAL_EXIT", shower);
            AdRequestManager.setExitRequest(false);
        }
        MyApplication.debug = false;
    }

    @Override
    public void onClick(View v) {
        // menuIndex is changed before toggleDrawer, so when the drawer is open the color refresh
        // on closing already shows the new item; the follow-up runnables are posted 400 ms later.
        switch (v.getId()) {
            case R.id.drawer_menu_item1:
                // Choosing the item that is already selected only toggles the drawer.
                if (menuIndex == 0) toggleDrawer();
                else {
                    menuIndex = 0;
                    toggleDrawer();
                    MainHandler.getInstance().postDelayed(new MainActivityInitRunnable(this), 400);
                }
                break;
            case R.id.drawer_menu_item2:
                if (menuIndex == 1) toggleDrawer();
                else {
                    menuIndex = 1;
                    toggleDrawer();
                    // Switching to the folder browser also requests an interstitial right away.
                    AdManager.showInterstitial(this, true);
                    MainHandler.getInstance().postDelayed(new MainActivityRefreshRunnable(this), 400);
                }
                break;
            case R.id.drawer_menu_item3:
                PlaybackManager.getInstance().stop();
                AndroidUtil.start(this, RecordActivity.class);
                // Items 3 to 6 set the ad-enabled flag, which arms showAdIfNeeded for the next
                // resume while the home fragment is showing.
                PrefsHelper.setAdEnabled(true);
                AdManager.showInterstitial(this, true);
                MainHandler.getInstance().postDelayed(new MainActivityStartupRunnable(this), 400);
                break;
            case R.id.drawer_menu_item4:
                PrefsHelper.setAdEnabled(true);
                AdManager.showInterstitialWithCallback(this, true, new MainActivityOpenSettingsRunnable(this));
                MainHandler.getInstance().postDelayed(new MainActivityResumeRunnable(this), 400);
                break;
            case R.id.drawer_menu_item5:
                AndroidUtil.start(this, ScanActivity.class);
                MainHandler.getInstance().postDelayed(new MainActivityDelayedRunnable(this), 400);
                PrefsHelper.setAdEnabled(true);
                break;
            case R.id.drawer_menu_item6:
                // Opens the app's own store listing, built from getPackageName().
                GiftFetcher.openUrl(this, "https://play.google.com/store/apps/details?id=" + getPackageName());
                PrefsHelper.setAdEnabled(true);
                break;
            case R.id.drawer_menu_item7:
                AppWallManager.getInstance().open(this);
                break;
            case R.id.drawer_menu_item0:
                startActivity(new Intent(this, GameListActivity.class));
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List list) {
        AlertParams alertParams = AlertParams.createDefault(this);
        // Request code 12306 selects the contact permission message, and any other code selects
        // the storage message; the dialog is then rebuilt with the same code so the user can be
        // asked again.
        alertParams.message = requestCode == 12306 ? getResources().getString(R.string.permissions_contact_msg) :
                getResources().getString(R.string.permissions_storage_msg);
        PermissionRequest request = new PermissionRequest(this);
        request.setAlertParams(alertParams);
        request.setRequestCode(requestCode);
        request.build().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the code on so the home fragment can continue the action that needed the
        // permission, once it is granted.
        if (homeFragment != null && PermissionUtil.hasPermissions(this, permissions))
            homeFragment.openByCode(requestCode, this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Applies a transparent status bar color.
        StatusBarHelper.getInstance().applyStatusBarWithColor(this, R.color.transparent);
        homeFragment = new MainFragment();
        FolderBrowserFragment fragment = new FolderBrowserFragment();
        Bundle bundle = new Bundle();
        // The folder browser starts with currentType 0 and reports folder events back to this
        // activity.
        bundle.putInt("currentType", 0);
        fragment.setArguments(bundle);
        menuFragment = fragment;
        fragment.setFolderListener(this);
        drawerLayout = findViewById(R.id.main_drawer_layout);
        drawerLayout.setFocusableInTouchMode(true);
        // Lock mode 0 is DrawerLayout's unlocked mode, set for both edge gravities, 3 and 5, so
        // the drawer can be swiped open from either side.
        drawerLayout.setDrawerLockMode(0, 3);
        drawerLayout.setDrawerLockMode(0, 5);
        FrameLayout folderLayout = findViewById(R.id.main_menu_fragment);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) folderLayout.getLayoutParams();
        TextView textView = findViewById(R.id.drawer_app_name);
        LinearLayout.LayoutParams txtParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Pixels divided by dots per inch give the physical size in inches. For example, 1080 by
        // 1920 px at 400 dpi gives 2.7 and 4.8 inches, a diagonal of about 5.5, which is below 6.5
        // and so selects the 280 dp drawer and the 160 dp header.
        float real_width = metrics.widthPixels / metrics.xdpi;
        float real_height = metrics.heightPixels / metrics.ydpi;
        double standard_inch = Math.sqrt(Math.pow(real_width, 2) + Math.pow(real_height, 2));
        boolean flag = standard_inch < 6.5;
        if (flag) {
            params.width = DimenUtil.dp2px(this, 280f);
            txtParams.height = DimenUtil.dp2px(this, 160f);
        } else {
            params.width = DimenUtil.dp2px(this, 320f);
            txtParams.height = DimenUtil.dp2px(this, 180f);
        }
        folderLayout.setLayoutParams(params);
        textView.setLayoutParams(txtParams);
        findViewById(R.id.drawer_menu_item1).setOnClickListener(this);
        findViewById(R.id.drawer_menu_item2).setOnClickListener(this);
        findViewById(R.id.drawer_menu_item3).setOnClickListener(this);
        findViewById(R.id.drawer_menu_item4).setOnClickListener(this);
        findViewById(R.id.drawer_menu_item5).setOnClickListener(this);
        findViewById(R.id.drawer_menu_item6).setOnClickListener(this);
        findViewById(R.id.drawer_menu_item7).setOnClickListener(this);
        findViewById(R.id.drawer_menu_item0).setOnClickListener(this);
        menuItem1Img = findViewById(R.id.menu_item1_img);
        menuItem2Img = findViewById(R.id.menu_item2_img);
        menuItem3Img = findViewById(R.id.menu_item3_img);
        menuItem4Img = findViewById(R.id.menu_item4_img);
        menuItem1Text = findViewById(R.id.menu_item1_text);
        menuItem2Text = findViewById(R.id.menu_item2_text);
        menuItem5Img = findViewById(R.id.menu_item5_img);
        appWallNumView = findViewById(R.id.appwall_num);
        // The badge shows the app wall count when it is positive; INVISIBLE hides it but keeps its
        // layout space.
        if (AppWallManager.getInstance().getCount() > 0) {
            appWallNumView.setVisibility(View.VISIBLE);
            appWallNumView.setText(String.valueOf(AppWallManager.getInstance().getCount()));
        } else {
            appWallNumView.setVisibility(View.INVISIBLE);
        }
        // On a fresh start the home fragment is added; after recreation the fragment manager
        // restores fragments itself, so menuIndex is read back, defaulting to 0, and the fields
        // are pointed at the restored fragment.
        if (savedInstanceState == null) switchFragment(this, homeFragment);
        else {
            menuIndex = savedInstanceState.getInt("index", 0);
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_frame_layout);
            if (currentFragment instanceof MainFragment) homeFragment = (MainFragment) currentFragment;
            else if (currentFragment instanceof FolderBrowserFragment) {
                menuFragment = (FolderBrowserFragment) currentFragment;
                menuFragment.setFolderListener(this);
            }
        }
        // The gift app wall is shown only when the flag was already set before this creation, the
        // enter-app flag is clear, no ad request is in progress, an ad is ready and a request is
        // allowed. When the flag is clear it is only set here, so the check takes effect from the
        // next creation.
        if (PrefsHelper.isShowGiftDialog()) {
            if (!PrefsHelper.isEnterApp()) {
                if (!AdRequestManager.isRequesting() && AdvManager.getInstance().isAdReady()
                        && AdRequestManager.canRequest()) {
                    AppWallManager.getInstance().show(this, null);
                    AdRequestManager.setRequested(true);
                }
            }
        } else PrefsHelper.setShowGiftDialog(true);
        // Paired with removeDataListener in onDestroy; onDataChanged keeps the badge current.
        AppWallManager.getInstance().addDataListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the menu tint in case menuIndex changed while the activity was in the
        // background.
        updateMenuColors();
        // Every resume except the first resets the resume request flag.
        if (!firstResume)
            AdRequestManager.setResumeRequest(false);
        else firstResume = false;
        showAdIfNeeded();
        // The add-server flag is only ever switched on here, once.
        if (!PrefsHelper.isAddServer()) {
            PrefsHelper.setAddServer(true);
        }
    }

    public void showAdIfNeeded() {
        // Runs only when a menu action has armed the ad-enabled flag and the home fragment is
        // current. The flag is cleared whether or not anything is shown, so each arming gives one
        // chance.
        if (PrefsHelper.isAdEnabled() && currentFragment == homeFragment) {
            if (!PrefsHelper.isEnterApp()) {
                AdvManager controller = AdvManager.getInstance();
                // All three cases require a pending count of zero. Trace: with interval -1 and no
                // pending ad, only needLimitNormal holds, so the wall is shown and the interval
                // becomes 1; on the next pass 1 > 0 makes needNormal true, it shows again and the
                // interval becomes 0; with 0 neither interval case holds.
                boolean needPending = AdRequestManager.hasPendingAd() &&
                        AdRequestManager.getPendingCount() == 0;
                boolean needNormal = AdRequestManager.getPendingCount() == 0
                        && LimitShower.getInterval() > 0;
                boolean needLimitNormal = AdRequestManager.getPendingCount() == 0
                        && LimitShower.getInterval() == -1;
                if ((needPending || needNormal || needLimitNormal) && controller.isAdReady()) {
                    AppWallManager.getInstance().show(this, null);
                    if (needPending || needNormal) LimitShower.setInterval(0);
                    else LimitShower.setInterval(1);
                }
            }
            PrefsHelper.setAdEnabled(false);
        }
    }

    /**
     * Only items 1 and 2 are tinted: index 0 highlights item 1 and any other index highlights item
     * 2.
     */
    private void updateMenuColors() {
        if (menuIndex == 0) {
            menuItem1Img.setColorFilter(getResources().getColor(R.color.theme_color));
            menuItem1Text.setTextColor(getResources().getColor(R.color.theme_color));
            menuItem2Img.setColorFilter(getResources().getColor(R.color.text_default_color));
            menuItem2Text.setTextColor(getResources().getColor(R.color.text_default_color));
        } else {
            menuItem2Img.setColorFilter(getResources().getColor(R.color.theme_color));
            menuItem2Text.setTextColor(getResources().getColor(R.color.theme_color));
            menuItem1Img.setColorFilter(getResources().getColor(R.color.text_default_color));
            menuItem1Text.setTextColor(getResources().getColor(R.color.text_default_color));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppWallManager.getInstance().removeDataListener(this);
        // Stopping playback here ends it for good, whereas onPause only pauses it.
        PlaybackManager.getInstance().stop();
        // Removes this activity from the list that MyApplication.finishAll works on.
        MyApplication.activities.remove(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses shared playback whenever the screen leaves the foreground.
        PlaybackManager.getInstance().pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so the value is part of the state that onCreate receives on
        // recreation.
        outState.putInt("index", menuIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDataChanged() {
        // Same badge rule as in onCreate, applied again each time the app wall data changes.
        if (AppWallManager.getInstance().getCount() > 0) {
            appWallNumView.setVisibility(View.VISIBLE);
            appWallNumView.setText(String.valueOf(AppWallManager.getInstance().getCount()));
        } else {
            appWallNumView.setVisibility(View.INVISIBLE);
        }
    }

}
