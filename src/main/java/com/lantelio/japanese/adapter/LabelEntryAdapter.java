/*
 * Displays the entries of one label, resolving each to its dictionary object. The title background
 * is tinted with the label's color, and the reading is shown as furigana or as romaji, depending
 * on shared preferences. The inherited selectable flag switches between two modes: in normal mode
 * a tap reports the object to the OnStartDragListener, and in selectable mode a delete button
 * removes the entry through UserDataController. Drag reordering is refused, because onItemMove
 * returns false and onItemDrop does nothing.
 */
package com.lantelio.japanese.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelio.japanese.JapaneseApplication;
import com.lantelio.japanese.JapaneseKit.DictionaryObject;
import com.lantelio.japanese.R;
import com.lantelio.japanese.database.ItemTouchHelperAdapter;
import com.lantelio.japanese.model.UserDataController;
import com.lantelio.japanese.model.realm.RealmLabelEntry;
import com.lantelio.japanese.ui.OnStartDragListener;
import com.lantelio.japanese.ui.SearchEngineFragment;
import com.lantelio.japanese.utility.JapaneseFormat;

import java.util.List;

public class LabelEntryAdapter extends SelectableAdapter<LabelEntryAdapter.ViewHolder> implements ItemTouchHelperAdapter {

  // The entries belonging to the label
  private List<RealmLabelEntry> mLabelEntries;
  private Context mContext;
  private UserDataController mDataController;
  // The listener notified when an entry is selected
  private OnStartDragListener mStartDragListener;

  public LabelEntryAdapter(List<RealmLabelEntry> labelEntries, OnStartDragListener listener, Context con) {
    mLabelEntries = labelEntries;
    mStartDragListener = listener;
    mContext = con;

    // The application context is cast to JapaneseApplication to reach its Realm, so any other
    // application class fails with a ClassCastException here.
    mDataController = new UserDataController(((JapaneseApplication)mContext.getApplicationContext()).getRealm());
  }

  @Override
  public int getItemCount() {
    return mLabelEntries.size();
  }

  @Override
  public void onBindViewHolder(final LabelEntryAdapter.ViewHolder holder, final int position) {

    final RealmLabelEntry labelEntry = mLabelEntries.get(position);
    final DictionaryObject entry = SearchEngineFragment.getDictionary(mContext).objectWithId(labelEntry.getReferencedObjectId());

    // Preferences are read on every bind, so a changed setting appears once the rows are rebound.
    boolean romaji = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("romaji_lists", false);
    // The romaji system is stored as a string and parsed here; it defaults to "1" when unset, and
    // a non-numeric value throws NumberFormatException.
    int romaji_system = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mContext).getString("romaji_system", "1"));

    //Load contents into view
    if(entry == null) {
      holder.itemView.setVisibility(View.GONE);
      return;
    }
    // A recycled holder may have been hidden for a missing entry.
    holder.itemView.setVisibility(View.VISIBLE);

    holder.japaneseView.setText(entry.getTitle());
    // setBackgroundResource does nothing when the same resource id is set again, so resetting to 0
    // first forces the rounded background to be loaded anew before it is tinted.
    holder.japaneseView.setBackgroundResource(0);
    holder.japaneseView.setBackgroundResource(R.drawable.rounded_corner);
    if(labelEntry != null) {
      ColorFilter filter = new ColorFilter();
      // Color codes 1 to 7 select a label color blended by MULTIPLY; any other code keeps the
      // plain ColorFilter created above.
      switch (labelEntry.getLabel().getColor()) {
        case 1:
          filter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_red), PorterDuff.Mode.MULTIPLY);
          break;
        case 2:
          filter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_orange), PorterDuff.Mode.MULTIPLY);
          break;
        case 3:
          filter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_yellow), PorterDuff.Mode.MULTIPLY);
          break;
        case 4:
          filter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_green), PorterDuff.Mode.MULTIPLY);
          break;
        case 5:
          filter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_blue), PorterDuff.Mode.MULTIPLY);
          break;
        case 6:
          filter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_violet), PorterDuff.Mode.MULTIPLY);
          break;
        case 7:
          filter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_gray), PorterDuff.Mode.MULTIPLY);
          break;

      }
      holder.japaneseView.getBackground().setColorFilter(filter);
    }

    if(romaji) {
      JapaneseFormat format = new JapaneseFormat(romaji_system);
      // For kanji entries the katakana-uppercase option is turned on before the yomigana is
      // formatted.
      if(entry.isKanji())
        format.setOption(JapaneseFormat.OPTION_KATAKANA_UPPERCASE, true);
      holder.furiganaView.setText(format.format(entry.getYomigana()));
    }
    else {
      holder.furiganaView.setText(entry.getFurigana());
    }
    holder.englishView.setText(entry.getSummary());

    // The move handle is always hidden, and its listener cleared, because this adapter does not
    // reorder entries.
    holder.moveView.setVisibility(View.GONE);
    holder.moveView.setOnClickListener(null);

    // Both branches set or clear every listener they touch, because a recycled holder may still
    // carry listeners from the other mode.
    if(!super.getSelectable()) {
      holder.deleteView.setVisibility(View.GONE);
      holder.deleteView.setOnClickListener(null);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          mStartDragListener.onItemSelected(entry);
        }
      });

    }
    else {
      holder.deleteView.setVisibility(View.VISIBLE);
      holder.deleteView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The position is read at click time rather than captured at bind, so it matches the
          // row's current place after earlier removals.
          onItemDismiss(holder.getAdapterPosition());
        }
      });

      holder.itemView.setOnClickListener(null);
    }

  }

  @Override
  public LabelEntryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectable_word_item, parent, false);
    return new LabelEntryAdapter.ViewHolder(view);
  }

  @Override
  public void onItemDismiss(int position) {
    // Only the controller is changed here; getItemCount reads mLabelEntries.size(), so the removal
    // must show up in that list for the count to match the removal notice.
    mDataController.removeLabelEntry(mLabelEntries.get(position));
    notifyItemRemoved(position);
  }

  @Override
  public void onItemDrop() {}

  /**
   * Returning false tells the caller that the move was not accepted.
   */
  @Override
  public boolean onItemMove(int fromPosition, int toPosition) {
    return false;
  }

  /**
   * Holds the views of one selectable_word_item row, looked up once when the holder is created.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {

    public TextView japaneseView;
    public TextView furiganaView;
    public TextView englishView;
    public ImageView deleteView;
    public View dividerView;
    public ImageView moveView;

    public ViewHolder(View itemView) {
      super(itemView);

      japaneseView = (TextView) itemView.findViewById(R.id.japanese_view);
      furiganaView = (TextView) itemView.findViewById(R.id.furigana_view);
      englishView = (TextView) itemView.findViewById(R.id.english_view);
      deleteView = (ImageView) itemView.findViewById(R.id.delete);
      dividerView = itemView.findViewById(R.id.list_divider);
      moveView = (ImageView) itemView.findViewById(R.id.action_item);
    }


  }

}
