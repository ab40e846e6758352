/*
 * Detail screen for one history event: the factory stores the event in the arguments, and bindView
 * fills the image, title, date and a transparent web view that shows the description in the
 * resource's white color.
 */
package com.galvimex.andbocajuniors.fragments.history;

import android.graphics.Color;
import android.os.Bundle;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.bo.History;
import com.squareup.picasso.Picasso;

public class HistoryEventDetailsFragment extends HistoryDetailsFragment<History> {
    public static HistoryEventDetailsFragment newInstance(History history){
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_ITEM, history);
        final HistoryEventDetailsFragment fragment = new HistoryEventDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindView(History item) {
        Picasso.with(getActivity()).load(item.img_url).fit().centerCrop().into(mImageView);
        mTitle.setText(item.title);
        mDateTitle.setText(item.date);

        int color = getResources().getColor(R.color.white);
        // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six hex digits, so
        // 0xFFFFFFFF becomes "#FFFFFF".
        String colorString = String.format("#%06X", 0xFFFFFF & color);

        mWebView.loadDataWithBaseURL("", String.format(WEB_CONTENT, colorString, item.description), "text/html", "UTF-8", null);
        // Transparent so whatever lies behind the web view shows through.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
    }
}
