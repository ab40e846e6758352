package com.galvimex.andpush;

import android.content.Context;
import android.content.Intent;

/**
 * Chooses the screen a push alert's notification opens; null keeps the default one.
 */
public interface NotificationIntentInterface {

    Intent getIntentFromPushAlert(Context context, PushAlert pushAlert);
}
