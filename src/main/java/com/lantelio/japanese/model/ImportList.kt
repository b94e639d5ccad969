/*
 * Parses user lists and their entries from JSON and writes a list with its entries into a Realm.
 * Each parsed list either goes into the returned result or is attached to its folder from the map
 * given by ImportFolder.fromJSONArray. import builds the RealmUserList graph in memory, gives each
 * item position 0, and saves it with one copyToRealmOrUpdate call.
 */
package com.lantelio.japanese.model

import com.lantelio.japanese.model.realm.RealmListEntry
import com.lantelio.japanese.model.realm.RealmUserList
import io.realm.Realm
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

class ImportList(val id: String, val title: String, val updatedAt : Date) : Importable {

    val entries = mutableListOf<ImportListEntry>()

    override fun import(realm: Realm) {
        val realmList = RealmUserList()
        realmList.uniqueId = id
        realmList.title = title
        realmList.updatedAt = updatedAt
        realmList.position = 0

        for(importListEntry in entries){
            val realmListEntry = RealmListEntry()
            realmListEntry.referencedObjectId = importListEntry.ref
            realmListEntry.updatedAt = importListEntry.updatedAt
            realmListEntry.position = 0
            realmListEntry.list = realmList
            realmList.entries.add(realmListEntry)
        }

        realm.copyToRealmOrUpdate(realmList)
    }

    companion object {

        private val mDateFormat: SimpleDateFormat  = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        /**
         * Nothing here catches exceptions, so a non-object element, a missing id, title, updatedAt
         * or entries key, or a non-numeric ref ends the whole call.
         */
        fun fromJSONArray(listArray : JSONArray, folders: Map<String, ImportFolder>) : List<ImportList> {
            val result = ArrayList<ImportList>()

            for (i in 0 until listArray.length()){
                val listJSON = listArray.get(i) as JSONObject
                val id = listJSON.getString("id")
                val title = listJSON.getString("title")
                val updatedAt = mDateFormat.parse(listJSON.getString("updatedAt"))
                val importList = ImportList(id, title, updatedAt)

                val entries = listJSON.getJSONArray("entries")

                for (j in 0 until entries.length()){
                    val entryJSON = entries.get(j) as JSONObject
                    val ref = Integer.parseInt(entryJSON.getString("ref"))
                    // An entry without its own updatedAt takes the list's time.
                    val entryUpdatedAt = if (entryJSON.has("updatedAt")) mDateFormat.parse(entryJSON.getString("updatedAt")) else updatedAt
                    val importEntry = ImportListEntry(ref, entryUpdatedAt)
                    importList.entries.add(importEntry)
                }

                // Lists inside a folder are imported together with that folder
                if(listJSON.has("folder")){
                    // A folder id missing from the map gives null, so the list ends up neither in
                    // a folder nor in the result.
                    val folder = folders[listJSON.getString("folder")]
                    folder?.lists?.add(importList)
                }else {
                    result.add(importList)
                }
            }

            return result;
        }

    }
}
