/*
 * Overrides the a callback of the Firebase instance-id service: it reads a token object from the
 * FirebaseInstanceId singleton, stores its a string in preferences under "fcm_device_id", and
 * prints it to stdout and the debug log.
 */
package com.norvatra.activities.fcm;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.iid.ab;
import com.norvatra.activities.utils.AppPreferences;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public final void a() {
        //Getting registration token
        FirebaseInstanceId firebaseInstanceID = FirebaseInstanceId.getInstance();
        ab refreshedToken = firebaseInstanceID.d();
        // When this condition holds, b() is called on the instance, but the value saved below
        // still comes from the object read above.
        if (refreshedToken == null || refreshedToken.b(firebaseInstanceID.d.b()))
            firebaseInstanceID.b();

        // A null token object saves null under the key.
        String fcmDeviceId = refreshedToken != null ? refreshedToken.a : null;

        // apply writes the preference asynchronously.
        AppPreferences.getInstance(this).preferences.edit().putString("fcm_device_id", fcmDeviceId).apply();

        System.out.println("token: " + fcmDeviceId);
        Log.d(TAG, "Refreshed token: " + fcmDeviceId);

    }

}
