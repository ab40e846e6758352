package com.galvimex.twitternetcolibv2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * Base of the Twitter screens: it holds the sign-in button that subclasses click when an action
 * needs a signed-in user, and starts loading once the view exists.
 */
public abstract class BaseTwitterFragment extends Fragment {

    protected TwitterLoginButton mLoginButton;

    protected abstract void loadData();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoginButton = new TwitterLoginButton(view.getContext());
        loadData();
    }
}
