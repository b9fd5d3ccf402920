/*
 * Base fragment that logs each main lifecycle step, tagged with the concrete subclass name. It
 * gives empty defaults for click, list item click, permission and audio check/uncheck callbacks,
 * so subclasses override only what they use. onAttach keeps the host activity in a public field. A
 * second public field can hold a SelectionMarker, an interface that BaseActivity implements.
 */
package com.prisario.ringtonecutter.activity.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.prisario.ringtonecutter.entity.AudioEntity;
import com.support.library.Logger;
import com.lb.library.permission.PermissionCallbacks;

import app.listener.AudioActionListener;
import app.listener.SelectionMarker;

import java.util.List;

public class BaseFragment extends Fragment
    implements View.OnClickListener, AdapterView.OnItemClickListener,
    PermissionCallbacks, AudioActionListener {
  public Activity activity;
  /**
   * Not assigned anywhere in this class; callers must set it before use.
   */
  public SelectionMarker listener;

  @Override
  public void onAttach(Activity activity) {
    // getClass().getSimpleName() yields the runtime subclass name, so log lines tell fragments
    // apart.
    Logger.logInfo(getClass().getSimpleName(), "onAttach");
    this.activity = activity;
    super.onAttach(activity);
  }

  @Override
  public void onClick(View view) {

  }

  @Override
  public void onConfigurationChanged(Configuration configuration) {
    Logger.logInfo(getClass().getSimpleName(), "onConfigurationChanged");
    super.onConfigurationChanged(configuration);
  }

  @Override
  public void onCreate(Bundle bundle) {
    Logger.logInfo(getClass().getSimpleName(), "onCreate");
    super.onCreate(bundle);
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    Logger.logInfo(getClass().getSimpleName(), "onCreateView");
    // Returns the superclass view. Subclasses that show a layout override this.
    return super.onCreateView(layoutInflater, viewGroup, bundle);
  }

  @Override
  public void onDestroy() {
    Logger.logInfo(getClass().getSimpleName(), "onDestroy");
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
  }

  @Override
  public void onItemUnchecked(AudioEntity audioEntity) {
  }

  @Override
  public void onItemChecked(AudioEntity audioEntity) {
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onPermissionsDenied(int requestCode, List<String> list) {
  }

  @Override
  public void onPermissionsGranted(int requestCode, List<String> list) {
  }

  @Override
  public void onResume() {
    Logger.logInfo(getClass().getSimpleName(), "onResume");
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    Logger.logInfo(getClass().getSimpleName(), "onSaveInstanceState");
    super.onSaveInstanceState(bundle);
  }

  @Override
  public void onStart() {
    Logger.logInfo(getClass().getSimpleName(), "onStart");
    super.onStart();
  }
}
