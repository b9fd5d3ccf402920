// Stand-in for Google Mobile Ads' AdRequest: the called members only; no ad service is here.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The "no fill" error code that every load of this stand-in ends with. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
