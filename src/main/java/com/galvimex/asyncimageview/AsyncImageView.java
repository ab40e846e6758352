package com.galvimex.asyncimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * ImageView that shows its defaultSrc, loads its url in the background and shows the image once
 * it has arrived. The default image stays when there is no url or the load fails.
 */
public class AsyncImageView extends ImageView {

    private int mDefaultSrc;

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AsyncImageView);
        mDefaultSrc = a.getResourceId(R.styleable.AsyncImageView_defaultSrc, 0);
        String url = a.getString(R.styleable.AsyncImageView_url);
        a.recycle();
        if (mDefaultSrc != 0) {
            setImageResource(mDefaultSrc);
        }
        if (url != null) {
            setUrl(url);
        }
    }

    public void setUrl(String url) {
        // A null path cancels any earlier load of this view and shows the placeholder.
        RequestCreator request = Picasso.with(getContext()).load(TextUtils.isEmpty(url) ? null : url);
        if (mDefaultSrc != 0) {
            request.placeholder(mDefaultSrc).error(mDefaultSrc);
        }
        request.into(this);
    }
}
