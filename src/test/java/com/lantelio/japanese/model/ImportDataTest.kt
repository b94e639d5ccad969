/*
 * Builds an ImportData from a small inline export, one section parser at a time. It then imports
 * the checked parts into the default Realm on a separate thread and reads the stored objects back.
 * Folders are parsed first because the list parser needs them to link lists to their folder. The
 * import helper wraps every part in one transaction and closes its own Realm instance, while the
 * assertions read through the application's Realm. The failure test shows that an
 * IllegalStateException from any part leaves none of the earlier parts committed, and that the
 * store still accepts writes afterwards.
 */
package com.lantelio.japanese.model

import com.lantelio.japanese.JapaneseApplication
import io.realm.Realm
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import kotlin.concurrent.thread

/** Reads an export as ImportActivity does, then imports it in one transaction on a worker thread. */
@RunWith(RobolectricTestRunner::class)
class ImportDataTest {
    /**
     * Both dates carry a numeric zone offset, the form the Z pattern of the SimpleDateFormat in
     * the first test parses.
     */
    private val date = "2020-01-02T03:04:05+0000"
    private val entryDate = "2021-03-04T05:06:07+0000"
    /**
     * Entry 12 has no updatedAt of its own. Study row 41 has ignore 0 and score 60. Row 42 has no
     * ignore field, score 80 and ease 2.0. The label entry for 21 refers to label 3 by its key.
     */
    private val export = JSONObject("""{
        "history": [{"id": "5", "updatedAt": "$date"}],
        "folders": [{"id": "f1", "title": "Folder"}],
        "lists": [{"id": "l1", "title": "In folder", "updatedAt": "$date", "folder": "f1",
                   "entries": [{"ref": "11", "updatedAt": "$entryDate"}, {"ref": "12"}]},
                  {"id": "l2", "title": "Top", "updatedAt": "$date", "entries": [{"ref": "13", "updatedAt": "$date"}]}],
        "labels": {"3": {"title": "Yellow"}},
        "label": {"21": {"label": 3, "updatedAt": "$date"}},
        "notes": [{"id": "31", "text": "Note", "updatedAt": "$date"}],
        "study": [{"id": "41", "ignore": 0, "score": 60, "due": "$date"}, {"id": "42", "score": 80, "ease": 2.0}]}""")

    private fun readExport(): ImportData {
        val data = ImportData()
        data.history = ImportHistory.fromJSONArray(export.getJSONArray("history"))
        // The parsed folders come back as a map. The list parser uses it to link each list to its
        // folder, and its values are then copied into a list for ImportData.
        val folders = ImportFolder.fromJSONArray(export.getJSONArray("folders"))
        data.lists = ImportList.fromJSONArray(export.getJSONArray("lists"), folders)
        data.folders = ArrayList(folders.values)
        data.labels = ImportLabel.fromJSONObject(export.getJSONObject("labels"), export.getJSONObject("label"))
        data.notes = ImportNote.fromJSONArray(export.getJSONArray("notes"))
        data.studyInformation = ImportStudyInformation.fromJSONArray(export.getJSONArray("study"))
        return data
    }

    /**
     * Starts a thread and joins it, so the test reads the outcome only after the worker has
     * committed or given up and closed its own Realm instance.
     */
    private fun runImport(parts: Collection<List<Importable>>) = thread {
        val realm = Realm.getDefaultInstance()
        try {
            // One transaction covers all parts. If any import throws IllegalStateException,
            // commitTransaction is skipped and nothing from this run is committed, as the second
            // test checks.
            realm.beginTransaction()
            parts.forEach { part -> part.forEach { it.import(realm) } }
            realm.commitTransaction()
        } catch (e: IllegalStateException) {
        } finally {
            realm.close()
        }
    }.join()

    private val realm get() = (RuntimeEnvironment.getApplication() as JapaneseApplication).realm

    @Test
    fun everyPartIsImported() {
        // Asking for every Type makes getCheckedData return all parts; its values are the per-type
        // lists, imported in turn.
        runImport(readExport().getCheckedData(ImportData.Type.values().toList()).values)

        val userData = UserDataController(realm)
        val lists = UserListController(realm)
        assertEquals(listOf(5), userData.history.map { it.referencedObjectId })
        val folder = lists.folder.single()
        assertEquals("Folder", folder.title)
        val inFolder = folder.lists.single()
        // Entries keep their export order, 11 before 12.
        assertEquals(listOf(11, 12), inFolder.entries.map { it.referencedObjectId })
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        // An entry without its own updatedAt takes its list's
        assertEquals(listOf(entryDate, date).map { format.parse(it) }, inFolder.entries.map { it.updatedAt })
        assertEquals(inFolder, inFolder.entries.first().list)
        assertEquals(folder, inFolder.folder)
        assertEquals(listOf(13), lists.userLists.single().entries.map { it.referencedObjectId })
        assertEquals("Yellow", userData.getLabelEntry(21).label.title)
        assertEquals("Note", userData.getNote(31).text)
        val memorized = StudyController(realm).getInformationByState(StudyController.Status.MEMORIZED)
        // Row 41, with ignore 0 and score 60, is listed as memorized.
        assertEquals(listOf(41), memorized.map { it.referencedObjectId })
        // Without an ignore field the row is studied; its ease is kept
        val learned = StudyController(realm).getInformationByState(StudyController.Status.LEARNED)
        // Row 42, with score 80, is listed as learned, and its ease of 2.0 is stored as a float.
        assertEquals(listOf(42 to 2.0f), learned.map { it.referencedObjectId to it.ease })
    }

    @Test
    fun failedImportLeavesNothingBehind() {
        // An Importable that always throws. It is placed last so that history and notes are
        // imported before the failure.
        val failing = object : Importable {
            override fun import(realm: Realm) = throw IllegalStateException("unreadable")
        }
        val data = readExport()
        runImport(listOf(data.history!!, data.notes!!, listOf(failing)))

        assertTrue(UserDataController(realm).history.isEmpty())
        assertEquals(null, UserDataController(realm).getNote(31))
        // After the failed import, history 5 is still absent and a new write succeeds, so only the
        // new entry is counted.
        UserDataController(realm).updateHistory(6)
        assertEquals(1, UserDataController(realm).history.size)
    }
}
