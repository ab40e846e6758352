/*
 * Holds one index key of a results feed with its list of Match objects, and carries both through a
 * Parcel so they can travel in an Intent or Bundle. writeToParcel writes the key and then the
 * list. The Parcel constructor, which CREATOR calls, reads them back in that same order.
 */
package com.galvimex.gsm.bo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The matches of a competition filed under one index key of the results feed (one day or round).
 */
public class CompetitionResults implements Parcelable {

    public final String index;
    public final ArrayList<Match> competitions;

    public CompetitionResults(String index, ArrayList<Match> competitions) {
        this.index = index;
        this.competitions = competitions;
    }

    public CompetitionResults(Parcel in) {
        this.index = in.readString();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        this.competitions = in.createTypedArrayList(Match.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.index);
        dest.writeTypedList(this.competitions);
    }

    public static final Parcelable.Creator<CompetitionResults> CREATOR = new Parcelable.Creator<CompetitionResults>() {
        public CompetitionResults createFromParcel(Parcel in) {
            return new CompetitionResults(in);
        }

        public CompetitionResults[] newArray(int size) {
            return new CompetitionResults[size];
        }
    };
}
