/*
 * Trophy list screen. onCreate builds a list with a header image and title, then requests the
 * titles from the data service. When the result arrives, each category is flattened into one row
 * followed by one row for each trophy it holds. The adapter draws those two kinds of rows with
 * different view types. The switcher moves to its content child whenever a non-null result bundle
 * arrives.
 */
package com.galvimex.andbocajuniors.phone.club.titles;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.abstracts.NetcoDataWithDrawerActivity;
import com.galvimex.andbocajuniors.adapters.TitleAdapter;
import com.galvimex.andbocajuniors.bo.Title;
import com.galvimex.andbocajuniors.bo.TitlesName;
import com.galvimex.andbocajuniors.data.DataService;
import com.galvimex.andbocajuniors.menu.MenuHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TitlesActivity extends NetcoDataWithDrawerActivity {

    private ViewSwitcher mSwitcher;
    private ListView mList;
    private TitlesAdapter mAdapter;
    private List<Title> mTitles;

    private ImageView mImageViewHeader;
    private TextView mTextName;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, TitlesActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }


    public static void launch(Context context) {
        Intent intent = new Intent(context, TitlesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_club_trophies);
        mList = (ListView) findViewById(R.id.list);
        mSwitcher = (ViewSwitcher) findViewById(R.id.content_switcher);
        mAdapter = new TitlesAdapter();
        // The list is passed as parent so layout params come from the ListView, and attachToRoot
        // is false because addHeaderView does the attaching.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_view, mList, false);

        mImageViewHeader = (ImageView)headerView.findViewById(R.id.image);
        // fit() waits until the image view is measured, then scales the drawable to its size, and
        // centerCrop trims whatever overflows.
        Picasso.with(this).load(R.drawable.trophies_background).fit().centerCrop().into(mImageViewHeader);

        mTextName = (TextView)headerView.findViewById(R.id.name);
        mTextName.setText(R.string.menu_club_trophies);

        // The header is added before setAdapter, which older platform versions require. It
        // occupies the first list position, ahead of the adapter's rows.
        mList.addHeaderView(headerView);
        mList.setAdapter(mAdapter);
        mList.setEmptyView(findViewById(R.id.empty));
        loadRequest(DataService.WORKER_TYPE.GET_TITLES, new Bundle());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_titles;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, final Bundle result) {
        if (result != null) {
            // The switch happens before the type is checked, so any non-null result reveals the
            // content.
            mSwitcher.setDisplayedChild(1);
            switch (type) {
            case GET_TITLES: {
                mTitles = result.getParcelableArrayList("result");
                if(mTitles != null) {
                    // Example: categories A with three trophies and B with one give the rows [A,
                    // t1, t2, t3, B, t4], six in all. Each title's titlesList must be non-null for
                    // this loop.
                    ArrayList<Object> data = new ArrayList<>();
                    for (Title title : mTitles) {
                        data.add(title);
                        for (int i = 0; i < title.titlesList.size(); i++) {
                            data.add(title.titlesList.get(i));
                        }
                    }
                    mAdapter.setData(data);
                }
                break;
            }
            default:
                break;
            }
        }
    }

    @Override
    public int getMenuId() {
        return MenuHelper.MENU_CLUB_CATEGORY_TROPHIES;
    }


    // View type 1 is a category header (Title), 2 is a single trophy entry (TitlesName).
    private static class TitlesAdapter extends TitleAdapter<Object> {

        @Override
        protected void bindView(View view, ViewHolder holder, Object object, int position) {
            int type = getItemViewType(position);
            if(type == 1) {
                // A category with an empty name leaves the header text as it already was.
                if(!TextUtils.isEmpty(((Title) object).title_category)) {
                    holder.header.setText(((Title) object).title_category);
                }
            } else if(type == 2) {
                if(!TextUtils.isEmpty(((TitlesName) object).title_competition)) {
                    holder.header.setText(((TitlesName) object).title_competition);
                }
                // The dates view may be missing from a row layout, hence the null check. A value v
                // shows as "(v)", and an empty value shows as "-".
                if(holder.dates != null) {
                    if(!TextUtils.isEmpty(((TitlesName) object).title_dates)) {
                        holder.dates.setText("(" + ((TitlesName) object).title_dates + ")");
                    } else {
                        holder.dates.setText("-");
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Any item that is not a Title, including every TitlesName, gets type 2.
            Object item = getItem(position);
            if(item instanceof Title){
                return 1;
            } else {
                return 2;
            }
        }
    }
}
