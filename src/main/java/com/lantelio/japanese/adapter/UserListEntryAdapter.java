/*
 * Shows the entries of one user list, read from the database sorted by their "position" field, as
 * RecyclerView rows. Each entry's referenced id is looked up in the dictionary to fill the title,
 * reading and summary views. In selectable mode each row shows a drag handle and a delete button;
 * otherwise a tap on the row passes the dictionary object to the listener. A drag is tracked over
 * many onItemMove calls and written once through UserListController when the holder's onItemClear
 * calls onItemDrop. Deletion is handed to the listener rather than done here.
 */
package com.lantelio.japanese.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.preference.PreferenceManager;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelio.japanese.JapaneseApplication;
import com.lantelio.japanese.JapaneseKit.DictionaryObject;
import com.lantelio.japanese.JapaneseKit.ExampleSentence;
import com.lantelio.japanese.R;
import com.lantelio.japanese.database.ItemTouchHelperAdapter;
import com.lantelio.japanese.database.ItemTouchHelperViewHolder;
import com.lantelio.japanese.model.UserDataController;
import com.lantelio.japanese.model.UserListController;
import com.lantelio.japanese.model.realm.RealmLabelEntry;
import com.lantelio.japanese.model.realm.RealmListEntry;
import com.lantelio.japanese.model.realm.RealmUserList;
import com.lantelio.japanese.ui.OnStartDragListener;
import com.lantelio.japanese.ui.SearchEngineFragment;
import com.lantelio.japanese.utility.JapaneseFormat;

import io.realm.RealmResults;

public class UserListEntryAdapter extends SelectableAdapter<UserListEntryAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * mFromPosition is -1 when no drag is in progress; during a drag it keeps the position where
     * the drag began, while mToPosition keeps only the latest target. Example: moves 2→3 then 3→4
     * leave from = 2 and to = 4.
     */
    private int mFromPosition = -1, mToPosition;
    private OnStartDragListener mStartDragListener;
    private Context mContext;
    private UserListController mUserListController;
    private RealmUserList mUserList;
    private RealmResults<RealmListEntry> mListEntries;

    public UserListEntryAdapter(RealmUserList _userList, OnStartDragListener _startDragListener, Context _context) {
        mUserList = _userList;
        // Adapter positions are indices into this sorted result, and the same indices are passed
        // to moveEntry and onDeleteEntry.
        mListEntries = mUserList.getEntries().where().findAllSorted("position");
        mStartDragListener = _startDragListener;
        mContext = _context;
        // Shares the application's Realm; bind also builds a UserDataController on the same Realm
        // for label lookups.
        mUserListController = new UserListController(((JapaneseApplication)mContext.getApplicationContext()).getRealm());
    }

    @Override
    public int getItemCount() {
        return mListEntries.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //Get dictionary entry
        final DictionaryObject entry = SearchEngineFragment.getDictionary(mContext).objectWithId(mListEntries.get(position).getReferencedObjectId());

        //Get romaji option
        boolean _isRomaji = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("romaji_lists", false);
        // The romaji system preference is stored as a string and parsed here, so a non-numeric
        // value throws NumberFormatException on every bind.
        int _romajiFormat = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(mContext).getString("romaji_system", "1"));

        //Terms that no longer exist will be hidden
        if(entry == null) {
            // The hidden row still counts in getItemCount, so later rows keep positions that match
            // mListEntries.
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        //Recycled holders may have been hidden before
        holder.itemView.setVisibility(View.VISIBLE);
        holder.japaneseView.setText(entry.getTitle());
        //Add color code?
        holder.japaneseView.setBackgroundResource(0);
        UserDataController controller = new UserDataController(((JapaneseApplication)mContext.getApplicationContext()).getRealm());
        RealmLabelEntry _entry = controller.getLabelEntry(entry.getRowId());
        if(_entry != null) {
            holder.japaneseView.setBackgroundResource(R.drawable.rounded_corner);
            // Label colour codes 1 to 7 each pick a colour that tints the rounded background with
            // MULTIPLY; any other code keeps the plain ColorFilter made here.
            ColorFilter _color = new ColorFilter();
            switch(_entry.getLabel().getColor()) {
                case 1: _color = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_red),
                        PorterDuff.Mode.MULTIPLY); break;
                case 2: _color = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_orange),
                        PorterDuff.Mode.MULTIPLY); break;
                case 3: _color = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_yellow),
                        PorterDuff.Mode.MULTIPLY); break;
                case 4: _color = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_green),
                        PorterDuff.Mode.MULTIPLY); break;
                case 5: _color = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_blue),
                        PorterDuff.Mode.MULTIPLY); break;
                case 6: _color = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_violet),
                        PorterDuff.Mode.MULTIPLY); break;
                case 7: _color = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_gray),
                        PorterDuff.Mode.MULTIPLY); break;
            }
            // Tints the rounded_corner drawable set just above.
            holder.japaneseView.getBackground().setColorFilter(_color);
        }
        // Example sentences show no reading; other entries show romaji made from the yomigana when
        // the romaji_lists preference is on, otherwise their furigana.
        if(!(entry instanceof ExampleSentence)) {
            if(_isRomaji) {
                JapaneseFormat _formatter = new JapaneseFormat(_romajiFormat);
                // For kanji entries the formatter turns on its katakana-uppercase option.
                if(entry.isKanji()) _formatter.setOption(JapaneseFormat.OPTION_KATAKANA_UPPERCASE, true);
                holder.furiganaView.setText(_formatter.format(entry.getYomigana()));
            } else holder.furiganaView.setText(entry.getFurigana());
        } else holder.furiganaView.setText("");
        holder.englishView.setText(entry.getSummary());
        if(super.getSelectable()) {
            holder.moveView.setVisibility(View.VISIBLE);
            //Start dragging the item
            holder.moveView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN on the handle starts a drag, and returning false leaves the
                    // event unconsumed.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) mStartDragListener.onStartDrag(holder);
                    return false;
                }
            });
            //Delete item?
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // Uses the current adapter position rather than the bound one, because rows may
                // have been moved since this holder was bound.
                onItemDismiss(holder.getAdapterPosition());
                }
            });
            //Disable selection
            holder.itemView.setOnClickListener(null);
        }else{
            // Outside selectable mode the handle and delete button are hidden, and the row tap
            // reports the dictionary entry instead.
            holder.moveView.setVisibility(View.GONE);
            holder.moveView.setOnClickListener(null);
            holder.deleteView.setVisibility(View.GONE);
            holder.deleteView.setOnClickListener(null);
            //Click listener for selection
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                mStartDragListener.onItemSelected(entry);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selectable_word_item, parent, false);
        // The holder keeps a reference to this adapter so its onItemClear can call onItemDrop.
        return new ViewHolder(view, UserListEntryAdapter.this);
    }

    @Override
    public void onItemDismiss(int position) {
        //Remove entry from user list
        RealmListEntry _entry = mListEntries.get(position);
        // Nothing is removed here; the listener gets the entry and its position and does the
        // removal.
        mStartDragListener.onDeleteEntry(_entry, position);
    }

    @Override
    public void onItemDrop() {
        //Moved?
        if(mFromPosition != -1) {
            // One write per drag, from the first source to the last target; resetting to -1 makes
            // the next drag record a fresh start, and a drag with no move writes nothing.
            mUserListController.moveEntry(mUserList, mFromPosition, mToPosition);
            mFromPosition = -1;
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Only the first source position of a drag is kept; later calls update just the target.
        if(mFromPosition < 0) mFromPosition = fromPosition;
        mToPosition = toPosition;
        // Moves the rows on screen only; the stored order is not changed until onItemDrop.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Holds the row's views and highlights the row while it is dragged.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public TextView japaneseView, furiganaView, englishView;
        public ImageView deleteView, moveView;
        public View dividerView;
        private ItemTouchHelperAdapter mAdapter;

        public ViewHolder(View itemView, ItemTouchHelperAdapter _adapter) {
            super(itemView);
            japaneseView = (TextView) itemView.findViewById(R.id.japanese_view);
            furiganaView = (TextView) itemView.findViewById(R.id.furigana_view);
            englishView = (TextView) itemView.findViewById(R.id.english_view);
            deleteView = (ImageView) itemView.findViewById(R.id.delete);
            dividerView = itemView.findViewById(R.id.list_divider);
            moveView = (ImageView) itemView.findViewById(R.id.action_item);

            mAdapter = _adapter;
        }

        @Override
        public void onItemSelected() {
            // Grey background and hidden divider mark the row being dragged.
            itemView.setBackgroundColor(Color.LTGRAY);
            dividerView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.WHITE);
            dividerView.setVisibility(View.VISIBLE);
            // Clearing the drag highlight is the point where the accumulated move is committed.
            mAdapter.onItemDrop();
        }
    }
}
