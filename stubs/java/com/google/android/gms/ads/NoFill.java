// Stand-in for Google Mobile Ads: ends every load with onAdFailedToLoad(no fill), posted to the
// main thread as the real service answers; nothing is ever shown.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    static void answer(final AdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    private NoFill() {
    }
}
