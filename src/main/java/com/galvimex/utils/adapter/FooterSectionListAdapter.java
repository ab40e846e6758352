package com.galvimex.utils.adapter;

/**
 * A list adapter whose rows are grouped in sections, each opened by a section row.
 * HeaderSectionSimpleListView pins the current section row at the top of the list.
 */
public interface FooterSectionListAdapter {

    boolean isSection(int position);

    int getSectionsCount();
}
