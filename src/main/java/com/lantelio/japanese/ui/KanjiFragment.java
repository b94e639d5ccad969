/*
 * Builds a menu of kanji charts in three sections (school grades, frequency bands and two other
 * categories) and passes the user's pick to a listener. onCreate looks up each chart with
 * KanjiChart.cachedChartWithKey, using the dictionary from SearchEngineFragment.getDictionary, and
 * pairs it with a title in a KanjiInfo. onCreateView hands each list to displayCharts, which
 * inflates one row per entry into that section's layout. Rows whose chart has objects send clicks
 * to the parent fragment's ItemSelected listener, which onAttach casts and onDetach clears.
 */
package com.lantelio.japanese.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantelio.japanese.JapaneseKit.JapaneseDictionary;
import com.lantelio.japanese.JapaneseKit.KanjiChart;
import com.lantelio.japanese.R;
import com.lantelio.japanese.database.ItemSelected;

import java.util.ArrayList;
import java.util.List;

/**
 * This Fragment lists the Kanji charts grouped by school grade, frequency and other categories.
 */
public class KanjiFragment extends Fragment {

    /**
     * Filled once per instance in onCreate; onCreateView may run again for the same instance and
     * rebuild every row from these same lists.
     */
    private List<KanjiInfo> grades = new ArrayList<>();
    private List<KanjiInfo> frequencies = new ArrayList<>();
    private List<KanjiInfo> other = new ArrayList<>();

    /**
     * The parent fragment cast in onAttach and nulled in onDetach; row click handlers read it when
     * the click happens, not when the row is built.
     */
    private ItemSelected mListener;

    /**
     * Display all charts included in the List.
     *
     * @param chartInfoList  The list of Charts to display.
     * @param dest           The layout view to attach the Charts.
     * @param headerAllLines Whether every entry is formatted as a header.
     */
    private void displayCharts(List<KanjiInfo> chartInfoList, LinearLayout dest, boolean headerAllLines) {

        // Position of the current row, used to spot the first row (top divider, header style) and
        // the last row (full-width bottom divider).
        int count = 0;

        for (final KanjiInfo kanjiInfo : chartInfoList) {

            // Inflate the view
            View view = getActivity().getLayoutInflater().inflate(R.layout.layout_kanji_reference, dest, false);

            // Declare view objects locally
            View bottomDivider = view.findViewById(R.id.bottom_divider);
            // The cast needs the divider's parent in layout_kanji_reference to be a
            // RelativeLayout; otherwise it throws ClassCastException.
            RelativeLayout.LayoutParams bottomDividerLayoutParams = (RelativeLayout.LayoutParams) bottomDivider.getLayoutParams();
            ImageView nextIv = (ImageView) view.findViewById(R.id.imageview_next);
            TextView titleTv = (TextView) view.findViewById(R.id.textview_kanji_reference_title);
            TextView countTv = (TextView) view.findViewById(R.id.textview_kanji_reference_count);

            // Show the divider at top for the first item.
            if (count == 0) {

                // Only the first row draws a top divider; every later row sits under the previous
                // row's bottom divider, so the section gets exactly one line between rows.
                view.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
            }

            // Determine if this is the last item in the return objects. Draw the view
            // divider line appropriately.
            if (count == chartInfoList.size() - 1) {

                // No left indent for the last divider
                bottomDividerLayoutParams.setMargins(0, 10, 0, 0);
                // The last row's divider starts at the left edge to close the section, e.g. the
                // eight grade entries give count 7 as last. A one-entry list has count 0 as both
                // first and last, so that row gets both dividers.
                bottomDivider.setLayoutParams(bottomDividerLayoutParams);
                bottomDivider.setVisibility(View.VISIBLE);

            } else {

                // Indent the divider for every other item
                bottomDividerLayoutParams.setMargins(50, 10, 0, 0);
                // Inner rows indent their divider by 50 pixels, the units setMargins takes.
                bottomDivider.setLayoutParams(bottomDividerLayoutParams);
                bottomDivider.setVisibility(View.VISIBLE);
            }

            // Format the header differently for the first entry returned only.
            // Also format header for all entries if headerAllLines equals True.
            if (count != 0 && !headerAllLines) {

                // In grades, the "school" entry at count 0 keeps the header style and "Grade 1" to
                // "Grade 7" become indented items; with headerAllLines true every row takes the
                // else branch.
                titleTv.setTextAppearance(getActivity(), R.style.KanjiReferencesSectionItem);
                titleTv.setPadding(20, 0, 0, 0);
            } else {

                titleTv.setTextAppearance(getActivity(), R.style.KanjiReferencesSectionHeader);
            }

            // Commit TextViews
            titleTv.setText(kanjiInfo.getTitle());
            // Left empty when the chart has no objects, so no "(0)" label is shown; a chart with
            // 80 objects shows "(80)".
            String chartCount = "";

            if (kanjiInfo.getChart().getAllObjects().size() != 0) {

                chartCount = "(" + kanjiInfo.getChart().getAllObjects().size() + ")";
            }

            countTv.setText(chartCount);

            // Show the view
            view.setVisibility(View.VISIBLE);

            // Add an onclickListener based on the kanjiChart count
            if (kanjiInfo.getChart().getAllObjects().size() != 0) {

                // The arrow and the click handler are set only for charts with objects, so empty
                // charts never reach the listener.
                nextIv.setVisibility(View.VISIBLE);

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // kanjiInfo is the final loop variable, so each row's handler keeps its
                        // own chart and title.
                        mListener.onKanjiChartSelected(kanjiInfo.getChart(), kanjiInfo.getTitle());
                    }
                });

            } else {

                // INVISIBLE rather than GONE keeps the arrow's space in the row's layout.
                nextIv.setVisibility(View.INVISIBLE);
                view.setOnClickListener(null);
            }

            count++;

            // Add the reference view to the LinearLayout
            dest.addView(view);

        }
    }

    /**
     * Takes the listener from the parent fragment, not the activity, so this fragment must be
     * nested as a child fragment.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // Attach the ItemSelected listener from the parent fragment
        try {

            // A parent that is not an ItemSelected makes the cast throw and is rethrown with a
            // message; a null parent casts without error and leaves mListener null.
            mListener = (ItemSelected) getParentFragment();

        } catch (ClassCastException e) {

            throw new ClassCastException(context.toString()
                    + " must implement ItemSelected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Prefix for grades 1 to 6, e.g. the kanji_school_3 row is titled with this string plus "
        // 3"; grade 7 uses its own string.
        String standardGradeDescription = this.getString(R.string.description_grade);

        // One dictionary instance serves every chart lookup below.
        JapaneseDictionary dictionary = SearchEngineFragment.getDictionary(getActivity());

        // School Kanji
        grades.add(new KanjiInfo(KanjiChart.cachedChartWithKey("kanji_school", dictionary), this.getString(R.string.description_school)));
        // The first entry covers the whole school set and, as row 0, is shown as the section
        // header.
        grades.add(new KanjiInfo(KanjiChart.cachedChartWithKey("kanji_school_1", dictionary), standardGradeDescription + " 1"));
        grades.add(new KanjiInfo(KanjiChart.cachedChartWithKey("kanji_school_2", dictionary), standardGradeDescription + " 2"));
        grades.add(new KanjiInfo(KanjiChart.cachedChartWithKey("kanji_school_3", dictionary), standardGradeDescription + " 3"));
        grades.add(new KanjiInfo(KanjiChart.cachedChartWithKey("kanji_school_4", dictionary), standardGradeDescription + " 4"));
        grades.add(new KanjiInfo(KanjiChart.cachedChartWithKey("kanji_school_5", dictionary), standardGradeDescription + " 5"));
        grades.add(new KanjiInfo(KanjiChart.cachedChartWithKey("kanji_school_6", dictionary), standardGradeDescription + " 6"));
        grades.add(new KanjiInfo(KanjiChart.cachedChartWithKey("kanji_school_7", dictionary), this.getString(R.string.description_grade_7)));

        // Frequency Kanji
        frequencies.add(new KanjiInfo(new KanjiChart(new byte[0], dictionary), this.getString(R.string.description_frequency)));
        // The entry above is built from an empty byte array rather than a cache key and, as row 0,
        // serves as the section header; each title below is the literal range for its key, e.g.
        // kanji_frequency_100 is titled "100-249".
        frequencies.add(new KanjiInfo(KanjiChart.cachedChartWithKey("kanji_frequency_0", dictionary), "1-99"));
        frequencies.add(new KanjiInfo(KanjiChart.cachedChartWithKey("kanji_frequency_100", dictionary), "100-249"));
        frequencies.add(new KanjiInfo(KanjiChart.cachedChartWithKey("kanji_frequency_250", dictionary), "250-499"));
        frequencies.add(new KanjiInfo(KanjiChart.cachedChartWithKey("kanji_frequency_500", dictionary), "500-999"));
        frequencies.add(new KanjiInfo(KanjiChart.cachedChartWithKey("kanji_frequency_1000", dictionary), "1000-1499"));
        frequencies.add(new KanjiInfo(KanjiChart.cachedChartWithKey("kanji_frequency_1500", dictionary), "1500-2000"));

        // Other Kanji
        other.add(new KanjiInfo(KanjiChart.cachedChartWithKey("kanji_jinmeiyou", dictionary), this.getString(R.string.description_jinmeiyou)));
        // Both entries in this section are drawn as headers, because onCreateView passes true for
        // this list.
        other.add(new KanjiInfo(KanjiChart.cachedChartWithKey("kanji_kokuji", dictionary), this.getString(R.string.description_kokuji)));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the rootview
        View rootview = inflater.inflate(R.layout.fragment_kanji, container, false);

        // Inflate the layout views
        LinearLayout schoolLl = (LinearLayout) rootview.findViewById(R.id.layout_school);
        LinearLayout frequencyLl = (LinearLayout) rootview.findViewById(R.id.layout_frequency);
        LinearLayout otherLl = (LinearLayout) rootview.findViewById(R.id.layout_other);

        // Each call only appends rows to the given container, so each section must get its own
        // LinearLayout.
        displayCharts(grades, schoolLl, false);
        displayCharts(frequencies, frequencyLl, false);
        displayCharts(other, otherLl, true);

        return rootview;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so a click that arrives after detaching does not reach the former parent.
        mListener = null;
    }


    private class KanjiInfo {

        public KanjiInfo(KanjiChart chart, String title) {
            this.chart = chart;
            this.title = title;
        }

        private KanjiChart chart;
        private String title;

        public KanjiChart getChart() {
            return chart;
        }

        public String getTitle() {
            return title;
        }
    }
}
