/*
 * Shows history entries in a RecyclerView by resolving each entry's referenced object id through
 * the dictionary from SearchEngineFragment at bind time. A row whose object cannot be resolved is
 * hidden. A tap resolves the object again and passes its row id and title to the ItemSelected
 * listener, which each created holder also receives.
 */
package com.lantelio.japanese.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantelio.japanese.JapaneseKit.DictionaryObject;
import com.lantelio.japanese.R;
import com.lantelio.japanese.database.ItemSelected;
import com.lantelio.japanese.model.realm.RealmHistoryEntry;
import com.lantelio.japanese.ui.SearchEngineFragment;
import com.lantelio.japanese.views.EntryViewHolder;

import io.realm.RealmResults;

public class HistoryAdapter extends RecyclerView.Adapter<EntryViewHolder>{

  // The history entries shown in the list
  RealmResults<RealmHistoryEntry> mEntries;
  Context mContext;
  ItemSelected mListener;

  public HistoryAdapter(RealmResults<RealmHistoryEntry> indices, Context context, ItemSelected listener) {
   mEntries = indices;
    mContext = context;
    mListener = listener;

  }

  @Override
  public int getItemCount() {
    return mEntries.size();
  }

  @Override
  public void onBindViewHolder(EntryViewHolder holder, final int position) {
    // The lookup runs on every bind, so the row shows whatever the dictionary holds for that id
    // now.
    DictionaryObject entry = SearchEngineFragment.getDictionary(mContext).objectWithId(mEntries.get(position).getReferencedObjectId());
    // An entry whose object is not found in the dictionary is hidden, so it cannot be tapped.
    if (entry == null) {
      holder.itemView.setVisibility(View.GONE);
      return;
    }
    // Holders are recycled, so a holder hidden for a missing entry must be made visible again
    // here.
    holder.itemView.setVisibility(View.VISIBLE);
    holder.bindEntry(entry, mContext);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The object is looked up again at tap time, using the position captured when the row was
        // bound.
        DictionaryObject tappedEntry = SearchEngineFragment.getDictionary(mContext).objectWithId(mEntries.get(position).getReferencedObjectId());
        mListener.onItemSelected(tappedEntry.getRowId(), tappedEntry.getTitle());
      }
    });
  }

  @Override
  public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectable_word_item, parent, false);
    return new EntryViewHolder(view, mListener);
  }
}
