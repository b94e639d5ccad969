/*
 * Shows the dictionary's radicals as a five-column grid split into sections by stroke count, each
 * section introduced by a full-width header. onCreate builds the sections once from the radical
 * list. The adapter then maps flat grid positions to a section or a radical by walking those
 * sections, counting one header plus its radicals for each. Tapping a radical reports its kanji
 * chart and a title to the parent fragment, which must implement ItemSelected.
 */
package com.lantelio.japanese.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantelio.japanese.JapaneseKit.Radical;
import com.lantelio.japanese.JapaneseKit.RadicalChartSection;
import com.lantelio.japanese.R;
import com.lantelio.japanese.database.ItemSelected;

import java.util.ArrayList;
import java.util.List;

public class RadicalChartFragment extends Fragment {

    private RecyclerView mRecycler;

    /**
     * Filled by createRadicalSections in onCreate; the adapter and the span lookup read it
     * directly, so it must be built before the view is created.
     */
    private List<RadicalChartSection> radicalSections;
    private ItemSelected mListener;

    /**
     * Count of radicals placed while building sections; added to the number of sections, it gives
     * the adapter's item count.
     */
    int mRadicals = 0;

    public RadicalChartFragment() {
        radicalSections = new ArrayList<>();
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

    /**
     * Walks the radicals in dictionary order and starts a new section whenever a non-simplified
     * radical has a stroke count different from the current one. Strokes 1, 1, 2 give two
     * sections, for 1 and 2 strokes, holding two radicals and one. Simplified radicals join
     * whichever section is current, whatever their own stroke count.
     */
    private void createRadicalSections() {
        List<Radical> bushuList = Radical.radicalsInDictionary(SearchEngineFragment.getDictionary(getActivity()));
        RadicalChartSection section = new RadicalChartSection();
        int currentStrokes = 0;

        for (Radical entry : bushuList) {
            // Simplified radicals stay in the current section
            if (entry.isSimplified() == false) {
                if (entry.getStrokes() != currentStrokes) {
                    section = new RadicalChartSection();
                    currentStrokes = entry.getStrokes();
                    section.setGroupIdentifier(currentStrokes);
                    radicalSections.add(section);
                }
            }
            mRadicals++;
            section.getRadicals().add(entry);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createRadicalSections();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_reference_kanji, container, false);
        mRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_kanji_reference);
        // Five columns; the span lookup below makes headers fill the whole row.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 5);
        mRecycler.setLayoutManager(manager);
        final RadicalChartAdapter adapter = new RadicalChartAdapter();
        mRecycler.setAdapter(adapter);

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes all five spans so that each section starts on a new line, while
                // each radical takes a single cell.
                if(adapter.isHeader(position)){
                    return manager.getSpanCount();
                }
                else{
                    return 1;
                }

            }
        });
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
        // Returns the grid to its top each time the fragment resumes.
        mRecycler.scrollToPosition(0);
    }



    private class RadicalChartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int SECTION_HEADER = 0;
        private static final int RADICAL = 1;

        /**
         * Drops each section's header slot, then tests whether the remainder lies inside that
         * section. With sections of 2 and 3 radicals, position 5 leaves 4 after the first header
         * and carries 4 - 2 = 2. The second header then leaves 1, which is the second radical of
         * the second section.
         */
        private Radical getObjectForPosition(int position){
            for(RadicalChartSection section : radicalSections){
                position = position - 1;
                if((position - section.getRadicals().size()) < 0) {
                    return section.getRadicals().get(position);
                }
                else{
                    position -= section.getRadicals().size();
                }
            }
            return null;
        }

        /**
         * Subtracts each section's header and radicals and returns the first section where the
         * result goes negative. For sizes [2, 3], header position 3 gives 0 after the first
         * section and -4 in the second, so the second section is returned.
         */
        private RadicalChartSection getSectionForPosition(int position) {
            for(RadicalChartSection section : radicalSections){
                position = position - section.getRadicals().size() - 1;
                if(position < 0){
                    return section;
                }
            }
            return null;
        }

        @Override
        public int getItemCount() {
            // One position per radical plus one header per section.
            return mRadicals + radicalSections.size();
        }

        @Override
        public int getItemViewType(int position) {

            if(isHeader(position)){
                return SECTION_HEADER;
            }
            else {
                return RADICAL;
            }
        }

        /**
         * Subtracts each section's size plus one until the position is no longer positive, and
         * exactly 0 marks a header. GridLayoutManager also calls this for positions through the
         * span lookup.
         */
        public boolean isHeader(int position){
            boolean result = false;
            int index = 0;
            while(position > 0){
                position = position - radicalSections.get(index).getRadicals().size() - 1;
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
                    RadicalChartSection section = getSectionForPosition(position);
                    // The header shows the section's radical count and its stroke count, labeled
                    // with the strokes description.
                    sectionHolder.count.setText(Integer.toString(section.getRadicals().size()));
                    sectionHolder.radical.setText(Integer.toString(section.getGroupIdentifier()));
                    sectionHolder.meaning.setText(getString(R.string.description_strokes));
                    break;
                case RADICAL:
                    KanjiHolder kanjiHolder = (KanjiHolder) holder;
                    final Radical entry = getObjectForPosition(position);
                    kanjiHolder.kanji.setText(entry.getKanji());
                    // Simplified radicals are drawn in gray and the others in black; both branches
                    // set a color because holders are reused.
                    if(entry.isSimplified()) {
                        kanjiHolder.kanji.setTextColor(getResources().getColor(R.color.gray));
                    }
                    else {
                        kanjiHolder.kanji.setTextColor(getResources().getColor(R.color.black));
                    }
                    kanjiHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The title joins the radical's kanji and its English name with a
                            // space.
                            String title = entry.getKanji() + " " + entry.getNameEnglish();
                            mListener.onRadicalChartSelected(entry.getKanjiChart(), title);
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
                case RADICAL:
                    View entryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_kanji_item, parent, false);
                    holder =  new KanjiHolder(entryView);
                    break;
                default:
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

        public class KanjiHolder extends RecyclerView.ViewHolder {
            public TextView kanji;
            public KanjiHolder(View itemView) {
                super(itemView);
                kanji = (TextView) itemView.findViewById(R.id.textview_kanji_item);
            }
        }
    }
}
