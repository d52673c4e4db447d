// Stand-in for the Play Store's install referrer service (com.android.vending), which can't be on
// this machine: the binder the Install Referrer library binds, answering a fixed referrer.
package com.google.android.finsky.externalreferrer;

import android.os.Bundle;

public class GetInstallReferrerService extends IGetInstallReferrerService.Stub {
    private final String referrer;

    public GetInstallReferrerService(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public Bundle c(Bundle request) {
        Bundle answer = new Bundle();
        answer.putString("install_referrer", referrer);
        return answer;
    }
}
