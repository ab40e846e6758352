/*
 * A DrawerMenuItem subclass that keeps a second, read-only child list in a public field, separate
 * from the inherited one returned by getChildren(). The constructor it calls leaves that inherited
 * list empty. Parceling writes the superclass data first and then this list, and reading mirrors
 * that order.
 */
package com.galvimex.andbocajuniors.menu.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class GroupDrawerMenuItem extends DrawerMenuItem {

    public static final Parcelable.Creator<GroupDrawerMenuItem> CREATOR = new Parcelable.Creator<GroupDrawerMenuItem>() {
        @Override
        public GroupDrawerMenuItem createFromParcel(Parcel source) {
            return new GroupDrawerMenuItem(source);
        }

        @Override
        public GroupDrawerMenuItem[] newArray(int size) {
            return new GroupDrawerMenuItem[size];
        }
    };

    public final List<DrawerMenuItem> children;

    public GroupDrawerMenuItem(int id, int imageResId, int textResId, List<DrawerMenuItem> children) {
        super(id, imageResId, textResId);
        // A null argument becomes an empty list. A non-null list is wrapped, not copied, so later
        // changes to the caller's list still show through the read-only view.
        if (children != null) {
            this.children = Collections.unmodifiableList(children);
        } else {
            this.children = Collections.emptyList();
        }
    }

    public GroupDrawerMenuItem(Parcel in) {
        super(in);
        // Children are rebuilt through DrawerMenuItem.CREATOR, so each one comes back as a plain
        // DrawerMenuItem.
        List<DrawerMenuItem> children = in.createTypedArrayList(DrawerMenuItem.CREATOR);
        this.children = Collections.unmodifiableList(children);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.children);
    }
}
