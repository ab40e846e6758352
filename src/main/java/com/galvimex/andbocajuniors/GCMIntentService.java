/*
 * Turns an incoming cloud message into a status-bar notification. onHandleIntent accepts only
 * non-empty regular data messages and passes them to handleMessage, which calls onMessage with the
 * home screen as the fallback tap target and fixed icons. onMessage parses the "content" extra as
 * JSON into a PushAlert and asks getIntentFromPushAlert on this same object for the tap target.
 * That callback sets mMatchId, which onMessage then uses as the notification id, so the callback
 * must run before notify for each message.
 */
package com.galvimex.andbocajuniors;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galvimex.andbocajuniors.phone.HomeActivity;
import com.galvimex.andbocajuniors.phone.MatchDetailsActivity;
import com.galvimex.andpush.NotificationIntentInterface;
import com.galvimex.andpush.NotificationSoundInterface;
import com.galvimex.andpush.PushAlert;

import org.json.JSONObject;

public class GCMIntentService extends IntentService implements NotificationIntentInterface {

    /**
     * Passed with the match id to notify, so a later alert with the same tag and id replaces the
     * earlier notification instead of adding one.
     */
    public static final String BOCA_NOTIFICATION_TAG = "com.netcosposrorts.andboca";

    public GCMIntentService() {
        super("GCMIntentService");
    }
    /**
     * Match id of the alert being handled: -1 unless it is a "msg" alert whose id parsed.
     */
    private long mMatchId = -1;

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        // Other message types, such as deleted-messages or send-error events, post nothing, but
        // the wake lock below is still released.
        if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_GCM.equals(messageType)) {
            handleMessage(intent);
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GCMReceiver.completeWakefulIntent(intent);
    }

    /**
     * No sound interface is given, so onMessage always falls back to the default sound, vibration
     * and lights.
     */
    private void handleMessage(Intent intent) {
        onMessage(this,
                intent,
                new Intent(this, HomeActivity.class),
                R.drawable.ic_boca_notification,
                R.drawable.ic_launcher,
                null, this);
    }

    /**
     * Returns null unless the alert type is "msg" (any case), and onMessage then uses the home
     * intent. For "msg" with xid "1234", mMatchId becomes 1234 and the match details screen opens;
     * a non-numeric xid leaves mMatchId at -1 and opens the home screen.
     */
    @Override
    public Intent getIntentFromPushAlert(Context context, PushAlert pushAlert) {
        Intent intent = null;
        // Reset first so the id of a previous alert cannot carry over to this notification.
        mMatchId = -1;
        if (pushAlert != null && !TextUtils.isEmpty(pushAlert.type) &&
                pushAlert.type.equalsIgnoreCase("msg")) {
            try {
                mMatchId = Long.valueOf(pushAlert.xid);
                intent = MatchDetailsActivity.getLaunchIntent(context, mMatchId, false);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                intent = new Intent(this, HomeActivity.class);
            }
        }
        return intent;
    }

    private static final String FOOBAR = "foobar://";
    public static final String APS = "aps";
    public static final String CONTENT = "content";
    /**
     * A missing or malformed "content" extra throws inside the try and is only printed, so no
     * notification is posted; below Honeycomb nothing is posted either.
     */
    private void onMessage(Context context, Intent intent, Intent defaultIntent, int iconResid, int largeIconResid, NotificationSoundInterface soundInterface, NotificationIntentInterface intentInterface) {
        try {
            String bundleContent = intent.getStringExtra(CONTENT);
            JSONObject payload = new JSONObject(bundleContent);
            PushAlert pushAlert = new PushAlert(payload);

            Intent resultIntent = defaultIntent;
            if (intentInterface != null) {
                resultIntent = intentInterface.getIntentFromPushAlert(context, pushAlert);
                if (resultIntent != null) {
                    // A unique data URI makes each intent unequal to earlier ones, so the
                    // PendingIntent below (request code 0, no flags) is new rather than a reused
                    // one carrying an older alert's extras.
                    resultIntent.setData(Uri.parse(FOOBAR + SystemClock.elapsedRealtime()));
                }
            }
            if (resultIntent == null) {
                resultIntent = defaultIntent;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder
                        .setContentTitle(context.getString(R.string.app_name))
                        .setAutoCancel(true)
                        .setSmallIcon(iconResid);

                // -1 means no large icon is wanted.
                if (largeIconResid != -1) {
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconResid));
                }

                builder.setContentText(pushAlert.alert);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                    builder.setStyle(bigStyle.bigText(pushAlert.alert));
                }
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                        resultIntent,
                        0);
                builder.setContentIntent(pendingIntent);

                // A custom sound needs both an interface and a sound name in the alert; if the
                // lookup finds nothing, the defaults are used instead.
                if (soundInterface != null && !TextUtils.isEmpty(pushAlert.sound)) {
                    Uri sound = soundInterface.getSoundFromName(context, pushAlert);
                    if (sound != null) {
                        builder.setSound(sound);
                    } else {
                        builder.setDefaults(Notification.DEFAULT_ALL);
                    }
                } else {
                    builder.setDefaults(Notification.DEFAULT_ALL);
                }

                Notification n = builder.build();

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Alerts without a match id all use id -1 and replace each other, while match
                // alerts keep one notification per match.
                notificationManager.notify(BOCA_NOTIFICATION_TAG, (int) mMatchId, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
