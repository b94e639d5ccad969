/*
 * Shows every dictionary entry of one JLPT or kanji kentei level as a scrolling list and offers a
 * study action over the same entries. onCreate turns the "Level" and "Type" arguments into a cache
 * key and fetches the matching list from the dictionary held by SearchEngineFragment, and
 * onCreateView hands the result of copy() on that list to an inner adapter. The parent fragment,
 * cast to ItemSelected in onAttach, is the listener each row's EntryViewHolder reports to. The
 * study menu item passes the fetched list to a StudyDialogFragment.
 */
package com.lantelio.japanese.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.appevents.AppEventsLogger;
import com.lantelio.japanese.JapaneseKit.DictionaryObject;
import com.lantelio.japanese.JapaneseKit.DictionaryObjectList;
import com.lantelio.japanese.R;
import com.lantelio.japanese.database.ItemSelected;
import com.lantelio.japanese.views.EntryViewHolder;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class TestListFragment extends Fragment {
    // Arguments
    public static final String ARG_LEVEL = "Level";
    public static final String ARG_TYPE = "Type";

    private int mLevel;
    private TestReferenceFragment.Type mType;
    private DictionaryObjectList mList;
    /**
     * Parent fragment seen as ItemSelected; set in onAttach, handed to every row holder as it is
     * created, and cleared in onDetach so the detached fragment drops its reference.
     */
    private ItemSelected mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is what can fail: a parent fragment that does not implement ItemSelected
            // makes this throw, and it is rethrown as a ClassCastException with an explanatory
            // message.
            mListener = (ItemSelected) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These literal keys equal ARG_LEVEL and ARG_TYPE, so callers must fill the arguments
        // Bundle under those keys before the fragment is created.
        mLevel = getArguments().getInt("Level");
        mType = (TestReferenceFragment.Type) getArguments().getSerializable("Type");
        String list = "";
        // Builds the cache key from type and level, e.g. JLPT level 3 gives "jlpt_n3_all" and
        // KENTEI level 7 gives "kanji_kentei_7".
        switch (mType) {
            case JLPT:
                list = "jlpt_n" + mLevel + "_all";
                break;
            case KENTEI:
                list = "kanji_kentei_" + mLevel;
                break;
        }

        mList = SearchEngineFragment.getDictionary().cachedArrayWithKey(list);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.display_reference_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_reference_kana, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_kana_description);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter works on what copy() returns, while the study dialog below receives mList
        // itself.
        recyclerView.setAdapter(new JlptEntryAdapter(mList.copy()));

        // Declaring an options menu here makes the framework call onCreateOptionsMenu, which adds
        // the study action.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        AppEventsLogger logger = AppEventsLogger.newLogger(this.getActivity());

        switch (item.getItemId()) {
            case R.id.action_study:
                logger.logEvent("Start Study");

                StudyDialogFragment newFragment = StudyDialogFragment.newInstance(mList, getContext());

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Setting this fragment as the dialog's target, with request code 0, lets the
                // dialog reach back to it once shown.
                newFragment.setTargetFragment(this, 0);
                newFragment.show(ft, "dialog");
                return true;
        }

        // Items not matched above are passed on to their own handlers.
        return super.onOptionsItemSelected(item);
    }

    private class JlptEntryAdapter extends RecyclerView.Adapter {
        private DictionaryObjectList mList;

        public JlptEntryAdapter(DictionaryObjectList list) {
            mList = list;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder below only ever creates EntryViewHolder
            // instances.
            DictionaryObject entry = mList.get(position).getEntry();
            EntryViewHolder entryViewHolder = (EntryViewHolder) holder;
            entryViewHolder.bindEntry(entry, getActivity());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectable_word_item, parent, false);
            return new EntryViewHolder(itemView,mListener);
        }
    }
}
