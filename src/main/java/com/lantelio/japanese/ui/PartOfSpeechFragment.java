/*
 * Shows the lexical category groups produced by CategoryLoader as one scrolling list, where each
 * group adds a header row followed by one row per category. onCreateView starts the loader, and
 * onLoadFinished hands the loaded groups to a fresh CategoryAdapter. The adapter maps a flat
 * RecyclerView position to a group or a category by walking the groups in order, counting one
 * header plus that group's categories for each. Tapping a category row reports the category and
 * its localized title to the parent fragment, which must implement ItemSelected.
 */
package com.lantelio.japanese.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantelio.japanese.JapaneseKit.LexicalCategory;
import com.lantelio.japanese.JapaneseKit.LexicalCategoryGroup;
import com.lantelio.japanese.R;
import com.lantelio.japanese.database.CategoryLoader;
import com.lantelio.japanese.database.ItemSelected;

import java.util.ArrayList;
import java.util.List;

public class PartOfSpeechFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<LexicalCategoryGroup>> {

    /**
     * Loader id used with this fragment's LoaderManager; calling initLoader again with the same id
     * reconnects to the existing loader instead of creating a second one.
     */
    private static final int CATEGORY_LOADER = 0;

    private RecyclerView mRecycler;
    /**
     * Starts empty in onCreate; onCreateView starts the loader only while this list has no
     * entries.
     */
    private List<LexicalCategoryGroup> mCategoryList;
    /**
     * The parent fragment, set in onAttach and cleared in onDetach; it is handed to each category
     * holder when that holder is created.
     */
    private ItemSelected mListener;

    /**
     * Turns a category constant into its localized description; the same text becomes the row
     * title and is passed along with the selection callback. A constant without a case here falls
     * through to the empty string.
     */
    public String getCategoryString(CategoryLoader.Category  pos) {
        switch (pos) {
            case VERBS:
                return getString(R.string.description_category_verbs);
            case GODAN_VERBS:
                return getString(R.string.description_category_verbs_godan);
            case ICHIDAN_VERBS:
                return getString(R.string.description_category_verbs_ichidan);
            case IRREGULAR:
                return getString(R.string.description_category_verbs_irregular);
            case AUXILIARY:
                return getString(R.string.description_category_verbs_auxiliary);
            case ADJECTIVES:
                return getString(R.string.description_category_adjectives);
            case ADJECTIVES_I:
                return getString(R.string.description_category_adjectives_i);
            case ADJECTIVES_NA:
                return getString(R.string.description_category_adjectives_na);
            case ADVERBS:
                return getString(R.string.description_category_adverbs);
            case NUMERALS:
                return getString(R.string.description_category_numerals);
            case PRONOUNS:
                return getString(R.string.description_category_pronouns);
            case COUNTER:
                return getString(R.string.description_category_counter);
            case SUFFIX:
                return getString(R.string.description_category_suffix);
            case PREFIX:
                return getString(R.string.description_category_prefix);
            case ONOMATOPOEIA:
                return getString(R.string.description_category_onomatopoeia);
            case CONJUNCTIONS:
                return getString(R.string.description_category_conjunctions);
            case INTERJECTIONS:
                return getString(R.string.description_category_interjections);
            case PARTICLES:
                return getString(R.string.description_category_particles);
            case NOUNS:
                return getString(R.string.description_category_nouns);
            case NOUNS_SURU:
                return getString(R.string.description_category_nouns_suru);
            case PROVERBS:
                return getString(R.string.description_category_proverbs);
            case IDIOMATIC_PHRASES:
                return getString(R.string.description_category_idiomatic);
            case EXPRESSIONS:
                return getString(R.string.description_category_expressions);
        }
        return "";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The listener comes from the parent fragment, not from the activity, so this fragment
            // has to be nested inside a fragment implementing ItemSelected. A failed cast is
            // rethrown with a message naming the activity.
            mListener = (ItemSelected) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ItemSelected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCategoryList = new ArrayList<>();
    }

    @Override
    public Loader<List<LexicalCategoryGroup>> onCreateLoader(int id, Bundle args) {
        // Whenever the LoaderManager needs a new loader for CATEGORY_LOADER, it gets a
        // CategoryLoader bound to the host activity, which produces the grouped categories.
        return new CategoryLoader(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_part_of_speech, container, false);
        mRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_pos);
        // A linear manager gives one full-width row per header or category.
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        //Load for the first time
        if(mCategoryList.size() == 0){
            // initLoader creates the loader on first use and reuses an existing one with this id.
            // Results arrive in onLoadFinished, which relies on mRecycler, so the recycler has to
            // be assigned before this call, as it is above.
            getLoaderManager().initLoader(CATEGORY_LOADER, null, this);
        }
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onLoadFinished(Loader<List<LexicalCategoryGroup>> loader, List<LexicalCategoryGroup> data) {
        // A new adapter is built for every delivered result, so the list always shows the latest
        // data set from the loader.
        mRecycler.setAdapter(new CategoryAdapter(data));
    }

    /**
     * Nothing is released here, so the current adapter keeps pointing at the last delivered list.
     */
    @Override
    public void onLoaderReset(Loader<List<LexicalCategoryGroup>> loader) {

    }

    /**
     * Flattens the groups into positions: each group takes one header position followed by its
     * categories. For group sizes [2, 3] the positions are 0 header A, 1–2 categories of A, 3
     * header B, and 4–6 categories of B, seven in total.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int SECTION_HEADER = 0;
        private static final int ENTRY = 1;

        List<LexicalCategoryGroup> mData;

        public CategoryAdapter(List<LexicalCategoryGroup> data) {
            mData = data;
        }

        /**
         * Expects an entry position. For each group it first removes the header slot, then checks
         * whether the remainder falls inside that group's categories. With sizes [2, 3] and
         * position 4, group A leaves 3, which is not below 2, so 3 - 2 = 1 carries over. Group B
         * then leaves 0, inside its three categories, which gives B's first category. Returns null
         * when the position lies past every group.
         */
        private LexicalCategory getCategoryForIndex(int position) {
            for (LexicalCategoryGroup group : mData) {
                position = position - 1;
                if((position - group.getCategories().size()) < 0) {
                    return group.getCategories().get(position);
                }
                else{
                    position -= group.getCategories().size();
                }
            }
            return null;
        }

        /**
         * Expects a header position and subtracts each group's header and categories until the
         * remainder is exactly 0. With sizes [2, 3], position 3 becomes 3 - 1 - 2 = 0 after group
         * A, so group B is returned.
         */
        private LexicalCategoryGroup getGroupForIndex(int position) {
            for (LexicalCategoryGroup group : mData) {
                if(position == 0){
                    return group;
                }
                else{
                    position = position - 1;
                    position -= group.getCategories().size();
                }
            }
            return null;
        }

        @Override
        public int getItemCount() {
            // One header per group plus every category: sizes [2, 3] give 2 + 5 = 7.
            int count = mData.size();
            for (LexicalCategoryGroup group : mData) {
                count += group.getCategories().size();
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            if(isHeader(position)){
                return SECTION_HEADER;
            }
            else {
                return ENTRY;
            }
        }

        /**
         * Subtracts each group's categories plus its header until the position is no longer
         * positive; landing exactly on 0 means the position begins a group. With sizes [2, 3],
         * position 3 gives 3 - 3 = 0 (a header) and position 4 gives 4 - 3 - 4 = -3 (an entry). A
         * position equal to the item count also lands on 0 after the last group, which the divider
         * check in bindView depends on.
         */
        public boolean isHeader(int position){
            boolean result = false;
            int index = 0;
            while(position > 0){
                position = position - mData.get(index).getCategories().size() - 1;
                index ++;
            }
            if (position == 0){
                result = true;
            }
            return result;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatches on the holder's own type, which getItemViewType chose for this position,
            // so the cast matches the holder built in onCreateViewHolder.
            switch (holder.getItemViewType()) {
                case SECTION_HEADER:
                    SectionHolder sectionHolder = (SectionHolder) holder;
                    sectionHolder.bindHolder(getGroupForIndex(position));
                    break;
                case ENTRY:
                    CategoryHolder categoryHolder = (CategoryHolder) holder;
                    categoryHolder.bindView(getCategoryForIndex(position), position);
                default:
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case SECTION_HEADER:
                    // Headers reuse the kanji section header layout; bindHolder hides its kanji
                    // and count views and shows only the group name.
                    View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_kanji_section_header, parent, false);
                    holder = new SectionHolder(headerView);
                    break;
                case ENTRY:
                    View entryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_kanji_reference, parent, false);
                    // Entry holders get the fragment's listener when they are created and keep
                    // their own reference to it.
                    holder =  new CategoryHolder(entryView, mListener);
                    break;
            }
            return holder;
        }

        public class SectionHolder extends RecyclerView.ViewHolder {
            private TextView radical;
            private TextView meaning;
            private TextView count;

            public SectionHolder(View itemView) {
                super(itemView);
                radical = (TextView) itemView.findViewById(R.id.textview_kanji);
                meaning = (TextView) itemView.findViewById(R.id.textview_meaning);
                count = (TextView) itemView.findViewById(R.id.textview_count);
            }

            public void bindHolder(LexicalCategoryGroup group) {
                radical.setVisibility(View.INVISIBLE);
                meaning.setText(group.getGroup().toString());
                meaning.setVisibility(View.VISIBLE);
                count.setVisibility(View.INVISIBLE);
            }
        }

        public class CategoryHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView countView;
            private ItemSelected mListener;
            private View bottomDivider;

            public CategoryHolder(View itemView, ItemSelected listener) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.textview_kanji_reference_title);
                countView = (TextView) itemView.findViewById(R.id.textview_kanji_reference_count);
                bottomDivider = itemView.findViewById(R.id.bottom_divider);
                mListener = listener;
            }

            /**
             * The title comes from getCategoryString, and the count is the size of the category's
             * list in parentheses, for example "(12)".
             */
            public void bindView(final LexicalCategory category, int position){
                final String title = getCategoryString(category.getCategory());
                titleView.setText(title);
                String count = "(" + Integer.toString(category.getList().size()) + ")";
                countView.setText(count);
                // The click listener captures this binding's category and title, so a recycled
                // holder reports whatever it was most recently bound to.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onCategorySelected(category, title);
                    }
                });

                // Hides the bottom divider when the next position starts a new group or is one
                // past the end, so the last category of each group shows no divider. The visible
                // branch restores the divider on holders that are reused.
                if(isHeader(position + 1)){
                    bottomDivider.setVisibility(View.INVISIBLE);
                }
                else {
                    bottomDivider.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
