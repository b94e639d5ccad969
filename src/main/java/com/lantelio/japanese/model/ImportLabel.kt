/*
 * Builds labels from two JSON objects, then writes each label with its entries into a Realm. The
 * first object is keyed by label id and the second by referenced object id. import stores the
 * label id as the RealmLabel color and links each entry back to its label before saving everything
 * with one call.
 */
package com.lantelio.japanese.model

import com.lantelio.japanese.model.realm.RealmLabel
import com.lantelio.japanese.model.realm.RealmLabelEntry
import io.realm.Realm
import org.json.JSONObject
import java.text.SimpleDateFormat

class ImportLabel(val id: Int, var title: String? = null) : Importable {

    val entries = mutableListOf<ImportLabelEntry>()

    override fun import(realm: Realm) {
        val label = RealmLabel()
        label.color = id
        label.title = title

        for (entry in entries){
            val realmEntry = RealmLabelEntry()
            realmEntry.referencedObjectId = entry.ref
            realmEntry.updatedAt = entry.updatedAt
            realmEntry.label = label
            label.entries.add(realmEntry)
        }

        realm.copyToRealmOrUpdate(label)
    }

    companion object {

        private val mDateFormat: SimpleDateFormat  = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        /**
         * Labels are read first so that the second pass can find them by id. For example,
         * labelJson {"3":{"title":"A"},"x":{}} gives label 3 titled A and skips "x".
         * labelEntriesJson {"42":{"label":3,"updatedAt":…}} then adds an entry with ref 42 to
         * label 3.
         */
        fun fromJSONObject(labelJson : JSONObject, labelEntriesJson : JSONObject) : List<ImportLabel> {

            val result = HashMap<Int, ImportLabel>()

            val keys = labelJson.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Keys that are not numeric are skipped
                val intKey = try {
                    Integer.parseInt(key)
                }catch (e:Exception){
                    continue
                }

                val json = labelJson.getJSONObject(key)
                val importLabel = ImportLabel(intKey)

                // Without a title the label keeps a null title.
                if(json.has("title")) {
                    importLabel.title = json.getString("title")
                }

                result[intKey] = importLabel
            }


            val entryKeys = labelEntriesJson.keys()
            while (entryKeys.hasNext()) {
                val key = entryKeys.next()
                val intKey = try {
                    Integer.parseInt(key)
                }catch (e:Exception){
                    continue
                }
                val entryJson = labelEntriesJson.getJSONObject(key)

                if(!entryJson.has("label")) {
                    println("No label")
                    continue
                }

                val labelId = entryJson.getInt("label")
                // Unlike the label check above, updatedAt is required here, so a missing or
                // unparsable value throws and ends the whole call.
                val updatedAt = mDateFormat.parse(entryJson.getString("updatedAt"))

                val importLabelEntry = ImportLabelEntry(intKey, updatedAt)

                // Every entry's label id must be a key of labelJson, or !! throws.
                result[labelId]!!.entries.add(importLabelEntry)
            }

            // The order of the labels follows the HashMap and is not the order of the JSON.
            return ArrayList<ImportLabel>(result.values)
        }

    }
}
