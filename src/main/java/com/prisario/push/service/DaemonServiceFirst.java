/*
 * Returns null from onBind, so clients cannot bind to it; it has no other code of its own.
 */
package com.prisario.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that the repeating ACTION_NOTIFICATION alarm starts; AlarmCanceller cancels that alarm.
 */
public class DaemonServiceFirst extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
