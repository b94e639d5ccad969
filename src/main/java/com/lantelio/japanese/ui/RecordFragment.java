/*
 * Shows one dictionary record on a scrolling page, picked by an integer id in the fragment's
 * arguments. Id 0 builds a number entry from the TITLE argument. Other ids are loaded from the
 * dictionary, and id ranges decide whether kanji readings or word readings are drawn. onCreateView
 * reads the id and list limits, and onResume fills a prebuilt layout by making sections visible as
 * their data turns out non-empty. Notes go out to EditNoteDialog and come back through
 * onActivityResult, and colored labels are picked in a popup grid. The arguments bundle also
 * serves as saved state: onPause writes back list limits and scroll position.
 */
package com.lantelio.japanese.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantelio.japanese.JapaneseActivity;
import com.lantelio.japanese.JapaneseApplication;
import com.lantelio.japanese.JapaneseKit.ConjugationForm;
import com.lantelio.japanese.JapaneseKit.DictionaryEntry;
import com.lantelio.japanese.JapaneseKit.DictionaryObject;
import com.lantelio.japanese.JapaneseKit.DictionaryObjectList;
import com.lantelio.japanese.JapaneseKit.ExampleSentence;
import com.lantelio.japanese.JapaneseKit.KanjiDictionaryReference;
import com.lantelio.japanese.JapaneseKit.NumberEntry;
import com.lantelio.japanese.JapaneseKit.Reading;
import com.lantelio.japanese.R;
import com.lantelio.japanese.database.ItemSelected;
import com.lantelio.japanese.model.UserDataController;
import com.lantelio.japanese.model.realm.RealmLabel;
import com.lantelio.japanese.model.realm.RealmLabelEntry;
import com.lantelio.japanese.model.realm.RealmNote;
import com.lantelio.japanese.utility.JapaneseFormat;
import com.lantelio.japanese.views.AdView;
import com.lantelio.japanese.views.FuriganaView;
import com.lantelio.japanese.views.SenseListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * Most views and counters live in fields set in onCreate and onCreateView and then read by the
 * display helpers during onResume, so those helpers must not run before the view exists.
 */
public class RecordFragment extends Fragment {
    private ImageView mTts;
    /**
     * Created only for word-entry ids, in showTextToSpeech; it stays null for kanji, examples and
     * number entries. onPause stops and shuts it down, and the next onResume creates a new one if
     * the record needs it.
     */
    private TextToSpeech mTextToSpeech;
    /**
     * Wraps the application's Realm and serves notes, history and labels. It is built in onCreate
     * and rebuilt on every onResume, so the helpers always read through the latest instance.
     */
    private UserDataController mDataController = null;
    private LinearLayout mLinearLayout;
    private SenseListView mSenseListView;
    private ScrollView mScrollview;
    private AdView mAdLayout;
    /**
     * recordId 0 marks a number entry. The three max fields cap the rows of the example, compound
     * and kanji-compound lists. Each "more" tap raises one of them by 5, and onPause copies them
     * into the arguments so a recreated view keeps the expanded counts.
     */
    private int recordId, maxExamples, maxCompounds, maxKanjiCompounds;
    /**
     * The parent fragment, cast in onAttach and cleared in onDetach. Every row tap and the
     * stroke-order tap send the user on through it.
     */
    private ItemSelected mListener;
    /**
     * Label chooser shown under the title. createPopup replaces it each time updateColors runs, so
     * its title and dimmed cells always match the stored label.
     */
    private PopupWindow mPopup;

    /**
     * Ids from KANJI_START to KANJI_END, both ends included, are treated as kanji records and get
     * the on/kun/nanori/stroke block.
     */
    public static final int KANJI_START = 0x4E00;
    public static final int KANJI_END = 0x9FAF;
    /**
     * Ids from ENTRY_START up to but not including EXAMPLE_START are word entries, which get
     * readings and text-to-speech. Any id from KANJI_START to below EXAMPLE_START gets the label
     * popup on its title.
     */
    public static final int ENTRY_START = 1000000;
    public static final int EXAMPLE_START = 1000000000;

    /**
     * Tells displayExamples which limit field caps the list and which one its "more" row raises.
     */
    enum Type {EXAMPLE, COMPOUND, KANJI_COMPOUND};

    /**
     * An empty bundle is set up front so getArguments() returns a bundle even when the creator
     * supplies none. onPause depends on that when it stores the limits and scroll position.
     */
    public RecordFragment() {
        setArguments(new Bundle());
    }

    /**
     * mAdLayout is assigned only in onCreateView, so this must be called after the view has been
     * created.
     */
    public void hideAds() {
        mAdLayout.disable();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the dialog is expected to return an extras bundle that holds NOTE.
                // A result with no extras would throw here.
                String text = data.getExtras().getString("NOTE");

                if (text.equals("")) {
                    RealmNote note = mDataController.getNote(recordId);
                    if (note != null) {
                        mDataController.deleteNote(note);
                    }
                } else {
                    // A new note object keyed by recordId is handed to updateNote, rather than
                    // editing the note loaded earlier for display.
                    RealmNote note = new RealmNote();
                    note.setReferencedObjectID(recordId);
                    note.setText(text);

                    mDataController.updateNote(note);
                }
            }
        }
        displayNotes();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up once here and kept in fields. The display helpers then search inside
        // mLinearLayout for the section views they fill.
        View view = inflater.inflate(R.layout.fragment_record, container, false);

        mScrollview = (ScrollView) view.findViewById(R.id.record_scroll_view);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.record_layout);
        mTts = (ImageView) view.findViewById(R.id.image_text_to_speech);
        mSenseListView = (SenseListView) view.findViewById(R.id.record_senses);
        mAdLayout = (AdView) view.findViewById(R.id.ad_layout);

        setHasOptionsMenu(true);

        // Bundle.getInt returns 0 for a missing key. So a fresh fragment without an EXAMPLES
        // argument takes the defaults below, and a fragment coming back after onPause reads the
        // limits it stored.
        recordId = getArguments().getInt("ID");
        maxExamples = getArguments().getInt("EXAMPLES");
        maxCompounds = getArguments().getInt("COMPOUNDS");
        maxKanjiCompounds = getArguments().getInt("KANJI_COMPOUNDS");
        // Only EXAMPLES is tested, and the other two limits follow it. Example: on a first open
        // all three become 4, so each list shows up to 4 rows. After one "more" tap on examples,
        // onPause stores 9, and the next onCreateView keeps 9 without resetting.
        if (maxExamples == 0) {
            maxExamples = 4;
            maxCompounds = 4;
            maxKanjiCompounds = 4;
        }

        // Runs after onCreate, which the fragment lifecycle calls before onCreateView, so
        // mDataController is ready for the label lookup inside createPopup.
        createPopup();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (ItemSelected) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement NavigationSelected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is cast to JapaneseApplication to reach its shared Realm. Notes,
        // history and labels all read and write through that instance.
        mDataController = new UserDataController(((JapaneseApplication) getActivity().getApplicationContext()).getRealm());
    }

    @Override
    public void onResume() {
        super.onResume();

        mDataController = new UserDataController(((JapaneseApplication) getActivity().getApplicationContext()).getRealm());

        // Load data from database
        String title = getArguments().getString("TITLE");
        DictionaryObject entry;
        // Number entries are built on the fly from the TITLE string and the dictionary. They get
        // readings and entry sections, but no text-to-speech, history, notes, options menu or
        // title popup.
        if (recordId == 0) {
            entry = new NumberEntry(title, SearchEngineFragment.getDictionary(getActivity()));
            displayReadings((DictionaryEntry) entry);
            displayDictionaryEntry((DictionaryEntry) entry);
        } else {
            // Other ids are looked up in the dictionary from SearchEngineFragment. The casts below
            // assume the object type matches the id range.
            entry = SearchEngineFragment.getDictionary(getActivity()).objectWithId(recordId);

            // Show readings
            if ((recordId >= KANJI_START) && (recordId <= KANJI_END)) {
                displayKanjiReadings((DictionaryEntry) entry);
            } else if ((recordId >= ENTRY_START) && (recordId < EXAMPLE_START)) {
                displayReadings((DictionaryEntry) entry);
                showTextToSpeech(entry);
            }

            // Display Entry/Example
            if (entry instanceof DictionaryEntry) {
                displayDictionaryEntry((DictionaryEntry) entry);
            } else if (entry instanceof ExampleSentence) {
                displayExampleSentence((ExampleSentence) entry);
            }
        }

        FuriganaView title_view = (FuriganaView) mLinearLayout.findViewById(R.id.record_title);
        // The title always comes from the loaded or built entry, so this step needs entry to be
        // non-null for every id that reaches it.
        title_view.setText(entry.getFuriganaString());

        // Covers both the kanji and word-entry ranges. Example sentences and number entries (id 0)
        // get no label popup.
        if (((recordId >= KANJI_START) && (recordId < EXAMPLE_START))) {
            title_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The isShowing check keeps a second tap from trying to show a popup that is
                    // already open. A tap outside or a label choice closes it.
                    if (!mPopup.isShowing()) {
                        mPopup.showAsDropDown(v);
                    }
                }
            });
        }

        // History and notes are keyed by recordId, so the synthetic number entry (id 0) records no
        // history and shows no note row.
        if (recordId != 0) {
            mDataController.updateHistory(recordId);
            displayNotes();
        }

        // Set initial scroll view position
        mScrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean mActivated = false;
            @Override
            public void onGlobalLayout() {
                // The flag guards against the callback running again before the removal takes
                // effect. The listener removes itself so later layouts, such as a list growing
                // after "more", do not jump the scroll back.
                if (!mActivated) {
                    mScrollview.scrollTo(0, getArguments().getInt("YPOS"));
                    mActivated = true;
                    mScrollview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // The host activity is cast to JapaneseActivity. Ad visibility is checked again on each
        // resume, so a change in ad-free state shows up the next time the fragment resumes.
        if (((JapaneseActivity) getContext()).isAdFree()) {
            mAdLayout.disable();
        } else {
            mAdLayout.enable();
        }

        // Runs last because it both tints the title label and rebuilds the popup from the current
        // label entry.
        updateColors();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (recordId != 0) {
            inflater.inflate(R.menu.display_record_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_to_list:
                ((ContainerFragment) getParentFragment()).addTolist(recordId);
                break;

            default:
                // Items not matched above are passed on to their own handlers.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        // The popup is dismissed before the fragment pauses, so it is not left showing over a
        // paused page.
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        }

        super.onPause();

        // Store scroll view position
        getArguments().putInt("EXAMPLES", maxExamples);
        getArguments().putInt("COMPOUNDS", maxCompounds);
        getArguments().putInt("KANJI_COMPOUNDS", maxKanjiCompounds);

        // Read back by the one-shot layout listener in onResume.
        getArguments().putInt("YPOS", mScrollview.getScrollY());

        // Stop TTS object from speaking
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }
    }

    /**
     * Example sentences get only a romaji row, driven by their own preference, and their senses.
     * No kanji, compound or conjugation sections apply.
     */
    private void displayExampleSentence(ExampleSentence example) {
        displayReadings(example);

        mSenseListView.setSenses(example.getSenses());
    }

    private void displayDictionaryEntry(DictionaryEntry entry) {
        // Senses are always set. Every other section below is made visible only when its data is
        // non-empty, and otherwise keeps the visibility the layout gives it.
        mSenseListView.setSenses(entry.getSenses());

        if (entry.getKanjiInThisWord().length != 0) {
            View kanji_in_word_title= mLinearLayout.findViewById(R.id.kanji_in_word_title);
            LinearLayout kanji_in_word = (LinearLayout) mLinearLayout.findViewById(R.id.kanji_in_word_layout);

            displayEntries(entry.getKanjiInThisWord(), kanji_in_word);
            kanji_in_word.setVisibility(View.VISIBLE);
            kanji_in_word_title.setVisibility(View.VISIBLE);
        }

        // Examples are capped by maxExamples, and the rest sit behind a "more" row.
        if (entry.getExamples().size() > 0) {
            View component_title = mLinearLayout.findViewById(R.id.example_title);
            LinearLayout component_layout = (LinearLayout) mLinearLayout.findViewById(R.id.example_layout);

            displayExamples(entry.getExamples(), component_layout, Type.EXAMPLE);
            component_layout.setVisibility(View.VISIBLE);
            component_title.setVisibility(View.VISIBLE);
        }

        // Components come as an array and are all shown through displayEntries, with no cap.
        if (entry.getComponents().length > 0) {
            View component_title = mLinearLayout.findViewById(R.id.kanji_component_title);
            LinearLayout component_layout = (LinearLayout) mLinearLayout.findViewById(R.id.kanji_component_layout);

            displayEntries(entry.getComponents(), component_layout);
            component_title.setVisibility(View.VISIBLE);
            component_layout.setVisibility(View.VISIBLE);
        }

        // The verb and adjective helpers both write into the same three conjugation layouts and
        // clear them first. If an entry were both, the adjective table would replace the verb
        // table.
        if (entry.isVerb()) {
            displayVerbConjugations(entry);
        }

        if (entry.isAdjective()) {
            displayAdjectiveConjugations(entry);
        }

        // Compounds are capped by maxCompounds.
        if (entry.getCompounds().size() > 0) {
            View compound_title = mLinearLayout.findViewById(R.id.common_compound_title);
            LinearLayout compound_layout = (LinearLayout) mLinearLayout.findViewById(R.id.common_compound_layout);

            displayExamples(entry.getCompounds(), compound_layout, Type.COMPOUND);
            compound_title.setVisibility(View.VISIBLE);
            compound_layout.setVisibility(View.VISIBLE);
        }

        // Kanji compounds are capped by maxKanjiCompounds.
        if (entry.getKanjiCompounds().size() > 0) {
            View compound_title = mLinearLayout.findViewById(R.id.kanji_compound_title);
            LinearLayout compound_layout = (LinearLayout) mLinearLayout.findViewById(R.id.kanji_compound_layout);

            displayExamples(entry.getKanjiCompounds(), compound_layout, Type.KANJI_COMPOUND);
            compound_title.setVisibility(View.VISIBLE);
            compound_layout.setVisibility(View.VISIBLE);
        }

        // Similar kanji are listed in full, without a cap or a "more" row.
        if (entry.getSimilarKanjiEntries().size() > 0) {
            View similar_title = mLinearLayout.findViewById(R.id.similar_kanji);
            LinearLayout similar_layout = (LinearLayout) mLinearLayout.findViewById(R.id.similar_kanji_layout);

            displaySimilarKanji(entry.getSimilarKanjiEntries(), similar_layout);
            similar_layout.setVisibility(View.VISIBLE);
            similar_title.setVisibility(View.VISIBLE);
        }

        // Dictionary references are shown as plain name and number rows with no tap action.
        if (entry.getKanjiReferences().size() > 0) {
            View reference_title = mLinearLayout.findViewById(R.id.references_title);
            LinearLayout reference_layout = (LinearLayout) mLinearLayout.findViewById(R.id.references_layout);

            displayReferences(entry.getKanjiReferences(), reference_layout);
            reference_title.setVisibility(View.VISIBLE);
            reference_layout.setVisibility(View.VISIBLE);
        }
    }

    // Description: Displays entries in text list
    private void displayEntries(DictionaryEntry[] entries, LinearLayout listLayout) {
        // Only the first row gets a top divider. Every row gets a bottom divider with a 10dp top
        // margin, inset 20dp from the left, except the last, which runs full width and closes the
        // block. Rows tied to a labeled record get a tinted rounded background behind the title.
        final int length = entries.length;

        // Clearing first keeps repeated onResume passes from stacking duplicate rows.
        listLayout.removeAllViews();

        for (int position = 0; position < length; ++position) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.list_item, listLayout, false);

            View divider_bottom = view.findViewById(R.id.bottom_divider);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider_bottom.getLayoutParams();
            final DictionaryEntry entry = entries[position];

            if (position == 0) {
                view.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
            }

            Resources r = getActivity().getApplicationContext().getResources();
            // dp values become pixels through the display density, and the cast truncates.
            // Example: at density 2.0, 10dp gives 20px and 20dp gives 40px. At 1.5, 10dp gives
            // 15px.
            int margin_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
            int margin_side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
            // With one entry, position 0 is also the last, so that row has both the top divider
            // and the full-width bottom line.
            if (position == (length - 1)) {
                // Last entry has full width separator line
                params.setMargins(0, margin_top, 0, 0);
                divider_bottom.setLayoutParams(params);
                divider_bottom.setVisibility(View.VISIBLE);
            } else {
                // Default separator line margins
                params.setMargins(margin_side, margin_top, 0, 0);
                divider_bottom.setLayoutParams(params);
                divider_bottom.setVisibility(View.VISIBLE);
            }

            TextView title = (TextView) view.findViewById(R.id.item_title);
            TextView content = (TextView) view.findViewById(R.id.item_content);

            title.setText(entry.getTitle());
            content.setText(entry.getSummary());
            view.setVisibility(View.VISIBLE);

            // A row id of 0 means there is no record to open, so the row gets no arrow icon and no
            // click handler.
            if (entry.getRowId() != 0) {
                view.findViewById(R.id.icon_next).setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemSelected(entry.getRowId(), entry.getTitle());
                    }
                });
            }

            // Add color label to selected items
            RealmLabelEntry labelEntry;
            // Looked up by each row's own id, so every labeled entry in the list shows its own
            // color.
            labelEntry = mDataController.getLabelEntry(entry.getRowId());
            if (labelEntry != null) {
                title.setBackgroundResource(R.drawable.rounded_corner);
                // Label colors outside 1 to 7 leave this plain ColorFilter in place, so no tint
                // color is applied.
                ColorFilter color = new ColorFilter();
                switch (labelEntry.getLabel().getColor()) {
                    case 1:
                        // MULTIPLY blends the label color with the rounded_corner background, so
                        // the drawable's shape stays while its color changes.
                        color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_red), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 2:
                        color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_orange), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 3:
                        color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_yellow), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 4:
                        color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_green), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 5:
                        color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_blue), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 6:
                        color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_violet), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 7:
                        color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_gray), PorterDuff.Mode.MULTIPLY);
                        break;
                }
                // The filter goes on the background set just above, so setBackgroundResource has
                // to come before this call.
                title.getBackground().setColorFilter(color);
            }

            listLayout.addView(view);
        }
    }

    /**
     * Shows up to the type's limit and adds a "more" row when items remain. Tapping that row
     * raises the limit by 5 and redraws only this list. Example: with 12 examples and a limit of
     * 4, there are 4 rows and then "Showing 4 of 12". One tap gives 9 rows and "Showing 9 of 12".
     * A second tap gives min(14, 12) = 12 rows and no "more" row.
     */
    private void displayExamples(DictionaryObjectList list, final ViewGroup listLayout, final Type type) {
        int maximumNumber = 0;
        // The package name is needed for the getIdentifier lookups of the "showing" and "of"
        // strings below.
        final String packageName = getActivity().getPackageName();

        // Cleared here as well as in the "more" handler, so every path into this method starts
        // from an empty container.
        listLayout.removeAllViews();

        switch (type) {
            case EXAMPLE:
                maximumNumber = Math.min(maxExamples, list.size());
                break;

            case COMPOUND:
                maximumNumber = Math.min(maxCompounds, list.size());
                break;

            case KANJI_COMPOUND:
                maximumNumber = Math.min(maxKanjiCompounds, list.size());
                break;
        }

        for (int position = 0; position < maximumNumber; ++position) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.example_item, listLayout, false);
            View divider_bottom = view.findViewById(R.id.bottom_divider);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider_bottom.getLayoutParams();
            // Each list item wraps a dictionary object, which getEntry unwraps. Title, summary,
            // furigana and row id all come from that object.
            final DictionaryObject entry = list.get(position).getEntry();

            if (position == 0) {
                view.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
            }

            Resources r = getActivity().getApplicationContext().getResources();
            int margin_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
            int margin_side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
            // The full-width line goes only on the list's true last item. When the list is cut
            // short, no shown row gets it, and the "more" row below draws the full-width line
            // instead.
            if (position == (list.size() - 1)) {
                // Last element has full width separating line
                params.setMargins(0, margin_top, 0, 0);
                divider_bottom.setLayoutParams(params);
                divider_bottom.setVisibility(View.VISIBLE);
            } else {
                // Default separator line setup
                params.setMargins(margin_side, margin_top, 0, 0);
                divider_bottom.setLayoutParams(params);
                divider_bottom.setVisibility(View.VISIBLE);
            }

            TextView title = (TextView) view.findViewById(R.id.example_title);
            TextView translation = (TextView) view.findViewById(R.id.example_translation);

            // Only compound rows fill the furigana view. Example rows leave it as the layout
            // defines it.
            if (type != Type.EXAMPLE) {
                // Show furigana
                TextView furigana = (TextView) view.findViewById(R.id.example_furigana);
                furigana.setText(entry.getFurigana());
            }
            title.setText(entry.getTitle());
            translation.setText(entry.getSummary());
            view.setVisibility(View.VISIBLE);

            // Unlike displayEntries, every row here is clickable whatever its row id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemSelected(entry.getRowId(), entry.getTitle());
                }
            });
            listLayout.addView(view);
        }

        if (list.size() > maximumNumber) {
            // Show option to show more
            View view = getActivity().getLayoutInflater().inflate(R.layout.example_item, listLayout, false);
            // The "more" row reuses the example row layout but hides its example_next view and is
            // never given a furigana.
            view.findViewById(R.id.example_next).setVisibility(View.GONE);

            View divider_bottom = view.findViewById(R.id.bottom_divider);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider_bottom.getLayoutParams();
            Resources r = getActivity().getApplicationContext().getResources();
            int px_10dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
            // The "more" row always ends the block, so its divider runs full width with only the
            // 10dp top margin.
            params.setMargins(0, px_10dp, 0, 0);
            divider_bottom.setLayoutParams(params);
            divider_bottom.setVisibility(View.VISIBLE);

            TextView title = (TextView) view.findViewById(R.id.example_title);
            TextView translation = (TextView) view.findViewById(R.id.example_translation);

            title.setText(R.string.description_more);
            // Strings are found by name at run time. A missing name gives identifier 0, and
            // getString(0) then throws Resources.NotFoundException. The text reads as the
            // "showing" string, the shown count, the "of" string and the total.
            translation.setText(getResources().getString(getResources().getIdentifier("description_showing", "string", packageName)) + " " + maximumNumber + " " +
                    getResources().getString(getResources().getIdentifier("description_of", "string", packageName)) + " " + list.size());
            view.setVisibility(View.VISIBLE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is raised, not the local maximumNumber, so the larger limit
                    // persists and onPause saves it. Only this list is rebuilt, and the other
                    // lists and the scroll position stay as they are.
                    switch (type) {
                        case EXAMPLE:
                            maxExamples += 5;
                            listLayout.removeAllViews();
                            displayExamples(list, listLayout, type);
                            break;

                        case COMPOUND:
                            maxCompounds += 5;
                            listLayout.removeAllViews();
                            displayExamples(list, listLayout, type);
                            break;

                        case KANJI_COMPOUND:
                            maxKanjiCompounds += 5;
                            listLayout.removeAllViews();
                            displayExamples(list, listLayout, type);
                            break;
                    }
                }
            });
            listLayout.addView(view);
        }
    }

    // Description: Displays readings of the japanese term
    private void displayReadings(DictionaryEntry entry) {
        // The romaji row depends on the romaji_entry preference, which defaults to on.
        // romaji_system is stored as a string and parsed to the format code, with "1" as the
        // default.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        if (sharedPreferences.getBoolean("romaji_entry", true)) {
            // A stored romaji_system value that is not numeric makes parseInt throw
            // NumberFormatException.
            int format = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("romaji_system", "1"));
            View romaji = mLinearLayout.findViewById(R.id.romaji_item);
            TextView title = (TextView) romaji.findViewById(R.id.item_title);
            TextView content = (TextView) romaji.findViewById(R.id.item_content);
            View divider_top = romaji.findViewById(R.id.top_divider);
            View divider_bottom = romaji.findViewById(R.id.bottom_divider);

            divider_top.setVisibility(View.VISIBLE);
            // When an alternatives block follows, the romaji row drops its bottom divider and the
            // alternatives block's top divider takes its place.
            if (entry.getReadings().size() > 1) {
                divider_bottom.setVisibility(View.GONE);
            } else {
                divider_bottom.setVisibility(View.VISIBLE);
            }

            title.setText(R.string.description_romaji);
            InputStream stream = null;
            try {
                // Forms.json is read from the app assets for JapaneseFormat. If opening fails, the
                // error is printed and a null stream is passed on.
                stream = getActivity().getApplicationContext().getAssets().open("Forms.json");
            } catch (IOException e) {
                e.printStackTrace();
            }
            JapaneseFormat japaneseFormat = new JapaneseFormat(format, stream);
            content.setText(japaneseFormat.format(entry.getYomigana()));
            romaji.setVisibility(View.VISIBLE);
        }

        // Alternatives appear only when there is more than one reading. The loop below starts at
        // index 1, so the first reading is not listed.
        if (entry.getReadings().size() > 1) {
            View alternatives = mLinearLayout.findViewById(R.id.alternative_item);
            TextView title = (TextView) alternatives.findViewById(R.id.item_title);
            View divider_top = alternatives.findViewById(R.id.top_divider);
            View divider_bottom = alternatives.findViewById(R.id.bottom_divider);

            // With a romaji row above, the top divider is inset 20dp so the two rows read as one
            // group. Without it, the divider keeps its layout margins as the block's opening line.
            if (PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("romaji_entry", true)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider_top.getLayoutParams();
                int px_20dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getActivity().getApplicationContext().getResources().getDisplayMetrics());
                params.setMargins(px_20dp, 0, 0, 0);
                divider_top.setLayoutParams(params);
                divider_top.setVisibility(View.VISIBLE);
            } else {
                divider_top.setVisibility(View.VISIBLE);
            }
            divider_bottom.setVisibility(View.VISIBLE);

            title.setText(R.string.description_alternatives);
            RelativeLayout furiganaTextItem;
            LinearLayout linearLayout = (LinearLayout) alternatives.findViewById(R.id.alternative_layout);

            // Cleared so that repeated resumes do not add the same readings again.
            linearLayout.removeAllViews();
            FuriganaView textView;

            List<Reading> list = entry.getReadings();

            for (int position = 1; position < list.size(); ++position) {
                // Each extra reading gets its own inflated furigana row. The parent is passed only
                // to build layout params, and the row is then added by hand.
                furiganaTextItem = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.furigana_text_item, linearLayout, false);
                textView = (FuriganaView) furiganaTextItem.findViewById(R.id.reading_text_view);

                textView.setText(list.get(position).getFuriganaString());
                linearLayout.addView(furiganaTextItem);
            }

            alternatives.setVisibility(View.VISIBLE);
        }
    }

    private void displayReadings(ExampleSentence entry) {
        // Controlled by romaji_examples, separate from the word-entry preference. Both dividers
        // are always shown because no alternatives block follows this row.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("romaji_examples", true)) {
            int format = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("romaji_system", "1"));
            View romaji = mLinearLayout.findViewById(R.id.romaji_item);
            TextView title = (TextView) romaji.findViewById(R.id.item_title);
            TextView content = (TextView) romaji.findViewById(R.id.item_content);
            View divider_top = romaji.findViewById(R.id.top_divider);
            View divider_bottom = romaji.findViewById(R.id.bottom_divider);

            divider_top.setVisibility(View.VISIBLE);
            divider_bottom.setVisibility(View.VISIBLE);

            title.setText(R.string.description_romaji);
            InputStream stream = null;
            try {
                stream = getActivity().getApplicationContext().getAssets().open("Forms.json");
            } catch (IOException e) {
                e.printStackTrace();
            }
            JapaneseFormat japaneseFormat = new JapaneseFormat(format, stream);
            content.setText(japaneseFormat.format(entry.getYomigana()));
            romaji.setVisibility(View.VISIBLE);
        }
    }

    // Description: Display information about a kanji
    private void displayKanjiReadings(final DictionaryEntry entry) {
        // Parsed up front even when romaji_kanji is off, so a stored romaji_system value that is
        // not numeric throws here for every kanji page.
        int format = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("romaji_system", "1"));

        // These flags record whether an earlier row was shown. Example: with kun null and on
        // present, the on row gets the default top divider and nanori, if present, gets an inset
        // one. The stroke row is inset whenever any of the three was shown.
        boolean kun = false, on = false, nan = false;

        // load() is called before the getters below, which test the kun, on and nanori readings
        // for null.
        entry.load();

        if (entry.getKunReadings() != null) {
            View kun_item = mLinearLayout.findViewById(R.id.kun_item);
            TextView title = (TextView) kun_item.findViewById(R.id.item_title);
            TextView content = (TextView) kun_item.findViewById(R.id.item_content);

            View divider_top = kun_item.findViewById(R.id.top_divider);
            divider_top.setVisibility(View.VISIBLE);

            title.setText(R.string.description_kunyomi);
            // romaji_kanji defaults to off, unlike the entry and example preferences. When it is
            // on, kana is converted with the katakana-uppercase option.
            if (PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("romaji_kanji", false)) {
                InputStream stream = null;
                try {
                    stream = getActivity().getApplicationContext().getAssets().open("Forms.json");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                JapaneseFormat japaneseFormat = new JapaneseFormat(format, stream);
                japaneseFormat.setOption(JapaneseFormat.OPTION_KATAKANA_UPPERCASE, true);
                content.setText(japaneseFormat.format(entry.getKunReadings()));
            } else {
                content.setText(entry.getKunReadings());
            }
            kun_item.setVisibility(View.VISIBLE);

            kun = true;
        }

        if (entry.getOnReadings() != null) {
            View on_item = mLinearLayout.findViewById(R.id.on_item);
            TextView title = (TextView) on_item.findViewById(R.id.item_title);
            TextView content = (TextView) on_item.findViewById(R.id.item_content);

            View divider_top = on_item.findViewById(R.id.top_divider);

            // The first visible reading row keeps the default top divider, and later rows are
            // inset 20dp.
            if (kun) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider_top.getLayoutParams();
                int px_20dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getActivity().getApplicationContext().getResources().getDisplayMetrics());
                params.setMargins(px_20dp, 0, 0, 0);
                divider_top.setLayoutParams(params);
                divider_top.setVisibility(View.VISIBLE);
            } else
                divider_top.setVisibility(View.VISIBLE);

            title.setText(R.string.description_onyomi);
            if (PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("romaji_kanji", false)) {
                InputStream stream = null;
                try {
                    stream = getActivity().getApplicationContext().getAssets().open("Forms.json");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                JapaneseFormat japaneseFormat = new JapaneseFormat(format, stream);
                japaneseFormat.setOption(JapaneseFormat.OPTION_KATAKANA_UPPERCASE, true);
                content.setText(japaneseFormat.format(entry.getOnReadings()));
            } else {
                content.setText(entry.getOnReadings());
            }
            on_item.setVisibility(View.VISIBLE);

            on = true;
        }

        if (entry.getNanoriReadings() != null) {
            View nanori_item = mLinearLayout.findViewById(R.id.nanori_item);
            TextView title = (TextView) nanori_item.findViewById(R.id.item_title);
            TextView content = (TextView) nanori_item.findViewById(R.id.item_content);

            View divider_top = nanori_item.findViewById(R.id.top_divider);

            // True when kun or on was shown, which sets the 20dp inset.
            if (!(!kun && !on)) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider_top.getLayoutParams();
                int px_20dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getActivity().getApplicationContext().getResources().getDisplayMetrics());
                params.setMargins(px_20dp, 0, 0, 0);
                divider_top.setLayoutParams(params);
                divider_top.setVisibility(View.VISIBLE);
            } else {
                divider_top.setVisibility(View.VISIBLE);
            }

            title.setText(R.string.description_nanori);
            // Nanori readings are always shown as stored, without romaji conversion.
            content.setText(entry.getNanoriReadings());
            nanori_item.setVisibility(View.VISIBLE);

            nan = true;
        }

        View stroke_item = mLinearLayout.findViewById(R.id.stroke_item);
        TextView title = (TextView) stroke_item.findViewById(R.id.item_title);
        TextView content = (TextView) stroke_item.findViewById(R.id.item_content);
        View divider_top = stroke_item.findViewById(R.id.top_divider);
        View divider_bottom = stroke_item.findViewById(R.id.bottom_divider);

        // True when any reading row was shown. The stroke row is always shown and always closes
        // the block with its bottom divider.
        if (!(!kun && !on && !nan)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider_top.getLayoutParams();
            int px_20dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getActivity().getApplicationContext().getResources().getDisplayMetrics());
            params.setMargins(px_20dp, 0, 0, 0);
            divider_top.setLayoutParams(params);
            divider_top.setVisibility(View.VISIBLE);
        } else {
            divider_top.setVisibility(View.VISIBLE);
        }
        divider_bottom.setVisibility(View.VISIBLE);

        title.setText(R.string.description_stroke);

        String text = Integer.toString(entry.getStrokeCount());
        // Stroke order is offered only when the character database has stroke data for this
        // kanji's title. Only then does the row show an arrow and a hint, and a tap sends the
        // title to onStrokeSelected.
        if (SearchEngineFragment.getCharacterDatabase(getActivity()).getStrokesForLateral(entry.getTitle()).size() > 0) {
            text += " " + getResources().getString(R.string.description_tap_order);
            stroke_item.findViewById(R.id.icon_next).setVisibility(View.VISIBLE);
            stroke_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onStrokeSelected(entry.getTitle());
                }
            });
        }
        content.setText(text);
        stroke_item.setVisibility(View.VISIBLE);
    }

    private void displayAdjectiveConjugations(DictionaryEntry entry) {
        // Conjugation indexes 18 to 21, 22 to 25, and 26, 28 and 29 are passed to ConjugationForm
        // for the three groups. A row is added only when its conjugated text is not empty, so a
        // group can show fewer rows than it has indexes.
        final int format = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("romaji_system", "1"));
        View view;
        RelativeLayout.LayoutParams params;
        final LinearLayout conjugation_formal_layout = (LinearLayout) mLinearLayout.findViewById(R.id.conjugation_formal_layout);
        final LinearLayout conjugation_informal_layout = (LinearLayout) mLinearLayout.findViewById(R.id.conjugation_informal_layout);
        final LinearLayout conjugation_other_layout = (LinearLayout) mLinearLayout.findViewById(R.id.conjugation_other_layout);
        int i;

        // Clearing all three layouts first means a repeated resume rebuilds the table and does not
        // append to it.
        conjugation_formal_layout.removeAllViews();
        conjugation_informal_layout.removeAllViews();
        conjugation_other_layout.removeAllViews();

        TextView formal_title = (TextView) mLinearLayout.findViewById(R.id.conjugation_formal_title);
        TextView informal_title = (TextView) mLinearLayout.findViewById(R.id.conjugation_informal_title);
        TextView other_title = (TextView) mLinearLayout.findViewById(R.id.conjugation_other_title);

        formal_title.setText(R.string.description_conjugation_formal);
        formal_title.setVisibility(View.VISIBLE);

        informal_title.setText(R.string.description_conjugation_informal);
        informal_title.setVisibility(View.VISIBLE);

        other_title.setText(R.string.description_conjugation_other);
        other_title.setVisibility(View.VISIBLE);

        // One JapaneseFormat, built from a single Forms.json stream, is reused for every row of
        // all three groups.
        InputStream stream = null;
        try {
            stream = getActivity().getApplicationContext().getAssets().open("Forms.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
        JapaneseFormat japaneseFormat = new JapaneseFormat(format, stream);
        // Adjective Conjugations (formal)
        for (i = 18; i < 22; ++i) {
            view = getActivity().getLayoutInflater().inflate(R.layout.display_item, conjugation_formal_layout, false);

            // The top divider is tied to the group's first index, not to the first row actually
            // added, so it is missing if index 18 yields empty text.
            if (i == 18) {
                view.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
            }

            View divider_bottom = view.findViewById(R.id.bottom_divider);
            params = (RelativeLayout.LayoutParams) divider_bottom.getLayoutParams();
            Resources r = getActivity().getApplicationContext().getResources();
            int margin_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
            int margin_side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
            if (i == 21) {
                // Last element gets full width seperator line
                params.setMargins(0, margin_top, 0, 0);
            } else {
                // Defaul separator line setup
                params.setMargins(margin_side, margin_top, 0, 0);
            }
            divider_bottom.setLayoutParams(params);
            divider_bottom.setVisibility(View.VISIBLE);

            TextView title = (TextView) view.findViewById(R.id.item_title);
            TextView content = (TextView) view.findViewById(R.id.item_content);
            // Row titles are short labels from toShortReading. Formal and informal rows share
            // labels, and the group headings tell them apart.
            title.setText(toShortReading(new ConjugationForm(i).getConjugationForm()));

            // romaji_conjugations defaults to off. When it is on, the conjugated form's furigana
            // is romanized. Otherwise its kana reading is shown as is.
            if (PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("romaji_conjugations", false)) {
                final ConjugationForm form = new ConjugationForm(i);
                content.setText(japaneseFormat.format(japaneseFormat.getConjugatedForm(entry.getTitle(), entry.getFurigana(), entry.getWordType(), form).getFurigana()));
            } else {
                final ConjugationForm form = new ConjugationForm(i);
                content.setText(japaneseFormat.getConjugatedForm(entry.getTitle(), entry.getFurigana(), entry.getWordType(), form).getReading());
            }
            // Both a null and an empty text drop the row, and the inflated view is then discarded
            // without being added.
            if ((content.getText() != null) && (content.getText().length() != 0))
            {
                view.setVisibility(View.VISIBLE);
                conjugation_formal_layout.addView(view);
            }
        }
        // The layout is made visible even when no row passed the empty-text check.
        conjugation_formal_layout.setVisibility(View.VISIBLE);

        // Adjective Conjugations (informal)
        for (i = 22; i < 26; ++i) {
            view = getActivity().getLayoutInflater().inflate(R.layout.display_item, conjugation_informal_layout, false);

            if (i == 22) {
                view.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
            }

            View divider_bottom = view.findViewById(R.id.bottom_divider);
            params = (RelativeLayout.LayoutParams) divider_bottom.getLayoutParams();
            Resources r = getActivity().getApplicationContext().getResources();
            int margin_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
            int margin_side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
            if (i == 25) {
                // Last element gets full width seperator line
                params.setMargins(0, margin_top, 0, 0);
            } else {
                // Defaul separator line setup
                params.setMargins(margin_side, margin_top, 0, 0);
            }
            divider_bottom.setLayoutParams(params);
            divider_bottom.setVisibility(View.VISIBLE);

            TextView title = (TextView) view.findViewById(R.id.item_title);
            TextView content = (TextView) view.findViewById(R.id.item_content);
            title.setText(toShortReading(new ConjugationForm(i).getConjugationForm()));

            if (PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("romaji_conjugations", false)) {
                content.setText(japaneseFormat.format(japaneseFormat.getConjugatedForm(entry.getTitle(), entry.getFurigana(), entry.getWordType(), new ConjugationForm(i)).getFurigana()));
            } else {
                content.setText(japaneseFormat.getConjugatedForm(entry.getTitle(), entry.getFurigana(), entry.getWordType(), new ConjugationForm(i)).getReading());
            }
            if ((content.getText() != null) && (content.getText().length() != 0))
            {
                view.setVisibility(View.VISIBLE);
                conjugation_informal_layout.addView(view);
            }
        }
        conjugation_informal_layout.setVisibility(View.VISIBLE);

        // Adjective other conjugations
        for (i = 26; i < 30; ++i) {
            // Index 27 is skipped before anything is inflated, so the other group runs 26, 28 and
            // 29, and 29 is the row with the full-width divider.
            if (i == 27) {
                // Form 27 is not shown
                continue;
            }
            view = getActivity().getLayoutInflater().inflate(R.layout.display_item, conjugation_other_layout, false);

            if (i == 26) {
                view.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
            }

            View divider_bottom = view.findViewById(R.id.bottom_divider);
            params = (RelativeLayout.LayoutParams) divider_bottom.getLayoutParams();
            Resources r = getActivity().getApplicationContext().getResources();
            int margin_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
            int margin_side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
            if (i == 29) {
                // Last element gets full width seperator line
                params.setMargins(0, margin_top, 0, 0);
            } else {
                // Defaul separator line setup
                params.setMargins(margin_side, margin_top, 0, 0);
            }
            divider_bottom.setLayoutParams(params);
            divider_bottom.setVisibility(View.VISIBLE);

            TextView title = (TextView) view.findViewById(R.id.item_title);
            TextView content = (TextView) view.findViewById(R.id.item_content);
            title.setText(toShortReading(new ConjugationForm(i).getConjugationForm()));

            if (PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("romaji_conjugations", false)) {
                content.setText(japaneseFormat.format(japaneseFormat.getConjugatedForm(entry.getTitle(), entry.getFurigana(), entry.getWordType(), new ConjugationForm(i)).getFurigana()));
            } else {
                content.setText(japaneseFormat.getConjugatedForm(entry.getTitle(), entry.getFurigana(), entry.getWordType(), new ConjugationForm(i)).getReading());
            }
            if ((content.getText() != null) && (content.getText().length() != 0))
            {
                view.setVisibility(View.VISIBLE);
                conjugation_other_layout.addView(view);
            }
        }
        conjugation_other_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same row layout, divider rules, clickability and label tinting as displayEntries,
     * but reads wrapped objects from a DictionaryObjectList in place of an array.
     */
    private void displaySimilarKanji(DictionaryObjectList list, LinearLayout listLayout) {
        listLayout.removeAllViews();

        for (int i = 0; i < list.size(); ++i) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.list_item, listLayout, false);

            View divider_bottom = view.findViewById(R.id.bottom_divider);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider_bottom.getLayoutParams();
            // Objects are unwrapped through getEntry. Row id 0 again means no arrow and no click
            // handler.
            final DictionaryObject entry = list.get(i).getEntry();

            if (i == 0) {
                view.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
            }

            Resources r = getActivity().getApplicationContext().getResources();
            int margin_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
            int margin_side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
            if (i == (list.size() - 1)) {
                // Last element gets full width separator linue
                params.setMargins(0, margin_top, 0, 0);
                divider_bottom.setLayoutParams(params);
                divider_bottom.setVisibility(View.VISIBLE);
            } else {
                // Default separator line setup
                params.setMargins(margin_side, margin_top, 0, 0);
                divider_bottom.setLayoutParams(params);
                divider_bottom.setVisibility(View.VISIBLE);
            }

            TextView title = (TextView) view.findViewById(R.id.item_title);
            TextView content = (TextView) view.findViewById(R.id.item_content);

            title.setText(entry.getTitle());
            content.setText(entry.getSummary());
            view.setVisibility(View.VISIBLE);

            if (entry.getRowId() != 0) {
                view.findViewById(R.id.icon_next).setVisibility(View.VISIBLE);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemSelected(entry.getRowId(), entry.getTitle());
                    }
                });
            }

            // Add a color label to selected items
            RealmLabelEntry labelEntry;
            // Each similar kanji is tinted by its own label, looked up by row id.
            labelEntry = mDataController.getLabelEntry(entry.getRowId());
            if (labelEntry != null) {
                title.setBackgroundResource(R.drawable.rounded_corner);
                ColorFilter color = new ColorFilter();
                switch (labelEntry.getLabel().getColor()) {
                    case 1:
                        color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_red), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 2:
                        color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_orange), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 3:
                        color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_yellow), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 4:
                        color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_green), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 5:
                        color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_blue), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 6:
                        color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_violet), PorterDuff.Mode.MULTIPLY);
                        break;
                    case 7:
                        color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_gray), PorterDuff.Mode.MULTIPLY);
                        break;
                }
                title.getBackground().setColorFilter(color);
            }

            listLayout.addView(view);
        }
    }

    /**
     * One row per reference, with the dictionary's short name as the title and the reference
     * number as text. Rows are not clickable and carry no label tint.
     */
    private void displayReferences(List<KanjiDictionaryReference> list, LinearLayout listLayout) {
        View view;
        RelativeLayout.LayoutParams params;
        final int length = list.size();

        listLayout.removeAllViews();

        for (int i = 0; i < length; ++i) {
            view = getActivity().getLayoutInflater().inflate(R.layout.display_item, listLayout, false);
            View divider_bottom = view.findViewById(R.id.bottom_divider);
            params = (RelativeLayout.LayoutParams) divider_bottom.getLayoutParams();

            if (i == 0) {
                view.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
            }

            Resources r = getActivity().getApplicationContext().getResources();
            int margin_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
            int margin_side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
            if (i == (list.size() - 1)) {
                // Last element gets full width separator line
                params.setMargins(0, margin_top, 0, 0);
                divider_bottom.setLayoutParams(params);
                divider_bottom.setVisibility(View.VISIBLE);
            } else {
                // Default separator line setup
                params.setMargins(margin_side, margin_top, 0, 0);
                divider_bottom.setLayoutParams(params);
                divider_bottom.setVisibility(View.VISIBLE);
            }

            TextView title = (TextView) view.findViewById(R.id.item_title);
            TextView content = (TextView) view.findViewById(R.id.item_content);

            KanjiDictionaryReference reference = list.get(i);

            title.setText(reference.getDictionary().getKanjiDictionaryShortName());
            // String.valueOf is needed because an int passed to setText would be taken as a string
            // resource id.
            content.setText(String.valueOf(reference.getNumber()));
            view.setVisibility(View.VISIBLE);

            listLayout.addView(view);
        }
    }

    /**
     * Indexes 1 to 4 fill the formal group, 5 to 8 the informal group and 9 to 16 the other group.
     * Unlike the adjective version, every row is added even if its conjugated text is empty.
     */
    private void displayVerbConjugations(DictionaryEntry entry) {
        final int format = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("romaji_system", "1"));
        View view;
        RelativeLayout.LayoutParams params;
        final LinearLayout conjugation_formal_layout = (LinearLayout) mLinearLayout.findViewById(R.id.conjugation_formal_layout);
        final LinearLayout conjugation_informal_layout = (LinearLayout) mLinearLayout.findViewById(R.id.conjugation_informal_layout);
        final LinearLayout conjugation_other_layout = (LinearLayout) mLinearLayout.findViewById(R.id.conjugation_other_layout);
        int i;

        conjugation_formal_layout.removeAllViews();
        conjugation_informal_layout.removeAllViews();
        conjugation_other_layout.removeAllViews();

        TextView formal_title = (TextView) mLinearLayout.findViewById(R.id.conjugation_formal_title);
        TextView informal_title = (TextView) mLinearLayout.findViewById(R.id.conjugation_informal_title);
        TextView other_title = (TextView) mLinearLayout.findViewById(R.id.conjugation_other_title);

        formal_title.setText(R.string.description_conjugation_formal);
        formal_title.setVisibility(View.VISIBLE);

        informal_title.setText(R.string.description_conjugation_informal);
        informal_title.setVisibility(View.VISIBLE);

        other_title.setText(R.string.description_conjugation_other);
        other_title.setVisibility(View.VISIBLE);

        InputStream stream = null;
        try {
            stream = getActivity().getApplicationContext().getAssets().open("Forms.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
        JapaneseFormat japaneseFormat = new JapaneseFormat(format, stream);
        // Verb Conjugations (formal)
        for (i = 1; i < 5; ++i) {
            // The parent argument only supplies LinearLayout params, since attachToRoot is false.
            // The row is then added to the formal layout below, and all three containers are
            // LinearLayouts, so the params type matches.
            view = getActivity().getLayoutInflater().inflate(R.layout.display_item, conjugation_informal_layout, false);

            if (i == 1) {
                view.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
            }

            View divider_bottom = view.findViewById(R.id.bottom_divider);
            params = (RelativeLayout.LayoutParams) divider_bottom.getLayoutParams();
            Resources r = getActivity().getApplicationContext().getResources();
            int margin_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
            int margin_side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
            // Index 4 closes the formal group with the full-width line, and 8 and 16 close the
            // later groups.
            if (i == 4) {
                // Last element gets full width seperator line
                params.setMargins(0, margin_top, 0, 0);
            } else {
                // Defaul separator line setup
                params.setMargins(margin_side, margin_top, 0, 0);
            }
            divider_bottom.setLayoutParams(params);
            divider_bottom.setVisibility(View.VISIBLE);

            TextView title = (TextView) view.findViewById(R.id.item_title);
            TextView content = (TextView) view.findViewById(R.id.item_content);
            title.setText(toShortReading(new ConjugationForm(i).getConjugationForm()));

            if (PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("romaji_conjugations", false)) {
                final ConjugationForm form = new ConjugationForm(i);
                content.setText(japaneseFormat.format(japaneseFormat.getConjugatedForm(entry.getTitle(), entry.getFurigana(), entry.getWordType(), form).getFurigana()));
            } else {
                final ConjugationForm form = new ConjugationForm(i);
                content.setText(japaneseFormat.getConjugatedForm(entry.getTitle(), entry.getFurigana(), entry.getWordType(), form).getReading());
            }
            view.setVisibility(View.VISIBLE);
            conjugation_formal_layout.addView(view);
        }
        conjugation_formal_layout.setVisibility(View.VISIBLE);

        // Verb Conjugations (informal)
        for (i = 5; i < 9; ++i) {
            view = getActivity().getLayoutInflater().inflate(R.layout.display_item, conjugation_informal_layout, false);

            if (i == 5) {
                view.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
            }

            View divider_bottom = view.findViewById(R.id.bottom_divider);
            params = (RelativeLayout.LayoutParams) divider_bottom.getLayoutParams();
            Resources r = getActivity().getApplicationContext().getResources();
            int margin_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
            int margin_side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
            if (i == 8) {
                // Last element of group gets full width seperator line
                params.setMargins(0, margin_top, 0, 0);
            } else {
                // Defaul separator line setup
                params.setMargins(margin_side, margin_top, 0, 0);
            }
            divider_bottom.setLayoutParams(params);
            divider_bottom.setVisibility(View.VISIBLE);

            TextView title = (TextView) view.findViewById(R.id.item_title);
            TextView content = (TextView) view.findViewById(R.id.item_content);
            title.setText(toShortReading(new ConjugationForm(i).getConjugationForm()));

            if (PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("romaji_conjugations", false)) {
                content.setText(japaneseFormat.format(japaneseFormat.getConjugatedForm(entry.getTitle(), entry.getFurigana(), entry.getWordType(), new ConjugationForm(i)).getFurigana()));
            } else {
                content.setText(japaneseFormat.getConjugatedForm(entry.getTitle(), entry.getFurigana(), entry.getWordType(), new ConjugationForm(i)).getReading());
            }
            view.setVisibility(View.VISIBLE);
            conjugation_informal_layout.addView(view);
        }
        conjugation_informal_layout.setVisibility(View.VISIBLE);

        // Verb other conjugations
        for (i = 9; i < 17; ++i) {
            // As with the formal group, the informal layout is used here only to build params, and
            // each row is added to the other layout.
            view = getActivity().getLayoutInflater().inflate(R.layout.display_item, conjugation_informal_layout, false);

            if (i == 9) {
                view.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
            }

            View divider_bottom = view.findViewById(R.id.bottom_divider);
            params = (RelativeLayout.LayoutParams) divider_bottom.getLayoutParams();
            Resources r = getActivity().getApplicationContext().getResources();
            int margin_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
            int margin_side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
            if (i == 16) {
                // Last element of group gets full width seperator line
                params.setMargins(0, margin_top, 0, 0);
            } else {
                // Defaul separator line setup
                params.setMargins(margin_side, margin_top, 0, 0);
            }
            divider_bottom.setLayoutParams(params);
            divider_bottom.setVisibility(View.VISIBLE);

            TextView title = (TextView) view.findViewById(R.id.item_title);
            TextView content = (TextView) view.findViewById(R.id.item_content);
            title.setText(toShortReading(new ConjugationForm(i).getConjugationForm()));

            if (PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean("romaji_conjugations", false)) {
                content.setText(japaneseFormat.format(japaneseFormat.getConjugatedForm(entry.getTitle(), entry.getFurigana(), entry.getWordType(), new ConjugationForm(i)).getFurigana()));
            } else {
                content.setText(japaneseFormat.getConjugatedForm(entry.getTitle(), entry.getFurigana(), entry.getWordType(), new ConjugationForm(i)).getReading());
            }
            view.setVisibility(View.VISIBLE);
            conjugation_other_layout.addView(view);
        }
        conjugation_other_layout.setVisibility(View.VISIBLE);
    }

    /**
     * The stored text is shown in black, or the placeholder prompt in gray when there is no note.
     * savedNote is captured when the listener is set, and onActivityResult calls this method
     * again, so the listener always holds the current note.
     */
    private void displayNotes() {
        View note_layout = mLinearLayout.findViewById(R.id.notes_layout);
        TextView note = (TextView) note_layout.findViewById(R.id.note_enter);
        final RealmNote savedNote;

        savedNote = mDataController.getNote(recordId);

        if (savedNote != null) {
            note.setText(savedNote.getText());
            note.setTextColor(getResources().getColor(R.color.black));
        } else {
            note.setText(getResources().getText(R.string.description_enter_notes));
            note.setTextColor(getResources().getColor(R.color.gray));
        }
        note.setClickable(true);
        note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored note, the dialog opens with an empty string, and submitting it
                // empty takes the delete branch in onActivityResult.
                String text = "";
                if (savedNote != null) {
                    text = savedNote.getText();
                }
                showEditDialog(text);
            }
        });
        note_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the current text into the dialog's arguments, which must already exist.
     * setTargetFragment with request code 0 sends the result back to this fragment's
     * onActivityResult.
     */
    private void showEditDialog(String note) {
        EditNoteDialog editDialog = new EditNoteDialog();
        editDialog.getArguments().putString("NOTE", note);
        editDialog.setTargetFragment(this, 0);
        editDialog.show(getFragmentManager(), "dialog");
    }

    private void showTextToSpeech(final DictionaryObject entry) {
        // The engine starts asynchronously. The Japanese locale is set in the callback, and only
        // when initialization did not report ERROR.
        mTextToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    mTextToSpeech.setLanguage(Locale.JAPAN);
                }
            }
        });
        mTts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speaks the entry's yomigana, and QUEUE_FLUSH cuts off any speech still playing.
                // API 21 and above use the four-argument speak with no params and no utterance id,
                // and older versions use the three-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mTextToSpeech.speak(entry.getYomigana(), TextToSpeech.QUEUE_FLUSH, null, null);
                } else {
                    mTextToSpeech.speak(entry.getYomigana(), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });
        // The speaker icon appears only once the engine and its click handler are set, which
        // happens only for word entries.
        mTts.setVisibility(View.VISIBLE);
    }

    /**
     * Formal, informal and adjective variants of the same tense share one label, since the section
     * headings tell the groups apart. Any form not listed falls through to conjugation_unknown.
     */
    private String toShortReading(ConjugationForm.Form form) {
        switch (form) {
            case VERB_STEM:
                return getActivity().getResources().getString(R.string.conjugation_stem);

            case VERB_LONGFORM_PRESENT_AFFIRMATIVE:
            case VERB_SHORTFORM_PRESENT_AFFIRMATIVE:
            case ADJECTIVE_PRESENT_AFFIRMATIVE:
            case ADJECTIVE_INFORMAL_PRESENT_AFFIRMATIVE:
                return getActivity().getResources().getString(R.string.conjugation_present_affirmative);

            case VERB_LONGFORM_PRESENT_NEGATIVE:
            case VERB_SHORTFORM_PRESENT_NEGATIVE:
            case ADJECTIVE_PRESENT_NEGATIVE:
            case ADJECTIVE_INFORMAL_PRESENT_NEGATIVE:
                return getActivity().getResources().getString(R.string.conjugation_present_negative);

            case VERB_LONGFORM_PAST_AFFIRMATIVE:
            case VERB_SHORTFORM_PAST_AFFIRMATIVE:
            case ADJECTIVE_PAST_AFFIRMATIVE:
            case ADJECTIVE_INFORMAL_PAST_AFFIRMATIVE:
                return getActivity().getResources().getString(R.string.conjugation_past_affirmative);

            case VERB_LONGFORM_PAST_NEGATIVE:
            case VERB_SHORTFORM_PAST_NEGATIVE:
            case ADJECTIVE_PAST_NEGATIVE:
            case ADJECTIVE_INFORMAL_PAST_NEGATIVE:
                return getActivity().getResources().getString(R.string.conjugation_past_negative);

            case VERB_TE_FORM:
            case ADJECTIVE_TE_FORM:
                return getActivity().getResources().getString(R.string.conjugation_te);

            case VERB_IMPERATIVE_FORM:
                return getActivity().getResources().getString(R.string.conjugation_imperative);

            case VERB_VOLITIONAL_FORM:
                return getActivity().getResources().getString(R.string.conjugation_volitional);

            case VERB_PASSIVE_FORM:
                return getActivity().getResources().getString(R.string.conjugation_passive);

            case VERB_CAUSATIVE_FORM:
                return getActivity().getResources().getString(R.string.conjugation_causative);

            case VERB_HYPOTHETICAL_CONDITIONAL:
                return getActivity().getResources().getString(R.string.conjugation_conditional);

            case VERB_POTENTIAL:
                return getActivity().getResources().getString(R.string.conjugation_potential);

            case VERB_MASYOU:
                return getActivity().getResources().getString(R.string.conjugation_masyou);

            case VERB_I_FORM:
                return getActivity().getResources().getString(R.string.conjugation_i);

            case ADJECTIVE_DEGREE:
                return getActivity().getResources().getString(R.string.conjugation_degree);

            case ADJECTIVE_NA_FORM:
                return getActivity().getResources().getString(R.string.conjugation_na);

            case ADJECTIVE_COMBINED:
                return getActivity().getResources().getString(R.string.conjugation_combined);
        }
        return getActivity().getResources().getString(R.string.conjugation_unknown);
    }

    private void createPopup() {
        // The popup view is inflated without a parent because a PopupWindow hosts it, not the page
        // layout.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View popupView = inflater.inflate(R.layout.layout_popup_labels, null);

        GridView labelSelect = (GridView) popupView.findViewById(R.id.grid_label);
        // Columns are capped at four. Example: 8 labels give 4 columns in 2 rows, and 3 labels
        // give 3 columns.
        labelSelect.setNumColumns(Math.min(4, getResources().getIntArray(R.array.AVAILABLE_LABEL).length));
        labelSelect.setAdapter(new LabelAdapter());

        TextView labelTitle = (TextView) popupView.findViewById(R.id.text_label_title);
        String text = getString(R.string.description_none);
        RealmLabelEntry labelEntry;
        // The title shows the record's label. If that label has an empty title, it shows the color
        // name for codes 1 to 7, and with no label at all it shows description_none. A label with
        // an empty title and a code outside 1 to 7 leaves the title empty.
        labelEntry = mDataController.getLabelEntry(recordId);
        if (labelEntry != null) {
            text = labelEntry.getLabel().getTitle();
            if (text.equals("")) {
                switch (labelEntry.getLabel().getColor()) {
                    case 1:
                        text = getString(R.string.description_color_red);
                        break;
                    case 2:
                        text = getString(R.string.description_color_orange);
                        break;
                    case 3:
                        text = getString(R.string.description_color_yellow);
                        break;
                    case 4:
                        text = getString(R.string.description_color_green);
                        break;
                    case 5:
                        text = getString(R.string.description_color_blue);
                        break;
                    case 6:
                        text = getString(R.string.description_color_violet);
                        break;
                    case 7:
                        text = getString(R.string.description_color_gray);
                        break;
                }
            }
        }

        labelTitle.setText(text);

        // Each call makes a new window, so the field always refers to the popup built from the
        // latest label state. Label taps dismiss the old one before updateColors rebuilds it.
        mPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Marks the window as outside-touchable. It is also closed explicitly on a label tap and
        // in onPause.
        mPopup.setOutsideTouchable(true);
    }

    /**
     * A labeled record gets a rounded background tinted with its color, and background resource 0
     * removes it when there is no label. The popup is then rebuilt so its title and dimmed cells
     * follow the change.
     */
    private void updateColors() {
        LinearLayout label_layout = (LinearLayout) mLinearLayout.findViewById(R.id.layout_record_label);

        RealmLabelEntry labelEntry;
        labelEntry = mDataController.getLabelEntry(recordId);
        if (labelEntry != null) {
            label_layout.setBackgroundResource(R.drawable.rounded_corner);
            ColorFilter color = new ColorFilter();
            switch (labelEntry.getLabel().getColor()) {
                case 1:
                    color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_red), PorterDuff.Mode.MULTIPLY);
                    break;
                case 2:
                    color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_orange), PorterDuff.Mode.MULTIPLY);
                    break;
                case 3:
                    color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_yellow), PorterDuff.Mode.MULTIPLY);
                    break;
                case 4:
                    color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_green), PorterDuff.Mode.MULTIPLY);
                    break;
                case 5:
                    color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_blue), PorterDuff.Mode.MULTIPLY);
                    break;
                case 6:
                    color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_violet), PorterDuff.Mode.MULTIPLY);
                    break;
                case 7:
                    color = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.label_gray), PorterDuff.Mode.MULTIPLY);
                    break;
            }
            // As in the list rows, the filter goes on the background set just above.
            label_layout.getBackground().setColorFilter(color);
        } else {
            label_layout.setBackgroundResource(0);
        }
        // Rebuilding the popup here is what keeps its title current after a label is added or
        // removed.
        createPopup();
    }

    /**
     * The values in AVAILABLE_LABEL serve as both item and id. Values 1 to 7 map to the color
     * resources, and 0 is the "no label" cell. Cells other than the current label are dimmed to
     * half alpha, and with no label only 0 and values not in 1 to 7 stay fully opaque.
     */
    private class LabelAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The array is read from resources on every call and not cached. getItem and getItemId
            // read it the same way.
            return getResources().getIntArray(R.array.AVAILABLE_LABEL).length;
        }

        @Override
        public Object getItem(int position) {
            return getResources().getIntArray(R.array.AVAILABLE_LABEL)[position];
        }

        @Override
        public long getItemId(int position) {
            return getResources().getIntArray(R.array.AVAILABLE_LABEL)[position];
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The recycled view argument is ignored, so each call inflates a new cell.
            ImageView v = (ImageView) inflater.inflate(R.layout.image_label, null);

            switch ((int) getItemId(position)) {
                case 1:
                    v.setColorFilter(getResources().getColor(R.color.label_red), PorterDuff.Mode.MULTIPLY);
                    break;
                case 2:
                    v.setColorFilter(getResources().getColor(R.color.label_orange), PorterDuff.Mode.MULTIPLY);
                    break;
                case 3:
                    v.setColorFilter(getResources().getColor(R.color.label_yellow), PorterDuff.Mode.MULTIPLY);
                    break;
                case 4:
                    v.setColorFilter(getResources().getColor(R.color.label_green), PorterDuff.Mode.MULTIPLY);
                    break;
                case 5:
                    v.setColorFilter(getResources().getColor(R.color.label_blue), PorterDuff.Mode.MULTIPLY);
                    break;
                case 6:
                    v.setColorFilter(getResources().getColor(R.color.label_violet), PorterDuff.Mode.MULTIPLY);
                    break;
                case 7:
                    v.setColorFilter(getResources().getColor(R.color.label_gray), PorterDuff.Mode.MULTIPLY);
                    break;
            }

            // Dim labels not in use
            RealmLabelEntry labelEntry;
            // The record's label is looked up again for every cell to decide the dimming.
            labelEntry = mDataController.getLabelEntry(recordId);
            if (labelEntry != null) {
                if (getItemId(position) != labelEntry.getLabel().getColor()) {
                    v.setAlpha(0.5f);
                } else {
                    v.setAlpha(1f);
                }
            } else {
                switch ((int) getItemId(position)) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        v.setAlpha(0.5f);
                        break;

                    case 0:
                    default:
                        v.setAlpha(1f);
                        break;

                }
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Id 0 removes this record's label entry. Any other id creates or looks up the
                    // label through addLabel and links the record to the label it returns. Both
                    // paths close the popup and call updateColors, which rebuilds it.
                    if (getItemId(position) == 0) {
                        mDataController.removeLabelEntry(new RealmLabelEntry(recordId));
                        mPopup.dismiss();
                        updateColors();
                    } else {
                        RealmLabel label = new RealmLabel((int) getItemId(position));
                        // The label returned by addLabel is used for the entry instead of the
                        // local object.
                        label = mDataController.addLabel(label);
                        mDataController.addLabelEntry(new RealmLabelEntry(recordId), label);
                        mPopup.dismiss();
                        updateColors();
                    }
                }
            });
            return v;
        }
    }
}
