/*
 * Home screen fragment: it inflates the main layout and routes taps to the cutter, mixer, merger,
 * contacts and output-folder screens, as well as the drawer menu and the settings entry. Button
 * launches go through startActivityWithPermission. When permission is missing, that method asks
 * for storage or contacts access under a request code and returns without starting anything.
 * openByCode turns the same code back into a target activity and class_type and launches it. Both
 * launch paths add ACTION notify_action while notifyPending is set, then clear it.
 */
package com.prisario.ringtonecutter.activity.folder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;

import audio.ringtonemaker.ringtone.cutter.R;

import app.audio.PrefsHelper;
import com.lb.library.dialog.AlertParams;

import com.prisario.ringtonecutter.activity.AudioMixActivity;
import com.prisario.ringtonecutter.activity.ContactsActivity;
import com.prisario.ringtonecutter.activity.CutterActivity;
import com.prisario.ringtonecutter.activity.MainActivity;
import com.prisario.ringtonecutter.activity.OutFolderActivity;
import com.prisario.ringtonecutter.activity.base.BaseFragment;
import com.prisario.ringtonecutter.activity.base.MyApplication;
import com.support.library.MainHandler;
import com.lb.library.permission.PermissionRequest2;
import com.lb.library.permission.PermissionUtil;

public class MainFragment extends BaseFragment {

    /**
     * Value put in the class_type extra: 0 cutter, 1 mixer, 2 merger, 3 contacts, 4 output folder,
     * as set in onClick and openByCode.
     */
    private int classType;
    /**
     * Set only by openByCode. A request code outside 12305 to 12309 leaves whatever earlier value
     * it held.
     */
    public Class targetActivity;
    /**
     * While true, the next launch carries ACTION notify_action. Both launch paths reset it to
     * false, so it affects a single launch.
     */
    private boolean notifyPending;

    /**
     * The cutter, mixer, merger and folder buttons use this storage pair. The contacts button asks
     * only for READ_CONTACTS.
     */
    private static final String[] storagePermissions = new String[] {
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] contactPermissions = new String[] {"android.permission.READ_CONTACTS"};

    /**
     * If hasPermissions fails, it builds and sends a request with requestCode and default alert
     * params, then returns, so nothing starts on that tap. Otherwise it starts cls with the
     * classType parameter (not the field) as class_type and enables ads through PrefsHelper.
     */
    public void startActivityWithPermission(int requestCode, String[] permissions, Class cls, int classType) {
        if (!PermissionUtil.hasPermissions(MyApplication.context, permissions)) {
            PermissionRequest2 permissionRequest2 = new PermissionRequest2(this.activity, requestCode, permissions);
            permissionRequest2.setAlertParams(AlertParams.createDefault(this.activity));
            PermissionUtil.requestPermissions(permissionRequest2.build());
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("class_type", classType);
        if (notifyPending) {
            bundle.putString("ACTION", "notify_action");
        }
        // The host must be a MainActivity, or this cast throws ClassCastException.
        MainActivity mainActivity = (MainActivity) this.activity;
        Intent intent = new Intent(mainActivity, cls);
        intent.putExtras(bundle);
        mainActivity.startActivity(intent);
        notifyPending = false;
        PrefsHelper.setAdEnabled(true);
    }

    @Override
    public void onClick(View view) {
        // Each launch button passes a request code that openByCode maps to the same screen: 12305
        // merger, 12307 cutter, 12308 mixer, 12309 folder.
        switch (view.getId()) {
            case R.id.contact_btn: {
                classType = 3;
                // 12306 matches the contacts case in openByCode.
                startActivityWithPermission(12306, contactPermissions,
                    ContactsActivity.class, 3);
                break;
            }
            case R.id.cutter_btn: {
                this.classType = 0;
                startActivityWithPermission(12307, storagePermissions,
                    CutterActivity.class, 0);
                break;
            }
            case R.id.folder_btn: {
                classType = 4;
                startActivityWithPermission(12309, storagePermissions,
                    OutFolderActivity.class, 4);
                break;
            }
            case R.id.main_menu:
                ((MainActivity) getActivity()).toggleDrawer();
                break;
            // Closes the drawer first if it is open, then posts SettingStartRunnable with this
            // fragment to the main handler to run 400 ms later.
            case R.id.main_set: {
                MainActivity baseActivity = (MainActivity) getActivity();
                if (baseActivity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    baseActivity.drawerLayout.closeDrawer(GravityCompat.START);
                }
                MainHandler.getInstance().postDelayed(new SettingStartRunnable(this), 400L);
                break;
            }
            // Merger and mixer both open AudioMixActivity; only class_type 2 versus 1 tells them
            // apart.
            case R.id.merger_btn: {
                this.classType = 2;
                startActivityWithPermission(12305, storagePermissions,
                    AudioMixActivity.class, 2);
                break;
            }
            case R.id.mixer_btn: {
                this.classType = 1;
                startActivityWithPermission(12308, storagePermissions,
                    AudioMixActivity.class, 1);
                break;
            }
        }
    }

    /**
     * Unlike startActivityWithPermission, this skips the permission check, launches from parentAct
     * and marks ads with an add_ad extra instead of PrefsHelper. For example, 12308 selects
     * AudioMixActivity with classType 1.
     */
    public void openByCode(int requestCode, Activity parentAct) {
        switch (requestCode) {
            case 12305: {
                this.targetActivity = AudioMixActivity.class;
                this.classType = 2;
                break;
            }
            case 12306: {
                this.targetActivity = ContactsActivity.class;
                this.classType = 3;
                break;
            }
            case 12307: {
                this.targetActivity = CutterActivity.class;
                this.classType = 0;
                break;
            }
            case 12308: {
                this.targetActivity = AudioMixActivity.class;
                this.classType = 1;
                break;
            }
            case 12309: {
                this.targetActivity = OutFolderActivity.class;
                this.classType = 4;
                break;
            }
            // An unknown code still reaches the launch below, using targetActivity and classType
            // as left by earlier calls.
            default: {
                break;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("class_type", this.classType);
        bundle.putBoolean("add_ad", true);
        if (this.notifyPending) {
            bundle.putString("ACTION", "notify_action");
        }
        // parentAct must be a MainActivity, or this cast throws ClassCastException.
        MainActivity mainActivity = (MainActivity) parentAct;
        Intent intent = new Intent(mainActivity, this.targetActivity);
        intent.putExtras(bundle);
        mainActivity.startActivity(intent);
        this.notifyPending = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container adds the view itself. All seven views below
        // share this fragment as click listener, and onClick dispatches by view id.
        View inflate =
            inflater.inflate(R.layout.fragment_media_library_main_new, container, false);
        inflate.findViewById(R.id.main_menu).setOnClickListener(this);
        inflate.findViewById(R.id.main_set).setOnClickListener(this);
        inflate.findViewById(R.id.cutter_btn).setOnClickListener(this);
        inflate.findViewById(R.id.mixer_btn).setOnClickListener(this);
        inflate.findViewById(R.id.merger_btn).setOnClickListener(this);
        inflate.findViewById(R.id.contact_btn).setOnClickListener(this);
        inflate.findViewById(R.id.folder_btn).setOnClickListener(this);
        return inflate;
    }
}
