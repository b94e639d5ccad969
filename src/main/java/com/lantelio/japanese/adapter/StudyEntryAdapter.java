/*
 * Lists the study records that StudyController returns for one status and shows each as a word
 * row, using the dictionary object it references. The ItemSelected listener is handed to each
 * created EntryViewHolder. The adapter only binds rows and sets no listeners of its own.
 */
package com.lantelio.japanese.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantelio.japanese.JapaneseApplication;
import com.lantelio.japanese.R;
import com.lantelio.japanese.database.ItemSelected;
import com.lantelio.japanese.model.StudyController;
import com.lantelio.japanese.model.realm.RealmStudyInformation;
import com.lantelio.japanese.ui.SearchEngineFragment;
import com.lantelio.japanese.views.EntryViewHolder;

import io.realm.RealmResults;

public class StudyEntryAdapter extends SelectableAdapter<EntryViewHolder> {

  // The study information entries in the requested state
  private RealmResults<RealmStudyInformation> mList;
  private Context mContext;
  private ItemSelected mListener;

  public StudyEntryAdapter(StudyController.Status status, ItemSelected listener, Context con) {
    mContext = con;
    mListener = listener;

    // The query runs once, when the adapter is built, against the application's Realm.
    StudyController controller = new StudyController(((JapaneseApplication)mContext.getApplicationContext()).getRealm());
    mList = controller.getInformationByState(status);
  }

  @Override
  public int getItemCount() {
    return mList.size();
  }

  @Override
  public void onBindViewHolder(EntryViewHolder holder, final int position) {
    // Each bind looks up the object by the record's referenced id and passes it, together with the
    // context, to the holder for display; no row is hidden here.
    holder.bindEntry(SearchEngineFragment.getDictionary(mContext).objectWithId(mList.get(position).getReferencedObjectId()), mContext);
  }

  @Override
  public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectable_word_item, parent, false);
    return new EntryViewHolder(view, mListener);
  }
}
