/*
 * Builds the navigation drawer's menu tree once, in a static initializer, and hands it out through
 * static getters. The main list mixes separator headers and entries; the social, club and media
 * entries each get a copy of a sub-list of child entries. The getters return the shared static
 * lists themselves, not copies. getExpandPosition takes a child entry's id and finds the position,
 * in a top-level list, of the parent that holds it.
 */
package com.galvimex.andbocajuniors.menu;

import android.content.Context;

import com.galvimex.andbocajuniors.R;
import com.galvimex.andbocajuniors.menu.item.BaseDrawerMenuItem;
import com.galvimex.andbocajuniors.menu.item.DrawerMenuItem;
import com.galvimex.andbocajuniors.menu.item.SeparatorMenuItem;

import java.util.ArrayList;
import java.util.List;

public final class MenuHelper {
    public static final int MENU_NONE = 0;
    public static final int MENU_BACK_TO_MAIN_MENU = -1;

    /**
     * Top-level ids are multiples of ten, except media at 55. Sub-item ids sit in the 500s, 600s
     * and 700s, so they never clash with top-level ids. getExpandPosition relies on this because
     * it compares one id against both levels.
     */
    public static final int ID_MENU_HOME = 10;
    public static final int ID_MENU_CALENDAR = 20;
    public static final int ID_MENU_STANDINGS = 30;

    public static final int ID_MENU_SOCIAL = 40;
    public static final int MENU_SOCIAL_CATEGORY_FACEBOOK = 501;
    public static final int MENU_SOCIAL_CATEGORY_TWITTER = 502;
    public static final int MENU_SOCIAL_CATEGORY_INSTAGRAM = 503;

    public static final int ID_MENU_CLUB = 50;
    public static final int MENU_CLUB_CATEGORY_SQUAD = 603;
    public static final int MENU_CLUB_CATEGORY_STADIUM = 604;
    public static final int MENU_CLUB_CATEGORY_TROPHIES = 605;
    /**
     * The club category numbers do not follow display order: history is 601, but squad (603) is
     * shown first. Only the order of the add calls in the static block sets what the user sees.
     */
    public static final int MENU_CLUB_CATEGORY_HISTORY = 601;
    public static final int MENU_CLUB_CATEGORY_HYMN = 602;
    public static final int MENU_CLUB_CATEGORY_BOCASHOP = 606;

    public static final int ID_MENU_MEDIA = 55;
    public static final int MENU_MEDIA_PHOTOS = 701;
    public static final int MENU_MEDIA_VIDEOS = 702;

    public static final int ID_MENU_CREDITS = 60;
    public static final int ID_MENU_SHARE = 70;

    /**
     * Typed as the base class because it holds both SeparatorMenuItem headers and DrawerMenuItem
     * entries.
     */
    private static final List<BaseDrawerMenuItem> MAIN_MENU_ITEMS;

    /**
     * This list is created at its declaration while the others are created in the static block.
     * All of them are filled in the static block before any getter can run.
     */
    private static final List<DrawerMenuItem> CLUB_MENU_ITEMS = new ArrayList<DrawerMenuItem>();

    private static final List<DrawerMenuItem> SOCIAL_MENU_ITEMS;
    private static final List<DrawerMenuItem> MEDIA_MENU_ITEMS;

    static {
        // The order of these add calls is the order the sub-menu displays in.
        CLUB_MENU_ITEMS.add(new DrawerMenuItem(MENU_CLUB_CATEGORY_SQUAD, R.drawable.selector_sub_menu_squad, R.string.menu_club_squad));
        CLUB_MENU_ITEMS.add(new DrawerMenuItem(MENU_CLUB_CATEGORY_STADIUM, R.drawable.selector_sub_menu_stadium, R.string.menu_club_stadium));
        CLUB_MENU_ITEMS.add(new DrawerMenuItem(MENU_CLUB_CATEGORY_TROPHIES, R.drawable.selector_sub_menu_titles, R.string.menu_club_trophies));
        CLUB_MENU_ITEMS.add(new DrawerMenuItem(MENU_CLUB_CATEGORY_HISTORY, R.drawable.selector_sub_menu_history, R.string.menu_club_history));
        CLUB_MENU_ITEMS.add(new DrawerMenuItem(MENU_CLUB_CATEGORY_HYMN, R.drawable.selector_sub_menu_hino, R.string.menu_club_hymn));
        CLUB_MENU_ITEMS.add(new DrawerMenuItem(MENU_CLUB_CATEGORY_BOCASHOP, R.drawable.selector_sub_menu_bocashop, R.string.menu_bocashop));

        SOCIAL_MENU_ITEMS = new ArrayList<DrawerMenuItem>();
        SOCIAL_MENU_ITEMS.add(new DrawerMenuItem(MENU_SOCIAL_CATEGORY_FACEBOOK, R.drawable.selector_sub_menu_facebook, R.string.menu_share_facebook));
        SOCIAL_MENU_ITEMS.add(new DrawerMenuItem(MENU_SOCIAL_CATEGORY_TWITTER, R.drawable.selector_sub_menu_twitter, R.string.menu_share_twitter));
        SOCIAL_MENU_ITEMS.add(new DrawerMenuItem(MENU_SOCIAL_CATEGORY_INSTAGRAM, R.drawable.selector_sub_menu_instagram, R.string.menu_share_instagram));

        MEDIA_MENU_ITEMS = new ArrayList<DrawerMenuItem>();
        MEDIA_MENU_ITEMS.add(new DrawerMenuItem(MENU_MEDIA_PHOTOS, R.drawable.selector_sub_menu_photos, R.string.menu_photos));
        MEDIA_MENU_ITEMS.add(new DrawerMenuItem(MENU_MEDIA_VIDEOS, R.drawable.selector_sub_menu_videos, R.string.menu_videos));

        // The main menu is built last on purpose. The four-argument DrawerMenuItem constructor
        // copies the child list's contents when it runs. Built earlier, the social, club and media
        // entries would copy empty lists.
        MAIN_MENU_ITEMS = new ArrayList<BaseDrawerMenuItem>();
        MAIN_MENU_ITEMS.add(new SeparatorMenuItem(R.string.menu_header));
        MAIN_MENU_ITEMS.add(new DrawerMenuItem(ID_MENU_HOME, R.drawable.selector_menu_home, R.string.menu_home));
        MAIN_MENU_ITEMS.add(new DrawerMenuItem(ID_MENU_CALENDAR, R.drawable.selector_menu_calendar, R.string.menu_calendar));
        MAIN_MENU_ITEMS.add(new DrawerMenuItem(ID_MENU_STANDINGS, R.drawable.selector_menu_standings, R.string.menu_standings));
        MAIN_MENU_ITEMS.add(new DrawerMenuItem(ID_MENU_SOCIAL, R.drawable.selector_menu_social, R.string.menu_social, SOCIAL_MENU_ITEMS));
        MAIN_MENU_ITEMS.add(new DrawerMenuItem(ID_MENU_CLUB, R.drawable.selector_menu_club, R.string.menu_club, CLUB_MENU_ITEMS));
        MAIN_MENU_ITEMS.add(new DrawerMenuItem(ID_MENU_MEDIA, R.drawable.selector_menu_media, R.string.menu_media, MEDIA_MENU_ITEMS));
        MAIN_MENU_ITEMS.add(new SeparatorMenuItem(R.string.menu_header_more));
        MAIN_MENU_ITEMS.add(new DrawerMenuItem(ID_MENU_CREDITS, R.drawable.selector_menu_credits, R.string.menu_credits));
        MAIN_MENU_ITEMS.add(new DrawerMenuItem(ID_MENU_SHARE, R.drawable.selector_menu_share, R.string.menu_share));
    }

    /**
     * Returns the static list itself, so any caller that changes it changes the menu for every
     * later caller.
     */
    public static List<BaseDrawerMenuItem> getMainMenuItems(Context context) {
        return MAIN_MENU_ITEMS;
    }

    /**
     * Returns the club list filled in the static block. The club entry in the main menu holds its
     * own copy, so changes made here do not reach it.
     */
    public static List<DrawerMenuItem> getClubsMenuItems(Context context) {
        return CLUB_MENU_ITEMS;
    }

    public static List<DrawerMenuItem> getSocialMenuItems(Context context) {
        return SOCIAL_MENU_ITEMS;
    }

    public static List<DrawerMenuItem> getMediaMenuItems(Context context) {
        return MEDIA_MENU_ITEMS;
    }

    /**
     * Returns the index, in menuItems, of the entry whose children include itemId, or -1 if none
     * does or if itemId is a top-level id. Traced on the main menu with 603 (squad): separator 0,
     * home 1, calendar 2, standings 3, social 4 (no match among 501–503), club 5 (603 matches), so
     * the result is 5.
     */
    public static int getExpandPosition(List<BaseDrawerMenuItem> menuItems, int itemId) {
        int position = 0;
        for (BaseDrawerMenuItem item : menuItems) {
            // A top-level id is not a child of anything, so it returns -1 at once instead of
            // searching further.
            if (item.id == itemId) {
                return -1;
            } else if (item instanceof DrawerMenuItem) {
                List<DrawerMenuItem> children = ((DrawerMenuItem) item).getChildren();
                // calculate expand position available for expandable elements
                for (DrawerMenuItem child : children) {
                    if (child.id == itemId) {
                        return position;
                    }
                }
            }
            // count all elements for calculate expand position
            position++;
        }
        // Reached when no entry or child matches, including when menuItems is empty.
        return -1;
    }

}
