/*
 * Shows up to two stadium entries passed in as a parcelable list, and offers a menu action that
 * opens their map locations. newInstance stores the list in the arguments, and onViewCreated reads
 * it back into mStadiumShortInfos. It fills the first block of views from the first entry and the
 * second block from the second, ignoring any further entries. Because the list is only read in
 * onViewCreated, the menu handler checks that it is not still null.
 */
package com.galvimex.andbocajuniors.fragments.stadium;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.bo.StadiumShortInfo;
import com.galvimex.andbocajuniors.phone.club.stadium.StadiumPhotoActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;

public class StadiumInfoFragment extends Fragment {

    /**
     * Arguments key shared by newInstance and onViewCreated; both must use the same key for the
     * list to round-trip.
     */
    private static final String EXTRA_STADIUM = "extra_stadium";
    ArrayList<StadiumShortInfo> mStadiumShortInfos;
    /**
     * Holds the last entry bound in onViewCreated, which is the second entry when there are two;
     * the photo click listener reads this field when clicked, not when it is registered.
     */
    StadiumShortInfo mStadiumShortInfo = null;
    
    public static StadiumInfoFragment newInstance(ArrayList<StadiumShortInfo> stadium) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_STADIUM, stadium);
        StadiumInfoFragment fragment = new StadiumInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_stadium, menu);
    }

    /**
     * The superclass gets the item first, and R.id.location is handled only when nothing else
     * consumed it; returning true then marks the event as handled.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = super.onOptionsItemSelected(item);
        if (!result) {
            switch (item.getItemId()) {
                case R.id.location:
                    openLocationOnTheMap();
                    result = true;
                    break;
            }
        }
        return result;
    }

    private void openLocationOnTheMap() {
        
        // Walks every entry rather than stopping at the first, so each entry with a non-empty
        // url_location starts its own ACTION_VIEW intent; with two located entries, two viewers
        // are launched.
        if(mStadiumShortInfos != null) {
            for (StadiumShortInfo ssi : mStadiumShortInfos) {
                
                if(!ssi.url_location.isEmpty()) {
                    String uri = ssi.url_location;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    getActivity().startActivity(intent);
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stadium_info, container, false);
    }
    
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment, so the location item
        // would never appear.
        setHasOptionsMenu(true);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        mStadiumShortInfos = getArguments().getParcelableArrayList(EXTRA_STADIUM);
        Iterator<StadiumShortInfo> stadiumShortInfoIterator = mStadiumShortInfos.iterator();
        if(!mStadiumShortInfos.isEmpty()) {
            
            // The single iterator makes the two blocks consume consecutive entries: a one-entry
            // list fills only the first block and leaves the second block's views as inflated.
            if (stadiumShortInfoIterator.hasNext()) {          
                mStadiumShortInfo = stadiumShortInfoIterator.next();
                ImageView iv = (ImageView) view.findViewById(R.id.image);
                Picasso.with(getActivity()).load(mStadiumShortInfo.img_url).fit().centerCrop().into(iv);

                TextView name = (TextView) view.findViewById(R.id.name);
                name.setText(mStadiumShortInfo.title);

                TextView description = (TextView) view.findViewById(R.id.descriptionFirst);
                // Dashes become line breaks, so a description "Capacity-Opened" shows as two
                // lines.
                description.setText(mStadiumShortInfo.description.replace("-", "\n"));
            }
            
            if (stadiumShortInfoIterator.hasNext()) {
                mStadiumShortInfo = stadiumShortInfoIterator.next();
                TextView secondTitle = (TextView) view.findViewById(R.id.headerTitle);
                secondTitle.setText(mStadiumShortInfo.title);
                
                ImageView imageSecond = (ImageView) view.findViewById(R.id.imageSecond);
                Picasso.with(getActivity()).load(mStadiumShortInfo.img_url).fit().centerCrop().into(imageSecond);
                // Opens the photo screen for whatever mStadiumShortInfo holds at click time.
                imageSecond.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        StadiumPhotoActivity.launch(getActivity(), mStadiumShortInfo);
                    }
                });

                TextView descriptionSecond = (TextView) view.findViewById(R.id.descriptionSecond);
                // Each colon gets a line break after it and each comma becomes a blank line, so
                // "Seats: 49000, Built: 1940" shows "Seats:", then " 49000", a blank line,
                // "Built:" and " 1940".
                descriptionSecond.setText(mStadiumShortInfo.description.replace(":",":\n").replace(",","\n\n"));
            }     
        }
        
    }
}
