/*
 * Drives a picker for adding a record to a user list. Rows show folders first, then user lists,
 * and a final back row when no folder list was given. A list row gets a check mark when any of its
 * entries references the record id. Taps go to the AddListInterface listener as a chosen folder, a
 * chosen list or a back action; the adapter changes no data itself. getItemViewType,
 * onCreateViewHolder and onBindViewHolder must agree on the position ranges that decide each row's
 * kind.
 */
package com.lantelio.japanese.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelio.japanese.R;
import com.lantelio.japanese.database.AddListInterface;
import com.lantelio.japanese.model.realm.RealmFolder;
import com.lantelio.japanese.model.realm.RealmListEntry;
import com.lantelio.japanese.model.realm.RealmUserList;

import java.util.ArrayList;
import java.util.List;

public class AddListEntryAdapter extends RecyclerView.Adapter<AddListEntryAdapter.ViewHolder> {
    private static final int FOLDER_TYPE = 0;
    private static final int LIST_TYPE = 1;
    private static final int BACK_TYPE = 2;

    private List<RealmUserList> mUserLists;
    private List<RealmFolder> mFolders;

    private AddListInterface mListener;

    private int mRecordId;

    /**
     * True when a folder list was supplied. False means the picker is inside a folder: it has no
     * folder rows and ends with a back row.
     */
    private boolean root;

    public AddListEntryAdapter(List<RealmUserList> lists, List<RealmFolder> folders, int recordId, AddListInterface listener){
        mUserLists = lists;
        mListener = listener;
        // A null folder list selects the non-root layout. The empty replacement list keeps
        // mFolders.size() usable as zero in the position arithmetic.
        if(folders == null){
            root = false;
            mFolders = new ArrayList<>();
        } else {
            root = true;
            mFolders = folders;
        }
        mRecordId = recordId;
    }

    @Override
    public int getItemCount() {
        // Root shows folders plus lists with no back row. Non-root adds one back row, so 3 lists
        // give 4 rows.
        if(root){
            return mUserLists.size() + mFolders.size();
        } else {
            return mUserLists.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Ranges: [0, folders) are folders, [folders, folders+lists) are lists, and anything after
        // is the back row. Non-root with 3 lists: positions 0 to 2 are lists and 3 is back.
        if(position < mFolders.size()){
            return FOLDER_TYPE;
        } else if(position < mFolders.size() + mUserLists.size()){
            return LIST_TYPE;
        } else {
            return BACK_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if(holder.getItemViewType() == FOLDER_TYPE){
            final RealmFolder folder = mFolders.get(position);

            holder.nameView.setText(folder.getTitle());
            // Sets the resource text, reads it back and puts the count in front of it, e.g. "4 "
            // followed by that text.
            holder.countView.setText(R.string.description_entries);

            String description = Integer.toString(folder.getLists().size()) + " ";
            description += holder.countView.getText();
            holder.countView.setText(description);

            holder.deleteView.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onFolderSelected(folder);
                }
            });
        } else if (position - mFolders.size() < mUserLists.size()){
            // Subtracts the folder count from the position: with 2 folders, position 5 shows list
            // index 3.
            final RealmUserList list = mUserLists.get(position - mFolders.size());

            holder.nameView.setText(list.getTitle());
            holder.countView.setText(R.string.description_entries);

            String description = Integer.toString(list.getEntries().size()) + " ";
            description += holder.countView.getText();
            holder.countView.setText(description);

            boolean in = false;

            // A single matching entry is enough to mark the row.
            for(RealmListEntry entry: list.getEntries()){
                if(entry.getReferencedObjectId() == mRecordId) in = true;
            }

            // Both branches set visibility, because a recycled list holder may still show the mark
            // from another list.
            if(in){
                holder.moveView.setImageResource(R.drawable.ic_check);
                holder.moveView.setVisibility(View.VISIBLE);
            } else {
                holder.moveView.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onListSelected(list);
                }
            });
        } else {
            holder.nameView.setText(R.string.description_back);
            // RecyclerView reuses holders only for the same view type, so hiding the count here
            // never reaches folder or list rows.
            holder.countView.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onBackSelected();
                }
            });
        }

        holder.deleteView.setVisibility(View.GONE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_selectable_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Icons are set once per view type here, because a holder is only rebound to rows of its
        // own type.
        switch(viewType){
            case LIST_TYPE:
                holder.iconView.setImageResource(R.drawable.ic_list);
                break;
            case FOLDER_TYPE:
                holder.iconView.setImageResource(R.drawable.ic_folder);
                break;
            case BACK_TYPE:
                holder.iconView.setImageResource(R.drawable.ic_arrow_back);
                break;
        }
        return holder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView deleteView;
        public ImageView iconView;
        public TextView nameView;
        public TextView countView;
        public ImageView moveView;
        public View dividerView;

        public ViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            deleteView = (ImageView) itemView.findViewById(R.id.delete);
            iconView = (ImageView) itemView.findViewById(R.id.list_icon);
            nameView = (TextView) itemView.findViewById(R.id.list_name_text);
            countView = (TextView) itemView.findViewById(R.id.list_count_text);
            moveView = (ImageView) itemView.findViewById(R.id.action_item);
            dividerView = itemView.findViewById(R.id.list_divider);
        }
    }
}
