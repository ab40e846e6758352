/*
 * Clickable card that inflates the instagram_item layout into itself and shows one InstagramFeed:
 * its low-resolution image loaded through Picasso, plus like and comment counts. Each of the three
 * constructors repeats the same inflation and view lookups, so the child references are set
 * however the view is created, and setInstagramFeed relies on them.
 */
package com.galvimex.andbocajuniors.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andbocajuniors.R;
import com.galvimex.netcoinstagramlib.bo.InstagramFeed;
import com.squareup.picasso.Picasso;

public class InstagramFeedView extends FrameLayout {

    private TextView mLikeCount;
    private TextView mCommentCount;
    private ImageView mImageView;

    public InstagramFeedView(Context context) {
        super(context);
        // Inflating with this as root attaches the layout's views directly to the frame, which is
        // why findViewById on this finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.instagram_item, this);
        mImageView = (ImageView) findViewById(R.id.image);
        mLikeCount = (TextView) findViewById(R.id.likes);
        mCommentCount = (TextView) findViewById(R.id.comments);
        // Makes the whole card respond to presses.
        setClickable(true);
    }

    public InstagramFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.instagram_item, this);
        mImageView = (ImageView) findViewById(R.id.image);
        mLikeCount = (TextView) findViewById(R.id.likes);
        mCommentCount = (TextView) findViewById(R.id.comments);
        setClickable(true);
    }

    public InstagramFeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.instagram_item, this);
        mImageView = (ImageView) findViewById(R.id.image);
        mLikeCount = (TextView) findViewById(R.id.likes);
        mCommentCount = (TextView) findViewById(R.id.comments);
        setClickable(true);
    }

    public void setInstagramFeed(InstagramFeed feed) {
        // feed and feed.low_resolution must be non-null. The placeholder shows until the download
        // ends, and fit() waits for the view's measured size before scaling and center-cropping.
        Picasso.with(getContext()).load(feed.low_resolution.url).placeholder(R.drawable.photo_placeholder).fit().centerCrop().into(mImageView);
        // Counts are shown as plain numbers with no formatting.
        mLikeCount.setText(String.valueOf(feed.likesCount));
        mCommentCount.setText(String.valueOf(feed.commentsCount));
    }

}
