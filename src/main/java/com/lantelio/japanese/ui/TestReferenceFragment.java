/*
 * Presents the levels of the JLPT or of the kanji kentei, chosen by the Type argument, as a list
 * headed by a description card. The inner adapter reserves position 0 for the header and maps each
 * later position to a level counted back from the end, so rows run from the highest level number
 * down to 1. Binding a row sets its title and description and attaches a click handler that
 * reports to the parent fragment through ItemSelected. JLPT rows call onTestSelected with the type
 * and level, while kentei rows first look up a cached KanjiChart and call onKanjiChartSelected
 * with that chart and the row's title.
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

import com.lantelio.japanese.JapaneseKit.KanjiChart;
import com.lantelio.japanese.R;
import com.lantelio.japanese.database.ItemSelected;

/**
 * A simple {@link Fragment} subclass.
 * The parent fragment must implement {@link ItemSelected}
 * to handle interaction events.
 *
 */
public class TestReferenceFragment extends Fragment {

    public static String ARG_TYPE = "Type";

    private Type mType;
    private ItemSelected mListener;

    /**
     * Which exam the list shows; read from the ARG_TYPE argument and passed back to the listener
     * when a JLPT row is clicked.
     */
    public enum Type {
        JLPT,
        KENTEI
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A parent fragment that does not implement ItemSelected fails this cast, which is
            // rethrown as a ClassCastException with an explanatory message.
            mListener = (ItemSelected) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mType must be set here, before the view is built, because getItemCount, the header
        // holder and every bound row all switch on it.
        mType = (Type)getArguments().getSerializable(ARG_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reference_kana, container, false);

        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recycler_kana_description);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new TestAdapter());

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Holds no data of its own: every row is derived from mType and its position, with two view
     * types for the header and the level rows.
     */
    private class TestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int DESCRIPTION = 0;
        private static final int ITEM = 1;

        @Override
        public int getItemCount() {
            // Counts include the header at position 0: JLPT is 1 header plus N5 to N1, giving 6,
            // and KENTEI is 1 header plus 11 levels, giving 12.
            int size = 0;

            switch (mType) {
                case JLPT:
                    size = 6;
                    break;
                case KENTEI:
                    size = 12;
            }

            return size;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0){
                return DESCRIPTION;
            } else {
                return ITEM;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Maps a position to a level by counting back from the end: with JLPT's 6 items,
            // position 1 gives level 5 and position 5 gives level 1; with KENTEI's 12, position 1
            // gives 11 and position 11 gives 1. Position 0 also yields a number, but it is the
            // header and is not bound.
            int numPosition = getItemCount() - position;

            if (holder.getItemViewType() == ITEM) {
                ItemHolder itemHolder = (ItemHolder)holder;

                itemHolder.bindHolder(numPosition);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;

            switch (viewType) {
                case DESCRIPTION:
                    View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_jlpt_header, parent, false);
                    holder = new DescriptionHolder(headerView);
                    break;
                case ITEM:
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_jlpt_items, parent, false);
                    holder = new ItemHolder(itemView);
                    break;
                // Unknown view types fall back to the header layout, so a holder is still
                // returned.
                default:
                    View unknown = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_jlpt_header, parent, false);
                    holder = new DescriptionHolder(unknown);
                    break;
            }

            return holder;
        }

        /**
         * Header card whose texts depend only on mType, so they are set once in the constructor
         * and never rebound.
         */
        public class DescriptionHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView descriptionView;

            public DescriptionHolder(View itemView) {
                super(itemView);
                titleView = (TextView)itemView.findViewById(R.id.textview_jlpt_title);
                descriptionView = (TextView)itemView.findViewById(R.id.textview_jlpt_description);

                switch (mType) {
                    case JLPT:
                        titleView.setText(getString(R.string.title_jlpt));
                        descriptionView.setText(getString(R.string.description_jlpt));
                        break;
                    case KENTEI:
                        titleView.setText(getString(R.string.title_kentei));
                        descriptionView.setText(getString(R.string.description_kentei));
                        break;
                }
            }
        }

        public class ItemHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView descriptionView;

            public ItemHolder(View itemView) {
                super(itemView);
                titleView = (TextView)itemView.findViewById(R.id.textview_title);
                descriptionView = (TextView)itemView.findViewById(R.id.textview_description);
            }

            /**
             * Runs on every bind, including for recycled holders, so it rewrites the description
             * and replaces the click listener each time; a reused row therefore reports its
             * current level, not the one it showed before. level runs from 1 to 5 for JLPT and
             * from 1 to 11 for KENTEI, matching the cases below.
             */
            public void bindHolder(final int level) {
                String title = "";
                if (mType == Type.JLPT) {
                    title = "N"+level;

                    switch(level){
                        case 1:
                            descriptionView.setText(getString(R.string.description_jlpt_n1));
                            break;
                        case 2:
                            descriptionView.setText(getString(R.string.description_jlpt_n2));
                            break;
                        case 3:
                            descriptionView.setText(getString(R.string.description_jlpt_n3));
                            break;
                        case 4:
                            descriptionView.setText(getString(R.string.description_jlpt_n4));
                            break;
                        case 5:
                            descriptionView.setText(getString(R.string.description_jlpt_n5));
                            break;
                    }

                    // level is final so the anonymous listener can capture it, and the click
                    // passes the exam type along with the level.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onTestSelected(mType,level);
                        }
                    });
                }
                else if (mType == Type.KENTEI) {
                    // Kentei titles: level 1 shows "Level 1", level 2 shows "Level 1 Pre", and
                    // from level 3 on the shown number is one lower, e.g. level 3 shows "Level 2"
                    // and level 11 shows "Level 10".
                    if (level == 1)
                        title = "Level "+level;
                    else if (level == 2)
                        title = "Level 1 Pre";
                    else
                        title = "Level " + (level-1);

                    switch(level){
                        case 1:
                            descriptionView.setText(getString(R.string.description_kentei_1));
                            break;
                        case 2:
                            descriptionView.setText(getString(R.string.description_kentei_1_pre));
                            break;
                        case 3:
                            descriptionView.setText(getString(R.string.description_kentei_2));
                            break;
                        case 4:
                            descriptionView.setText(getString(R.string.description_kentei_3));
                            break;
                        case 5:
                            descriptionView.setText(getString(R.string.description_kentei_4));
                            break;
                        case 6:
                            descriptionView.setText(getString(R.string.description_kentei_5));
                            break;
                        case 7:
                            descriptionView.setText(getString(R.string.description_kentei_6));
                            break;
                        case 8:
                            descriptionView.setText(getString(R.string.description_kentei_7));
                            break;
                        case 9:
                            descriptionView.setText(getString(R.string.description_kentei_8));
                            break;
                        case 10:
                            descriptionView.setText(getString(R.string.description_kentei_9));
                            break;
                        case 11:
                            descriptionView.setText(getString(R.string.description_kentei_10));
                            break;
                    }

                    String cacheString = "kanji_kentei_";

                    // The cache key number defaults to 12 minus level, e.g. level 5 gives "7" and
                    // level 11 gives "1"; levels 1, 2 and 3 are overridden below to 12, 11 and 10.
                    String number = Integer.toString(12 - level);

                    if (level == 3)
                        number = "10";
                    else if (level == 2)
                        number = "11";
                    else if (level == 1)
                        number = "12";

                    cacheString += number;

                    // The chart is looked up on each bind rather than on click, using the
                    // dictionary obtained with the current activity. The chart and the title are
                    // held in final locals so the anonymous listener can capture them.
                    final KanjiChart chart = KanjiChart.cachedChartWithKey(cacheString,SearchEngineFragment.getDictionary(getActivity()));
                    final String finalTitle = title;

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onKanjiChartSelected(chart,finalTitle);
                        }
                    });
                }

                // Set after both branches so the title computed in either one is applied; for a
                // type matching neither branch it stays empty.
                titleView.setText(title);
            }
        }
    }
}
