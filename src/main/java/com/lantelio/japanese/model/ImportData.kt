/*
 * Holds the parsed sections of an import as nullable lists of Importable, and picks out those the
 * user checked as a map from section type to list. Callers fill the fields first and then call
 * getCheckedData, which leaves a section out whenever its field is null.
 */
package com.lantelio.japanese.model

class ImportData {
    var history : List<Importable>? = null
    var lists : List<Importable>? = null
    var folders : List<Importable>? = null
    var labels : List<Importable>? = null
    var notes : List<Importable>? = null
    var studyInformation : List<Importable>? = null

    /**
     * Neither key nor order is read in this file, and LABELENTRY has no branch in getCheckedData,
     * so checking it adds nothing.
     */
    enum class Type(val key:String, val order:Int){
        HISTORY("history", 0),
        LABELENTRY("label", 1),
        LABEL("labels", 2),
        FOLDER("folders", 3),
        LISTS("lists", 4),
        NOTES("notes", 5),
        STUDY("study", 6)
    }

    /**
     * A chosen type whose field is null is left out, and duplicates in checked write the same key
     * again. Choosing LISTS adds both FOLDER and LISTS, but continue ends the whole iteration. For
     * example, with folders null, lists is also left out even when it is filled.
     */
    fun getCheckedData(checked: List<Type>) : Map<Type, List<Importable>> {
        val result = HashMap<Type, List<Importable>>()
        for (type in checked){
            if(type == Type.HISTORY && history != null){
                history ?: continue
                result[Type.HISTORY] = history as List<Importable>
            }
            if(type == Type.LISTS){
                folders ?: continue
                result[Type.FOLDER] = folders as List<Importable>

                lists ?: continue
                result[Type.LISTS] = lists as List<Importable>
            }
            if(type == Type.LABEL){
                labels ?: continue
                result[Type.LABEL] = labels as List<Importable>
            }
            if(type == Type.NOTES){
                notes ?: continue
                result[Type.NOTES] = notes as List<Importable>
            }
            if(type == Type.STUDY){
                studyInformation ?: continue
                result[Type.STUDY] = studyInformation as List<Importable>
            }
        }
        return result
    }
}
