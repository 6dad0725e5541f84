// Stand-in for Google sign-in, which can't be had here: the signed-in account comes back in the result intent's
// extras (idToken, photoUrl), as the sign-in screen would hand it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    public static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The activity and options are ignored, so the requested id token, email and profile
        // change nothing here.
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("idToken") == null) {
            return new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        String photoUrl = data.getStringExtra("photoUrl");
        return new Task<GoogleSignInAccount>(new GoogleSignInAccount(data.getStringExtra("idToken"),
                photoUrl == null ? null : Uri.parse(photoUrl)), null);
    }
}
