// Stand-in for the Twitter SDK (Twitter Kit) core.SessionManager, which is not available here.
// It holds the active session in memory for the life of the process.
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    private volatile T mActiveSession;

    public T getActiveSession() {
        return mActiveSession;
    }

    public void setActiveSession(T session) {
        mActiveSession = session;
    }
}
