/*
 * Reacts to a Firebase instance ID token refresh by reading the current token; the returned value
 * is discarded here.
 */
package com.zalvilix.yuexiaoshuo.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    private static final String TAG = "MyInstanceIDLS";
    private FirebaseInstanceIdService service;

    @Override
    public void onTokenRefresh() {

        service = this;
        FirebaseInstanceId.getInstance().getToken();
    }
}
