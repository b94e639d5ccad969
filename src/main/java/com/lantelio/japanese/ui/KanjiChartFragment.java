/*
 * Displays a kanji chart as a five-column grid grouped under radical section headers, taken from a
 * KanjiChart passed in the fragment arguments. KanjiChartFragment reads the chart in onCreate and
 * builds a GridLayoutManager. Its span lookup asks the adapter which positions are headers, so
 * those fill the whole row. A study action hands every chart object to a dialog. KanjiChartAdapter
 * turns a flat position into a section or an entry by walking the sections, each taking one header
 * slot followed by its objects. Tapping a kanji reports it to the parent fragment, and any saved
 * label tints the cell.
 */
package com.lantelio.japanese.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantelio.japanese.JapaneseApplication;
import com.lantelio.japanese.JapaneseKit.DictionaryObject;
import com.lantelio.japanese.JapaneseKit.KanjiChart;
import com.lantelio.japanese.JapaneseKit.KanjiChartSection;
import com.lantelio.japanese.JapaneseKit.Radical;
import com.lantelio.japanese.R;
import com.lantelio.japanese.database.ItemSelected;
import com.lantelio.japanese.model.UserDataController;
import com.lantelio.japanese.model.realm.RealmLabelEntry;

public class KanjiChartFragment extends Fragment {

    /**
     * Kept so onResume can scroll back to the top.
     */
    private RecyclerView mRecycler;

    private ItemSelected mListener;
    /**
     * Set in onCreate from the arguments; the adapter and the study action read it and expect it
     * to be non-null.
     */
    private KanjiChart chart;


    public KanjiChartFragment() {
        // Starting with an empty Bundle lets callers add the chart to getArguments() without
        // creating one, and keeps getArguments() non-null in onCreate.
        this.setArguments(new Bundle());
    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // The parent fragment, not the host Activity, receives selections.
            mListener = (ItemSelected) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ItemSelected");
        }
    }


    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);
        // The arguments must hold a KanjiChart under "CHART" before the fragment is created.
        chart = getArguments().getParcelable("CHART");
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.display_reference_menu, menu);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragView = inflater.inflate(R.layout.fragment_reference_kanji, container, false);

        mRecycler = (RecyclerView) fragView.findViewById(R.id.recycler_kanji_reference);
        // Five columns; header rows claim all of them through the span lookup below.
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 5);
        mRecycler.setLayoutManager(manager);

        final KanjiChartAdapter adapter = new KanjiChartAdapter(getActivity());
        mRecycler.setAdapter(adapter);

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers take the full span count so each section starts on its own row; kanji
                // take one column.
                return adapter.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });

        // Required for onCreateOptionsMenu to be called and add the study action.
        setHasOptionsMenu(true);

        return fragView;

    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_study:
                // Every object of the chart goes to the dialog, and the target fragment lets the
                // dialog report back here.
                StudyDialogFragment dialog = StudyDialogFragment.newInstance(chart.getAllObjects(), getContext());
                FragmentTransaction fTrans = getFragmentManager().beginTransaction();
                dialog.setTargetFragment(this, 0);
                dialog.show(fTrans, "dialog");
                return true;
        }

        // Items not matched above are passed on to their own handlers.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the grid returns to the first section.
        mRecycler.scrollToPosition(0);
    }


    private class KanjiChartAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

        private static final int SECTION_HEADER = 0;
        private static final int KANJI = 1;

        private Context mContext;


        public KanjiChartAdapter(Context context) {
            mContext = context;
        }


        // This returns the number of rows in the recycler view
        @Override
        public int getItemCount() {
            // One row per section header plus one per object, which matches the section layout
            // only if getAllObjects holds exactly the objects of all sections.
            return (chart.getAllObjects().size() + chart.getSections().size());
        }


        @Override
        public int getItemViewType(int position) {

            if (isHeader(position)) {
                return SECTION_HEADER;
            } else {
                return KANJI;
            }
        }


        /**
         * Subtracts each section's block (header plus objects) until the position is no longer
         * positive, and counts it as a header only if it lands exactly on 0. With sections of 3
         * and 2 objects, position 4 gives 4 - 4 = 0, a header, while position 2 gives 2 - 4 = -2,
         * an object. Position 0 skips the loop and is a header.
         */
        public boolean isHeader(int position) {

            boolean header = false;
            int i = 0;
            while (position > 0) {
                position = position - chart.getSections().get(i).getObjects().size() - 1;
                i++;
            }
            if (position == 0) {
                header = true;
            }

            return header;
        }


        /**
         * Returns the first section whose block contains the position, found when the running
         * remainder goes negative. With sections of 3 and 2, position 4 gives 0 after the first
         * section and -3 after the second, so the second section is returned. Returns null for
         * positions past the last block.
         */
        private KanjiChartSection getSectionForPosition(int position) {

            for (KanjiChartSection section : chart.getSections()) {
                position = position - section.getObjects().size() - 1;
                if (position < 0) {
                    return section;
                }
            }

            return null;
        }


        /**
         * Steps over each section's header, then indexes into its objects if the remainder fits.
         * With sections of 3 and 2, position 5 becomes 4, skips 3 to reach 1, then becomes 0 after
         * the second header, giving the second section's first object. Only called for non-header
         * positions.
         */
        private DictionaryObject getObjectForPosition(int position) {

            for (KanjiChartSection section : chart.getSections()) {
                position -= 1;
                if (position - section.getObjects().size() < 0) {
                    return section.getObjects().get(position).getEntry();
                } else {
                    position -= section.getObjects().size();
                }

            }

            return null;
        }


        /*
         * This returns the holder for a section if the type is SECTION_HEADER
         * or the holder for a kanji if the type is KANJI.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;
            View itemView;

            switch (viewType) {
                case SECTION_HEADER:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_kanji_section_header, parent, false);
                    viewHolder = new SectionHolder(itemView);
                    break;
                case KANJI:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_kanji_item, parent, false);
                    viewHolder = new KanjiHolder(itemView);
                    break;
            }

            return viewHolder;
        }




        // This method should update the contents of the ViewHolder's view to reflect the item at the given position
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Get the current view type and cast the view holder to the correct type
            switch (holder.getItemViewType()) {

                case SECTION_HEADER:
                    final SectionHolder sectionHolder = (SectionHolder) holder;
                    KanjiChartSection section =  getSectionForPosition(position);
                    // The radical is looked up by the section's group identifier in the
                    // dictionary, to show its character and English name.
                    Radical radical = new Radical(section.getGroupIdentifier(), SearchEngineFragment.getDictionary(getActivity()));

                    // Shows the number of objects in the section.
                    sectionHolder.count.setText(Integer.toString(section.getObjects().size()));
                    sectionHolder.radical.setText(radical.getCharacter());
                    sectionHolder.meaning.setText(radical.getNameEnglish());

                    break;

                case KANJI:
                    final KanjiHolder kanjiHolder = (KanjiHolder) holder;
                    final DictionaryObject entry = getObjectForPosition(position);

                    kanjiHolder.kanji.setText(entry.getTitle());

                    kanjiHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reports the entry's row id and title to the parent fragment.
                            mListener.onItemSelected(entry.getRowId(), entry.getTitle());
                        }
                    });


                    // Get a label if it exists and set the background color
                    UserDataController controller = new UserDataController(((JapaneseApplication) mContext.getApplicationContext()).getRealm());
                    RealmLabelEntry label = controller.getLabelEntry(entry.getRowId());
                    // Reset to no background, since a recycled holder may still carry an old one
                    kanjiHolder.kanji.setBackgroundResource(0);
                    if (label != null) {

                        // The rounded drawable set here is the one the filter below tints.
                        kanjiHolder.kanji.setBackgroundResource(R.drawable.rounded_corner);
                        ColorFilter colorFilter = new ColorFilter();

                        // Color codes 1 to 7 each pick a label color, multiplied over the rounded
                        // background; other codes leave the plain ColorFilter created above.
                        switch (label.getLabel().getColor()) {
                            case 1:
                                colorFilter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_red), PorterDuff.Mode.MULTIPLY);
                                break;
                            case 2:
                                colorFilter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_orange), PorterDuff.Mode.MULTIPLY);
                                break;
                            case 3:
                                colorFilter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_yellow), PorterDuff.Mode.MULTIPLY);
                                break;
                            case 4:
                                colorFilter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_green), PorterDuff.Mode.MULTIPLY);
                                break;
                            case 5:
                                colorFilter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_blue), PorterDuff.Mode.MULTIPLY);
                                break;
                            case 6:
                                colorFilter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_violet), PorterDuff.Mode.MULTIPLY);
                                break;
                            case 7:
                                colorFilter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_gray), PorterDuff.Mode.MULTIPLY);
                                break;
                        }

                        kanjiHolder.kanji.getBackground().setColorFilter(colorFilter);
                    }

                    break;
            }
        }


        /**
         * Header row views: the radical character, its English meaning and the section's object
         * count.
         */
        public class SectionHolder extends RecyclerView.ViewHolder {

            public TextView radical;
            public TextView meaning;
            public TextView count;

            public SectionHolder(View view) {
                super(view);

                radical = (TextView) view.findViewById(R.id.textview_kanji);
                meaning = (TextView) view.findViewById(R.id.textview_meaning);
                count = (TextView) view.findViewById(R.id.textview_count);
            }
        }

        /**
         * One grid cell showing an entry's title.
         */
        public class KanjiHolder extends RecyclerView.ViewHolder {

            public TextView kanji;

            public KanjiHolder(View view) {
                super(view);

                kanji = (TextView) view.findViewById(R.id.textview_kanji_item);
            }
        }
    }

}
