/*
 * Broadcast receiver that passes any of four finish actions to its activity's onFinishRequested
 * hook. Other actions are ignored, and it never calls finish itself.
 */
package com.prisario.ringtonecutter.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {
  final BaseActivity activity;

  FinishReceiver(BaseActivity activity, BaseActivityReceiverToken token) {
    super();
    this.activity = activity;
  }

  public void onReceive(Context context, Intent intent) {
    // Repeats the filter registered in BaseActivity.
    if ("receiver_action_finish_a".equals(intent.getAction())
        || "receiver_action_finish_b".equals(intent.getAction())
        || "receiver_action_finish_c".equals(intent.getAction())
        || "receiver_action_finish_d".equals(intent.getAction())) {
       activity.onFinishRequested();
    }
  }
}
