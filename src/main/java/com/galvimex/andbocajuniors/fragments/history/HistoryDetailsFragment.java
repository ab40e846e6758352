/*
 * Base for the history detail screens. It inflates the shared detail layout, finds the image,
 * title, date and web views, then reads the item stored under EXTRA_ITEM in the arguments and
 * passes it to the subclass's bindView. Subclasses put that item into the arguments in their
 * newInstance factories.
 */
package com.galvimex.andbocajuniors.fragments.history;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andbocajuniors.R;

public abstract class HistoryDetailsFragment<T extends Parcelable> extends Fragment {
    protected static final String EXTRA_ITEM = "extra_item";
    protected ImageView mImageView;
    protected TextView mTitle;
    protected TextView mDateTitle;
    protected WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_details_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageView = (ImageView) view.findViewById(R.id.image);
        mTitle = (TextView) view.findViewById(R.id.name);
        mDateTitle = (TextView) view.findViewById(R.id.date);
        mWebView = (WebView) view.findViewById(R.id.webView);

        // Arguments must be set before the view is created; without them getArguments returns null
        // and the next line throws.
        final Bundle args = getArguments();
        final T item = args.getParcelable(EXTRA_ITEM);
        bindView(item);
    }

    /**
     * The first %s takes a CSS color string and the second the body text, which the style
     * justifies.
     */
    public final static String WEB_CONTENT = "<html><body style='text-align:justify'> <font color='%s'>%s</font></body></html>";

    protected abstract void bindView(T item);
}
