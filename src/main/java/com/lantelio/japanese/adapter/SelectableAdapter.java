/*
 * Adds a selectable-mode flag to RecyclerView adapters; changing it rebinds every row so
 * subclasses can show mode-specific controls.
 */
package com.lantelio.japanese.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  private boolean mSelectable = false;

  public boolean getSelectable() {
    return mSelectable;
  }

  public void setSelectable(boolean selectable) {
    mSelectable = selectable;
    notifyDataSetChanged();
  }
}
