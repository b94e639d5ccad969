/*
 * Parses exported study progress from JSON into ImportStudyInformation values and writes each one
 * to Realm as a RealmStudyInformation row. Only "id" is required. Every other field is optional
 * and stays null when its key is absent or its date cannot be parsed, and import copies just the
 * non-null fields onto a fresh Realm object. A bad id skips one entry, but a non-object element or
 * a non-numeric counter aborts the whole parse.
 */
package com.lantelio.japanese.model

import com.lantelio.japanese.model.realm.RealmStudyInformation
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Counters are nullable so that an absent JSON key stays distinct from zero, and ignore holds the
 * raw integer flag.
 */
class ImportStudyInformation(
        val id: Int,
        var ignore: Int? = null,
        var consecutiveTimesWrong: Int? = null,
        var consecutiveTimesCorrect: Int? = null,
        var score: Int? = null,
        var timesShown: Int? = null,
        var ease: Float? = null,
        var lastShownAt: Date? = null,
        var due: Date? = null,
        var updatedAt: Date? = null): Importable {

    companion object {

        private val mDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")

        @Throws(JSONException::class)
        fun fromJSONArray(studyArray: JSONArray): List<ImportStudyInformation> {

            val information = mutableListOf<ImportStudyInformation>()

            for (i in 0..studyArray.length() - 1) {
                val studyJSON = studyArray.get(i) as JSONObject
                val id: Int
                // Only a missing or non-numeric id, such as "abc", skips the entry. A later getInt
                // failure throws JSONException for the whole array.
                try {
                    id = studyJSON.getString("id").toInt()
                } catch (e: Exception) {
                    continue
                }
                val info = ImportStudyInformation(id)

                if (studyJSON.has("ignore")) {
                    info.ignore = studyJSON.getInt("ignore")
                }
                if (studyJSON.has("consecutiveTimesCorrect")) {
                    info.consecutiveTimesCorrect = studyJSON.getInt("consecutiveTimesCorrect")
                }
                if (studyJSON.has("consecutiveTimesWrong")) {
                    info.consecutiveTimesWrong = studyJSON.getInt("consecutiveTimesWrong")
                }
                if (studyJSON.has("score")) {
                    info.score = studyJSON.getInt("score")
                }
                if (studyJSON.has("timesShown")) {
                    info.timesShown = studyJSON.getInt("timesShown")
                }
                if (studyJSON.has("ease")) {
                    // The value is read as a double and narrowed, so 2.5 becomes 2.5f, and values
                    // beyond the Float range become infinity.
                    info.ease = studyJSON.getDouble("ease").toFloat()
                }
                if (studyJSON.has("lastShownAt")) {
                    val string = studyJSON.getString("lastShownAt")
                    // A malformed timestamp is logged and the field stays null, so the entry is
                    // still imported.
                    try {
                        val date = mDateFormat.parse(string)
                        info.lastShownAt = date
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (studyJSON.has("due")) {
                    val string = studyJSON.getString("due")
                    try {
                        val date = mDateFormat.parse(string)
                        info.due = date
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (studyJSON.has("updatedAt")) {
                    val string = studyJSON.getString("updatedAt")
                    try {
                        val date = mDateFormat.parse(string)
                        info.updatedAt = date
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // This line is reached only after the id parsed, so every returned element has an
                // id.
                information.add(info)
            }

            return information
        }

    }

    /**
     * The unmanaged object starts with RealmStudyInformation's own defaults, and each null field
     * here leaves that default in place. copyToRealmOrUpdate then inserts the object or updates
     * the row with its primary key, inside a write transaction.
     */
    override fun import(realm: Realm) {
        val realmStudyInformation = RealmStudyInformation()
        realmStudyInformation.setReferencedObjectId(this.id)
        this.ignore?.let {
            // Any nonzero flag counts as ignored, so 1 or 2 gives true and 0 gives false.
            realmStudyInformation.setIgnore(it != 0)
        }
        this.consecutiveTimesCorrect?.let {
            realmStudyInformation.setConsecutiveTimesCorrect(it)
        }
        this.consecutiveTimesWrong?.let {
            realmStudyInformation.setConsecutiveTimesWrong(it)
        }
        this.score?.let {
            realmStudyInformation.setScore(it)
        }
        this.timesShown?.let {
            realmStudyInformation.setTimesShown(it)
        }
        this.ease?.let {
            realmStudyInformation.setEase(it)
        }
        this.lastShownAt?.let {
            realmStudyInformation.setLastShownAt(it)
        }
        this.due?.let {
            realmStudyInformation.setDue(it)
        }
        this.updatedAt?.let {
            realmStudyInformation.setUpdatedAt(it)
        }

        realm.copyToRealmOrUpdate(realmStudyInformation)
    }

}
