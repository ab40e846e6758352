package com.galvimex.andpush;

import android.content.Context;
import android.net.Uri;

/**
 * Maps the sound named in a push alert to a sound to play; null plays the default.
 */
public interface NotificationSoundInterface {

    Uri getSoundFromName(Context context, PushAlert pushAlert);
}
