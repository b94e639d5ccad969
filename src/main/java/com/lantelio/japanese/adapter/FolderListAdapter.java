/*
 * Lists the user lists of one folder ordered by their position field, or every user list when the
 * folder is null. The selectable flag from SelectableAdapter chooses between two modes. Normally a
 * row tap opens the list and the side button opens a menu. In selectable mode the side button
 * starts a drag and a delete button appears. During a drag, onItemMove only shifts rows on screen
 * while it records the first source and the latest target. When the dragged row is cleared,
 * onItemDrop saves the move once through UserListController.moveList and resets.
 */
package com.lantelio.japanese.adapter;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelio.japanese.JapaneseApplication;
import com.lantelio.japanese.R;
import com.lantelio.japanese.database.ItemTouchHelperAdapter;
import com.lantelio.japanese.database.ItemTouchHelperViewHolder;
import com.lantelio.japanese.model.UserListController;
import com.lantelio.japanese.model.realm.RealmFolder;
import com.lantelio.japanese.model.realm.RealmUserList;
import com.lantelio.japanese.ui.OnStartDragListener;

import io.realm.RealmResults;

public class FolderListAdapter extends SelectableAdapter<FolderListAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    private OnStartDragListener mStartDragListener;
    private Context mContext;
    private RealmFolder mFolder;
    private UserListController mListController;

    private RealmResults<RealmUserList> mFolderEntries;

    /**
     * -1 means no drag is pending; any other value is the position where the current drag began.
     */
    private int mFromPosition = -1;
    /**
     * Latest target of the current drag, overwritten on every move step.
     */
    private int mToPosition;

    public class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public View itemView;
        public ImageView deleteView;
        public ImageView iconView;
        public TextView nameView;
        public TextView countView;
        public ImageView moveView;
        public View dividerView;

        private ItemTouchHelperAdapter mAdapter;

        public ViewHolder(View itemView, ItemTouchHelperAdapter adapter) {
            super(itemView);

            this.itemView = itemView;
            deleteView = (ImageView) itemView.findViewById(R.id.delete);
            iconView = (ImageView) itemView.findViewById(R.id.list_icon);
            nameView = (TextView) itemView.findViewById(R.id.list_name_text);
            countView = (TextView) itemView.findViewById(R.id.list_count_text);
            moveView = (ImageView) itemView.findViewById(R.id.action_item);
            dividerView = itemView.findViewById(R.id.list_divider);

            mAdapter = adapter;
        }

        @Override
        public void onItemClear() {
            // Removes the highlight from onItemSelected, then lets the adapter save any pending
            // move.
            itemView.setBackgroundResource(R.color.white);
            dividerView.setVisibility(View.VISIBLE);
            mAdapter.onItemDrop();
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundResource(R.color.lt_gray);
            dividerView.setVisibility(View.INVISIBLE);
        }
    }

    public FolderListAdapter(RealmFolder folder, OnStartDragListener listener, Context context){
        mFolder = folder;
        mContext = context;
        // Uses the application's Realm. The controller loads all lists when the folder is null and
        // saves moves on drop.
        mListController = new UserListController(((JapaneseApplication) mContext.getApplicationContext()).getRealm());
        if(mFolder != null) {
            mFolderEntries =  mFolder.getLists().where().findAllSorted("position");
        } else {
            mFolderEntries = mListController.getUserLists();
        }
        mStartDragListener = listener;
    }

    @Override
    public int getItemCount() {
        return mFolderEntries.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final RealmUserList entry = mFolderEntries.get(position);

        holder.nameView.setText(entry.getTitle());
        holder.countView.setText(R.string.description_entries);

        String description = Integer.toString(entry.getEntries().size()) + " ";
        description += holder.countView.getText();
        holder.countView.setText(description);

        if(!super.getSelectable()){
            holder.moveView.setVisibility(View.VISIBLE);
            holder.moveView.setImageResource(R.drawable.ic_arrow_drop_down);

            // Clears listeners left over from the other mode, because holders are recycled when
            // the mode switches.
            holder.moveView.setOnTouchListener(null);

            holder.moveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStartDragListener.showMenu(v, 1, entry, position);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStartDragListener.onListSelected(entry);
                }
            });

            holder.deleteView.setVisibility(View.GONE);
        } else {
            holder.moveView.setVisibility(View.VISIBLE);
            holder.moveView.setImageResource(R.drawable.ic_reorder);

            holder.moveView.setOnClickListener(null);

            holder.moveView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Starts the drag on the first touch down. Returning false leaves the event
                    // unconsumed.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mStartDragListener.onStartDrag(holder);
                    }
                    return false;
                }
            });

            holder.deleteView.setVisibility(View.VISIBLE);

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current adapter position rather than the bound one, so
                    // rows shifted by a drag delete the right list.
                    onItemDismiss(holder.getAdapterPosition());
                }
            });

            // Row taps do nothing while in selectable mode.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_selectable_item, parent, false);
        ViewHolder holder = new ViewHolder(view, this);
        holder.iconView.setImageResource(R.drawable.ic_list);
        return holder;
    }

    @Override
    public void onItemDismiss(int position) {
        // Does not remove the row itself; the listener receives the list and its position and
        // handles the deletion.
        RealmUserList list = mFolderEntries.get(position);
        mStartDragListener.onDeleteList(list, position);
    }

    @Override
    public void onItemDrop() {
        // Saves only if a move happened: steps 2→3 then 3→4 give moveList(folder, 2, 4). The reset
        // lets the next drag record a fresh start.
        if(mFromPosition != -1) {
            mListController.moveList(mFolder, mFromPosition, mToPosition);
            mFromPosition = -1;
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Keeps only the first source of a drag, so all intermediate steps collapse into one move.
        if(mFromPosition < 0) mFromPosition = fromPosition;
        mToPosition = toPosition;
        // Only moves the rows on screen; mFolderEntries itself is not reordered here.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }
}
