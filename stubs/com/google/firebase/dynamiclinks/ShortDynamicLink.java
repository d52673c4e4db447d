// Small working stand-in for Firebase Dynamic Links, which is not served and whose service is gone:
// the answer of DynamicLink.Builder.buildShortDynamicLink.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();

    @interface Suffix {
        int SHORT = 2;
    }
}
