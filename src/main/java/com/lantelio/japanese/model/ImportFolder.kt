/*
 * Builds folders from a JSON array, keyed by id, and writes a folder together with its lists and
 * their entries into a Realm. fromJSONArray creates folders with no lists.
 * ImportList.fromJSONArray then adds lists to them through the returned map, so folders must be
 * parsed before lists and imported after them. import builds the whole RealmFolder graph in memory
 * and saves it with one copyToRealmOrUpdate call.
 */
package com.lantelio.japanese.model

import com.lantelio.japanese.model.realm.RealmFolder
import com.lantelio.japanese.model.realm.RealmListEntry
import com.lantelio.japanese.model.realm.RealmUserList
import io.realm.Realm
import org.json.JSONArray
import org.json.JSONObject

class ImportFolder (val id: String, val title: String) : Importable {

    /**
     * Filled from outside, by ImportList.fromJSONArray, for each list whose folder field matches
     * this folder's id.
     */
    val lists = mutableListOf<ImportList>()

    /**
     * Every list and entry gets position 0, and the back references entry.list and list.folder are
     * set before each add, so the saved graph links both ways.
     */
    override fun import(realm: Realm) {
        val realmFolder = RealmFolder()
        realmFolder.uniqueId = id
        realmFolder.title = title

        for(importList in lists){
            val realmList = RealmUserList()
            realmList.uniqueId = importList.id
            realmList.title = importList.title
            realmList.updatedAt = importList.updatedAt
            realmList.position = 0

            for(importListEntry in importList.entries){
                val realmListEntry = RealmListEntry()
                realmListEntry.referencedObjectId = importListEntry.ref
                realmListEntry.updatedAt = importListEntry.updatedAt
                realmListEntry.position = 0
                realmListEntry.list = realmList
                realmList.entries.add(realmListEntry)
            }
            realmList.folder = realmFolder
            realmFolder.lists.add(realmList)
        }

        realm.copyToRealmOrUpdate(realmFolder)
    }

    companion object {

        /**
         * Ignores its argument and always returns an empty map.
         */
        fun fromJSONObject(json : JSONObject) : Map<String, ImportFolder> {

            return HashMap()
        }

        fun fromJSONArray(folderArray : JSONArray) : Map<String, ImportFolder> {
            val result = HashMap<String, ImportFolder>()

            for (i in 0 until folderArray.length()){
                // This cast sits outside the try, so a non-object element throws out of the
                // method. A missing id or title is printed and skipped. A repeated id replaces the
                // earlier folder.
                val folderJSON = folderArray.get(i) as JSONObject
                try {
                    val id = folderJSON.getString("id")
                    val title = folderJSON.getString("title")
                    val folder = ImportFolder(id, title)
                    result[id] = folder
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }

            return result
        }

    }
}
