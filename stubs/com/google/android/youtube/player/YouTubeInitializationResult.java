// Stand-in for the YouTube Android Player API (YouTubeInitializationResult), which is not
// available here. The stand-in service reports SUCCESS, or SERVICE_MISSING when no installed
// program plays YouTube links; the user can mend that by installing one.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
