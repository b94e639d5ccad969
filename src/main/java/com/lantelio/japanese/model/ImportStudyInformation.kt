package com.lantelio.japanese.model

import com.lantelio.japanese.model.realm.RealmStudyInformation
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Optional fields stay null when absent from the JSON, and import then leaves those setters
 * uncalled.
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

        /**
         * The shared SimpleDateFormat keeps parse state, so parsing must not run on several
         * threads at once.
         */
        private val mDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")

        @Throws(JSONException::class)
        fun fromJSONArray(studyArray: JSONArray): List<ImportStudyInformation> {

            val information = mutableListOf<ImportStudyInformation>()

            for (i in 0..studyArray.length() - 1) {
                // A non-object element throws ClassCastException and aborts the whole array.
                val obj = studyArray.get(i) as JSONObject
                val id: Int
                // Only a missing or non-numeric id skips the entry. Errors in later fields are not
                // caught per entry.
                try {
                    id = obj.getString("id").toInt()
                } catch (e: Exception) {
                    continue
                }
                val info = ImportStudyInformation(id)

                // getInt throws JSONException for a non-numeric value, which fails the whole array
                // rather than this entry.
                if (obj.has("ignore")) {
                    info.ignore = obj.getInt("ignore")
                }
                if (obj.has("consecutiveTimesCorrect")) {
                    info.consecutiveTimesCorrect = obj.getInt("consecutiveTimesCorrect")
                }
                if (obj.has("consecutiveTimesWrong")) {
                    info.consecutiveTimesWrong = obj.getInt("consecutiveTimesWrong")
                }
                if (obj.has("score")) {
                    info.score = obj.getInt("score")
                }
                if (obj.has("timesShown")) {
                    info.timesShown = obj.getInt("timesShown")
                }
                if (obj.has("ease")) {
                    info.ease = obj.getDouble("ease").toFloat()
                }
                if (obj.has("lastShownAt")) {
                    val string = obj.getString("lastShownAt")
                    // An unparseable date is logged and left null, and the entry is still kept.
                    try {
                        val date = mDateFormat.parse(string)
                        info.lastShownAt = date
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (obj.has("due")) {
                    val string = obj.getString("due")
                    try {
                        val date = mDateFormat.parse(string)
                        info.due = date
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (obj.has("updatedAt")) {
                    val string = obj.getString("updatedAt")
                    try {
                        val date = mDateFormat.parse(string)
                        info.updatedAt = date
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                information.add(info)
            }

            return information
        }

    }

    override fun import(realm: Realm) {
        val real = RealmStudyInformation()
        real.setReferencedObjectId(this.id)
        this.ignore?.let {
            real.setIgnore(it != 0)
        }
        this.consecutiveTimesCorrect?.let {
            real.setConsecutiveTimesCorrect(it)
        }
        this.consecutiveTimesWrong?.let {
            real.setConsecutiveTimesWrong(it)
        }
        this.score?.let {
            real.setScore(it)
        }
        this.timesShown?.let {
            real.setTimesShown(it)
        }
        this.ease?.let {
            real.setEase(it)
        }
        this.lastShownAt?.let {
            real.setLastShownAt(it)
        }
        this.due?.let {
            real.setDue(it)
        }
        this.updatedAt?.let {
            real.setUpdatedAt(it)
        }

        // This must run inside a Realm write transaction.
        realm.copyToRealmOrUpdate(real)
    }

}
