/*
 * Base activity that subclasses inherit. On creation it adds itself to MyApplication's shared
 * activity list and registers a FinishReceiver for four broadcast actions. onDestroy undoes both,
 * so the two steps must stay paired. It also stores a document tree the user picked from request 4
 * into preferences, and makes the status bar translucent after each setContentView. On resume it
 * sets a preference flag to false and on pause back to true, and on restart it applies a pending
 * ringtone. Permission results are passed to PermissionUtil, which calls back into the empty grant
 * and deny hooks here.
 */
package com.prisario.ringtonecutter.activity.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import audio.ringtonemaker.ringtone.cutter.R;

import com.support.library.ScreenUtils;
import com.lb.library.permission.PermissionCallbacks;
import com.lb.library.permission.PermissionUtil;

import app.listener.SelectionMarker;
import app.audio.PrefsHelper;
import app.audio.RingtoneSetter;

import java.util.List;

public class BaseActivity extends AppCompatActivity
    implements PermissionCallbacks, SelectionMarker {
  static {
    // The static block runs once, when the class loads. It lets AppCompat inflate vector drawables
    // that are referenced from resources for every activity.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 4 returns a document tree picked by the user; keep access to it
    if (requestCode == 4 && data != null) {
      Uri uri = data.getData();
      try {
        // Taking both read and write grants keeps access after the app restarts. Any exception,
        // such as a SecurityException for a grant that can't be persisted, is swallowed, and then
        // no path is saved and no toast appears.
        getContentResolver().takePersistableUriPermission(uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (uri != null) {
          // Stores the tree's children URI as a string, built from the tree's own document id, so
          // later code can list the folder's contents.
          String curPath = DocumentsContract.buildChildDocumentsUriUsingTree(uri,
              DocumentsContract.getTreeDocumentId(uri)).toString();
          PrefsHelper.setUriPath(curPath);
          ScreenUtils.showToast(this, 1,
              getResources().getString(R.string.gran_success));
        }
      } catch (Exception ignored) {
      }
    }
  }

  /**
   * Created in onCreate and unregistered in onDestroy.
   */
  private FinishReceiver finishReceiver;

  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);

    // Entering the shared list lets MyApplication.finishAll finish this activity.
    MyApplication.activities.add(this);

    finishReceiver = new FinishReceiver(this, null);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("receiver_action_finish_a");
    intentFilter.addAction("receiver_action_finish_b");
    intentFilter.addAction("receiver_action_finish_c");
    intentFilter.addAction("receiver_action_finish_d");
    // The receiver only calls onFinishRequested, which does nothing here, so a subclass must
    // override that hook to react to these broadcasts.
    registerReceiver(finishReceiver, intentFilter);
  }

  @Override
  public void setContentView(int layoutResId) {
    getDelegate().setContentView(layoutResId);
    // The translucent status flag exists only from API 19, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
  }

  public void onPermissionsGranted(int requestCode, List<String> list) {
  }

  protected void onFinishRequested() {
  }

  public void onPermissionsDenied(int requestCode, List<String> list) {
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    MyApplication.activities.remove(this);
    unregisterReceiver(finishReceiver);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Paired with onResume: the flag is true while this activity is paused and false while it is
    // in front.
    PrefsHelper.setAddServer(true);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] strArr, int[] iArr) {
    super.onRequestPermissionsResult(requestCode, strArr, iArr);
    PermissionUtil.onRequestPermissionsResult(requestCode, strArr, iArr, this);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // onRestart runs only when coming back from the stopped state, not on the first start.
    RingtoneSetter.applyPendingRingtone();
  }

  @Override
  protected void onResume() {
    super.onResume();
    PrefsHelper.setAddServer(false);
  }
}
