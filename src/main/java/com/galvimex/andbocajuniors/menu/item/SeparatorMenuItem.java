/*
 * Titled header row for the drawer. It carries only a title string resource and passes the fixed
 * id 0 to its superclass. Its parcel layout is the base data followed by that title id.
 */
package com.galvimex.andbocajuniors.menu.item;

import android.os.Parcel;
import android.os.Parcelable;

public class SeparatorMenuItem extends BaseDrawerMenuItem {
    public final int titleResId;

    public static final Parcelable.Creator<SeparatorMenuItem> CREATOR = new Parcelable.Creator<SeparatorMenuItem>() {

        @Override
        public SeparatorMenuItem createFromParcel(Parcel source) {
            return new SeparatorMenuItem(source);
        }

        @Override
        public SeparatorMenuItem[] newArray(int size) {
            return new SeparatorMenuItem[size];
        }

    };

    public SeparatorMenuItem(int titleResId) {
        super(0);
        this.titleResId = titleResId;
    }

    /**
     * Reads the base data before the title, the same order writeToParcel uses.
     */
    public SeparatorMenuItem(Parcel in) {
        super(in);
        this.titleResId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.titleResId);
    }

}
