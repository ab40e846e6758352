package com.galvimex.utils;

import android.content.Intent;

public class Utils {

    /**
     * A plain-text share intent; callers may still add a stream, a package or flags.
     */
    public static Intent getShareIntent(String text, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return intent;
    }
}
