/*
 * Builds one list out of folders, labels and user lists, in that order, and maps each adapter
 * position to its item by subtracting the sizes of the earlier groups. In normal mode, tapping a
 * row reports the item to the OnStartDragListener, and a drop-down handle opens a menu for it. In
 * selectable mode, each row shows a delete button, and only user lists get a reorder handle that
 * starts a drag. Drag moves are tracked in mStartPosition and mToPosition and committed through
 * UserListController.moveList when the ViewHolder reports the drop. Deletions are passed to the
 * listener rather than performed here.
 */
package com.lantelio.japanese.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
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
import com.lantelio.japanese.model.UserDataController;
import com.lantelio.japanese.model.UserListController;
import com.lantelio.japanese.model.realm.RealmFolder;
import com.lantelio.japanese.model.realm.RealmLabel;
import com.lantelio.japanese.model.realm.RealmUserList;
import com.lantelio.japanese.ui.OnStartDragListener;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

public class RootAdapter extends SelectableAdapter<RootAdapter.ViewHolder> implements ItemTouchHelperAdapter {

  /**
   * View types returned by getItemViewType and used in onCreateViewHolder to choose the row icon.
   */
  public static final int FOLDER_TYPE = 0;
  public static final int LIST_TYPE = 1;
  public static final int LABEL_TYPE = 2;

  private List<RealmFolder> mFolders;
  private List<RealmUserList> mUserLists;
  /**
   * Replaced by the controller's label list in the constructor.
   */
  private List<RealmLabel> mLabels = new ArrayList<RealmLabel>();

  /**
   * Drag state, where -1 means no drag is in progress: mStartPosition keeps the first source
   * position of a drag, and mToPosition keeps the latest target.
   */
  private int mToPosition = -1;
  private int mStartPosition = -1;

  // The listener notified of selections, menus, drags and deletions
  private OnStartDragListener mDragStartListener;
  private Context mContext;
  private UserListController mListController;
  private UserDataController mDataController;

  public RootAdapter(OnStartDragListener dragStartListener, Context con) {
    mDragStartListener = dragStartListener;
    mContext = con;

    // Both controllers use the application's Realm, and the three groups are fetched once here.
    mListController = new UserListController(((JapaneseApplication)mContext.getApplicationContext()).getRealm());
    mDataController = new UserDataController(((JapaneseApplication)mContext.getApplicationContext()).getRealm());

    mUserLists = mListController.getUserLists();
    mFolders = mListController.getFolder();
    mLabels = mDataController.getLabel();
  }

  @Override
  public int getItemCount() {
    // The sum of the three group sizes; their order in the list is set by getItemViewType.
    return mUserLists.size() + mFolders.size() + mLabels.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Example: with 2 folders, 3 labels and 4 lists, positions 0 to 1 are folders, 2 to 4 are
    // labels and 5 to 8 are lists.
    if(position < mFolders.size())
      return FOLDER_TYPE;
    else if((position - mFolders.size()) < mLabels.size())
      return LABEL_TYPE;
    return LIST_TYPE;
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {

    if(holder.getItemViewType() == FOLDER_TYPE) {
      //Set up folder view
      final RealmFolder folder = mFolders.get(position);

      holder.nameView.setText(folder.getTitle());

      // The count text is built by loading the string resource into the view, then putting the
      // number and a space in front of it. For example, a folder with 3 lists shows "3 " followed
      // by that resource text.
      holder.countView.setText(R.string.description_list_entries);
      String n = Integer.toString(folder.getLists().size());
      n = n + " ";
      n = n + holder.countView.getText();
      holder.countView.setText(n);
      holder.deleteView.setVisibility(View.GONE);

      // A row listener is set only in normal mode; in selectable mode the else branch at the end
      // clears it.
      if(!super.getSelectable()) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mDragStartListener.onFolderSelected(folder);
          }
        });
      }
    }

    else if(holder.getItemViewType() == LABEL_TYPE) {
      //Set up label view
      int lblposition = position - mFolders.size();
      final RealmLabel lbl = mLabels.get(lblposition);

      // A label with an empty title is shown under its color name in the switch below.
      String title = lbl.getTitle();

      holder.nameView.setBackgroundResource(R.drawable.rounded_corner);
      if(lbl != null) {
        ColorFilter filter = new ColorFilter();
        // Codes 1 to 7 pick both the tint and the fallback name; any other code keeps the plain
        // ColorFilter and leaves the title unchanged.
        switch (lbl.getColor()) {

          case (1):
            if(title.equals(""))
              title = "Red";
            filter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_red), PorterDuff.Mode.MULTIPLY);
            break;
          case (2):
            if(title.equals(""))
              title = "Orange";
            filter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_orange), PorterDuff.Mode.MULTIPLY);
            break;
          case (3):
            if(title.equals(""))
              title = "Yellow";
            filter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_yellow), PorterDuff.Mode.MULTIPLY);
            break;
          case (4):
            if(title.equals(""))
              title = "Green";
            filter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_green), PorterDuff.Mode.MULTIPLY);
            break;
          case (5):
            if(title.equals(""))
              title = "Blue";
            filter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_blue), PorterDuff.Mode.MULTIPLY);
            break;
          case (6):
            if(title.equals(""))
              title = "Violet";
            filter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_violet), PorterDuff.Mode.MULTIPLY);
            break;
          case (7):
            if(title.equals(""))
              title = "Gray";
            filter = new PorterDuffColorFilter(mContext.getResources().getColor(R.color.label_gray), PorterDuff.Mode.MULTIPLY);
            break;
        }
        holder.nameView.getBackground().setColorFilter(filter);
      }
      holder.deleteView.setVisibility(View.GONE);
      holder.nameView.setText(title);
      holder.countView.setText(R.string.description_entries);
      String n = Integer.toString(lbl.getEntries().size());
      n = n + " ";
      n = n + holder.countView.getText();
      holder.countView.setText(n);
      if(!super.getSelectable()) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mDragStartListener.onLabelSelected(lbl);
          }
        });
      }
    }

    else if(holder.getItemViewType() == LIST_TYPE) {
      // Example: with 2 folders and 3 labels, adapter position 6 is list index 1.
      int listPosition = position - mFolders.size() - mLabels.size();
      final RealmUserList list = mUserLists.get(listPosition);
      holder.nameView.setText(list.getTitle());
      holder.countView.setText(R.string.description_entries);
      String n = Integer.toString(list.getEntries().size());
      n = n + " ";
      n = n + holder.countView.getText();
      holder.countView.setText(n);

      if(!super.getSelectable()) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            mDragStartListener.onListSelected(list);
          }
        });
      }
    }


    // Normal mode turns the handle into a drop-down arrow. Its touch listener is cleared because a
    // recycled list holder may still have the drag listener from selectable mode.
    if(!super.getSelectable()) {
      holder.moveView.setVisibility(View.VISIBLE);
      holder.moveView.setImageResource(R.drawable.ic_arrow_drop_down);

      holder.moveView.setOnTouchListener(null);

      holder.moveView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The item is resolved again from the view type and the position captured at bind. The
          // menu then receives the view, the type, the item and that position.
          RealmObject list = null;
          switch(holder.getItemViewType()) {
            case FOLDER_TYPE:
              list = mFolders.get(position);
              break;
            case LIST_TYPE:
              list = mUserLists.get(position - mFolders.size() - mLabels.size());
              break;
            case LABEL_TYPE:
              list = mLabels.get(position - mFolders.size());
              break;
          }
          mDragStartListener.showMenu(v, holder.getItemViewType(), list, position);
        }
      });

      holder.deleteView.setVisibility(View.GONE);
    }
    else {

      // In selectable mode, folders and labels hide the handle, so only user lists can be dragged.
      if(holder.getItemViewType() != LIST_TYPE) {
        holder.moveView.setVisibility(View.GONE);
      } else {

        holder.moveView.setVisibility(View.VISIBLE);
        holder.moveView.setImageResource(R.drawable.ic_reorder);
        holder.moveView.setOnClickListener(null);

        holder.moveView.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            // The drag starts when the handle is pressed. Returning false leaves the event
            // unconsumed.
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
              mDragStartListener.onStartDrag(holder);
            }
            return false;
          }
        });
      }

      holder.deleteView.setVisibility(View.VISIBLE);
      // Every type takes the same path: the bound position goes to onItemDismiss, which works out
      // the group from it.
      holder.deleteView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(holder.getItemViewType() == FOLDER_TYPE) {
            RootAdapter.this.onItemDismiss(position);
          } else if(holder.getItemViewType() == LABEL_TYPE) {
            RootAdapter.this.onItemDismiss(position);
          } else if(holder.getItemViewType() == LIST_TYPE) {
            RootAdapter.this.onItemDismiss(position);
          }
        }
      });

      holder.itemView.setOnClickListener(null);

    }

  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // All types share one layout and differ only in icon; labels reuse the folder icon.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_selectable_item, parent, false);
    ViewHolder vh = new ViewHolder(view, this);

    switch(viewType) {
      case FOLDER_TYPE:
        vh.iconView.setImageResource(R.drawable.ic_folder);

        break;
      case LABEL_TYPE:
        vh.iconView.setImageResource(R.drawable.ic_folder);
        break;

      case LIST_TYPE:
        vh.iconView.setImageResource(R.drawable.ic_list);
        break;
    }

    return vh;
  }

  /**
   * The item is chosen by the same offsets as getItemViewType. The listener gets the object and
   * its adapter position, and the lists held here are not changed.
   */
  @Override
  public void onItemDismiss(int position) {
    if(position < mFolders.size()) {
      RealmFolder folderToDelete = mFolders.get(position);
      mDragStartListener.onDeleteFolder(folderToDelete, position);
    } else if(position - mFolders.size() < mLabels.size()) {
      RealmLabel lblToDelete = mLabels.get(position - mFolders.size());
      mDragStartListener.onDeleteLabel(lblToDelete, position);
    } else {
      RealmUserList listToDelete = mUserLists.get(position - mFolders.size() - mLabels.size());
      mDragStartListener.onDeleteList(listToDelete, position);
    }
  }

  /**
   * Called from ViewHolder.onItemClear when a dragged row is released.
   */
  @Override
  public void onItemDrop() {
    // A clear without a preceding move leaves mStartPosition at -1, so nothing is committed.
    if(mStartPosition >= 0) {

      // Adapter positions become user-list indexes. Example: with 2 folders and 1 label, a drag
      // from 4 to 6 calls moveList(null, 1, 3) and then refreshes from position 1 to the end.
      mStartPosition = mStartPosition - (mFolders.size() + mLabels.size());
      mToPosition = mToPosition - (mFolders.size() + mLabels.size());
      mListController.moveList(null, mStartPosition, mToPosition);
      int min = Math.min(mStartPosition, mToPosition);
      notifyItemRangeChanged(min, getItemCount() - min);

      // Resetting both fields to -1 lets the next drag record a new start position.
      mStartPosition = -1;
      mToPosition = -1;
    }
  }

  /**
   * Only the first fromPosition of a drag is kept, and the move is animated only when the target
   * changes. Example: moves 5 to 6 and then 6 to 7 leave start 5 and target 7. Returning true
   * accepts each move.
   */
  @Override
  public boolean onItemMove(int fromPosition, int toPosition) {
    if(mStartPosition < 0)
      mStartPosition = fromPosition;
    if(mToPosition != toPosition) {
      mToPosition = toPosition;
      notifyItemMoved(fromPosition, toPosition);
    }
    return true;
  }


  /**
   * Row holder that also reacts to drag start and end through ItemTouchHelperViewHolder, and keeps
   * the adapter so it can report the drop.
   */
  public class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

    /**
     * This field hides the inherited itemView and is set to the same view in the constructor.
     */
    public View itemView;
    public TextView nameView;
    public TextView countView;
    public ImageView deleteView;
    public ImageView iconView;
    public ImageView moveView;
    public View dividerView;

    private ItemTouchHelperAdapter mAdapter;

    public ViewHolder(View itemView, ItemTouchHelperAdapter adap) {
      super(itemView);
      this.itemView = itemView;

      deleteView = (ImageView) itemView.findViewById(R.id.delete);
      iconView = (ImageView) itemView.findViewById(R.id.list_icon);
      nameView = (TextView) itemView.findViewById(R.id.list_name_text);
      countView = (TextView) itemView.findViewById(R.id.list_count_text);
      moveView = (ImageView) itemView.findViewById(R.id.action_item);
      dividerView = itemView.findViewById(R.id.list_divider);


      mAdapter = adap;
    }

    /**
     * While a row is dragged, it gets a light gray background and its divider is hidden.
     */
    @Override
    public void onItemSelected() {
      itemView.setBackgroundResource(R.color.lt_gray);
      dividerView.setVisibility(View.INVISIBLE);
    }

    /**
     * The row's look is restored first, then onItemDrop commits any pending move.
     */
    @Override
    public void onItemClear() {
      itemView.setBackgroundResource(R.color.white);
      dividerView.setVisibility(View.VISIBLE);
      mAdapter.onItemDrop();
    }
  }
}
