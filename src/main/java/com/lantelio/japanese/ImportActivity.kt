/*
 * Reads a gzip-compressed JSON export from the URI in the launching intent and imports the parts
 * the user picks into Realm. ReadJSONTask parses history, lists with their folders, labels with
 * their entries, notes and study information into one ImportData, and reports each section's item
 * count to the ImportListView. Only when parsing finishes does the toolbar button appear, with a
 * listener that starts ImportObjectsTask on that result. That task writes the checked items in one
 * Realm transaction, reports per-type percentages, and then leaves through endImport, which is
 * also what the cancel icon does.
 */
package com.lantelio.japanese

import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.lantelio.japanese.model.ImportData
import com.lantelio.japanese.model.ImportFolder
import com.lantelio.japanese.model.ImportHistory
import com.lantelio.japanese.model.ImportLabel
import com.lantelio.japanese.model.ImportList
import com.lantelio.japanese.model.ImportNote
import com.lantelio.japanese.model.ImportStudyInformation
import com.lantelio.japanese.views.ImportListView

import io.realm.Realm

import java.util.zip.GZIPInputStream

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ImportActivity : AppCompatActivity() {

    private lateinit var mImportList: ImportListView
    private lateinit var mToolbar: Toolbar
    private lateinit var mButton: Button
    private lateinit var mTitleView: TextView

    /**
     * Finishes this screen and opens JapaneseActivity; used both when the user cancels and when an
     * import completes.
     */
    private fun endImport() {
        finish()
        startActivity(Intent(applicationContext, JapaneseActivity::class.java))
    }

    /**
     * Starts a new ImportObjectsTask on the parsed data; it is reached only from the button
     * listener set in ReadJSONTask.onPostExecute.
     */
    internal fun startImport(importData: ImportData) {
        val importTask = ImportObjectsTask()
        if (importTask.status == AsyncTask.Status.RUNNING) importTask.cancel(true)
        importTask.execute(importData)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import)
        mImportList = findViewById(R.id.import_list_view)
        mToolbar = findViewById(R.id.toolbar_import)
        mToolbar.setNavigationIcon(R.drawable.ic_cancel)
        mToolbar.setNavigationOnClickListener{ endImport() }
        mTitleView = mToolbar.findViewById(R.id.textview_import_title)
        mButton = mToolbar.findViewById(R.id.button_import)
        val readTask = ReadJSONTask()
        if (readTask.status == AsyncTask.Status.RUNNING) readTask.cancel(true)
        // The intent's data URI is the compressed export to be read.
        readTask.execute(intent.data)
    }

    /**
     * One progress record: the section and a number, which is an item count while reading and a
     * percentage while importing.
     */
    data class ProgressParams(val type: ImportData.Type, val count: Int)

    inner class ReadJSONTask: AsyncTask<Uri, ProgressParams, ImportData>() {

        override fun onPreExecute() {
            mTitleView.text = getString(R.string.description_load_json)
            // The button stays hidden while parsing, since it has no import listener until
            // onPostExecute sets one.
            mButton.visibility = View.GONE
        }

        override fun onPostExecute(result: ImportData) {
            mTitleView.text = getString(R.string.description_select_import)
            mButton.setOnClickListener { startImport(result) }
            mButton.visibility = View.VISIBLE
        }

        override fun onProgressUpdate(vararg params: ProgressParams?) {
            // Each publishProgress call sends a single record, so only the first element is read.
            mImportList.setCount(params[0]!!)
        }

        /**
         * A section is parsed only when its key is present, so absent sections keep ImportData's
         * defaults; an unreadable file makes readJSONString return an empty string, JSONObject
         * rejects it, and an empty ImportData comes back without any progress reports.
         */
        override fun doInBackground(vararg params: Uri): ImportData {
            val data = ImportData()
            val jsonString = readJSONString(params[0])
            val json: JSONObject
            try {
                json = JSONObject(jsonString)
            } catch (e: JSONException) {
                return data
            }
            if(json.has(ImportData.Type.HISTORY.key)) {
                val jsonArray = json.getJSONArray(ImportData.Type.HISTORY.key)
                data.history = ImportHistory.fromJSONArray(jsonArray)
                publishProgress(ProgressParams(ImportData.Type.HISTORY, data.history!!.size))
            }
            if(json.has(ImportData.Type.LISTS.key)) {
                // Folders are read only together with lists, because ImportList.fromJSONArray
                // takes the parsed folders; without a folder key an empty array is used.
                val folders = if(json.has(ImportData.Type.FOLDER.key)) {
                    json.getJSONArray(ImportData.Type.FOLDER.key)
                } else {
                    JSONArray()
                }
                val importFolders = ImportFolder.fromJSONArray(folders)
                val lists = json.getJSONArray(ImportData.Type.LISTS.key)
                data.lists = ImportList.fromJSONArray(lists, importFolders)
                // The folder map's values become the folder list that is offered for import.
                data.folders = ArrayList(importFolders.values)
                publishProgress(ProgressParams(ImportData.Type.LISTS, data.lists!!.size))
            }
            if(json.has(ImportData.Type.LABEL.key)) {
                val labels = json.getJSONObject(ImportData.Type.LABEL.key)
                // A missing label-entry key yields an empty object, so the labels still import.
                val labelEntries = json.optJSONObject(ImportData.Type.LABELENTRY.key) ?: JSONObject()
                data.labels = ImportLabel.fromJSONObject(labels, labelEntries)
                publishProgress(ProgressParams(ImportData.Type.LABEL, data.labels!!.size))
            }
            if(json.has(ImportData.Type.NOTES.key)) {
                val notes = json.getJSONArray(ImportData.Type.NOTES.key)
                data.notes = ImportNote.fromJSONArray(notes)
                publishProgress(ProgressParams(ImportData.Type.NOTES, data.notes!!.size))
            }
            if(json.has(ImportData.Type.STUDY.key)) {
                val studyInfo = json.getJSONArray(ImportData.Type.STUDY.key)
                data.studyInformation = ImportStudyInformation.fromJSONArray(studyInfo)
                publishProgress(ProgressParams(ImportData.Type.STUDY, data.studyInformation!!.size))
            }
            return data
        }

        // Reads the gzip-compressed JSON behind the uri; returns an empty string on failure.
        private fun readJSONString(uri: Uri): String {
            return try {
                contentResolver.openInputStream(uri)!!.use { stream ->
                    GZIPInputStream(stream.buffered()).bufferedReader().use { it.readText() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

    }

    private inner class ImportObjectsTask : AsyncTask<ImportData, ProgressParams, Void?>() {

        override fun onPreExecute() {
            mTitleView.text = getString(R.string.description_import_running)
            mButton.setOnClickListener(null)
            mButton.visibility = View.INVISIBLE
        }

        override fun onPostExecute(result: Void?) {
            endImport()
        }

        override fun onProgressUpdate(vararg params: ProgressParams) {
            mImportList.setProgress(params[0].type, params[0].count)
        }

        override fun doInBackground(vararg params: ImportData): Void? {
            // Only the items checked in the list view are imported, grouped by type into (type,
            // items) pairs.
            val checkedData = params[0].getCheckedData(mImportList.getCheckedItems())
            val realm = Realm.getDefaultInstance()
            try {
                // Every item is written in one transaction that is committed only after all items
                // import; if an import throws, commitTransaction is skipped and the exception
                // leaves through the finally block.
                realm.beginTransaction()
                checkedData.forEach { (type, subData) ->
                    var counter = 0f
                    val size = subData.size.toFloat()
                    subData.forEach {
                        it.import(realm)
                        counter++
                        // progress of this type in percent
                        publishProgress(ProgressParams(type, (100/size*counter).toInt()))
                    }
                }
                realm.commitTransaction()
            } finally {
                // Closes the Realm opened on this background thread, whether or not the import
                // succeeded.
                realm?.let {
                    Log.d("JAPANESE", "Closing Realm instance")
                    it.close()
                }
            }
            // The result is unused; onPostExecute only ends the import.
            return null
        }

    }

}
