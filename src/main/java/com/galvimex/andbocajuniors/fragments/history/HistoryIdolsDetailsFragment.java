/*
 * Detail screen for one idol, built like the event detail but titled with the player name, with no
 * date set and with the web view on the action bar background color.
 */
package com.galvimex.andbocajuniors.fragments.history;

import android.os.Bundle;
import android.text.Html;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.bo.Idol;
import com.squareup.picasso.Picasso;

public class HistoryIdolsDetailsFragment extends HistoryDetailsFragment<Idol> {
    public static HistoryIdolsDetailsFragment newInstance(Idol idol) {
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_ITEM, idol);
        final HistoryIdolsDetailsFragment fragment = new HistoryIdolsDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindView(Idol item) {
        Picasso.with(getActivity()).load(item.img_url).fit().centerCrop().into(mImageView);
        // mDateTitle is not touched here, so it keeps whatever the layout gives it.
        mTitle.setText(item.player_name);

        final int color = getResources().getColor(R.color.white);
        final String colorString = String.format("#%06X", 0xFFFFFF & color);

        mWebView.setBackgroundColor(getResources().getColor(R.color.actionbar_background));
        // Html.fromHtml parses the stored markup and %s inserts its plain text, so tags in the
        // description are dropped before the text enters the template.
        mWebView.loadDataWithBaseURL("", String.format(WEB_CONTENT, colorString, Html.fromHtml(item.player_description)), "text/html", "UTF-8", null);

    }
}
