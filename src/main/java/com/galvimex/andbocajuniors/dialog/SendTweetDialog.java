/*
 * Lets the user edit a tweet in an alert dialog, starting from optional text passed as an
 * argument. The positive button shows how many of the 140 characters remain; a TextWatcher updates
 * it on each edit and disables it once the text is too long. Pressing it hands the text to the
 * hosting activity, which must implement OnTweetComposedListener.
 */
package com.galvimex.andbocajuniors.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galvimex.andbocajuniors.R;

public class SendTweetDialog extends DialogFragment {

    /**
     * Created in onCreateDialog and read by the positive-button listener when the user sends.
     */
    private EditText mEditText;

    private static final String EXTRA_TEXT = "extra_text";
    private static final int MAX_TWEET_LENGTH = 140;

    private DialogInterface.OnClickListener mPositiveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ((OnTweetComposedListener)getActivity()).onTweetComposed(mEditText.getText().toString());
        }
    };

    private TextWatcher mTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // show remaining characters on the send button and block it when over the limit
            Button positive = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
            // For example, 150 characters leave -10, which is shown on the button and disables it,
            // while exactly 140 leaves 0 and keeps it enabled.
            int length = MAX_TWEET_LENGTH - editable.length();
            positive.setText(getString(R.string.twitter_send, length));
            positive.setEnabled(length >= 0);
        }
    };

    public static SendTweetDialog newInstance(String initialText) {
        final Bundle bundle = new Bundle();
        // Null is stored as an empty string so that onCreateDialog can call length() on the text.
        bundle.putString(EXTRA_TEXT, initialText == null ? "" : initialText);
        final SendTweetDialog fragment = new SendTweetDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String tweet = getArguments().getString(EXTRA_TEXT);
        // Non-empty text gets a trailing space to separate it from what is typed next; "Go team"
        // becomes "Go team " and the button starts at 132.
        if (!TextUtils.isEmpty(tweet)) {
            tweet += " ";
        }
        mEditText = new EditText(getActivity());
        mEditText.setText(tweet);
        mEditText.setSelection(mEditText.getText().length());
        mEditText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The watcher is attached only after setText, so it does not fire while the dialog is
        // still being built and getDialog has nothing to return.
        mEditText.addTextChangedListener(mTextChangeListener);

        // The first label is computed here because the watcher runs only on later edits.
        int length = MAX_TWEET_LENGTH - tweet.length();
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.twitter_compose_title))
                .setPositiveButton(getString(R.string.twitter_send, length), mPositiveClickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .setView(mEditText)
                .create();
    }

    public interface OnTweetComposedListener{
        public void onTweetComposed(String text);
    }
}
