/*
 * Supplies ViewPager pages from a list of argument Bundles, each with a TYPE value (one of the
 * ITEM_ strings) and a TITLE. getItem maps the type to a new fragment that takes that Bundle as
 * its arguments, except Discover, which always returns the same DiscoverFragment instance. The
 * first page can be switched between Discover and Search, with Discover's state saved into
 * discoverArgs on the way out and restored on the way back. getItemPosition forces all pages to be
 * rebuilt on every change, and saveState and restoreState carry the argument list across
 * recreation.
 */
package com.lantelio.japanese.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lantelio.japanese.ui.AddToListFragment;
import com.lantelio.japanese.ui.CategoryFragment;
import com.lantelio.japanese.ui.ClassificationFragment;
import com.lantelio.japanese.ui.DiscoverFragment;
import com.lantelio.japanese.ui.HistoryFragment;
import com.lantelio.japanese.ui.KanaFragment;
import com.lantelio.japanese.ui.KanjiChartFragment;
import com.lantelio.japanese.ui.KanjiFragment;
import com.lantelio.japanese.ui.PartOfSpeechFragment;
import com.lantelio.japanese.ui.RadicalChartFragment;
import com.lantelio.japanese.ui.RadicalListFragment;
import com.lantelio.japanese.ui.RecordFragment;
import com.lantelio.japanese.ui.ReferenceFragment;
import com.lantelio.japanese.ui.SearchFragment;
import com.lantelio.japanese.ui.StrokeFragment;
import com.lantelio.japanese.ui.StudyFragment;
import com.lantelio.japanese.ui.TestListFragment;
import com.lantelio.japanese.ui.TestReferenceFragment;
import com.lantelio.japanese.ui.UserListsFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page type values, stored under ARG_TYPE and matched in getItem.
     */
    public static final String ITEM_DISCOVER = "Discover";
    public static final String ITEM_HISTORY = "History";
    public static final String ITEM_LIST = "List";
    public static final String ITEM_STUDY = "Study";
    public static final String ITEM_RECORD = "Record";
    public static final String ITEM_STROKE = "Stroke";
    public static final String ITEM_SEARCH = "Search";
    public static final String ITEM_ADDLIST = "AddList";
    public static final String ITEM_REFERENCE = "Reference";

    /* Reference Categories */
    public static final String ITEM_KANJI_CHART = "KanjiChart";
    public static final String ITEM_RADICAL_CHART = "RadicalChart";
    public static final String ITEM_JLPT_CHART = "JLPTChart";
    public static final String ITEM_KANA = "Kana";
    public static final String ITEM_KANJI = "Kanji";
    public static final String ITEM_RADICAL = "Radical";
    public static final String ITEM_CATEGORY = "Category";
    public static final String ITEM_JLPT = "JLPT";
    public static final String ITEM_KENTEI = "Kentei";
    public static final String ITEM_POS = "POS";
    public static final String ITEM_CLASS = "Classification";

    /**
     * Bundle key holding a page's type string.
     */
    public static final String ARG_TYPE = "TYPE";

    /**
     * One Bundle per page, in page order: index i describes page i.
     */
    private List<Bundle> arguments;
    /**
     * A single instance created with the adapter and returned for every Discover page.
     */
    private DiscoverFragment discoverFragment;
    /**
     * Keeps Discover's saved state while the Search page replaces it, and is written out in
     * saveState.
     */
    private Bundle discoverArgs;

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
        discoverFragment = new DiscoverFragment();
        discoverArgs = new Bundle();
        arguments = new ArrayList<>();
    }

    /**
     * Appends a page; the notify makes the pager read the new count.
     */
    public void add(Bundle bundle) {
        arguments.add(bundle);
        notifyDataSetChanged();
    }

    public void closeSearch() {
        //Replace search item with dictionary
        Bundle _bundle = new Bundle();
        _bundle.putString(ARG_TYPE, ITEM_DISCOVER);

        // Removes whatever page sits at index 0, assumed to be Search; on an empty list this
        // throws IndexOutOfBoundsException.
        arguments.remove(0);
        // Restores Discover's state before it is shown again at index 0.
        discoverFragment.restorePosition(discoverArgs);
        arguments.add(0, _bundle);
        notifyDataSetChanged();
    }

    public void showSearch() {
        Bundle _bundle = new Bundle();
        _bundle.putString(ARG_TYPE, ITEM_SEARCH);

        // Saves Discover's state into discoverArgs before page 0 is replaced, so closeSearch can
        // restore it.
        discoverFragment.savePosition(discoverArgs);
        arguments.remove(0);
        arguments.add(0, _bundle);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on each
        // notifyDataSetChanged, so a page swapped at index 0 is rebuilt with its new fragment.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return arguments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null if the page's Bundle has no "TITLE" entry.
        return arguments.get(position).getCharSequence("TITLE");
    }

    @Override
    public Fragment getItem(int position) {
        // Switch on a String: a Bundle with no TYPE gives null here and throws
        // NullPointerException, while an unknown type falls through to the Discover fragment.
        switch(arguments.get(position).getString(ARG_TYPE)) {
            case ITEM_DISCOVER:
                return discoverFragment;
            case ITEM_HISTORY:
                Fragment _fragment = new HistoryFragment();
                _fragment.setArguments(arguments.get(position));
                return _fragment;
            case ITEM_LIST:
                Fragment _fragment2 = new UserListsFragment();
                _fragment2.setArguments(arguments.get(position));
                return _fragment2;
            case ITEM_ADDLIST:
                Fragment _fragment2b = new AddToListFragment();
                _fragment2b.setArguments(arguments.get(position));
                return _fragment2b;
            case ITEM_STUDY:
                Fragment _fragment3 = new StudyFragment();
                _fragment3.setArguments(arguments.get(position));
                return _fragment3;
            case ITEM_RECORD:
                Fragment _fragment4 = new RecordFragment();
                _fragment4.setArguments(arguments.get(position));
                return _fragment4;
            case ITEM_STROKE:
                Fragment _fragment5 = new StrokeFragment();
                _fragment5.setArguments(arguments.get(position));
                return _fragment5;
            case ITEM_SEARCH:
                Fragment _fragment6 = new SearchFragment();
                _fragment6.setArguments(arguments.get(position));
                return _fragment6;
            case ITEM_REFERENCE:
                Fragment _fragment7 = new ReferenceFragment();
                _fragment7.setArguments(arguments.get(position));
                return _fragment7;
            /* Add reference category support */
            case ITEM_KANA:
                Fragment _fragment8 = new KanaFragment();
                _fragment8.setArguments(arguments.get(position));
                return _fragment8;
            case ITEM_KANJI:
                Fragment _fragment9 = new KanjiFragment();
                _fragment9.setArguments(arguments.get(position));
                return _fragment9;
            case ITEM_RADICAL:
                Fragment _fragment10 = new RadicalChartFragment();
                _fragment10.setArguments(arguments.get(position));
                return _fragment10;
            case ITEM_JLPT:
                Fragment _fragment11 = new TestReferenceFragment();
                // JLPT and Kentei share one fragment class; the test type is written into the
                // stored Bundle itself, so it is also kept by saveState.
                arguments.get(position).putSerializable(TestReferenceFragment.ARG_TYPE, TestReferenceFragment.Type.JLPT);
                _fragment11.setArguments(arguments.get(position));
                return _fragment11;
            case ITEM_KENTEI:
                Fragment _fragment12 = new TestReferenceFragment();
                arguments.get(position).putSerializable(TestReferenceFragment.ARG_TYPE, TestReferenceFragment.Type.KENTEI);
                _fragment12.setArguments(arguments.get(position));
                return _fragment12;
            case ITEM_POS:
                Fragment _fragment13 = new PartOfSpeechFragment();
                _fragment13.setArguments(arguments.get(position));
                return _fragment13;
            case ITEM_CLASS:
                Fragment _fragment14 = new ClassificationFragment();
                _fragment14.setArguments(arguments.get(position));
                return _fragment14;
            case ITEM_CATEGORY:
                Fragment _fragment15 = new CategoryFragment();
                _fragment15.setArguments(arguments.get(position));
                return _fragment15;
            case ITEM_JLPT_CHART:
                Fragment _fragment16 = new TestListFragment();
                _fragment16.setArguments(arguments.get(position));
                return _fragment16;
            case ITEM_KANJI_CHART:
                Fragment _fragment17 = new KanjiChartFragment();
                _fragment17.setArguments(arguments.get(position));
                return _fragment17;
            case ITEM_RADICAL_CHART:
                Fragment _fragment18 = new RadicalListFragment();
                _fragment18.setArguments(arguments.get(position));
                return _fragment18;
        }
        // Fallback for type strings not matched above.
        return discoverFragment;
    }

    /**
     * Removes a page by index; the notify rebuilds all pages because of POSITION_NONE.
     */
    public void remove(int position) {
        arguments.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // The parent restores its own fragment state first; the keys read below must match those
        // written in saveState.
        super.restoreState(state, loader);
        if(state != null) {
            arguments = new ArrayList<>();
            Bundle bundle = (Bundle) state;
            Parcelable[] arrays = bundle.getParcelableArray("ARGUMENTS");
            for(Parcelable p : arrays) {
                arguments.add((Bundle)p);
            }
            discoverArgs = bundle.getBundle("DISCOVERARGS");
            // Discover's position is read from the top-level Bundle, matching where saveState asks
            // the fragment to write it.
            discoverFragment.restorePosition(bundle);
        }
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = (Bundle) super.saveState();
        // The parent may return no state, so a new Bundle makes sure the argument list is always
        // saved.
        if(bundle == null) bundle = new Bundle();
        Parcelable[] array = new Parcelable[arguments.size()];
        // toArray fills the presized array, giving one Parcelable per page in order.
        bundle.putParcelableArray("ARGUMENTS", arguments.toArray(array));
        bundle.putParcelable("DISCOVERARGS", discoverArgs);
        // DiscoverFragment writes its position straight into the same top-level Bundle, beside the
        // parent's state.
        discoverFragment.savePosition(bundle);
        return bundle;
    }

}
