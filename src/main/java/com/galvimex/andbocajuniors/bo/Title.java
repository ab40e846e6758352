/*
 * Groups a title category and its image with a list of won titles. The list comes from the JSON
 * "titles" array, whose entries become TitlesName objects, and the whole group passes through
 * Parcels as a typed list.
 */
package com.galvimex.andbocajuniors.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Title implements Parcelable {
    public final String title_category;
    public final String title_img_url;
    /**
     * Created at construction so both constructors can fill it; the Parcel constructor needs it
     * non-null for readTypedList.
     */
    public final ArrayList<TitlesName> titlesList = new ArrayList<TitlesName>();

    private static final String CATEGORY = "category";
    private static final String IMG_URL = "img_url";
    private static final String TITLES = "titles";


    public Title(JSONObject json) {
        title_category = DataUtil.manageString(json, CATEGORY);
        title_img_url = DataUtil.manageString(json, IMG_URL);

        // Expects "titles" to be an array. optJSONArray returns null when the key is absent or not
        // an array, and length() would then throw. Entries keep the JSON array order.
        final JSONArray titles = json.optJSONArray(TITLES);
        for (int i = 0; i < titles.length(); i++) {
            final TitlesName item = new TitlesName(titles.optJSONObject(i));
            titlesList.add(item);
        }
    }

    public Title(Parcel in) {
        title_category = in.readString();
        title_img_url = in.readString();
        in.readTypedList(titlesList, TitlesName.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title_category);
        dest.writeString(title_img_url);
        // Written after the two strings, which is the order the Parcel constructor reads them
        // back.
        dest.writeTypedList(titlesList);
    }

    public static final Creator<Title> CREATOR = new Creator<Title>() {
        @Override
        public Title createFromParcel(Parcel in) {
            return new Title(in);
        }

        @Override
        public Title[] newArray(int size) {
            return new Title[size];
        }
    };
}
