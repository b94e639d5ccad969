/*
 * Shows a scrolling kana reference table whose rows can be switched between hiragana and katakana.
 * KanaFragment builds a RecyclerView and gives it a KanaAdapter. The adapter maps each position to
 * one of four kinds of row: a description, the script toggle buttons, a section header, or one row
 * of the four string tables. The displayHiragana flag is shared by the toggle buttons, which
 * change it and rebind everything, and by KanaHolder.setKana, which reads it when filling cells.
 * The flag survives recreation through the saved-instance Bundle. Taps on pressable cells go to
 * the parent fragment, which must implement ItemSelected.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantelio.japanese.R;
import com.lantelio.japanese.database.ItemSelected;
import com.lantelio.japanese.utility.JapaneseFormat;

public class KanaFragment extends Fragment {

    /**
     * Bundle key under which displayHiragana is saved and restored.
     */
    private static final String DISPLAY_HIRAGANA = "DisplayHiragana";

    /**
     * Parent fragment that receives stroke taps; set in onAttach and cleared in onDetach.
     */
    private ItemSelected mListener;
    /**
     * True shows the table strings as written; false converts each one through
     * JapaneseFormat.toKatakana. The toggle buttons write it and every bind reads it.
     */
    private boolean displayHiragana = true;

    /**
     * Basic grid with one row per line of the chart and five columns, matching the layout_a,
     * layout_i, layout_u, layout_e and layout_o cells. An empty string hides its cell, and "wu"
     * keeps the cell's space but shows nothing. Its length of 11 fixes the section header
     * positions used in onBindViewHolder.
     */
    public String[][] kanaArray = {
            {"\u3042", "\u3044", "\u3046", "\u3048", "\u304A"},
            {"\u304B", "\u304D", "\u304F", "\u3051", "\u3053"},
            {"\u3055", "\u3057", "\u3059", "\u305B", "\u305D"},
            {"\u305F", "\u3061", "\u3064", "\u3066", "\u3068"},
            {"\u306A", "\u306B", "\u306C", "\u306D", "\u306E"},
            {"\u306F", "\u3072", "\u3075", "\u3078", "\u307B"},
            {"\u307E", "\u307F", "\u3080", "\u3081", "\u3082"},
            {"\u3084", "", "\u3086", "", "\u3088"},
            {"\u3089", "\u308A", "\u308B", "\u308C", "\u308D"},
            {"\u308F", "\u3090", "wu", "\u3091", "\u3092"},
            {"", "", "\u3093", "", ""}
    };

    /**
     * Second section, five rows; these rows are pressable like the basic grid.
     */
    public String[][] diacriticsArray = {
            {"\u304C", "\u304E", "\u3050", "\u3052", "\u3054"},
            {"\u3056", "\u3058", "\u305A", "\u305C", "\u305E"},
            {"\u3060", "\u3062", "\u3065", "\u3067", "\u3069"},
            {"\u3070", "\u3073", "\u3076", "\u3079", "\u307C"},
            {"\u3071", "\u3074", "\u3077", "\u307A", "\u307D"}
    };

    /**
     * Third section, seven rows; only the first, third and fifth columns hold text, the empty ones
     * are hidden, and these rows are not pressable.
     */
    public String[][] digraphsArray = {
            {"\u304D\u3083", "", "\u304D\u3085", "", "\u304D\u3087"},
            {"\u3057\u3083", "", "\u3057\u3085", "", "\u3057\u3087"},
            {"\u3061\u3083", "", "\u3061\u3085", "", "\u3061\u3087"},
            {"\u306B\u3083", "", "\u306B\u3085", "", "\u306B\u3087"},
            {"\u3072\u3083", "", "\u3072\u3085", "", "\u3072\u3087"},
            {"\u307F\u3083", "", "\u307F\u3085", "", "\u307F\u3087"},
            {"\u308A\u3083", "", "\u308A\u3085", "", "\u308A\u3087"}

    };

    /**
     * Fourth section, three rows with the middle column empty; not pressable.
     */
    public String[][] otherArray = {
            {"\u3075\u3041", "\u3075\u3043", "", "\u3075\u3047", "\u3075\u3049"},
            {"\u3046\u3041", "\u3046\u3043", "", "\u3046\u3047", "\u3046\u3049"},
            {"\u3094\u3041", "\u3094\u3043", "", "\u3094\u3047", "\u3094\u3049"}
    };

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            // The listener comes from the parent fragment rather than the Activity passed in, so
            // this fragment must be nested inside a fragment that implements ItemSelected.
            mListener = (ItemSelected) getParentFragment();
        } catch (ClassCastException e) {
            // Rethrown with a message naming the context, so a wrong host shows up at attach time
            // rather than on the first tap.
            throw new ClassCastException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);
        // Only a recreated fragment has a saved flag; a fresh one keeps the default of true.
        if (save != null) {
            displayHiragana = save.getBoolean(DISPLAY_HIRAGANA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.fragment_reference_kana, container, false);
        RecyclerView recycler = (RecyclerView) fragView.findViewById(R.id.recycler_kana_description);
        // The adapter holds no data of its own and reads the fragment's tables and flag on every
        // bind.
        final KanaAdapter adapter = new KanaAdapter();
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(adapter);
        return fragView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the parent after detaching.
        mListener = null;
    }


    @Override
    public void onSaveInstanceState(Bundle save) {
        super.onSaveInstanceState(save);
        // Pairs with the restore in onCreate so the chosen script survives recreation of the
        // fragment.
        save.putBoolean(DISPLAY_HIRAGANA, displayHiragana);
    }


    /**
     * Flattens the fragment into one list: position 0 is the description, 1 is the buttons, and
     * then each table follows in turn, with a section header before every table except the first.
     * With the current lengths of 11, 5, 7 and 3 this gives 31 rows. Kana rows sit at 2 to 12, and
     * headers at 13, 19 and 27. The other tables fill 14 to 18, 20 to 26 and 28 to 30.
     */
    private class KanaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View type constants; ITEM is 5 rather than 3, and only needs to differ from the others.
         */
        private static final int DESCRIPTION = 0;
        private static final int BUTTONS = 1;
        private static final int SECTION = 2;
        private static final int ITEM = 5;

        @Override
        public int getItemCount() {
            // Five fixed rows (description, buttons and three section headers), plus one row per
            // table row.
            return 5
                    + kanaArray.length
                    + diacriticsArray.length
                    + digraphsArray.length
                    + otherArray.length;
        }

        @Override
        public int getItemViewType(int position) {
            // Header
            if (position == 0) {
                return DESCRIPTION;
            }
            // Buttons
            else if (position == 1) {
                return BUTTONS;
            }
            // Diacritics section header
            else if (position - 2 - kanaArray.length == 0) {
                return SECTION;
            }
            // Digraphs section header
            else if (position - 3 - kanaArray.length - diacriticsArray.length == 0) {
                return SECTION;
            }
            // Other section header
            else if (position - 4 - kanaArray.length - diacriticsArray.length - digraphsArray.length == 0) {
                return SECTION;
            }

            // Any other position is a table row.
            return ITEM;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Switches on the holder's type, which matches getItemViewType for this position
            // because the holder was created or recycled for that type.
            switch (holder.getItemViewType()) {

                case DESCRIPTION:
                    DescriptionHolder mainDescription = (DescriptionHolder) holder;
                    mainDescription.descriptionView.setText(R.string.description_kana_description);
                    break;

                case SECTION:
                    DescriptionHolder sectionDescription = (DescriptionHolder) holder;
                    // These literal positions equal the header positions computed in
                    // getItemViewType for the current table lengths, so both must change together
                    // if a table grows or shrinks.
                    switch (position) {
                        case 13:
                            sectionDescription.descriptionView.setText(R.string.description_diacritics);
                            break;
                        case 19:
                            sectionDescription.descriptionView.setText(R.string.description_digraphs);
                            break;
                        case 27:
                            sectionDescription.descriptionView.setText(R.string.description_other);
                            break;
                    }
                    // Section headers share the header layout with the top description and are set
                    // apart by this text style and the gray background.
                    sectionDescription.descriptionView.setTextAppearance(getActivity(), R.style.KanaSectionHeader);
                    sectionDescription.itemView.setBackgroundColor(getResources().getColor(R.color.lt_gray));
                    break;

                case ITEM:
                    KanaHolder kanaHolder = (KanaHolder) holder;
                    // Subtracts the description and button rows so the basic table starts at index
                    // 0.
                    int index = position - 2;
                    if (index < kanaArray.length) {
                        kanaHolder.setKana(kanaArray[index], true);
                        // Set background color
                        if (index % 2 == 1) {
                            kanaHolder.itemView.setBackgroundColor(getResources().getColor(R.color.lter_gray));
                        } else {
                            kanaHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                    } else {
                        // Skips the basic rows plus the diacritics header. For example, position
                        // 15 gives index 13, then 13 - 12 = 1, which is the second diacritics row.
                        index = index - (kanaArray.length + 1);
                        if (index < diacriticsArray.length) {
                            kanaHolder.setKana(diacriticsArray[index], true);
                            // Set background color
                            if (index % 2 == 1) {
                                kanaHolder.itemView.setBackgroundColor(getResources().getColor(R.color.lter_gray));
                            } else {
                                kanaHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                            }
                        } else {
                            // Skips the diacritics rows and the digraph header. For example,
                            // position 22 gives 20, then 8, then 8 - 6 = 2, which is the third
                            // digraph row.
                            index = index - (diacriticsArray.length + 1);
                            if (index < digraphsArray.length) {
                                // Digraph and other rows pass false, so their cells get no click
                                // listener.
                                kanaHolder.setKana(digraphsArray[index], false);
                                // Set background color
                                if (index % 2 == 1) {
                                    kanaHolder.itemView.setBackgroundColor(getResources().getColor(R.color.lter_gray));
                                } else {
                                    kanaHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                                }
                            } else {
                                // For example, position 29 gives 27, then 15, then 9, then 9 - 8 =
                                // 1, which is the second row of the last table.
                                index = index - (digraphsArray.length + 1);
                                if (index < otherArray.length) {
                                    kanaHolder.setKana(otherArray[index], false);
                                    // Set background color
                                    if (index % 2 == 1) {
                                        kanaHolder.itemView.setBackgroundColor(getResources().getColor(R.color.lter_gray));
                                    } else {
                                        kanaHolder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                                    }
                                }

                            }
                        }
                    }

                // The button row's state and listeners are set once in ButtonHolder's constructor,
                // so binding has nothing to do.
                case BUTTONS:
                    // Do nothing.
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder;

            // DESCRIPTION and SECTION both fall to the default and share the header layout and
            // holder.
            switch (viewType) {
                case ITEM:
                    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_kana_items, parent, false);
                    viewHolder = new KanaHolder(itemView);
                    break;

                case BUTTONS:
                    View buttonsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_kana_buttons, parent, false);
                    viewHolder = new ButtonHolder(buttonsView);
                    break;

                default:
                    View viewText = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_kana_header, parent, false);
                    viewHolder = new DescriptionHolder(viewText);
            }

            return viewHolder;
        }

        /**
         * Holds the single text view used by both the top description and the section headers.
         */
        public class DescriptionHolder extends RecyclerView.ViewHolder {
            public TextView descriptionView;

            public DescriptionHolder(View view) {
                super(view);
                descriptionView = (TextView) view.findViewById(R.id.textview_kana_description);
            }
        }

        /**
         * Toggle pair for the displayed script; each button's selected state tracks
         * displayHiragana, one directly and the other inverted.
         */
        public class ButtonHolder extends RecyclerView.ViewHolder {
            public Button hiraganaButton;
            public Button katakanaButton;

            public ButtonHolder(View view) {
                super(view);
                hiraganaButton = (Button) view.findViewById(R.id.button_hiragana);
                katakanaButton = (Button) view.findViewById(R.id.button_katakana);

                // The initial selection reflects the flag at creation, including a value restored
                // in onCreate.
                hiraganaButton.setSelected(displayHiragana);
                katakanaButton.setSelected(!displayHiragana);

                hiraganaButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        displayHiragana = true;
                        hiraganaButton.setSelected(true);
                        katakanaButton.setSelected(false);
                        // Rebinds every row so each KanaHolder redraws its kana in the chosen
                        // script; the romaji stays the same.
                        notifyDataSetChanged();
                    }
                });

                katakanaButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        displayHiragana = false;
                        hiraganaButton.setSelected(false);
                        katakanaButton.setSelected(true);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * One table row of five cells, each a layout wrapping a kana text view and a romaji text
         * view, indexed 0 to 4 in the same column order as the tables.
         */
        public class KanaHolder extends RecyclerView.ViewHolder {
            private TextView[] kanaText;
            private TextView[] romajiText;
            private LinearLayout[] layouts;

            public KanaHolder(View view) {
                super(view);
                kanaText = new TextView[5];
                romajiText = new TextView[5];
                layouts = new LinearLayout[5];

                layouts[0] = (LinearLayout) view.findViewById(R.id.layout_a);
                kanaText[0] = (TextView) view.findViewById(R.id.textview_a_kana);
                romajiText[0] = (TextView) view.findViewById(R.id.textview_a_romaji);

                layouts[1] = (LinearLayout) view.findViewById(R.id.layout_i);
                kanaText[1] = (TextView) view.findViewById(R.id.textview_i_kana);
                romajiText[1] = (TextView) view.findViewById(R.id.textview_i_romaji);

                layouts[2] = (LinearLayout) view.findViewById(R.id.layout_u);
                kanaText[2] = (TextView) view.findViewById(R.id.textview_u_kana);
                romajiText[2] = (TextView) view.findViewById(R.id.textview_u_romaji);

                layouts[3] = (LinearLayout) view.findViewById(R.id.layout_e);
                kanaText[3] = (TextView) view.findViewById(R.id.textview_e_kana);
                romajiText[3] = (TextView) view.findViewById(R.id.textview_e_romaji);

                layouts[4] = (LinearLayout) view.findViewById(R.id.layout_o);
                kanaText[4] = (TextView) view.findViewById(R.id.textview_o_kana);
                romajiText[4] = (TextView) view.findViewById(R.id.textview_o_romaji);
            }

            public void setKana(String[] kanaTextArray, boolean pressable) {

                // Loops over the row's length, which is five in every table, matching the five
                // cells.
                for (int i = 0; i < kanaTextArray.length; i++) {
                    if (kanaTextArray[i].equals("")) {
                        // GONE takes the cell out of the row's layout entirely.
                        layouts[i].setVisibility(View.GONE);
                    } else if (kanaTextArray[i].equals("wu")) {
                        // INVISIBLE hides the cell but keeps its space, so the "wu" entry leaves a
                        // blank gap between its neighbours.
                        layouts[i].setVisibility(View.INVISIBLE);
                    } else {
                        // Make parent layout visible
                        layouts[i].setVisibility(View.VISIBLE);

                        // Fill out romaji
                        JapaneseFormat jpFormat = new JapaneseFormat(JapaneseFormat.HEPBURN);
                        // Romaji always comes from the table string in Hepburn form, whichever
                        // script is displayed.
                        String romaji = jpFormat.format(kanaTextArray[i]);
                        romajiText[i].setText(romaji);

                        // Fill out kana
                        String kana;
                        if (displayHiragana) {
                            kana = kanaTextArray[i];
                        } else {
                            // Conversion happens on each bind, so flipping displayHiragana and
                            // rebinding is enough to switch scripts.
                            kana = jpFormat.toKatakana(kanaTextArray[i]);
                        }
                        kanaText[i].setText(kana);

                        if (pressable) {
                            // Captures the displayed string, so the listener receives the katakana
                            // form when katakana is shown.
                            final String kanaString = kana;
                            layouts[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mListener.onStrokeSelected(kanaString);
                                }
                            });
                        } else {
                            // Removes any listener left from an earlier bind of a recycled holder,
                            // since digraph and other rows are not pressable.
                            layouts[i].setOnClickListener(null);
                        }
                    }
                }
            }
        }

    }
}
