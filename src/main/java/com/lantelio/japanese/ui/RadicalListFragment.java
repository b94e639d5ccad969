/*
 * Lists the dictionary entries of one kanji chart in a vertical list, grouped into sections with a
 * header row each. The chart arrives as the "CHART" parcelable in the fragment arguments and is
 * read in onCreate. The adapter then walks the chart's sections to map flat positions to headers
 * or entries. Entry rows are bound by EntryViewHolder, and tapping one reports the entry's row id
 * and title to the parent fragment, which must implement ItemSelected.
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
import android.widget.TextView;

import com.lantelio.japanese.JapaneseKit.DictionaryObject;
import com.lantelio.japanese.JapaneseKit.KanjiChart;
import com.lantelio.japanese.JapaneseKit.KanjiChartSection;
import com.lantelio.japanese.R;
import com.lantelio.japanese.database.ItemSelected;
import com.lantelio.japanese.views.EntryViewHolder;

public class RadicalListFragment extends Fragment {

    private KanjiChart chart;
    private ItemSelected mListener;
    private RecyclerView mRecycler;

    public RadicalListFragment() {
        // Arguments start as an empty bundle, so a caller can put the chart into getArguments()
        // before the fragment is added.
        setArguments(new Bundle());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (ItemSelected) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ItemSelected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chart has to be present before onCreateView, since every adapter method dereferences
        // it.
        chart = getArguments().getParcelable("CHART");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_reference_kanji, container, false);
        mRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_kanji_reference);
        mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        KanjiChartAdapter adapter = new KanjiChartAdapter();
        mRecycler.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mRecycler.scrollToPosition(0);
    }

    private class KanjiChartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int SECTION_HEADER = 0;
        private static final int KANJI = 1;

        /**
         * Drops each section's header slot, then checks whether the remainder falls inside that
         * section's objects and returns the wrapped dictionary entry. With sections of 2 and 3
         * objects, position 2 leaves 1 after the first header, which is inside the first section,
         * so the entry of its second object is returned.
         */
        private DictionaryObject getObjectForPosition(int position){
            for(KanjiChartSection section : chart.getSections()){
                position = position - 1;
                if((position - section.getObjects().size()) < 0) {
                    return section.getObjects().get(position).getEntry();
                }
                else{
                    position -= section.getObjects().size();
                }
            }
            return null;
        }

        /**
         * Returns the first section whose header and objects push the remaining position below
         * zero. For header position 3 with sizes [2, 3], 3 - 3 = 0 and then 0 - 4 = -4, which
         * picks the second section.
         */
        private KanjiChartSection getSectionForPosition(int position) {
        for(KanjiChartSection section : chart.getSections()){
            position = position - section.getObjects().size() - 1;
            if(position < 0){
                return section;
            }
        }
        return null;
    }

        @Override
        public int getItemCount() {
            // Positions line up with the section walk only when getAllObjects holds exactly the
            // objects of all sections together.
            return chart.getAllObjects().size() + chart.getSections().size();
        }

        @Override
        public int getItemViewType(int position) {
            if(isHeader(position)){
                return SECTION_HEADER;
            }
            else {
                return KANJI;
            }
        }

        /**
         * A position that reaches exactly 0 after removing whole sections (size plus header each)
         * starts a section. The item count itself also reaches 0, so the final entry is treated as
         * followed by a header.
         */
        public boolean isHeader(int position){
            boolean result = false;
            int index = 0;
            while(position > 0){
                position = position - chart.getSections().get(index).getObjects().size() - 1;
                index ++;
            }
            if (position == 0){
                result = true;
            }
            return result;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case SECTION_HEADER:
                    SectionHolder sectionHolder = (SectionHolder) holder;
                    KanjiChartSection section = getSectionForPosition(position);
                    sectionHolder.count.setText(Integer.toString(section.getObjects().size()));
                    sectionHolder.radical.setText(Integer.toString(section.getGroupIdentifier()));
                    sectionHolder.meaning.setText(getString(R.string.description_strokes));
                    break;
                case KANJI:

                    EntryViewHolder kanjiHolder = (EntryViewHolder) holder;
                    final DictionaryObject entry = getObjectForPosition(position);

                    kanjiHolder.bindEntry(entry, getActivity());

                    // Removes the divider under the last entry of each section, including the
                    // final entry of the list.
                    if(isHeader(position + 1)){
                        kanjiHolder.getDivider().setVisibility(View.GONE);
                    }

                    kanjiHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The selection is identified by the entry's row id, with its title
                            // passed for display.
                            mListener.onItemSelected(entry.getRowId(), entry.getTitle());
                        }
                    });
                default:
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case SECTION_HEADER:
                    View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_kanji_section_header, parent, false);
                    holder = new SectionHolder(headerView);
                    break;
                case KANJI:
                    View entryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectable_word_item, parent, false);
                    // Entry rows use the shared EntryViewHolder layout and receive the parent
                    // listener.
                    holder =  new EntryViewHolder(entryView, mListener);
                    break;
            }
            return holder;
        }

        public class SectionHolder extends RecyclerView.ViewHolder {
            public TextView radical;
            public TextView meaning;
            public TextView count;

            public SectionHolder(View itemView) {
                super(itemView);
                radical = (TextView) itemView.findViewById(R.id.textview_kanji);
                meaning = (TextView) itemView.findViewById(R.id.textview_meaning);
                count = (TextView) itemView.findViewById(R.id.textview_count);
            }
        }
    }
}
