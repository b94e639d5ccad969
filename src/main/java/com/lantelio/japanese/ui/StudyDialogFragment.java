/*
 * Runs a flashcard study session inside a dialog. The static factories collect dictionary ids,
 * mostly only those that StudyController reports as due, and store them in the arguments with a
 * title key. onCreate turns the ids into SearchResult cards, and onCreateView shows them as a
 * stack through CardAdapter and StackLayoutManager. The buttons make the top StudyCardView fly
 * out, and answers reported through release go to nextCard, which saves the result and records the
 * scores before and after it. On dismissal the fragment logs the duration and the cards shown,
 * then broadcasts a summary built from those scores.
 */
package com.lantelio.japanese.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.lantelio.japanese.JapaneseApplication;
import com.lantelio.japanese.JapaneseKit.DictionaryObject;
import com.lantelio.japanese.JapaneseKit.DictionaryObjectList;
import com.lantelio.japanese.JapaneseKit.JapaneseDictionary;
import com.lantelio.japanese.JapaneseKit.SearchResult;
import com.lantelio.japanese.R;
import com.lantelio.japanese.adapter.CardAdapter;
import com.lantelio.japanese.adapter.CardSwipeListener;
import com.lantelio.japanese.model.StudyController;
import com.lantelio.japanese.model.UserDataController;
import com.lantelio.japanese.model.UserListController;
import com.lantelio.japanese.model.realm.RealmFolder;
import com.lantelio.japanese.model.realm.RealmLabel;
import com.lantelio.japanese.model.realm.RealmLabelEntry;
import com.lantelio.japanese.model.realm.RealmListEntry;
import com.lantelio.japanese.model.realm.RealmNote;
import com.lantelio.japanese.model.realm.RealmStudyInformation;
import com.lantelio.japanese.model.realm.RealmUserList;
import com.lantelio.japanese.views.EditNoteSelected;
import com.lantelio.japanese.views.StackLayoutManager;
import com.lantelio.japanese.views.StudyCardView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class StudyDialogFragment extends DialogFragment implements CardSwipeListener, EditNoteSelected{

    /**
     * Argument key for the card ids: an Integer ArrayList from most factories, and a parcelable
     * DictionaryObjectList from the common-words factory.
     */
    public static final String ARG_IDS = "IDs";
    /**
     * Argument key for the title. It holds either a fixed key such as "Due" or "Red", which
     * onCreateView maps to a localized string, or a user title that is shown as it stands.
     */
    public static final String ARG_TITLE = "TITLE";

    public static final String FRAGMENT_TAG = "JAPANESE_STUDY_DIALOG";

    public static final String ANALYTICS_PARAMS_DURATION = "Duration";
    public static final String ANALYTICS_PARAMS_CARDS_SHOWN = "Cards Shown";

    /**
     * The event name and the parameter key below share the same string.
     */
    public static final String ANALYTICS_STUDY_DURATION = "Study Duration";
    public static final String ANALYTICS_CARDS_SHOWN = "Cards Shown";

    private TextView mStudyDescription;
    private ImageButton failButton;
    private ImageButton easyButton;

    private TextView mCountView;
    private RecyclerView mStudyContainer;

    /**
     * Cards still in the session. It is filled once in onCreate and passed to CardAdapter. Its
     * size drives the initial count label and the empty check in onResume.
     */
    private List<SearchResult> mIdList;
    private CardAdapter mAdapter;
    private StudyController mStudyController;
    private UserDataController mUserdataController;

    /**
     * Maps each answered object id to a list of scores. Every answer appends two values: the score
     * before resultForId and the score after it. The map is kept in memory only and is not saved
     * with the instance state.
     */
    private HashMap<Integer, ArrayList<Integer>> mProgressInformation = new HashMap<>();

    /**
     * Number of answers given in this session. It is sent to analytics and in the finish
     * broadcast.
     */
    private int mCardsShown = 0;

    /**
     * Set in onCreate from System.nanoTime and read in onDismiss. It is not saved, so a recreated
     * fragment measures from its own onCreate.
     */
    private long mStartTime;

    public static StudyDialogFragment newInstance(Context context) {
        StudyDialogFragment fragment = new StudyDialogFragment();
        // An entry in several lists or labels is studied once
        Set<Integer> idList = new LinkedHashSet<>();

        // All three controllers share the application's Realm instance.
        UserDataController userDataController = new UserDataController(((JapaneseApplication) context.getApplicationContext()).getRealm());
        UserListController userListController = new UserListController(((JapaneseApplication) context.getApplicationContext()).getRealm());
        StudyController studyController = new StudyController(((JapaneseApplication) context.getApplicationContext()).getRealm());

        // Entries of lists inside folders
        for (RealmFolder folder : userListController.getFolder()) {
            for (RealmUserList userList : folder.getLists()) {
                for (RealmListEntry listEntry : userList.getEntries()) {
                    // Because idList is a LinkedHashSet, an id found again later keeps the
                    // position where it was first added. For example, id 42 in a folder list and
                    // also in a label appears once, at its folder position. onCreate still
                    // shuffles the final order.
                    if (studyController.isDue(listEntry.getReferencedObjectId()))
                        idList.add(listEntry.getReferencedObjectId());
                }
            }
        }

        // Entries of labels
        for (RealmLabel label : userDataController.getLabel()) {
            for (RealmLabelEntry labelEntry : label.getEntries()) {
                if (studyController.isDue(labelEntry.getReferencedObjectId()))
                    idList.add(labelEntry.getReferencedObjectId());
            }
        }

        // Entries of lists outside folders
        for (RealmUserList userList : userListController.getUserLists()) {
            for (RealmListEntry listEntry : userList.getEntries()) {
                if (studyController.isDue(listEntry.getReferencedObjectId()))
                    idList.add(listEntry.getReferencedObjectId());
            }
        }

        // The set is copied into an ArrayList because the Bundle stores only an Integer ArrayList.
        Bundle args = new Bundle();
        args.putIntegerArrayList(ARG_IDS, new ArrayList<>(idList));
        args.putString(ARG_TITLE, "Lists");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filters the caller's DictionaryObjectList in place, so the caller's list loses its non-due
     * entries. The list itself is stored as a parcelable, and onCreate keeps its order without
     * shuffling.
     */
    public static StudyDialogFragment newInstance(DictionaryObjectList idList, Context context) {
        StudyDialogFragment fragment = new StudyDialogFragment();

        StudyController studyController = new StudyController(((JapaneseApplication) context.getApplicationContext()).getRealm());

        for (int i = 0; i < idList.size(); i++) {
            if (!studyController.isDue(idList.objectIdAtIndex(i))) {
                // After removing index i the next element shifts down to i, so i is decremented to
                // check that element on the next pass. For example, with three non-due items the
                // index stays at 0 until the list is empty.
                idList.remove(i);
                i--;
            }
        }
        Bundle args = new Bundle();
        args.putParcelable(ARG_IDS, idList);
        args.putString(ARG_TITLE, "Common Words");
        fragment.setArguments(args);
        return fragment;
    }

    public static StudyDialogFragment newInstance(RealmFolder folder, Context context)  {
        StudyDialogFragment fragment = new StudyDialogFragment();
        // A plain list, so an id that appears in two lists of the folder is added twice and shown
        // twice.
        ArrayList<Integer> idList = new ArrayList<>();

        StudyController studyController = new StudyController(((JapaneseApplication) context.getApplicationContext()).getRealm());

        for (RealmUserList userList : folder.getLists()) {
            for (RealmListEntry listEntry : userList.getEntries()) {
                if (studyController.isDue(listEntry.getReferencedObjectId()))
                    idList.add(listEntry.getReferencedObjectId());
            }
        }

        Bundle args = new Bundle();
        args.putIntegerArrayList(ARG_IDS, idList);
        // The folder's own title is used. It is translated in onCreateView only if it matches one
        // of the fixed keys there.
        args.putString(ARG_TITLE, folder.getTitle());
        fragment.setArguments(args);
        return fragment;
    }

    public static StudyDialogFragment newInstance(RealmLabel label, Context context)  {
        StudyDialogFragment fragment = new StudyDialogFragment();
        ArrayList<Integer> idList = new ArrayList<>();

        StudyController studyController = new StudyController(((JapaneseApplication) context.getApplicationContext()).getRealm());

        for (RealmLabelEntry labelEntry : label.getEntries()) {
            if (studyController.isDue(labelEntry.getReferencedObjectId()))
                idList.add(labelEntry.getReferencedObjectId());
        }
        Bundle args = new Bundle();
        args.putIntegerArrayList(ARG_IDS, idList);
        String title = label.getTitle();

        //Set title to label color names instead of empty string
        if (title.equals("")) {
            // Colors 1 to 7 map to English keys, which onCreateView translates. Any other color
            // value leaves the title as it was.
            switch (label.getColor()) {
                case 1:
                    title = "Red";
                    break;
                case 2:
                    title = "Orange";
                    break;
                case 3:
                    title = "Yellow";
                    break;
                case 4:
                    title = "Green";
                    break;
                case 5:
                    title = "Blue";
                    break;
                case 6:
                    title = "Violet";
                    break;
                case 7:
                    title = "Gray";
                    break;
            }
        }

        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    public static StudyDialogFragment newInstance(RealmUserList userList, Context context)  {
        StudyDialogFragment fragment = new StudyDialogFragment();

        StudyController studyController = new StudyController(((JapaneseApplication) context.getApplicationContext()).getRealm());
        ArrayList<Integer> idList = new ArrayList<>();

        for (RealmListEntry listEntry : userList.getEntries()) {
            if (studyController.isDue(listEntry.getReferencedObjectId()))
                idList.add(listEntry.getReferencedObjectId());
        }

        Bundle args = new Bundle();
        // Stored with putSerializable, unlike the other factories. onCreate reads every non-common
        // case with getIntegerArrayList.
        args.putSerializable(ARG_IDS, idList);
        args.putString(ARG_TITLE, userList.getTitle());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The only factory that does not call isDue. It trusts the given study records and skips any
     * whose referenced id is 0.
     */
    public static StudyDialogFragment newInstance(RealmResults<RealmStudyInformation> idList, Context context)  {
        StudyDialogFragment fragment = new StudyDialogFragment();
        ArrayList<Integer> ids = new ArrayList<>();
        for (RealmStudyInformation info : idList) {
            int dataId = info.getReferencedObjectId();
            if (dataId != 0)
                ids.add(dataId);
        }
        Bundle args = new Bundle();
        args.putIntegerArrayList(ARG_IDS, ids);
        args.putString(ARG_TITLE, "Due");
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps only the due ids from the history list, in their given order, before onCreate shuffles
     * them.
     */
    public static StudyDialogFragment newInstance(List<Integer> idList, Context context) {
        StudyDialogFragment fragment = new StudyDialogFragment();

        StudyController studyController = new StudyController(((JapaneseApplication) context.getApplicationContext()).getRealm());
        ArrayList<Integer> ids = new ArrayList<>();


        for (int id : idList) {
            if (studyController.isDue(id))
                ids.add(id);
        }

        Bundle args = new Bundle();
        args.putIntegerArrayList(ARG_IDS, ids);
        args.putString(ARG_TITLE, "History");
        fragment.setArguments(args);
        return fragment;
    }

    public StudyDialogFragment() {
        // Gives the fragment a non-null arguments Bundle even when the system recreates it without
        // a factory. Each factory then replaces it with its own Bundle.
        setArguments(new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting time for the study duration that onDismiss reports.
        mStartTime = System.nanoTime();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The "appearance" preference names a style resource, with "hakata_red" as the default.
        // getIdentifier returns 0 when no style has that name.
        String style = sharedPref.getString("appearance", "hakata_red");
        setStyle(DialogFragment.STYLE_NO_TITLE, getResources().getIdentifier(style, "style", getActivity().getPackageName()));

        // On recreation the cards come from onSaveInstanceState, not the arguments. They are not
        // shuffled again, so the saved order is kept.
        if(savedInstanceState != null) {
            if(savedInstanceState.getBoolean("COMMON", false)) {
                // The common-words case restores the whole DictionaryObjectList parcelable.
                mIdList = savedInstanceState.getParcelable("DATA");
            }
            else {
                JapaneseDictionary dictionary = SearchEngineFragment.getDictionary(getActivity());
                mIdList = new ArrayList<>();
                // Otherwise DATA holds the row ids written by onSaveInstanceState. Each one is
                // looked up again, and any id the dictionary no longer returns is dropped.
                int[] intIdList = savedInstanceState.getIntArray("DATA");

                for (int i = 0; i < intIdList.length; i++) {
                    DictionaryObject object = dictionary.objectWithId(intIdList[i]);
                    if (object != null) {
                        SearchResult result = new SearchResult(object);
                        mIdList.add(result);
                    }
                }
            }
        }
        else {
            // Only the "Common Words" factory stores a DictionaryObjectList under ARG_IDS; every
            // other factory stores integer ids that must be looked up in the dictionary.
            if (getArguments().get(ARG_IDS) instanceof DictionaryObjectList) {
                mIdList = getArguments().getParcelable(ARG_IDS);
            }
            else {
                mIdList = createList(getArguments().getIntegerArrayList(ARG_IDS));

                // Shuffled only on first creation, so every session starts in a random order. The
                // common-words list keeps its order.
                Collections.shuffle(mIdList);
            }
        }
        // The controllers are created here, so they exist before nextCard, countCardsForStatus or
        // the note methods use them.
        Realm realm = ((JapaneseApplication)getContext().getApplicationContext()).getRealm();
        mStudyController = new StudyController(realm);
        mUserdataController = new UserDataController(realm);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_study, container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_study);
        toolbar.setNavigationIcon(R.drawable.ic_cancel);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView title = (TextView) toolbar.findViewById(R.id.textview_study_title);
        mCountView = (TextView) toolbar.findViewById(R.id.textview_study_count);

        // Initial count, for example "12 " followed by the objects label. nextCard replaces it
        // after each answer.
        String count = "" + mIdList.size() + " " + getResources().getString(R.string.description_objects);
        String sTitle = getArguments().getString(ARG_TITLE);
        // Maps the fixed keys from the factories to localized strings. Folder, list and custom
        // label titles match no case and are shown unchanged.
        switch (sTitle) {
            case "Due":
                sTitle = getString(R.string.description_study_due);
                break;
            case "Lists":
                sTitle = getString(R.string.nav_item_lists);
                break;
            case "Red":
                sTitle = getString(R.string.description_color_red);
                break;
            case "Orange":
                sTitle = getString(R.string.description_color_orange);
                break;
            case "Yellow":
                sTitle = getString(R.string.description_color_yellow);
                break;
            case "Green":
                sTitle = getString(R.string.description_color_green);
                break;
            case "Blue":
                sTitle = getString(R.string.description_color_blue);
                break;
            case "Violet":
                sTitle = getString(R.string.description_color_violet);
                break;
            case "Gray":
                sTitle = getString(R.string.description_color_gray);
                break;
            case "Common Words":
                sTitle = getString(R.string.description_common_words);
                break;
            case "History":
                sTitle = getString(R.string.title_history);
                break;
        }
        
        title.setText(sTitle);
        mCountView.setText(count);

        mStudyContainer = (RecyclerView) rootView.findViewById(R.id.recycler_study_container);
        StackLayoutManager stackLayoutManager = new StackLayoutManager();
        mStudyContainer.setLayoutManager(stackLayoutManager);

        // With no cards the adapter stays null and the RecyclerView has nothing to show. onResume
        // then dismisses the dialog.
        if (mIdList.size() > 0)
            mAdapter = new CardAdapter(mIdList, this, this, getActivity());

        mStudyContainer.setAdapter(mAdapter);

        mStudyDescription = (TextView) rootView.findViewById(R.id.study_description);

        failButton = (ImageButton) rootView.findViewById(R.id.button_fail);
        easyButton = (ImageButton) rootView.findViewById(R.id.button_easy);

        // Called again from nextCard after each answer, which restores the click listeners that
        // the handlers remove.
        setUpButtons();

        return rootView;
    }

    /**
     * Wires the answer buttons to the top card, which is always adapter position 0. A tap sends
     * FAIL or EASY. A long press on fail asks for confirmation and then sends IGNORE, while a long
     * press on easy sends LEARN at once.
     */
    private void setUpButtons() {
        failButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored while the stack is animating. Otherwise the listener removes
                // itself before the fly-out, so a second tap cannot submit the same card twice
                // before nextCard runs.
                if (!mStudyContainer.isAnimating()) {
                    failButton.setOnClickListener(null);
                    ((StudyCardView) mStudyContainer.findViewHolderForAdapterPosition(0).itemView).flyOut(CardSwipeListener.FAIL);
                }
            }
        });

        easyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mStudyContainer.isAnimating()) {
                    easyButton.setOnClickListener(null);
                    ((StudyCardView) mStudyContainer.findViewHolderForAdapterPosition(0).itemView).flyOut(CardSwipeListener.EASY);
                }
            }
        });

        failButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Ignoring a card asks for confirmation first. Cancelling only closes the alert
                // and leaves the card in place.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.dialog_study_ignore_title);
                builder.setMessage(R.string.dialog_study_ignore_description);
                builder.setPositiveButton(R.string.dialog_ignore_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((StudyCardView) mStudyContainer.findViewHolderForAdapterPosition(0).itemView).flyOut(CardSwipeListener.IGNORE);
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
                return true;
            }
        });

        easyButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((StudyCardView) mStudyContainer.findViewHolderForAdapterPosition(0).itemView).flyOut(CardSwipeListener.LEARN);
                return true;
            }
        });
    }

    /**
     * Converts ids to SearchResult cards through the shared dictionary, in the same order. Ids
     * with no dictionary object are skipped, so the result can be shorter than the input, or
     * empty.
     */
    private List<SearchResult> createList(ArrayList<Integer> idList) {
        List<SearchResult> objectList = new ArrayList<>();
        JapaneseDictionary dictionary = SearchEngineFragment.getDictionary(getActivity());
        for (Integer id : idList) {
            DictionaryObject object = dictionary.objectWithId(id);
            if (object != null) {
                objectList.add(new SearchResult(object));
            }
        }
        return objectList;
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment the dismiss message is cleared, so that destroying the view for
        // a configuration change does not dismiss the fragment through the dialog's dismiss
        // message.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        long studyTime = System.nanoTime() - mStartTime;
        // TimeUnit.convert truncates, so 90.7 seconds becomes 90. Anything under one second
        // reports 0.
        int studyTimeSeconds = (int) TimeUnit.SECONDS.convert(studyTime, TimeUnit.NANOSECONDS);
        logStudyDuration(studyTimeSeconds);
        logCardsLearned(mCardsShown);


        // Sent through LocalBroadcastManager, so only receivers in this app registered for this
        // action get the session summary.
        Intent intent = new Intent("STUDY_SESSION_FINISHED");

        // Each count scans mProgressInformation separately, so a card is counted at most once per
        // status.
        int started = countCardsForStatus(StudyController.Status.STARTED);
        int memorized = countCardsForStatus(StudyController.Status.MEMORIZED);
        int learned = countCardsForStatus(StudyController.Status.LEARNED);

        intent.putExtra("STUDY_DURATION", studyTimeSeconds);
        intent.putExtra("CARDS_STARTED", started);
        intent.putExtra("CARDS_MEMORIZED", memorized);
        intent.putExtra("CARDS_LEARNED", learned);
        intent.putExtra("CARDS_SHOWN", mCardsShown);

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Counts cards whose answers in this session moved them into the given status. It only looks
     * at ids answered at least once, using the score lists in mProgressInformation. For STARTED
     * the card must also have begun at score 0. For the other statuses the status computed from
     * the first score must differ from the status of the last one. Example: scores [30, 60] end in
     * MEMORIZED, and as getStatusForScore gives different statuses for 30 and 60 the card counts
     * once for MEMORIZED.
     */
    private int countCardsForStatus(StudyController.Status status) {
        int result = 0;

        for (int id : mProgressInformation.keySet()) {
            // The list holds before and after scores for every answer, so it always has an even
            // length of at least 2. Only the first and the last values are compared. For example,
            // answers giving [0, 20, 20, 45] are judged from 0 to 45.
            ArrayList<Integer> data = mProgressInformation.get(id);

            //check if cell actually moved
            if (data.get(0) != data.get(data.size() - 1)) {
                //if cell ended up in the status, by StudyController's bands
                if (mStudyController.getStatusForScore(data.get(data.size() - 1)) == status) {
                    //check start/end status
                    if (status == StudyController.Status.STARTED) {
                        // A STARTED card counts only if it started at score 0. A card whose score
                        // moves within the STARTED band is not counted.
                        if (data.get(0) == 0)
                            result++;
                    } else if (mStudyController.getStatusForScore(data.get(0)) !=
                            mStudyController.getStatusForScore(data.get(data.size() - 1))) {
                        result++;
                    }
                }
            }
        }
        return result;
    }

    private void logCardsLearned(int cardsShown) {
        // The logger is created per call from the current activity, so it needs the fragment to
        // still be attached.
        AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());

        Bundle parameters = new Bundle();
        parameters.putInt(ANALYTICS_PARAMS_CARDS_SHOWN, cardsShown);
        // cardsShown is passed both as the event value and as a parameter.
        logger.logEvent(ANALYTICS_CARDS_SHOWN, cardsShown, parameters);
    }

    private void logStudyDuration(int studyTime) {
        AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());

        Bundle parameters = new Bundle();
        parameters.putInt(ANALYTICS_PARAMS_DURATION, studyTime);
        logger.logEvent(ANALYTICS_STUDY_DURATION, studyTime, parameters);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recreated on every resume with the application's Realm, replacing the controller built
        // in onCreate.
        mStudyController = new StudyController(((JapaneseApplication)getActivity().getApplicationContext()).getRealm());

        // Close the dialog when there is nothing to study
        if(mIdList.size() == 0)
            dismiss();
    }


    /**
     * The common-words list is saved as its parcelable. Any other list is saved as the row ids of
     * its entries, which onCreate looks up again with objectWithId.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mIdList instanceof DictionaryObjectList) {
            outState.putBoolean("COMMON", true);
            outState.putParcelable("DATA", (DictionaryObjectList) mIdList);
        }
        else {
            int[] indexValues = new int[mIdList.size()];
            for (int i = 0; i < mIdList.size(); i++) {
                indexValues[i] = mIdList.get(i).getEntry().getRowId();
            }
            outState.putBoolean("COMMON", false);
            outState.putIntArray("DATA", indexValues);
        }
    }

    /**
     * Handles one answered card. It advances the adapter with the result, updates the count label,
     * stores the result through StudyController, and appends the score before and after to
     * mProgressInformation. It then re-enables the button taps.
     */
    private void nextCard(int objectId, int result) {
        mCardsShown++;
        mAdapter.next(result);

        int count = mAdapter.getItemCount();

        // When the last card is answered the dialog is dismissed. The method does not return here,
        // so the count label and the score record below are still updated for that card.
        if (count == 0) {
            dismiss();
        }

        String sCount = "" + count  + " " + getResources().getString(R.string.description_objects);
        mCountView.setText(sCount);

        ArrayList<Integer> data = mProgressInformation.get(objectId);
        if (data == null) {
            data = new ArrayList<>();
            mProgressInformation.put(objectId, data);
        }

        // The score is read just before and just after resultForId. For example, a card at 20 that
        // moves to 35 appends [20, 35].
        data.add(mStudyController.getStudyInformation(objectId).getScore());
        mStudyController.resultForId(objectId, result);
        data.add(mStudyController.getStudyInformation(objectId).getScore());

        setUpButtons();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the target set in onEditNoteSelected. The note belongs to the top
        // card, adapter position 0, the same card used when the editor was opened.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // A blank note deletes the stored note of the top card, if there is one. Any other
                // text is written through updateNote as a new RealmNote for that card's id.
                String text = data.getExtras().getString("NOTE");
                if (text.equals("")) {
                    RealmNote note = mUserdataController.getNote((int) mAdapter.getItemId(0));
                    if (note != null) {
                        mUserdataController.deleteNote(note);
                    }
                }
                else {
                    RealmNote note = new RealmNote();
                    note.setReferencedObjectID((int) mAdapter.getItemId(0));
                    note.setText(text);
                    mUserdataController.updateNote(note);
                }
            }
        }
        // Redraws the cards so the top card shows the changed note.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onEditNoteSelected() {
        // Opens the note editor with the top card's current note, or a blank text when it has
        // none. Request code 0 with this fragment as target sends the result to onActivityResult.
        EditNoteDialog dialog = new EditNoteDialog();
        RealmNote note = mUserdataController.getNote((int) mAdapter.getItemId(0));
        String text = "";
        if (note != null)
            text = note.getText();
        Bundle args = dialog.getArguments();
        args.putString("NOTE", text);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void startDrag() {
        // Hides the hint while a card is being dragged. swipeEnd and flipCard show it again with
        // their own text.
        mStudyDescription.setVisibility(View.GONE);
    }

    @Override
    public void flipCard() {
        mStudyDescription.setText(getResources().getText(R.string.study_drag_description));
        mStudyDescription.setVisibility(View.VISIBLE);
    }

    @Override
    public void swipeEnd() {
        mStudyDescription.setText(getResources().getText(R.string.study_description));
        mStudyDescription.setVisibility(View.VISIBLE);
    }

    @Override
    public void swipeTo(int direction) {
        // Highlights the button that matches the drag direction. Directions other than these three
        // leave the highlight as it is.
        switch (direction) {
            case CardSwipeListener.NONE:
                failButton.setSelected(false);
                easyButton.setSelected(false);
                break;
            case CardSwipeListener.FAIL:
                failButton.setSelected(true);
                easyButton.setSelected(false);
                break;
            case CardSwipeListener.EASY:
                failButton.setSelected(false);
                easyButton.setSelected(true);
                break;
        }
    }

    @Override
    public void release(int objectId, int result) {
        // Both highlights are cleared whether or not the answer is accepted.
        failButton.setSelected(false);
        easyButton.setSelected(false);
        // An answer is accepted only when the stack is idle. During an animation the top card
        // snaps back, and the same card stays in place.
        if (!mStudyContainer.isAnimating()) {
            nextCard(objectId, result);
        }
        else {
            ((StudyCardView) mStudyContainer.findViewHolderForAdapterPosition(0).itemView).snapBack();
        }
    }

    @Override
    public boolean isAnimating() {
        // Clears both highlights as a side effect before reporting the RecyclerView's animation
        // state.
        failButton.setSelected(false);
        easyButton.setSelected(false);
        return mStudyContainer.isAnimating();
    }
}
