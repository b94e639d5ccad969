/*
 * Shows one app mode as a stack of pages in a ViewPager. Each ItemSelected callback builds a page
 * Bundle, appends it to the adapter and moves one page forward; when scrolling settles, every page
 * after the current one is removed, so going back discards the pages ahead. onCreate must read the
 * mode before onCreateView builds the pager, and the adapter's state is saved in
 * onSaveInstanceState and restored there. In SEARCH mode it also puts a SearchView in the action
 * bar and binds to SearchService between onStart and onStop, passing query text to the service and
 * letting a label cycle the match mode.
 */
package com.lantelio.japanese.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.lantelio.japanese.JapaneseActivity;
import com.lantelio.japanese.JapaneseKit.BaseSearchEngine;
import com.lantelio.japanese.JapaneseKit.Classification;
import com.lantelio.japanese.JapaneseKit.KanjiChart;
import com.lantelio.japanese.JapaneseKit.LexicalCategory;
import com.lantelio.japanese.R;
import com.lantelio.japanese.adapter.ViewPagerAdapter;
import com.lantelio.japanese.database.ItemSelected;
import com.lantelio.japanese.model.StudyController;
import com.lantelio.japanese.model.realm.RealmFolder;
import com.lantelio.japanese.model.realm.RealmLabel;
import com.lantelio.japanese.model.realm.RealmUserList;
import com.lantelio.japanese.service.SearchService;
import com.lantelio.japanese.views.MyViewPager;

public class ContainerFragment extends Fragment implements ItemSelected, SearchView.OnQueryTextListener
{
    /**
     * Keys for the mode argument and for the pager and search view state written in
     * onSaveInstanceState and read back in onCreateView.
     */
    private static final String ARG_SEARCHFOCUS = "FOCUSSEARCH";
    private static final String ARG_SEARCHSTRING = "SEARCHSTRING";
    private static final String ARG_SHOWSEARCH = "SHOWSEARCH";
    private static final String ARG_PAGER = "PAGER";
    private static final String ARG_MODE = "MODE";

    /**
     * Set in onCreate from the ARG_MODE argument; it picks the root page type and whether the
     * search UI is set up.
     */
    private JapaneseActivity.Mode mMode;
    private PagerTitleStrip mTabBar;
    private MyViewPager mPager;
    private ViewPagerAdapter mPagerAdapter;
    private SearchView mSearchView;
    /**
     * Visibility used for the tab strip only on the first page: GONE while search is shown,
     * INVISIBLE after it is closed; deeper pages always show the strip.
     */
    private int tabVisibility = View.GONE;

    private SearchService mService;
    /**
     * Set true in onStart right after bindService, before the connection arrives, so that onStop
     * unbinds even if the service never connected.
     */
    private boolean mBound = false;

    /**
     * On connect, gives the service the activity's progress bar and sets up the match-mode label;
     * on disconnect, clears mBound so onStop skips unbinding.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            // The cast assumes SearchService returns its LocalBinder, which is possible because
            // the service runs in this process.
            SearchService.LocalBinder binder = (SearchService.LocalBinder) service;
            mService = binder.getService();
            mService.setProgressBarReference((ProgressBar)getActivity().findViewById(R.id.progress_bar));
            activateSearch();
            mBound = true;
        }
        @Override
        public void onServiceDisconnected(ComponentName className)
        {
            mBound = false;
        }
    };

    /**
     * Only in SEARCH mode, shows the service's current match mode on the label and makes each tap
     * cycle it: BEGINS goes to ENDS, ENDS goes to BEGINS, and EXACT goes to BEGINS, so tapping
     * never returns to EXACT.
     */
    private void activateSearch()
    {
        if (mMode != JapaneseActivity.Mode.SEARCH)
        {
            return;
        }

        final TextView searchModeView = (TextView)getActivity().findViewById(R.id.textview_search_mode);
        // There is no default branch, so any other mode leaves the label text unchanged.
        switch (mService.getMode())
        {
            case SEARCH_ENGINE_MODE_BEGINS:
                searchModeView.setText("BEGINS");
                break;
            case SEARCH_ENGINE_MODE_ENDS:
                searchModeView.setText("ENDS");
                break;
            case SEARCH_ENGINE_MODE_EXACT:
                searchModeView.setText("EXACT");
                break;
        }

        searchModeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (mService.getMode())
                {
                    case SEARCH_ENGINE_MODE_BEGINS:
                        searchModeView.setText("ENDS");
                        mService.setMode(BaseSearchEngine.SearchEngineMode.SEARCH_ENGINE_MODE_ENDS);
                        break;
                    case SEARCH_ENGINE_MODE_ENDS:
                        searchModeView.setText("BEGINS");
                        mService.setMode(BaseSearchEngine.SearchEngineMode.SEARCH_ENGINE_MODE_BEGINS);
                        break;
                    case SEARCH_ENGINE_MODE_EXACT:
                        searchModeView.setText("BEGINS");
                        mService.setMode(BaseSearchEngine.SearchEngineMode.SEARCH_ENGINE_MODE_BEGINS);
                        break;
                }

                // Runs the current query again so the results follow the new mode right away.
                mService.updateList(mSearchView.getQuery().toString());
            }
        });
    }

    /**
     * The first page uses tabVisibility, which depends on whether search is open; every deeper
     * page forces the strip to be visible.
     */
    private void displayTabs()
    {
        if (mPager.getCurrentItem() == 0)
        {
            mTabBar.setVisibility(tabVisibility);
        }
        else
        {
            mTabBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The mode goes into the arguments rather than a field so that it survives when the system
     * recreates the fragment; onCreate reads it back.
     */
    public static ContainerFragment newInstance(JapaneseActivity.Mode mode)
    {
        ContainerFragment fragment = new ContainerFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the root page Bundle whose TYPE comes from the mode. It adds that page only when no
     * saved adapter state exists, so a recreated fragment keeps its whole page stack instead of
     * starting over at the root.
     */
    private void setupPager(Bundle savedInstanceState)
    {
        final Bundle bundle = new Bundle();
        switch (mMode)
        {
            case SEARCH:
                bundle.putString("TYPE", "Discover");
                break;

            case LIST:
                bundle.putString("TYPE", "List");
                // List mode's root page also tells UserListsFragment to show the ROOT level.
                bundle.putSerializable(UserListsFragment.Companion.getARG_CLASS(), UserListsFragment.Class.ROOT);
                break;

            case HISTORY:
                bundle.putString("TYPE", "History");
                break;

            case STUDY:
                bundle.putString("TYPE", "Study");
                break;

            case REFERENCES:
                bundle.putString("TYPE", "Reference");
                break;
        }
        mPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        Parcelable savedPagerState = null;
        ClassLoader classLoader = getActivity().getClassLoader();
        if (savedInstanceState != null)
        {
            savedPagerState = savedInstanceState.getBundle(ARG_PAGER);
        }

        if (savedPagerState != null)
        {
            mPagerAdapter.restoreState(savedPagerState, classLoader);
        }
        else
        {
            mPagerAdapter.add(bundle);
        }

        mPagerAdapter.notifyDataSetChanged();
        // Once a swipe or jump settles, pages after the current one are removed from the end
        // backwards so the remaining indices stay valid. For example, with pages 0 to 3 and the
        // user back on page 1, it removes 3 and then 2, leaving a count of 2.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
                if (state == ViewPager.SCROLL_STATE_IDLE)
                {
                    ViewPagerAdapter adapter = (ViewPagerAdapter) mPager.getAdapter();
                    for (int i = adapter.getCount() - 1; i > mPager.getCurrentItem(); i--)
                    {
                        adapter.remove(i);
                    }
                }
            }
            @Override
            public void onPageSelected(int position)
            {
                displayTabs();
            }
        });
        // The adapter is attached only after its pages are restored or added and the listener is
        // in place.
        mPager.setAdapter(mPagerAdapter);
    }

    /**
     * The custom action bar view must be set before the search widget can be found through the
     * activity. ARG_SHOWSEARCH holds the iconified flag saved in onSaveInstanceState, so true
     * means collapsed, and the query is restored only when the view is expanded.
     */
    private void setupSearchView(Bundle savedInstanceState)
    {
        ((AppCompatActivity)getActivity()).getSupportActionBar().setCustomView(R.layout.widget_searchview);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        mSearchView = (SearchView) getActivity().findViewById(R.id.search_widget_view);
        if (savedInstanceState != null)
        {
            mSearchView.setIconified(savedInstanceState.getBoolean(ARG_SHOWSEARCH));
            if (mSearchView.isIconified() == false)
            {
                // Passing false restores the text without submitting it. The query listener is
                // only attached further down, so restoring the text here does not send a query to
                // the service.
                mSearchView.setQuery(savedInstanceState.getCharSequence(ARG_SEARCHSTRING), false);
                showSearch();
            }
            if (savedInstanceState.getBoolean(ARG_SEARCHFOCUS))
            {
                mSearchView.requestFocus();
            }
            else
            {
                mSearchView.clearFocus();
            }
        }
        mSearchView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showSearch();
                mSearchView.setIconified(false);
            }
        });

        mSearchView.setOnSearchClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showSearch();
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                closeSearch();
                // Returning false lets SearchView carry out its default collapse after the pages
                // switch back.
                return false;
            }
        });
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.description_query_hint));
    }

    /**
     * Appends an AddList page for the id and moves to current+1. These are the same page only
     * while the current page is the last one, which the idle-scroll trimming in setupPager
     * maintains; every selection callback below relies on this.
     */
    public void addTolist(int id)
    {
        Bundle args = new Bundle();
        args.putInt("ID", id);
        args.putString("TYPE", "AddList");

        int currentIndex = mPager.getCurrentItem();
        ViewPagerAdapter adapter = (ViewPagerAdapter) mPager.getAdapter();
        adapter.add(args);
        mPager.setCurrentItem(++currentIndex);
    }

    /**
     * Switches the adapter out of search, hides the match-mode label and sets the first page's tab
     * strip to INVISIBLE.
     */
    public void closeSearch()
    {
        mPagerAdapter.closeSearch();
        tabVisibility = View.INVISIBLE;
        ((TextView)getActivity().findViewById(R.id.textview_search_mode)).setVisibility(View.GONE);
        displayTabs();
    }

    /**
     * Turns swiping back on and restores the tab strip using the same rule as displayTabs, undoing
     * startActionMode.
     */
    public void endActionMode()
    {
        mPager.setPagingEnabled(true);
        if (mPager.getCurrentItem() == 0)
        {
            mTabBar.setVisibility(tabVisibility);
        }
        else
        {
            mTabBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the child fragment the manager finds under the pager's id to hide its ads. If that
     * fragment is not a RecordFragment or is missing, the exception is only logged.
     */
    public void hideAds()
    {
        try
        {
            RecordFragment currentFragment = (RecordFragment) getChildFragmentManager().findFragmentById(R.id.japanese_main_pager);
            currentFragment.hideAds();
        }
        catch (Exception exception)
        {
            Log.d("JAPANESE", "Exception thrown: " + exception.getMessage());
        }
    }

    /**
     * Returns false on the first page so the caller handles Back itself. Otherwise it steps one
     * page back, and the page left behind is removed once scrolling settles.
     */
    public boolean onBackPressed()
    {
        if (mPager.getCurrentItem() == 0)
        {
            return false;
        }

        int currentIndex = mPager.getCurrentItem();
        mPager.setCurrentItem(--currentIndex);
        return true;
    }

    @Override
    public void onCategorySelected(LexicalCategory category, String label)
    {
        Bundle args = new Bundle();
        args.putString("TITLE", label);
        args.putString("TYPE", "Category");
        args.putParcelable("CATEGORY", category);

        int currentIndex = mPager.getCurrentItem();
        ViewPagerAdapter adapter = (ViewPagerAdapter) mPager.getAdapter();
        adapter.add(args);
        mPager.setCurrentItem(++currentIndex);
    }

    @Override
    public void onClassificationSelected(Classification classification)
    {
        Bundle args = new Bundle();
        args.putString("TITLE", classification.getTitleEnglish());
        args.putString("TYPE", "Classification");
        args.putInt("ID", classification.getId());

        int currentIndex = mPager.getCurrentItem();
        ViewPagerAdapter adapter = (ViewPagerAdapter) mPager.getAdapter();
        adapter.add(args);
        mPager.setCurrentItem(++currentIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mMode = (JapaneseActivity.Mode)getArguments().getSerializable(ARG_MODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_container, container, false);
        // Asks the activity to rebuild its menu for this fragment's mode.
        getActivity().invalidateOptionsMenu();
        mPager = (MyViewPager)view.findViewById(R.id.japanese_main_pager);
        mTabBar = (PagerTitleStrip)view.findViewById(R.id.tabs);
        // The pager is set up before the search view, because showSearch and displayTabs use
        // mPagerAdapter and mTabBar.
        setupPager(savedInstanceState);

        // Only search mode keeps the custom action bar view; the other modes turn it off. With the
        // auto_search preference on, search opens right away, and setDefaultValues first fills in
        // any defaults from the settings XML that have never been set.
        if (mMode == JapaneseActivity.Mode.SEARCH)
        {
            setupSearchView(savedInstanceState);
            PreferenceManager.setDefaultValues(getActivity(), R.xml.settings, false);
            if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("auto_search", false))
            {
                mSearchView.setIconified(false);
                showSearch();
            }
        }
        else
        {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        }
        displayTabs();
        return view;
    }

    @Override
    public void onFolderSelected(RealmFolder folder)
    {
        Bundle args = new Bundle();
        args.putString("TITLE", folder.getTitle());
        args.putString("TYPE", "List");
        args.putString(UserListsFragment.Companion.getARG_ID(), folder.getUniqueId());
        args.putSerializable(UserListsFragment.Companion.getARG_CLASS(), UserListsFragment.Class.FOLDER);

        int currentIndex = mPager.getCurrentItem();
        ViewPagerAdapter adapter = (ViewPagerAdapter) mPager.getAdapter();
        adapter.add(args);
        mPager.setCurrentItem(++currentIndex);
    }

    @Override
    public void onItemSelected(int word_id, String word)
    {
        if (mSearchView != null)
        {
            mSearchView.clearFocus();
        }
        Bundle args = new Bundle();
        args.putInt("ID", word_id);
        if (word_id > RecordFragment.EXAMPLE_START)
        {
            args.putString("TITLE", getResources().getString(R.string.title_example));
        }
        else
        {
            args.putString("TITLE", word);
        }
        args.putString("TYPE", "Record");

        int currentIndex = mPager.getCurrentItem();
        ViewPagerAdapter adapter = (ViewPagerAdapter) mPager.getAdapter();
        adapter.add(args);
        mPager.setCurrentItem(++currentIndex);
    }

    @Override
    public void onKanjiChartSelected(KanjiChart chart, String title)
    {
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("TYPE", "KanjiChart");
        args.putParcelable("CHART", chart);

        int currentIndex = mPager.getCurrentItem();
        ViewPagerAdapter adapter = (ViewPagerAdapter) mPager.getAdapter();
        adapter.add(args);
        mPager.setCurrentItem(++currentIndex);
    }

    @Override
    public void onLabelSelected(RealmLabel label)
    {
        Bundle args = new Bundle();
        args.putString("COLOR", Integer.toString(label.getColor()));
        String title = label.getTitle();
        if (title.equals(""))
        {
            switch (label.getColor()) {
                case 1:
                    title = "Red";
                    break;
                case 2:
                    title = "Orange";
                    break;
                case 3:
                    title = "Yellow";
                    break;
                case 4:
                    title = "Green";
                    break;
                case 5:
                    title = "Blue";
                    break;
                case 6:
                    title = "Violet";
                    break;
                case 7:
                    title = "Gray";
                    break;
            }
        }
        args.putString("TITLE", title);
        args.putString(UserListsFragment.Companion.getARG_TYPE(), "List");
        args.putString(UserListsFragment.Companion.getARG_ID(), Integer.toString(label.getColor()));
        args.putSerializable(UserListsFragment.Companion.getARG_CLASS(), UserListsFragment.Class.LABEL);

        int currentIndex = mPager.getCurrentItem();
        ViewPagerAdapter adapter = (ViewPagerAdapter) mPager.getAdapter();
        adapter.add(args);
        mPager.setCurrentItem(++currentIndex);
    }

    @Override
    public void onListSelected(RealmUserList list)
    {
        Bundle args = new Bundle();
        args.putString("TITLE", list.getTitle());
        args.putString("TYPE", "List");
        args.putString(UserListsFragment.Companion.getARG_ID(), list.getUniqueId());
        args.putSerializable(UserListsFragment.Companion.getARG_CLASS(), UserListsFragment.Class.LIST);

        int currentIndex = mPager.getCurrentItem();
        ViewPagerAdapter adapter = (ViewPagerAdapter) mPager.getAdapter();
        adapter.add(args);
        mPager.setCurrentItem(++currentIndex);
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        if (mService == null)
        {
            return false;
        }
        mService.setItemSelected(this);
        mService.updateList(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        mPager.setCurrentItem(0);
        mSearchView.clearFocus();
        return true;
    }

    @Override
    public void onRadicalChartSelected(KanjiChart chart, String label)
    {
        Bundle args = new Bundle();
        args.putString("TITLE", label);
        args.putString("TYPE", "RadicalChart");
        args.putParcelable("CHART", chart);

        int currentIndex = mPager.getCurrentItem();
        ViewPagerAdapter adapter = (ViewPagerAdapter) mPager.getAdapter();
        adapter.add(args);
        mPager.setCurrentItem(++currentIndex);
    }

    @Override
    public void onReferenceSelected(int position)
    {
        Bundle args = new Bundle();

        AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
        switch (position)
        {
            case 0:
                args.putString("TITLE", getString(R.string.reference_kana_title));
                args.putString("TYPE", "Kana");
                break;

            case 1:
                args.putString("TITLE", getString(R.string.reference_kanji_title));
                args.putString("TYPE", "Kanji");
                break;

            case 2:
                args.putString("TITLE", getString(R.string.reference_radical_title));
                args.putString("TYPE", "Radical");
                break;

            case 3:
                args.putString("TITLE", getString(R.string.reference_pos_title));
                args.putString("TYPE", "POS");
                break;

            case 4:
                args.putString("TITLE", getString(R.string.reference_classification_title));
                args.putString("TYPE", "Classification");
                args.putInt("ID", 0);
                break;

            case 5:
                logger.logEvent("Select JLPT");
                args.putString("TITLE", getString(R.string.reference_jlpt_title));
                args.putString("TYPE", "JLPT");
                break;

            case 6:
                logger.logEvent("Select Kentei");
                args.putString("TITLE", getString(R.string.reference_kentei_title));
                args.putString("TYPE", "Kentei");
                break;
        }
        int currentIndex = mPager.getCurrentItem();
        ViewPagerAdapter adapter = (ViewPagerAdapter) mPager.getAdapter();
        adapter.add(args);
        mPager.setCurrentItem(++currentIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (mPager != null)
        {
            Parcelable savedPagerState = mPagerAdapter.saveState();
            outState.putParcelable(ARG_PAGER, savedPagerState);
        }

        if (mMode == JapaneseActivity.Mode.SEARCH)
        {
            outState.putBoolean(ARG_SHOWSEARCH, mSearchView.isIconified());
            outState.putBoolean(ARG_SEARCHFOCUS, mSearchView.isFocused());

            if (mSearchView.getQuery() != null)
            {
                outState.putString(ARG_SEARCHSTRING, mSearchView.getQuery().toString());
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (mBound == false)
        {
            Intent intent = new Intent(getActivity(), SearchService.class);
            getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            mBound = true;
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (mBound)
        {
            getActivity().unbindService(mConnection);
            mBound = false;
        }
    }

    @Override
    public void onStrokeSelected(String name)
    {
        Bundle args = new Bundle();
        args.putString("LATERAL", name);
        args.putString("TITLE", getResources().getString(R.string.title_stroke));
        args.putString("TYPE", "Stroke");
        int currentIndex = mPager.getCurrentItem();
        ViewPagerAdapter adapter = (ViewPagerAdapter) mPager.getAdapter();
        adapter.add(args);
        mPager.setCurrentItem(++currentIndex);
    }

    @Override
    public void onStudySelected(StudyController.Status status)
    {
        Bundle args = new Bundle();
        String title = "";
        switch (status)
        {
            case STARTED:
                title = getString(R.string.description_study_started);
                break;
            case MEMORIZED:
                title = getString(R.string.description_study_memorized);
                break;
            case LEARNED:
                title = getString(R.string.description_study_learned);
                break;
            case IGNORED:
                title = getString(R.string.description_study_ignored);
                break;
        }
        args.putString("TITLE", title);
        args.putString("TYPE", "List");
        args.putSerializable(UserListsFragment.Companion.getARG_STATUS(), status);
        args.putSerializable(UserListsFragment.Companion.getARG_CLASS(), UserListsFragment.Class.STUDY);

        int currentIndex = mPager.getCurrentItem();
        ViewPagerAdapter adapter = (ViewPagerAdapter) mPager.getAdapter();
        adapter.add(args);
        mPager.setCurrentItem(++currentIndex);
    }

    @Override
    public void onTestSelected(TestReferenceFragment.Type type, int level)
    {
        Bundle args = new Bundle();
        args.putString("TITLE", "N" + level);
        args.putString("TYPE", "JLPTChart");
        args.putInt("Level", level);
        args.putSerializable("Type", type);
        int currentIndex = mPager.getCurrentItem();
        ViewPagerAdapter adapter = (ViewPagerAdapter) mPager.getAdapter();
        adapter.add(args);
        mPager.setCurrentItem(++currentIndex);
    }

    /**
     * Switches the adapter into search and shows the match-mode label; the tab strip on the first
     * page is then hidden with GONE.
     */
    public void showSearch()
    {
        mPagerAdapter.showSearch();
        ((TextView)getActivity().findViewById(R.id.textview_search_mode)).setVisibility(View.VISIBLE);
        tabVisibility = View.GONE;
        displayTabs();
    }

    /**
     * Stops swiping during an action mode. The strip is GONE on the first page but INVISIBLE
     * deeper in, so it keeps its space and the layout does not shift.
     */
    public void startActionMode()
    {
        mPager.setPagingEnabled(false);
        if (mPager.getCurrentItem() == 0)
        {
            mTabBar.setVisibility(View.GONE);
        }
        else
        {
            mTabBar.setVisibility(View.INVISIBLE);
        }
    }
}
