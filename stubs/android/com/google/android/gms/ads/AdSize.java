// Stand-in for the ad sizes of Google Play services, which can't be had; only the one size the
// app asks for.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Carries no width or height, unlike the library's AdSize.
     */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
