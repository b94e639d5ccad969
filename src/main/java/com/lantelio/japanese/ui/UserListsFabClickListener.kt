/*
 * Handles taps on the user lists floating action button by opening the add-item dialog of the
 * owning UserListsFragment. At the ROOT level it first shows a popup menu anchored to the
 * fragment's mFAB, to choose between a folder and a list. At any other level it adds a list
 * directly.
 */
package com.lantelio.japanese.ui

import android.view.View
import android.widget.PopupMenu
import com.lantelio.japanese.R

internal class UserListsFabClickListener(private val fragment: UserListsFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // Create a popup menu
        if (fragment.mClass === UserListsFragment.Class.ROOT) {
            val menu = PopupMenu(fragment.activity, fragment.mFAB)
            val menus = menu.menu
            val mp = menu.menuInflater
            mp.inflate(R.menu.lists_fab_menu, menus)

            // Each handled choice opens the dialog and closes the menu, then returns true; unknown
            // item ids return false.
            menu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.action_add_folder -> {
                        fragment.showAddItemDialog(UserListsFragment.FOLDER_TYPE)
                        menu.dismiss()
                        true
                    }
                    R.id.action_add_list -> {
                        fragment.showAddItemDialog(UserListsFragment.LIST_TYPE)
                        menu.dismiss()
                        true
                    }
                    else -> false
                }
            }
            menu.show()
        }
        else {
            // Add a list to the folder
            fragment.showAddItemDialog(UserListsFragment.LIST_TYPE)
        }
    }
}
