package com.galvimex.andbocajuniors.menu.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every drawer entry. The id is parceled first; subclasses write their own fields after it.
 */
public abstract class BaseDrawerMenuItem implements Parcelable {
    public final int id;

    public BaseDrawerMenuItem(int id) {
        this.id = id;
    }

    public BaseDrawerMenuItem(Parcel in) {
        this.id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
    }
}
