/*
 * Turns history records from JSON into ImportHistory objects, each an int object id with a
 * timestamp, and writes each one to a Realm as a RealmHistoryEntry. The array parser skips bad
 * elements, while the single-object parser lets its exceptions through.
 */
package com.lantelio.japanese.model

import com.lantelio.japanese.model.realm.RealmHistoryEntry
import io.realm.Realm
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

class ImportHistory(val id: Int, val updatedAt:Date) : Importable {
    override fun import(realm: Realm) {
        val realmHistoryEntry = RealmHistoryEntry()
        realmHistoryEntry.referencedObjectId = id
        realmHistoryEntry.updatedAt = updatedAt
        realm.copyToRealmOrUpdate(realmHistoryEntry)
    }

    companion object {

        /**
         * The Z pattern letter takes an RFC 822 offset such as +0900.
         */
        private val mDateFormat: SimpleDateFormat  = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        /**
         * Any element that fails is dropped, whether it is not an object, has a non-numeric id or
         * has an unparsable date, so the result can be shorter than the array.
         */
        fun fromJSONArray(historyArray : JSONArray) : List<ImportHistory> {

            val result = ArrayList<ImportHistory>()

            for (i in 0 until historyArray.length()){
                try {
                    val historyJSON = historyArray.get(i) as JSONObject
                    // With org.json, getString also returns a numeric id in text form, so both "7"
                    // and 7 parse to 7.
                    val id = Integer.parseInt(historyJSON.getString("id"))
                    val updatedAt = mDateFormat.parse(historyJSON.getString("updatedAt"))
                    val history = ImportHistory(id, updatedAt)
                    result.add(history)
                }catch (e: Exception){
                    // Entries that cannot be parsed are skipped
                }
            }

            return result
        }

        /**
         * Unlike fromJSONArray, a missing key or a bad id or date throws to the caller.
         */
        fun fromJSONObject(json : JSONObject) : ImportHistory {
            val id = Integer.parseInt(json.getString("id"))
            val updatedAt = mDateFormat.parse(json.getString("updatedAt"))
            return ImportHistory(id, updatedAt)
        }

    }
}
