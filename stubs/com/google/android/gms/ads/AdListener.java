// Stand-in for the ad SDK's class of this name: an ad service is not rebuilt here.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * Only onAdClosed exists here; the SDK also has load and open callbacks.
     */
    public void onAdClosed() {
    }
}
