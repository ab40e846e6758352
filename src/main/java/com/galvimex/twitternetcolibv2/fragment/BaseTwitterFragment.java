package com.galvimex.twitternetcolibv2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * Base of the Twitter screens: it holds the sign-in button that subclasses click when an action
 * needs a signed-in user, and loads once the view exists and again after each sign-in.
 */
public abstract class BaseTwitterFragment extends Fragment {

    protected TwitterLoginButton mLoginButton;

    protected abstract void loadData();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoginButton = new TwitterLoginButton(view.getContext());
        mLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // Signed in: the timeline is loaded again for the user.
                loadData();
            }

            @Override
            public void failure(TwitterException exception) {
            }
        });
        loadData();
    }
}
