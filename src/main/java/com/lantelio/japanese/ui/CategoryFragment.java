/*
 * Shows the dictionary entries of one lexical category as a list. The category comes as a
 * parcelable argument under ARG_CATEGORY. Taps are reported to the parent fragment, which is cast
 * to ItemSelected when the fragment attaches. The inner CategoryAdapter creates an EntryViewHolder
 * for each row. Each holder keeps the listener that was current when it was created, and binds the
 * entry of the category item at its position.
 */
package com.lantelio.japanese.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantelio.japanese.JapaneseKit.LexicalCategory;
import com.lantelio.japanese.R;
import com.lantelio.japanese.database.ItemSelected;
import com.lantelio.japanese.views.EntryViewHolder;

public class CategoryFragment extends Fragment {
    public static final String ARG_CATEGORY = "CATEGORY";

    private LexicalCategory mCategory;
    private RecyclerView mRecycler;
    private ItemSelected mListener;

    public CategoryFragment() {

    }

    /**
     * The listener is the parent fragment, not the activity, so this fragment must be nested
     * inside a fragment that implements ItemSelected.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (ItemSelected)  getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ItemSelected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must hold a LexicalCategory under ARG_CATEGORY, or mCategory is null and
        // the adapter fails when counting items.
        mCategory = getArguments().getParcelable(ARG_CATEGORY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_category, container, false);
        mRecycler = (RecyclerView) view.findViewById(R.id.recycler_category);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycler.setAdapter(new CategoryAdapter(mCategory));
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Clears the listener so the detached parent is not kept through this field.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Gives one row for each item in the category list; row i shows the entry of item i.
     */
    private class CategoryAdapter extends RecyclerView.Adapter {
        private LexicalCategory mCategory;

        public CategoryAdapter(LexicalCategory category) {
            this.mCategory = category;
        }

        @Override
        public int getItemCount() {
            return mCategory.getList().size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((EntryViewHolder)holder).bindEntry(mCategory.getList().get(position).getEntry(),getActivity());
        }

        /**
         * Inflates a selectable word row and gives its holder the listener current at that moment.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectable_word_item, parent, false);
            return new EntryViewHolder(view,mListener);
        }
    }
}
