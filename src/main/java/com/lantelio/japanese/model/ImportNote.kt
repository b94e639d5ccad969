/*
 * Parses exported notes from JSON and stores each one as a RealmNote through import. Both parsers
 * read a numeric-string "id", a "text" and an "updatedAt" timestamp with a zone offset, using one
 * shared date format.
 */
package com.lantelio.japanese.model

import com.lantelio.japanese.model.realm.RealmNote
import io.realm.Realm
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ImportNote(val id: Int, val updatedAt: Date, val text: String): Importable {

    companion object {

        private val mDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")

        fun fromJSONArray(noteArray: JSONArray): List<ImportNote> {

            val notes = mutableListOf<ImportNote>()

            // An empty array gives the empty range 0..-1. Entries with a missing key, a
            // non-numeric id, a bad date or a non-object type are skipped.
            for (i in 0..noteArray.length() - 1) {
                try {
                    val noteJSON = noteArray.get(i) as JSONObject
                    val id = noteJSON.getString("id").toInt()
                    val text = noteJSON.getString("text")
                    val date = noteJSON.getString("updatedAt")

                    val formattedDate = mDateFormat.parse(date)

                    notes.add(ImportNote(id, formattedDate, text))
                } catch (e: Exception) {
                    continue
                }
            }

            return notes
        }

        /**
         * Unlike fromJSONArray, any failure here propagates to the caller, including
         * NumberFormatException for a non-numeric id.
         */
        @Throws(ParseException::class, JSONException::class)
        fun fromJSONObject(json: JSONObject): ImportNote {
            val id = json.getString("id").toInt()
            val date = json.getString("updatedAt")
            val text = json.getString("text")
            val formattedDate = mDateFormat.parse(date)
            return ImportNote(id, formattedDate, text)
        }

    }

    /**
     * copyToRealmOrUpdate updates an existing row with the same primary key instead of adding a
     * second one, and Realm requires an open write transaction.
     */
    override fun import(realm: Realm) {
        val realmNote = RealmNote()
        realmNote.setReferencedObjectID(this.id)
        realmNote.setUpdatedAt(this.updatedAt)
        realmNote.setText(this.text)
        realm.copyToRealmOrUpdate(realmNote)
    }
}
