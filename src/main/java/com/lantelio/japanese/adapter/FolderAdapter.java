/*
 * Shows folders as tappable destinations, each with its list count, and reports the tapped folder
 * to the MoveInterface listener. If the adapter is built with a null folder list, it shows a
 * single back row instead, and that row reports null as the selected folder. The move and delete
 * controls are hidden on every row.
 */
package com.lantelio.japanese.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantelio.japanese.R;
import com.lantelio.japanese.database.MoveInterface;
import com.lantelio.japanese.model.realm.RealmFolder;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {
    private List<RealmFolder> mFolders;
    private MoveInterface mMoveListener;
    private Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView deleteView;
        public ImageView iconView;
        public TextView nameView;
        public TextView descView;
        public ImageView moveView;
        public View dividerView;

        public ViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            deleteView = (ImageView) itemView.findViewById(R.id.delete);
            iconView = (ImageView) itemView.findViewById(R.id.list_icon);
            nameView = (TextView) itemView.findViewById(R.id.list_name_text);
            descView = (TextView) itemView.findViewById(R.id.list_count_text);
            moveView = (ImageView) itemView.findViewById(R.id.action_item);
            dividerView = itemView.findViewById(R.id.list_divider);
        }
    }

    public FolderAdapter(List<RealmFolder> folders, MoveInterface moveListener, Context context){
        mMoveListener = moveListener;
        mFolders = folders;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // Null selects back-only mode, which has exactly one row.
        if(mFolders == null){
            return 1;
        } else {
            return mFolders.size();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if(mFolders != null) {
            final RealmFolder folder = mFolders.get(position);

            holder.nameView.setText(folder.getTitle());
            // The description is the folder's list count, a space, and the localized suffix.
            holder.descView.setText(folder.getLists().size() + " " + mContext.getString(R.string.description_list_entries));
            holder.descView.setVisibility(View.VISIBLE);
            // Sets the icon on every bind because the back row changes it, and holders are reused.
            holder.iconView.setImageResource(R.drawable.ic_folder);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks the folder up at click time, using the position captured at bind.
                    RealmFolder tappedFolder = mFolders.get(position);
                    mMoveListener.onFolderSelected(tappedFolder);
                }
            });

        } else {
            holder.nameView.setText(mContext.getString(R.string.description_back));
            holder.descView.setVisibility(View.GONE);
            holder.iconView.setImageResource(R.drawable.ic_arrow_back);
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes null to the listener in place of a folder to signal the back row.
                    mMoveListener.onFolderSelected(null);
                }
            });
        }

        // Both row kinds hide these controls.
        holder.moveView.setVisibility(View.GONE);
        holder.deleteView.setVisibility(View.GONE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_selectable_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Only a default icon; onBindViewHolder sets the icon for every row anyway.
        holder.iconView.setImageResource(R.drawable.ic_folder);
        return holder;
    }
}
