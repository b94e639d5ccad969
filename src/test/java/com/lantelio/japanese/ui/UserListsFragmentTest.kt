/*
 * Exercises the lists pages through AppDriver after seeding the app's Realm through
 * UserListController and UserDataController. It covers adding, renaming, deleting and moving lists
 * and folders, reordering and deleting entries in edit mode, the label and study-status pages, and
 * rows rebound the way recycling would rebind them. JUnit builds a fresh instance for each test,
 * so start runs the app first and builds the controller on its Realm. rows flattens the shown
 * texts of the page's list into one list of strings. row, drag, enter and rebound reach into rows,
 * dialogs and the adapter where plain taps are not enough.
 */
package com.lantelio.japanese.ui

import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.lantelio.japanese.AppDriver
import com.lantelio.japanese.JapaneseApplication
import com.lantelio.japanese.R
import com.lantelio.japanese.model.StudyController
import com.lantelio.japanese.model.UserDataController
import com.lantelio.japanese.model.UserListController
import com.lantelio.japanese.model.realm.RealmFolder
import com.lantelio.japanese.model.realm.RealmLabel
import com.lantelio.japanese.model.realm.RealmLabelEntry
import com.lantelio.japanese.model.realm.RealmListEntry
import com.lantelio.japanese.model.realm.RealmUserList

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.time.Duration

/**
 * The lists pages as the app shows them: the LIST mode's pages, reached from the bottom navigation.
 */
@RunWith(RobolectricTestRunner::class)
class UserListsFragmentTest {

    /**
     * Created with each test instance and started by start before any test body runs.
     */
    private val app = AppDriver()
    private lateinit var lists: UserListController

    @Before
    fun start() {
        app.start()
        lists = UserListController((app.activity().application as JapaneseApplication).realm)
    }

    /**
     * Walks the tree depth first in child order; a view that is not shown adds nothing, and
     * neither do its children, so hidden parts of a row stay out of the result.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts of the rows on the page on show. */
    private fun rows() = texts(app.find("user_list")).filter { it != "" }

    /**
     * A depth-first search that tests the view itself before its children and returns the first
     * match, or null when nothing in the tree matches.
     */
    private fun find(view: View, match: (View) -> Boolean): View? = if (match(view)) view else
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().mapNotNull { find(group.getChildAt(it), match) }.firstOrNull() }

    /** The view with this id in the row that shows the text. */
    private fun row(text: String, id: Int): View {
        // Climbs from the view showing the text until an ancestor contains the id, so the lookup
        // stays inside that one row.
        var row = app.find(text)
        while (row.findViewById<View>(id) == null) row = row.parent as View
        return row.findViewById(id)
    }

    /** Opens the row's menu and picks an item of it. */
    private fun rowMenu(text: String, item: String) {
        app.tap(row(text, R.id.action_item))
        app.tap(item)
    }

    /** Drags the view down by dy, as a finger does. */
    private fun drag(view: View, dy: Float) {
        // Touches are sent to the root view at the window coordinates of the view's centre.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val root = view.rootView
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // Ten moves, each a tenth of dy further, so a dy of 150 moves to 15, 30 and on up to 150;
        // 50 ms of main-looper time pass after each move so that timed callbacks run between them.
        for (step in 1..10) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * step / 10, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        // The release comes at the full distance, and idle then runs whatever the drop posted.
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0))
        app.idle()
    }

    /** Types into the dialog on top and presses OK. */
    private fun enter(text: String) {
        (find(ShadowDialog.getLatestDialog().window!!.decorView) { it is EditText } as EditText).setText(text)
        app.button("positive")
    }

    /**
     * Opens the add menu, picks the kind of item and names it in the dialog.
     */
    private fun add(item: String, title: String) {
        app.tap("imageButton")
        app.tap(item)
        enter(title)
    }

    @Test
    fun aFolderAndAListAreAddedOnTheRootPage() {
        app.tap("navigation_lists")
        add("New folder", "Kanji")
        add("New list", "Verbs")
        // The folder row shows its count of lists and the list row its count of entries, with the
        // folder first.
        assertEquals(listOf("Kanji", "0 lists", "Verbs", "0 entries"), rows())
    }

    @Test
    fun anEmptyTitleAddsNothing() {
        app.tap("navigation_lists")
        // A title made only of spaces adds no row and stores no list.
        add("New list", "  ")
        assertEquals(emptyList<String>(), rows())
        assertEquals(0, lists.userLists.size)
    }

    @Test
    fun anEntryAddedFromARecordShowsOnTheListsPage() {
        lists.addList(RealmUserList("Verbs"), null)
        app.type(app.find("search_widget_view"), "miru")
        app.tap("見る")
        app.menu("add_to_list")
        // Tapping a list in the add-to-list dialog puts the open entry into it.
        app.tap("Verbs")
        app.tap("navigation_lists")
        app.tap("Verbs")
        assertTrue(rows().contains("見る"))
    }

    @Test
    fun aListIsRenamedAndDeleted() {
        lists.addList(RealmUserList("Verbs"), null)
        app.tap("navigation_lists")
        rowMenu("Verbs", "Rename")
        enter("Nouns")
        assertEquals(listOf("Nouns", "0 entries"), rows())
        rowMenu("Nouns", "Delete")
        assertEquals(emptyList<String>(), rows())
        assertEquals(0, lists.userLists.size)
    }

    @Test
    fun entriesAreReorderedAndDeletedInEditMode() {
        val list = lists.addList(RealmUserList("Verbs"), null)
        for (id in listOf(1000002, 1000011, 1000020)) lists.addEntry(RealmListEntry(id), list)
        // An earlier reorder: テレビ first, which is last among the list's links
        lists.moveEntry(list, 2, 0)
        // Reads the ids in stored position order, so the checks see what was saved rather than
        // what the screen shows.
        val stored = { list.entries.where().findAllSorted("position").map { it.referencedObjectId } }
        app.tap("navigation_lists")
        app.tap("Verbs")
        app.menu("action_edit")
        var row = row("テレビ", R.id.action_item)
        // Climbs to the list's direct child so that its height is a whole row's.
        while (row.parent !is RecyclerView) row = row.parent as View
        // Dragging the handle down one and a half rows moves テレビ past one neighbour: 1000020,
        // 1000002, 1000011 becomes 1000002, 1000020, 1000011.
        drag(row.findViewById(R.id.action_item), row.height * 1.5f)
        assertEquals(listOf(1000002, 1000020, 1000011), stored())
        app.tap(row("テレビ", R.id.delete))
        assertEquals(listOf(1000002, 1000011), stored())
        // Each entry row shows its reading, word and meaning, so the two entries left are 見る and
        // 日本.
        assertEquals(listOf("みる", "見る", "to see; to look at; to watch", "にほん", "日本", "Japan"), rows())
    }

    @Test
    fun aListMovesIntoAFolder() {
        lists.addFolder(RealmFolder("Kanji"))
        lists.addList(RealmUserList("Verbs"), null)
        app.tap("navigation_lists")
        rowMenu("Verbs", "Move to folder")
        app.tap("Kanji")
        // The user leaves the app for a moment before the move
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(app.activity())
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(app.activity())
        app.tap("button_move_list")
        // The list leaves the root, and the folder now counts it.
        assertEquals(listOf("Kanji", "1 lists"), rows())
        app.tap("Kanji")
        assertEquals(listOf("Verbs", "0 entries"), rows())
    }

    @Test
    fun aLabelsPageListsItsEntries() {
        val labels = UserDataController((app.activity().application as JapaneseApplication).realm)
        // A label row appears under its colour name, Red, with its entry count.
        labels.addLabelEntry(RealmLabelEntry(1000011), labels.addLabel(RealmLabel(UserDataController.LABEL_RED)))
        app.tap("navigation_lists")
        assertEquals(listOf("Red", "1 entries"), rows())
        app.tap("Red")
        assertTrue(rows().contains("日本"))
    }

    /** Binds one new row of the page's list to each position in turn, as recycling does. */
    private fun rebound(vararg positions: Int): RecyclerView.ViewHolder {
        val list = app.find("user_list") as RecyclerView
        val adapter = list.adapter!!
        // One holder is created and bound to each position in turn, so anything an earlier binding
        // set stays unless the next binding resets it.
        val holder = adapter.createViewHolder(list, 0)
        for (position in positions) adapter.bindViewHolder(holder, position)
        return holder
    }

    @Test
    fun aReboundRowShowsItsOwnEntry() {
        val labels = UserDataController((app.activity().application as JapaneseApplication).realm)
        val red = labels.addLabel(RealmLabel(UserDataController.LABEL_RED))
        // Red holds 999, absent from the dictionary, at position 0, and 日本 at position 1.
        for (id in listOf(999, 1000011)) labels.addLabelEntry(RealmLabelEntry(id), red)
        val list = lists.addList(RealmUserList("Verbs"), null)
        for (id in listOf(1000002, 1073741825)) lists.addEntry(RealmListEntry(id), list)
        app.tap("navigation_lists")
        app.tap("Red")
        // Hidden for the entry missing from the dictionary, then bound to 日本
        assertEquals(View.VISIBLE, rebound(0, 1).itemView.visibility)
        app.back()
        app.tap("Verbs")
        // 見る, then an example sentence, which has no reading line
        assertEquals("", (rebound(0, 1).itemView.findViewById<TextView>(R.id.furigana_view)).text.toString())
    }

    @Test
    fun aStudyStatusPageListsItsEntries() {
        // Fetching the study information for 1000002 is enough for the Started page to list 見る.
        StudyController((app.activity().application as JapaneseApplication).realm).getStudyInformation(1000002)
        app.tap("navigation_study")
        app.tap("layout_started")
        assertTrue(rows().contains("見る"))
    }
}
