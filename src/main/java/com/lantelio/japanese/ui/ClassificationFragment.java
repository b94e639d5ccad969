/*
 * Shows one classification as a scrolling list of its sub-classifications and its entries, loaded
 * in the background by ClassificationLoader through the LoaderManager. onCreate reads the
 * classification id from the arguments, and onCreateView builds the RecyclerView and starts the
 * loader. onLoadFinished keeps the result and installs an adapter that builds both kinds of rows.
 * Taps on rows are passed to the parent fragment as the ItemSelected listener, and the study menu
 * action opens a dialog over the loaded entries.
 */
package com.lantelio.japanese.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantelio.japanese.JapaneseKit.Classification;
import com.lantelio.japanese.R;
import com.lantelio.japanese.database.ClassificationLoader;
import com.lantelio.japanese.database.ItemSelected;
import com.lantelio.japanese.views.EntryViewHolder;

public class ClassificationFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Classification> {

    /**
     * Key in the arguments bundle for the classification id; if it is absent, getInt yields 0.
     */
    public final static String ARG_ID = "ID";
    private static final int CLASS_LOADER = 0;
    private int mId = 0;
    private RecyclerView mRecycler;
    private ItemSelected mListener;
    /**
     * Kept across view recreation while this fragment instance lives, so a new view can reuse it
     * without reloading.
     */
    private Classification mClass;

    public ClassificationFragment() {
        // An empty bundle is set here so that getArguments in onCreate is never null, even when
        // the creator adds no id.
        setArguments(new Bundle());
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        try {
            // The listener is the parent fragment, not the activity. A null parent casts without
            // error and leaves mListener null.
            mListener = (ItemSelected) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() +
                    " must implement ItemSelected"
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Bundle args = getArguments();
        // onCreateLoader uses mId, so mId must be set here before onCreateView starts the loader.
        mId = args.getInt(ARG_ID);
    }

    @Override
    public Loader<Classification> onCreateLoader(int id, Bundle bundle) {
        // The context is the hosting activity, and mId selects which classification the loader
        // fetches.
        return new ClassificationLoader(getActivity(), mId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With the default id of 0, no menu is inflated, so the study action is unavailable.
        if (mId != 0) {
            inflater.inflate(R.menu.display_reference_menu, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_class, container, false
        );
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler_classification);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The loader is only started while no result is held; initLoader reuses an existing loader
        // with this id instead of restarting it. A result held from before fills the new list.
        if (mClass == null) {
            getLoaderManager().initLoader(CLASS_LOADER, null, this);
        } else {
            mRecycler.setAdapter(new ClassificationAdapter(mClass));
        }
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps a detached fragment from holding its former parent.
        mListener = null;
    }

    @Override
    public void onLoadFinished(Loader<Classification> loader,
            Classification result) {
        // Stored so that a later onCreateView and the study action can use the result without
        // another load.
        mClass = result;
        ClassificationAdapter adapter = new ClassificationAdapter(mClass);
        mRecycler.setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(Loader<Classification> loader) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_study:
                // Nothing to study until onLoadFinished has delivered the classification.
                if (mClass == null) {
                    return true;
                }
                StudyDialogFragment fragment =
                        StudyDialogFragment.newInstance(mClass.getEntries(), getContext());
                FragmentTransaction trans = getFragmentManager().beginTransaction();
                // The dialog can reach this fragment through getTargetFragment, with request code
                // 0.
                fragment.setTargetFragment(this, 0);
                fragment.show(trans, "dialog");
                return true;
        }
        // Items not matched above are passed on to their own handlers.
        return super.onOptionsItemSelected(item);
    }

    private class ClassificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_CLASS = 0;
        private static final int TYPE_ENTRY = 1;

        /**
         * Shadows the fragment's field and holds the classification given at construction, so the
         * rows stay tied to that result.
         */
        private Classification mClass;

        public ClassificationAdapter(Classification mClass) {
            this.mClass = mClass;
        }

        @Override
        public int getItemCount() {
            // For example, 3 sub-classifications and 5 entries give 8 rows.
            return mClass.getSubClassifications().size() + mClass.getEntries().size();
        }

        // Sub-classifications come first, followed by the entries
        @Override
        public int getItemViewType(int position) {
            if (position < mClass.getSubClassifications().size()) {
                return TYPE_CLASS;
            }
            return TYPE_ENTRY;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case TYPE_CLASS:
                    ((ClassificationHolder)holder).bindView(
                            mClass.getSubClassifications().get(position),
                            position
                    );
                    break;
                // Entry rows are indexed after the sub-classifications. With 3
                // sub-classifications, position 4 reads entry 4 - 3 = 1.
                case TYPE_ENTRY:
                    ((EntryViewHolder)holder).bindEntry(
                            mClass.getEntries()
                                    .get(position - mClass.getSubClassifications().size())
                                    .getEntry(),
                            getActivity()
                    );
                    break;
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_CLASS:
                    View classView = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.layout_kanji_reference, parent, false);
                    return new ClassificationHolder(classView);
                case TYPE_ENTRY:
                    View entryView = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.selectable_word_item, parent, false);
                    return new EntryViewHolder(entryView, mListener);
                // Any unknown view type falls back to an entry row.
                default:
                    View defaultView = LayoutInflater.from(parent.getContext())
                                    .inflate(R.layout.selectable_word_item, parent, false);
                    return new EntryViewHolder(defaultView, mListener);
            }
        }

        public class ClassificationHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private TextView count;
            private View bottomDivider;
            public ClassificationHolder(View v) {
                super(v);
                title = (TextView) v.findViewById(R.id.textview_kanji_reference_title);
                count = (TextView) v.findViewById(R.id.textview_kanji_reference_count);
                bottomDivider = v.findViewById(R.id.bottom_divider);
            }

            public void bindView(final Classification classification, int position) {
                title.setText(classification.getTitleEnglish());
                // An entry count of 12 is shown as "(12)".
                String countString = "(" + Integer.toString(classification.getEntryCount()) + ")";
                count.setText(countString);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mListener is read from the enclosing fragment when the click happens,
                        // not when the row is bound.
                        mListener.onClassificationSelected(classification);
                    }
                });

                // Every bind sets the divider to visible, whatever state the reused view had
                // before.
                bottomDivider.setVisibility(View.VISIBLE);
            }
        }
    }
}
