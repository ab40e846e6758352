// Stand-in for the Twitter SDK (Twitter Kit) identity.TwitterLoginButton, which is not available
// here. Sign-in is a plain stand-in: a click signs a local user in at once, with no account.
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {

    private static final String LOCAL_USER = "local_user";

    private Callback<TwitterSession> mCallback;

    public TwitterLoginButton(Context context) {
        super(context);
        setText("Log in with Twitter");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwitterSession session = new TwitterSession(LOCAL_USER);
                TwitterCore.getInstance().getSessionManager().setActiveSession(session);
                if (mCallback != null) {
                    mCallback.success(new Result<>(session));
                }
            }
        });
    }

    /** Told of each sign-in. */
    public void setCallback(Callback<TwitterSession> callback) {
        mCallback = callback;
    }
}
