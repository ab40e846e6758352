/*
 * Drawer menu entry that holds an icon resource id, a text resource id, its own id and a list of
 * child entries, and can be written to and rebuilt from a Parcel. Parent entries take their
 * children through the four-argument constructor, which copies them into a list the item owns.
 */
package com.galvimex.andbocajuniors.menu.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DrawerMenuItem extends BaseDrawerMenuItem {
    public final int iconResId;
    public final int textResId;

    public static final Parcelable.Creator<DrawerMenuItem> CREATOR = new Parcelable.Creator<DrawerMenuItem>() {
        @Override
        public DrawerMenuItem createFromParcel(Parcel source) {
            return new DrawerMenuItem(source);
        }

        @Override
        public DrawerMenuItem[] newArray(int size) {
            return new DrawerMenuItem[size];
        }
    };

    /**
     * Holds the same id passed to the superclass. After a parcel round trip it is read back from
     * the parcel rather than recomputed.
     */
    private int mId = -1;
    private List<DrawerMenuItem> mChildItems;

    public DrawerMenuItem(int id, int imageResId, int textResId) {
        super(id);
        this.textResId = textResId;
        this.iconResId = imageResId;
        this.mId = id;
        mChildItems = new ArrayList<DrawerMenuItem>();
    }

    /**
     * Reads in exactly the order writeToParcel writes: base data, then text id, icon id, own id,
     * then the typed child list. Changing the order on one side only would garble every field
     * after the change.
     */
    public DrawerMenuItem(Parcel in) {
        super(in);
        this.textResId = in.readInt();
        this.iconResId = in.readInt();
        this.mId = in.readInt();
        mChildItems = new ArrayList<DrawerMenuItem>();
        in.readTypedList(mChildItems, DrawerMenuItem.CREATOR);
    }

    /**
     * addAll copies the children present at this moment. Entries added to the source list later
     * are not seen here, and a null list makes addAll throw NullPointerException.
     */
    public DrawerMenuItem(int id, int imageResId, int textResId, List<DrawerMenuItem> children) {
        this(id, imageResId, textResId);
        mChildItems.addAll(children);
    }

    public int getId() {
        return mId;
    }

    public List<DrawerMenuItem> getChildren() {
        return mChildItems;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.textResId);
        dest.writeInt(this.iconResId);
        dest.writeInt(this.mId);
        dest.writeTypedList(mChildItems);
    }
}
