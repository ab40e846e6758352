package com.galvimex.andpush;

/**
 * Told of the push registration id on every start of the home screen, on the main thread.
 */
public interface OnRegisteredListener {

    void onRegistered(String regId, boolean wasAlreadyRegistered);
}
