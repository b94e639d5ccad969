/*
 * Provides a dictionary search screen with four input modes: keyboard text, a radical picker that
 * builds a query from selected components, SKIP code pickers, and a handwriting mode that has no
 * panel here. Results are drawn by SearchService into the fragment's list, and the service is
 * bound in onStart and released in onStop. Every mode switch goes through changeMode, which saves
 * the current query text, swaps the panel inside mInputLayout and reconfigures the activity's
 * SearchView. Mode, query text and SKIP code are saved in the instance state and restored in
 * onCreateView, and the toolbar buttons ask the service to reload the list after each switch.
 */
package com.lantelio.japanese.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lantelio.japanese.R;
import com.lantelio.japanese.database.ItemSelected;
import com.lantelio.japanese.model.ComponentsGraph;
import com.lantelio.japanese.model.ComponentsGraphNode;
import com.lantelio.japanese.service.SearchService;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * A simple {@link Fragment} subclass.
 */
public class SearchFragment extends Fragment {
   /**
    * Set only once the binding connects. Every updateList and setItemSelected call in this class
    * goes through it.
    */
   private SearchService mService;
   private static final String ARG_MODE = "MODE";
   private static final String ARG_KEY_STRING = "KEYBOARDSTRING";
   private static final String ARG_SKIP_STRING = "SKIPSTRING";
   private RecyclerView mComponentRecycler;
   private RecyclerView mCandidateRecycler;
   private SearchView mSearchView;
   private RecyclerView searchList;

   /**
    * Query text for keyboard and component modes. It is copied from the SearchView whenever the
    * mode leaves one of those two, and written back when the view is set up again.
    */
   private String searchString = "";
   /**
    * SKIP code in the form "a-b-c". startSkipMode splits it on "-" and parses three integers, so
    * it must always hold three numeric parts.
    */
   private String skipString = "1-1-1";

   private FrameLayout mInputLayout;

   /**
    * Set in onServiceConnected and cleared in onServiceDisconnected and onStop.
    */
   private boolean mBound = false;

   /**
    * Only SKIP and COMPONENT inflate an input panel. KEYBOARD and HANDWRITING leave mInputLayout
    * empty.
    */
   enum Mode {
      KEYBOARD,
      HANDWRITING,
      COMPONENT,
      SKIP
   }


   /**
    * May be replaced with the value read from the saved state in onCreateView.
    */
   private Mode mMode = Mode.KEYBOARD;


   /**
    * Setting an empty Bundle here lets onCreate write into getArguments() without a null check.
    */
   public SearchFragment() {
      setArguments(new Bundle());
   }


   @Override
   public void onStart() {
      super.onStart();
      Intent intent = new Intent(getActivity(), SearchService.class);
      // BIND_AUTO_CREATE starts the service if needed. The connection arrives asynchronously
      // through mConnection, so mService stays unset until then.
      getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

   }


   @Override
   public void onStop() {
      super.onStop();
      // Unbinds whatever onStart bound, whether or not the service has connected.
      getActivity().unbindService(mConnection);
      mBound = false;
   }


   /**
    * Defines callbacks for service binding, passed to bindService()
    */
   private ServiceConnection mConnection = new ServiceConnection() {

      @Override
      public void onServiceConnected(ComponentName className,
           IBinder service) {

         // We've bound to SearchService, cast the IBinder and get the SearchService instance
         SearchService.LocalBinder binder = (SearchService.LocalBinder) service;
         // searchList is already assigned by then, because onCreateView runs before onStart. The
         // parent fragment must implement ItemSelected, or the cast throws.
         mService = binder.getService();
         mService.setSearchListReference(searchList, (ItemSelected) getParentFragment());
         mBound = true;
      }


      @Override
      public void onServiceDisconnected(ComponentName className) {
         mBound = false;
      }
   };


   /**
    * Applies the current mMode to the shared SearchView. changeMode calls it after mMode is
    * updated, so the view follows the new mode, not the old one.
    */
   private void setupSearchView() {
      switch (mMode) {
         case COMPONENT:
            // TYPE_NULL blocks typing, so in component mode the query changes only through radical
            // taps, candidate taps and backspace.
            mSearchView.setInputType(InputType.TYPE_NULL);
            mSearchView.setQuery(searchString, false);
            mSearchView.clearFocus();
            break;
         case KEYBOARD:
            mSearchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
            mSearchView.setQuery(searchString, false);
            // An empty keyboard query also makes the service refresh the list for "". A non-empty
            // query is left to the caller, which runs updateList itself.
            if (searchString.equals("")) {
               mService.setItemSelected((ItemSelected) getParentFragment());
               mService.updateList("");
            }
            break;
         // SKIP and HANDWRITING keep the text in searchString, where changeMode stored it, then
         // blank the view so it does not show keyboard text while another input drives the list.
         default:
            mSearchView.setInputType(InputType.TYPE_NULL);
            mSearchView.clearFocus();
            mSearchView.setQuery("", false);
            break;
      }
   }


   /**
    * Builds the component panel. The top grid shows radicals grouped by stroke count, the strip
    * below lists matching candidates, and two icons handle backspace and closing the panel.
    * Tapping a radical fills the candidate strip, and tapping a candidate appends it to
    * searchString.
    */
   private void startComponentMode() {
      LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_component, mInputLayout, false);

      mComponentRecycler = (RecyclerView) layout.findViewById(R.id.recycler_radicals);
      mCandidateRecycler = (RecyclerView) layout.findViewById(R.id.recycler_candidates);

      // With HORIZONTAL orientation the span count of 5 is the number of rows, so the grid scrolls
      // sideways in columns of five cells.
      final GridLayoutManager componentManager = new GridLayoutManager(getActivity(), 5, GridLayoutManager.HORIZONTAL, false);
      final RadicalAdapter adapter = new RadicalAdapter();

      mComponentRecycler.setLayoutManager(componentManager);
      mComponentRecycler.setAdapter(adapter);
      componentManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

         @Override
         public int getSpanSize(int position) {
            // Span indices are not cached because selectRadical filters the radical map, which
            // moves header positions between refreshes.
            setSpanIndexCacheEnabled(false);
            switch (((RadicalAdapter) mComponentRecycler.getAdapter()).getItemViewType(position)) {
               case RadicalAdapter.SECTIONHEADER:
                  // A header takes all 5 spans, that is a whole column, so each stroke-count
                  // section starts in a fresh column.
                  return componentManager.getSpanCount();
               case RadicalAdapter.ITEM:
               default:
                  return 1;
            }
         }
      });

      mCandidateRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
      mCandidateRecycler.setAdapter(new CandidateAdapter());

      ImageView backspaceView = (ImageView) layout.findViewById(R.id.imageview_backspace);
      ImageView searchIconView = (ImageView) layout.findViewById(R.id.imageview_search);


      backspaceView.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View view) {

            // Removes one char at a time and does nothing on an empty query. updateSearch is still
            // called, so the view is rewritten either way.
            if (searchString.length() > 0) {
               searchString = searchString.substring(0, searchString.length() - 1);

            }

            updateSearch();
         }
      });

      searchIconView.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View view) {

            // Closes the panel only when there is a query to search for. mMode stays COMPONENT.
            if (searchString.length() > 0) {
               mInputLayout.removeAllViews();
            }


         }
      });


      mInputLayout.addView(layout);
   }


   /**
    * Builds the SKIP panel with three NumberPickers, pre-set from skipString. Any change in a
    * picker rebuilds the code from all three values and requests a new list.
    */
   private void startSkipMode() {
      LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater()
           .inflate(R.layout.layout_skip, mInputLayout, false);
      final NumberPicker skip1 = (NumberPicker) layout.findViewById(R.id.number_skip_1);
      final NumberPicker skip2 = (NumberPicker) layout.findViewById(R.id.number_skip_2);
      final NumberPicker skip3 = (NumberPicker) layout.findViewById(R.id.number_skip_3);

      // For "2-5-3" this gives {"2","5","3"}, so the pickers start at 2, 5 and 3.
      String[] skipParts = skipString.split("-");

      skip1.setSaveEnabled(true);
      // Keeping this picker out of its parent's state save and restore means the value set below
      // from skipString is not replaced when the view hierarchy is restored.
      skip1.setSaveFromParentEnabled(false);

      skip1.setMinValue(1);
      skip1.setMaxValue(4);
      skip1.setValue(Integer.parseInt(skipParts[0]));
      skip1.setWrapSelectorWheel(true);
      // Show the SKIP pattern symbols instead of the numbers 1-4
      skip1.setDisplayedValues(new String[]{
           Character.toString('\u25a5'),
           Character.toString('\u25a4'),
           Character.toString('\u25a3'),
           Character.toString('\u25a0')});

      skip1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

         @Override
         public void onValueChange(NumberPicker picker,
              int oldVal, int newVal) {

            // Reads all three pickers, not just newVal. For example, changing the first picker to
            // 3 while the others show 5 and 2 gives "3-5-2".
            skipString = skip1.getValue() + "-"
                 + skip2.getValue() + "-" + skip3.getValue();
            mService.setItemSelected((ItemSelected) getParentFragment());
            mService.updateList(skipString);

         }
      });


      skip2.setMinValue(1);
      // Second and third parts use plain numeric labels in the ranges 1 to 20 and 1 to 25.
      skip2.setMaxValue(20);
      skip2.setValue(Integer.parseInt(skipParts[1]));
      skip2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

         @Override
         public void onValueChange(NumberPicker picker,
              int oldVal, int newVal) {
            skipString = skip1.getValue() + "-"
                 + skip2.getValue() + "-" + skip3.getValue();
            mService.setItemSelected((ItemSelected) getParentFragment());
            mService.updateList(skipString);

         }
      });

      skip3.setMinValue(1);
      skip3.setMaxValue(25);
      skip3.setValue(Integer.parseInt(skipParts[2]));
      skip3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

         @Override
         public void onValueChange(NumberPicker picker,
              int oldVal, int newVal) {
            skipString = skip1.getValue() + "-"
                 + skip2.getValue() + "-" + skip3.getValue();
            mService.setItemSelected((ItemSelected) getParentFragment());
            mService.updateList(skipString);

         }
      });

      mInputLayout.addView(layout);
   }


   /**
    * Passing false only shows the text in the view and does not submit the query.
    */
   private void updateSearch() {
      mSearchView.setQuery(searchString, false);
   }


   /**
    * Switches input mode. The order matters: the old mode's query is captured first, then mMode
    * changes, then the SearchView is reconfigured, and only then is the new panel inflated into
    * the emptied mInputLayout. Callers reload the list afterwards.
    */
   public void changeMode(Mode mode) {
      mInputLayout.removeAllViews();

      // Only in these modes does the SearchView hold the live query. In SKIP or HANDWRITING it was
      // blanked, so reading it would wipe searchString.
      if (mMode == Mode.COMPONENT || mMode == Mode.KEYBOARD) {
         searchString = mSearchView.getQuery().toString();
      }

      mMode = mode;

      if (mMode == Mode.KEYBOARD) {
         InputMethodManager imm = (InputMethodManager) getActivity()
              .getSystemService(Context.INPUT_METHOD_SERVICE);
         // This toggles the soft keyboard, so focus is requested as well to direct keyboard input
         // to the SearchView.
         imm.toggleSoftInputFromWindow(mSearchView.getApplicationWindowToken(),
              InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
         mSearchView.requestFocus();
      } else {
         mSearchView.clearFocus();
      }

      setupSearchView();

      switch (mMode) {
         case SKIP:
            startSkipMode();
            break;
         case COMPONENT:
            startComponentMode();
            break;
         default:
            break;
      }

   }


   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Places an empty "TITLE" entry in the Bundle set by the constructor.
      getArguments().putString("TITLE", "");
   }


   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

      // Inflate the layout for this fragment
      View view = inflater.inflate(R.layout.fragment_search,
           container, false);

      mInputLayout = ((FrameLayout) view.findViewById(R.id.layout_input));

      // Restores the state written in onSaveInstanceState. A bundle without ARG_MODE gives a null
      // mode, which the next check handles.
      if (savedInstanceState != null) {
         mMode = (Mode) savedInstanceState.getSerializable(ARG_MODE);
         searchString = savedInstanceState.getString(ARG_KEY_STRING);
         skipString = savedInstanceState.getString(ARG_SKIP_STRING);
      }

      // mMode starts as KEYBOARD, so it is null only after a restore that lacked the mode. In that
      // case all three values return to their defaults together.
      if (mMode == null) {
         mMode = Mode.KEYBOARD;
         searchString = "";
         skipString = "1-1-1";
      }

      searchList = (RecyclerView) view.findViewById(R.id.search_list);

      searchList.setLayoutManager(new LinearLayoutManager(getActivity()));

      // The SearchView belongs to the activity layout, not this fragment's view, so it is looked
      // up through getActivity().
      mSearchView = (SearchView) getActivity().findViewById(R.id.search_widget_view);

      // Rebuilds the panel for a restored SKIP or COMPONENT mode. setupSearchView is not run on
      // this path.
      switch (mMode) {
         case SKIP:
            startSkipMode();
            break;
         case COMPONENT:
            startComponentMode();
            break;
         default:
            break;
      }


      Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_search_ime);
      ImageButton keyboardButton = (ImageButton) toolbar.findViewById(R.id.button_keyboard);
      Button skipButton = (Button) toolbar.findViewById(R.id.button_skip);
      ImageButton componentButton = (ImageButton) toolbar.findViewById(R.id.button_component);
      mInputLayout = ((FrameLayout) view.findViewById(R.id.layout_input));
      keyboardButton.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View view) {
            changeMode(Mode.KEYBOARD);
            // Each button switches mode and then reloads the list. Keyboard and component search
            // by searchString, while SKIP searches by skipString.
            mService.setItemSelected((ItemSelected) getParentFragment());
            mService.updateList(searchString);
         }
      });

      componentButton.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View view) {
            changeMode(Mode.COMPONENT);
            mService.setItemSelected((ItemSelected) getParentFragment());
            mService.updateList(searchString);
         }
      });

      skipButton.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View view) {
            changeMode(Mode.SKIP);
            mService.setItemSelected((ItemSelected) getParentFragment());
            mService.updateList(skipString);
         }
      });

      return view;
   }


   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Captures the live query first, as changeMode does, so the saved text matches what the user
      // sees.
      if (mMode == Mode.COMPONENT || mMode == Mode.KEYBOARD) {
         searchString = mSearchView.getQuery().toString();
      }
      outState.putSerializable(ARG_MODE, mMode);
      outState.putString(ARG_KEY_STRING, searchString);
      outState.putString(ARG_SKIP_STRING, skipString);
   }

   /**
    * Feeds the horizontal candidate strip with the graph nodes matching the selected radicals. It
    * shows a stroke-count label where the count rises, and appends a tapped candidate to the
    * query.
    */
   private class CandidateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

      ComponentsGraphNode[] mEntries;

      public CandidateAdapter() {
         mEntries = new ComponentsGraphNode[0];
      }


      /**
       * A null set gives an empty strip. Otherwise the nodes are copied into an array in the set's
       * iteration order.
       */
      public CandidateAdapter(SortedSet<ComponentsGraphNode> items) {

         if (items == null) {
            mEntries = new ComponentsGraphNode[0];
         } else {
            mEntries = new ComponentsGraphNode[items.size()];
            mEntries = items.toArray(mEntries);
         }
      }


      @Override
      public int getItemCount() {
         return mEntries.length;
      }


      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
         KanjiHolder kanjiHolder = (KanjiHolder) holder;

         kanjiHolder.count.setVisibility(View.GONE);

         // The label shows on the first entry and wherever the count is higher than the entry
         // before. For counts 3, 3, 4 the labels show at positions 0 (3) and 2 (4). Visibility is
         // reset to GONE first because holders are reused.
         if (position > 0) {
            if (mEntries[position].getStrokeCount() > mEntries[position - 1].getStrokeCount()) {
               kanjiHolder.count.setText(String.valueOf(mEntries[position].getStrokeCount()));
               kanjiHolder.count.setVisibility(View.VISIBLE);
            }
         } else {
            kanjiHolder.count.setText(String.valueOf(mEntries[position].getStrokeCount()));
            kanjiHolder.count.setVisibility(View.VISIBLE);
         }

         String displayChar = mEntries[position].getIdentifier();

         kanjiHolder.radical.setText(displayChar);
         kanjiHolder.radical.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F);
         kanjiHolder.radical.setVisibility(View.VISIBLE);


         kanjiHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // The position is captured at bind time, and mEntries is read when the click
               // happens.
               searchString = searchString + mEntries[position].getIdentifier();
               updateSearch();
               // A new RadicalAdapter starts with no selection and a full radical table, so the
               // next character is picked from scratch. The candidate list is then emptied.
               RadicalAdapter newAdapter = new RadicalAdapter();
               mComponentRecycler.setAdapter(newAdapter);
               mEntries = new ComponentsGraphNode[0];
               notifyDataSetChanged();
            }
         });
      }


      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

         // Every candidate uses this layout, which holds both the character and its optional count
         // label.
         View view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.layout_kanji_candidate_header, parent, false);
         return new KanjiHolder(view);
      }


      public class KanjiHolder extends RecyclerView.ViewHolder {

         public TextView radical;
         public TextView count;


         public KanjiHolder(View itemView) {
            super(itemView);
            radical = (TextView) itemView.findViewById(R.id.textview_kanji);
            count = (TextView) itemView.findViewById(R.id.textview_count);
         }
      }
   }

   /**
    * Drives the radical grid. mRadicalMap maps a stroke count from 1 to 12 to a string of
    * radicals, one char each, and the adapter shows each present section as a header followed by
    * its radicals. Selecting radicals filters the map to those still combinable and fills the
    * candidate strip.
    */
   private class RadicalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

      private static final int SECTIONHEADER = 0;
      private static final int ITEM = 1;
      /**
       * Section strings are indexed with substring(i, i + 1), so each radical must be a single
       * char.
       */
      private Map<Integer, String> mRadicalMap = new HashMap<Integer, String>();
      private Set<String> mSelectedRadicals;
      /**
       * Identifiers of the roots of every node matching the current selection. Rebuilt from
       * scratch on each selectRadical.
       */
      private Set<String> mRemainingRadicals;
      private ComponentsGraph graph;


      public RadicalAdapter() {
         loadRadicals();
         mSelectedRadicals = new HashSet<>();
         mRemainingRadicals = new HashSet<>();
         // Each new adapter reads and parses the raw component resource again.
         graph = ComponentsGraph.initWithData(loadData());
      }


      /**
       * Each present section takes its length plus one position for the header. If the first
       * present section is stroke count 1 and holds 8 radicals, positions 0 to 8 return 1 and
       * position 9 falls into the next present section. Returns -1 past the end.
       */
      private int getSectionForPosition(int position) {

         for (int i = 1; i <= 12; i++) {
            String chars = mRadicalMap.get(i);
            if (chars != null) {
               position -= chars.length() + 1;
               if (position < 0) {
                  return i;
               }
            }
         }

         return -1;
      }


      /**
       * Returns the whole raw component resource, or a zero-length array if opening it fails.
       */
      private byte[] loadData() {
         byte[] buffer = new byte[0];

         try {
            InputStream is = getResources().openRawResource(R.raw.component);

            // The buffer is sized by available() and filled with a single read.
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            buffer = new byte[size];
            is.read(buffer);
            is.close();

         } catch (Exception e) {
            e.printStackTrace();
         }

         return buffer;
      }


      // Radicals grouped by stroke count
      private void loadRadicals() {
         mRadicalMap.put(1, "\u4e85\u4e28\u30ce\u4e00\u4e36\u4e40\u4e59\u4e5a");
         // Each call rebuilds every entry, which undoes any filtering selectRadical applied.
         mRadicalMap.put(2, "\u4ebb\u4ea0\u5196\u30de\u4e37\u2ed6\u4e29\u535c\u5369\u5382\u2e87\u5182\u51f5\u531a\u5338\u30b3\u30ca\u30cf\u3405\u353e\u4e01\u4e02\u4e43\u4e5d\u4e86\u4e8c\u4eba\u513f\u5165\u516b\u51ab\u51e0\u5200\u5202\u529b\u52f9\u5315\u5341\u53b6\u53c8\u30cc");
         mRadicalMap.put(3, "\u2e8c\u2e8d\u5b80\u8279\u4e2c\u72ad\u6c35\u5f73\u5fc4\u624c\u5ef4\u2ecc\u8fb6\u5e7f\u961d\u30aa\u30bf\u5e7a\u30e8\u4e07\u4e08\u4e0a\u4e45\u4e4b\u624d\u5f0b\u4ea1\u53e3\u56d7\u571f\u58eb\u4e47\u5343\u5e72\u4e8e\u5927\u5915\u5902\u5973\u5b50\u5bf8\u5c0f\u5c22\u5c38\u5c71\u4e5f\u5ddb\u5ddd\u5f61\u5de5\u5df1\u5df2\u5df3\u5dfe\u5efe\u5f13\u5f50\u5f51");
         mRadicalMap.put(4, "\u793b\u8080\u2eaa\u2e97\u2ea4\u2eb9\u706c\u722b\u722a\u4e0d\u4e2d\u65e5\u6708\u6bcb\u738b\u4e30\u624b\u6bdb\u4e39\u4e88\u4e94\u4e95\u4eca\u5198\u536c\u592b\u592c\u5eff\u5fc3\u6535\u6587\u725b\u6597\u6238\u7259\u723f\u7247\u65a4\u5de8\u65b9\u6728\u6b62\u6b79\u6bd4\u6c0f\u6c14\u6c34\u6c36\u706b\u7236\u723b");
         mRadicalMap.put(5, "\u8864\u7592\u7676\u7f52\u76bf\u382f\u4e14\u4e16\u4e1a\u4e4d\u4e4e\u518a\u534a\u592e\u5931\u6bcd\u6c3a\u74e6\u7518\u751f\u7528\u7530\u758b\u767d\u76ae\u76ee\u77e2\u77f3\u79be\u7a74\u7acb");
         mRadicalMap.put(6, "\u2eae\u8980\u8002\u39ae\u4e89\u5171\u5c70\u5dde\u5e74\u5e76\u66f2\u7af9\u7c73\u7cf8\u7f8a\u7fbd\u800c\u8012\u8033\u807f\u81fc\u820c\u821f\u826e\u864d\u866b\u8863\u897f");
         mRadicalMap.put(7, "\u8a00\u8eca\u9149\u91cc\u8c9d\u898b\u8c55\u8c78\u6765\u8d64\u8f9b\u8d70\u9ea6\u8eab\u826f\u81e3\u89d2\u8db3\u8c37\u8c46\u8fb0\u821b\u3840\u4e3d\u5375");
         mRadicalMap.put(8, "\u5178\u5782\u91d1\u9577\u9580\u9b25\u96b9\u96e8\u975e");
         mRadicalMap.put(9, "\u4e57\u54bc\u70ba\u91cd\u9762\u9769\u98db\u98df\u9996");
         mRadicalMap.put(10, "\u97cb\u9aa8\u99ac");
         mRadicalMap.put(11, "\u9b5a\u5cf6");
         mRadicalMap.put(12, "\u7121\u9ce5");
      }


      /**
       * Toggles a radical in or out of the selection, then recomputes matching nodes, remaining
       * radicals, the filtered table and the candidate strip.
       */
      private void selectRadical(String value) {

         if (!mSelectedRadicals.contains(value)) {
            mSelectedRadicals.add(value);
         } else {
            mSelectedRadicals.remove(value);
         }

         SortedSet<ComponentsGraphNode> nodes = graph.nodesForComponents(mSelectedRadicals);
         mRemainingRadicals = new HashSet<>();
         for (ComponentsGraphNode node : nodes) {
            for (ComponentsGraphNode neighbor : node.getRoots()) {
               mRemainingRadicals.add(neighbor.getIdentifier());
            }
         }

         // Filtering always starts from the full table, so deselecting a radical can bring back
         // radicals hidden earlier.
         loadRadicals();

         // When no roots were collected the full table is kept, and all radicals stay visible.
         if (mRemainingRadicals.size() != 0) {
            // Set.toString gives "[A, B]". With remaining {A, B} and selected {C}, the pattern
            // becomes "[^(A, B,C)]", a negated class that keeps only A, B and C. The comma, space
            // and parentheses fall inside the class too, which does no harm. An empty selection
            // gives "[^(A, B,)]".
            String neighborString = mRemainingRadicals.toString();
            String subString = neighborString.substring(1, neighborString.length() - 1);
            String selected = mSelectedRadicals.toString();
            String selSubstring = selected.substring(1, selected.length() - 1);
            // Character class matching every radical that is neither remaining nor selected
            String newString = neighborString.substring(0, 1) + "^(" + subString + "," + selSubstring + ")" + neighborString.substring(neighborString.length() - 1);

            Iterator<Integer> keys = mRadicalMap.keySet().iterator();
            while (keys.hasNext()) {
               int i = keys.next();
               // replaceAll deletes every char outside the class, leaving only the remaining or
               // selected radicals of this section.
               String radicals = mRadicalMap.get(i).replaceAll(newString, "");
               if (radicals.length() == 0) {
                  // Removing through the iterator drops empty sections while iterating, so they
                  // lose their header too and the position math skips them.
                  keys.remove();
               } else {
                  mRadicalMap.put(i, radicals);
               }
            }
         }

         // nodes is passed as is, and a null set gives an empty strip.
         mCandidateRecycler.setAdapter(new CandidateAdapter(nodes));

         // A full refresh is needed because filtering changes section sizes and header positions.
         notifyDataSetChanged();

      }

      @Override
      public int getItemCount() {
         // Starts with one header per present section and adds one position per radical.
         int total = (mRadicalMap.size());

         for (int i : mRadicalMap.keySet()) {
            total += mRadicalMap.get(i).length();
         }

         return total;
      }


      @Override
      public int getItemViewType(int position) {
         return (isHeader(position) ? SECTIONHEADER : ITEM);
      }


      /**
       * Walks present sections in ascending stroke count, using the same layout as
       * getSectionForPosition. If the first section holds 8 radicals, position 0 is its header, 1
       * to 8 are items (8 leaves remaining 0 and breaks), and 9 becomes 0 in the next section,
       * which is a header.
       */
      public boolean isHeader(int position) {
         for (int i = 1; i <= 12; i++) {
            if (mRadicalMap.containsKey(i)) {
               int remaining = position - mRadicalMap.get(i).length();
               if (remaining <= 0) {
                  break;
               } else {
                  position = remaining - 1;
               }
            }
         }


         return (position == 0);
      }


      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
         String entry;
         final String value;
         switch (holder.getItemViewType()) {
            case SECTIONHEADER:
               SectionHolder headerHolder = (SectionHolder) holder;
               int section = getSectionForPosition(position);
               headerHolder.count.setText(Integer.toString(section));
               headerHolder.radical.setVisibility(View.INVISIBLE);
               headerHolder.meaning.setVisibility(View.INVISIBLE);
               break;
            case ITEM:
               KanjiHolder kanjiHolder = (KanjiHolder) holder;
               entry = "";
               int rowStart = position;

               // Subtracts one for each header and then the section's length until the offset
               // falls inside a section. With a first section of 8, position 10 goes 9, then 1,
               // then 0 in the next section, giving its first radical.
               for (int i = 1; i <= 12; i++) {
                  entry = mRadicalMap.get(i);
                  if (entry != null) {
                     if ((rowStart -= 1) < entry.length()) {
                        break;
                     } else {
                        rowStart -= entry.length();
                     }
                  }
               }

               value = entry.substring(rowStart, rowStart + 1);
               kanjiHolder.kanji.setText(value);
               kanjiHolder.kanji.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F);

               // Both branches set text and background colors because holders are recycled, so a
               // previously selected style would otherwise stay on a different radical.
               if (mSelectedRadicals.contains(value)) {
                  TypedValue typedValue = new TypedValue();
                  Resources.Theme theme = getActivity().getTheme();
                  theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
                  kanjiHolder.kanji.setTextColor(typedValue.data);
                  kanjiHolder.kanji.setBackgroundColor(getResources().getColor(R.color.lt_gray));
               } else {
                  kanjiHolder.kanji.setTextColor(getResources().getColor(R.color.black));
                  kanjiHolder.kanji.setBackgroundColor(getResources().getColor(R.color.white));
               }

               kanjiHolder.itemView.setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View v) {
                     selectRadical(value);
                  }
               });
               break;

         }
      }


      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // getItemViewType returns only SECTIONHEADER or ITEM, so one of the two cases always
         // applies.
         RecyclerView.ViewHolder holder = null;

         switch (viewType) {
            case SECTIONHEADER:
               View header = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_radical_keyboard_header, parent, false);
               holder = new SectionHolder(header);
               break;
            case ITEM:
               View item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_kanji_item, parent, false);
               holder = new KanjiHolder(item);
               break;
            default:
               break;

         }
         return holder;
      }


      /**
       * Used for section headers. Only count is filled, with the stroke count, and the other two
       * views are hidden.
       */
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
