package com.lantelio.japanese.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lantelio.japanese.JapaneseKit.DictionaryObjectList;
import com.lantelio.japanese.R;
import com.lantelio.japanese.database.ItemSelected;
import com.lantelio.japanese.views.DiscoverRecycleView;

/**
 * Shows three horizontal lists that keep scrolling on their own at three speeds, and reports a
 * touched entry to the parent fragment. Scroll positions are kept in the saved-state bundle. The
 * random vertical placements of each list are kept in the arguments bundle.
 */
public class DiscoverFragment extends Fragment {

    private static final String LIST_STATE_1 = "listState1";
    private static final String LIST_STATE_2 = "listState2";
    private static final String LIST_STATE_3 = "listState3";

    private ItemSelected mListener;
    private ListTouchListener mTouchListener;

    private EndlessAdapter mAdapterSlow  = null;
    private EndlessAdapter mAdapterMedium  = null;
    private EndlessAdapter mAdapterFast  = null;

    private DiscoverRecycleView mScrollView = null;
    private DiscoverRecycleView mScrollView2 = null;
    private DiscoverRecycleView mScrollView3 = null;

    private RecyclerView.LayoutManager mLayoutManager1;
    private RecyclerView.LayoutManager mLayoutManager2;
    private RecyclerView.LayoutManager mLayoutManager3;

    private DictionaryObjectList mList1;
    private DictionaryObjectList mList2;
    private DictionaryObjectList mList3;

    private Parcelable mListState1 = null;
    private Parcelable mListState2 = null;
    private Parcelable mListState3 = null;

    /**
     * Creates an empty Discover View
     */
    public DiscoverFragment() {

        // Add empty bundle
        setArguments(new Bundle());
    }

    /**
     * Called when the fragment is attached to the parent
     *
     * @param activity Activity attached to
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The listener is the parent fragment, not the activity, so this fragment must sit
            // inside a fragment that implements ItemSelected.
            mListener = (ItemSelected) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NavigationSelected");
        }
    }

    /**
     * Called when the fragment is being created
     *
     * @param savedInstanceState Cached saved state
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the bundle
        Bundle bundle = getArguments();

        // Default to empty label
        bundle.putString("TITLE", "");
        // Both keys are overwritten on every creation, so the title set in onCreateView is always
        // empty.
        bundle.putString("TYPE", "Discover");

        // Get the lists
        mList1 = SearchEngineFragment.getList1(getActivity());
        mList2 = SearchEngineFragment.getList2(getActivity());
        mList3 = SearchEngineFragment.getList3(getActivity());

        // Create the different adapters
        mAdapterSlow = new EndlessAdapter(getActivity().getApplicationContext(), EndlessAdapter.Speed.SLOW, mList1);
        mAdapterMedium = new EndlessAdapter(getActivity().getApplicationContext(), EndlessAdapter.Speed.MEDIUM, mList2);
        mAdapterFast = new EndlessAdapter(getActivity().getApplicationContext(), EndlessAdapter.Speed.FAST, mList3);
    }

    /**
     * Called when the view needs to be created
     *
     * @param inflater           Layout inflater
     * @param container          Root container ViewGroup
     * @param savedInstanceState Cached state
     * @return View that was created
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_title, container, false);

        // Restore state, if it exists
        if(savedInstanceState != null) {

            // A state already held in the field takes precedence over the copy in the bundle. It
            // may come from restorePosition or from an earlier onSaveInstanceState on this
            // instance.
            if(mListState1 == null) {
                mListState1 = savedInstanceState.getParcelable(LIST_STATE_1);
            }

            if(mListState2 == null) {
                mListState2 = savedInstanceState.getParcelable(LIST_STATE_2);
            }

            if(mListState3 == null) {
                mListState3 = savedInstanceState.getParcelable(LIST_STATE_3);
            }

            // Get top scale, if it exists
            if(getArguments().getFloatArray("ADAPTER_1") != null) {

                // Restore the top scales of the adapter
                mAdapterSlow.setTopScale(getArguments().getFloatArray("ADAPTER_1"));
                // Only ADAPTER_1 is checked, because onSaveInstanceState always writes the three
                // arrays together. They are read from the arguments bundle, not from
                // savedInstanceState, and only when savedInstanceState is present.
                mAdapterMedium.setTopScale(getArguments().getFloatArray("ADAPTER_2"));
                mAdapterFast.setTopScale(getArguments().getFloatArray("ADAPTER_3"));
            }
        }

        // Setup the main Recycle View
        mLayoutManager1 = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        mLayoutManager2 = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        mLayoutManager3 = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        mTouchListener = new  ListTouchListener();

        // Connect and setup the recycler views
        mScrollView = (DiscoverRecycleView)view.findViewById(R.id.scrollview);
        mScrollView2 = (DiscoverRecycleView)view.findViewById(R.id.scrollview2);
        mScrollView3 = (DiscoverRecycleView)view.findViewById(R.id.scrollview3);

        // Attach the layout manager to the recycle view
        mScrollView.setLayoutManager(mLayoutManager1);
        mScrollView.setAdapter(mAdapterSlow);
        // One touch listener serves all three lists. It reads the adapter from the view it is
        // given, so it keeps no per-list state.
        mScrollView.addOnItemTouchListener(mTouchListener);

        // Attach the layout managers to their respective views
        mScrollView2.setLayoutManager(mLayoutManager2);
        mScrollView2.setAdapter(mAdapterMedium);
        mScrollView2.addOnItemTouchListener(mTouchListener);

        mScrollView3.setLayoutManager(mLayoutManager3);
        mScrollView3.setAdapter(mAdapterFast);
        mScrollView3.addOnItemTouchListener(mTouchListener);

        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

        // Set the title
        if (actionBar != null) {
            actionBar.setTitle(getArguments().getString("TITLE"));
        }

        return view;
    }

    /**
     * Called when the fragment is being detached
     */
    @Override
    public void onDetach() {
        super.onDetach();

        mListener = null;
    }

    /**
     * Called when the fragment is paused
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called when the fragment is being resumed
     */
    @Override
    public void onResume() {
        super.onResume();

        // Attempt to restore the old position
        if (mListState1 != null) {
            // This runs after onCreateView has attached the adapter and layout manager, so each
            // list returns to its saved offset. The field is then cleared so the state is applied
            // once and a later resume does not jump back.
            mLayoutManager1.onRestoreInstanceState(mListState1);
            mListState1 = null;
        }

        if (mListState2 != null) {
            mLayoutManager2.onRestoreInstanceState(mListState2);
            mListState2 = null;
        }

        if (mListState3 != null) {
            mLayoutManager3.onRestoreInstanceState(mListState3);
            mListState3 = null;
        }

        // Each list keeps one scroll listener: the one an earlier resume added goes first
        mScrollView.clearOnScrollListeners();
        mScrollView2.clearOnScrollListeners();
        mScrollView3.clearOnScrollListeners();

        // Scroll the list when scrolling
        mScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Keep adjusting the scroll view
            @Override
            public void onScrolled(RecyclerView recyclerView, int scrollX, int scrollY) {
                super.onScrolled(recyclerView, scrollX, scrollY);
                // smoothScrollBy raises another onScrolled call, so once any scroll happens the
                // list keeps moving by its speed step of 3, 6 or 9 pixels.
                mScrollView.smoothScrollBy(((EndlessAdapter)mScrollView.getAdapter()).getSpeedValue(), 0);
            }
        });

        // Scroll the list when scrolling
        mScrollView2.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Keep adjusting the scroll view
            @Override
            public void onScrolled(RecyclerView recyclerView, int scrollX, int scrollY) {
                super.onScrolled(recyclerView, scrollX, scrollY);
                mScrollView2.smoothScrollBy(((EndlessAdapter)mScrollView2.getAdapter()).getSpeedValue(), 0);
            }
        });

        // Scroll the list when scrolling
        mScrollView3.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Keep adjusting the scroll view
            @Override
            public void onScrolled(RecyclerView recyclerView, int scrollX, int scrollY) {
                super.onScrolled(recyclerView, scrollX, scrollY);
                mScrollView3.smoothScrollBy(((EndlessAdapter)mScrollView3.getAdapter()).getSpeedValue(), 0);
            }
        });

    }

    /**
     * Saves the current state of the list positions
     *
     * @param savedInstanceState State to save onto
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Save list state; before onCreateView has run the last held states are saved instead
        if(mLayoutManager1 != null) {
            mListState1 = mLayoutManager1.onSaveInstanceState();
            mListState2 = mLayoutManager2.onSaveInstanceState();
            mListState3 = mLayoutManager3.onSaveInstanceState();
        }


        savedInstanceState.putParcelable(LIST_STATE_1, mListState1);
        savedInstanceState.putParcelable(LIST_STATE_2, mListState2);
        savedInstanceState.putParcelable(LIST_STATE_3, mListState3);

        // Save the top scales of the adapter
        getArguments().putFloatArray("ADAPTER_1", mAdapterSlow.getTopScale());
        getArguments().putFloatArray("ADAPTER_2", mAdapterMedium.getTopScale());
        getArguments().putFloatArray("ADAPTER_3", mAdapterFast.getTopScale());

    }

    /**
     * Loads positions from a bundle supplied by the caller. They win over the fragment's own saved
     * state in onCreateView and are applied in onResume.
     */
    public void restorePosition(Bundle savedInstanceState) {
        mListState1 = savedInstanceState.getParcelable(LIST_STATE_1);
        mListState2 = savedInstanceState.getParcelable(LIST_STATE_2);
        mListState3 = savedInstanceState.getParcelable(LIST_STATE_3);
    }

    /**
     * Writes the current positions into a bundle supplied by the caller. Before onCreateView has
     * run the layout managers are null, so the last held states are written instead, and these may
     * be null.
     */
    public void savePosition(Bundle savedInstanceState) {
        // Save list state

        if(mLayoutManager1 != null) {

            // Only mLayoutManager1 is checked, because onCreateView creates all three together.
            mListState1 = mLayoutManager1.onSaveInstanceState();
            mListState2 = mLayoutManager2.onSaveInstanceState();
            mListState3 = mLayoutManager3.onSaveInstanceState();

        }

        savedInstanceState.putParcelable(LIST_STATE_1, mListState1);
        savedInstanceState.putParcelable(LIST_STATE_2, mListState2);
        savedInstanceState.putParcelable(LIST_STATE_3, mListState3);


    }

    public class ListTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * Helper Gesture Detector for handling basic motion events
         */
        final GestureDetector mGestureDetector;

        public ListTouchListener() {
            mGestureDetector = new GestureDetector(getActivity().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    return true;
                }
            });
        }

        /**
         * Called when we intercept a touch event
         *
         * @param listView The view that was touched
         * @param event    Event that occurred
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView listView, MotionEvent event) {

            View childView = listView.findChildViewUnder(event.getX(), event.getY());

            // Both branches return true, so every event reaching the list is taken by this
            // listener and passed to its empty onTouchEvent. Selection is reported for each
            // intercepted event that lands on a child view.
            if (childView != null ) {
                if (mListener != null) {

                    // Get the object id at given position based on current scroll
                    int position = listView.getChildAdapterPosition( childView );
                    mListener.onItemSelected(((EndlessAdapter)listView.getAdapter()).getEntryId(position), ((EndlessAdapter)listView.getAdapter()).getObjectTitle(position));
                }

                return true;
            } else {
                return true;
            }
        }

        /**
         * Called for all touch events
         *
         * @param listView    The recycle view that got the touch event
         * @param motionEvent Event that occurred
         */
        @Override
        public void onTouchEvent(RecyclerView listView, MotionEvent motionEvent) {

        }

        /**
         * Called when the user disable the intercept touch events
         *
         * @param disallowInterceptTouchEvent If true, then disallow intercepting
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowInterceptTouchEvent) {
        }
    }

}
