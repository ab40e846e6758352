// Stand-in for the YouTube Android Player API (YouTubeInitializationResult), which is not
// available here. The stand-in service only ever reports SUCCESS.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS;

    /** No result of the stand-in needs the user to repair anything. */
    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
