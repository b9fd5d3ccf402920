/*
 * Supplies the out-folder activity's view pager with a fixed list of fragments and an optional
 * list of titles, both given at construction. The page count follows the fragment list, and a null
 * list counts as no pages. Each title comes from the matching entry in the title list, or from the
 * fragment's simple class name.
 */
package com.prisario.ringtonecutter.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

class TabPagerAdapter extends FragmentPagerAdapter {
    private List fragments;
    /**
     * When not null, this list needs at least as many entries as there are fragments, because
     * getPageTitle reads it at the same position.
     */
    private List titles;
    final OutFolderActivity activity;

    public TabPagerAdapter(OutFolderActivity activity, FragmentManager fm, List fragments, List titles) {
        super(fm);
        this.activity = activity;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public final int getCount() {
        List list = this.fragments;
        return list == null ? 0 : list.size();
    }

    // POSITION_NONE: pages are rebuilt whenever the data set changes
    @Override
    public final int getItemPosition(Object obj) {
        return POSITION_NONE;
    }

    // falls back to the fragment's class name when no titles were given
    @Override
    public final CharSequence getPageTitle(int position) {
        List list = this.titles;
        return list == null ? ((Fragment) this.fragments.get(position)).getClass().getSimpleName() : (CharSequence) list.get(position);
    }

    @Override
    public final Fragment getItem(int position) {
        // Returns the stored instance rather than creating a new one. The pager asks only for
        // positions below getCount, so a null list, which counts as zero pages, never reaches this
        // line.
        return (Fragment) this.fragments.get(position);
    }
}
