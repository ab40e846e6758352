/*
 * Builds the intents that open the app's main screens and shows a dialog for missing connectivity;
 * callers start the returned intents themselves. The splash and home intents clear the activities
 * above an existing instance. The news detail intent carries the feed list and a position. A
 * private helper adds a calendar reminder row for an event.
 */
package com.galvimex.andbocajuniors.helpers;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.Settings;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.bo.Feed;
import com.galvimex.andbocajuniors.phone.CalendarActivity;
import com.galvimex.andbocajuniors.phone.HomeActivity;
import com.galvimex.andbocajuniors.phone.NewsDetailActivity;
import com.galvimex.andbocajuniors.phone.SplashActivity;
import com.galvimex.andbocajuniors.phone.StandingsActivity;

import java.util.ArrayList;

public class IntentActionHelper {

    public static final String EXTRA_FROM = "EXTRA_FROM";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    public static Intent getSplashActionIntent(final Context context) {
        final Intent intent = new Intent(context, SplashActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if the splash activity is already in the task, the
        // activities above it are finished and it comes to the top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent getHomeActionIntent(final Context context) {
        final Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent getNewsDetailActionIntent(final Context context, final ArrayList<Feed> news, final int index) {
        final Intent intent = new Intent(context, NewsDetailActivity.class);
        // The receiving activity must read the same "news" and "index" keys; Feed must be
        // Parcelable for this extra.
        intent.putParcelableArrayListExtra("news", news);
        intent.putExtra("index", index);
        return intent;
    }

    public static Intent getCalendarActionIntent(final Context context) {
        return new Intent(context, CalendarActivity.class);
    }

    public static Intent getStandingsActionIntent(final Context context) {
        return new Intent(context, StandingsActivity.class);
    }

    public static void showNoConnectionDialog(final Context context) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Both buttons share this listener; only the positive one opens the system
                // settings, and cancel just dismisses.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.no_connection_message)
                .setPositiveButton(R.string.settings, dialogClickListener)
                .setNegativeButton(R.string.cancel, dialogClickListener).show();
    }

    /**
     * Inserts a Reminders row for eventID that alerts the given number of minutes before the
     * event; the insert needs calendar write permission.
     */
    private static void addReminder(final ContentResolver cr, final long eventID, final int minutes) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Reminders.EVENT_ID, eventID);
        values.put(CalendarContract.Reminders.MINUTES, minutes);
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
    }

}
