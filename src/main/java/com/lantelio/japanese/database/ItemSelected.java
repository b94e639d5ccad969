/*
 * Callback contract for screens that react to a user's choice. The choice can be a plain row,
 * given by id and value, or a lexical category, kanji or radical chart, study status, test
 * reference, classification, stroke, reference, label, user list or folder.
 */
package com.lantelio.japanese.database;

import com.lantelio.japanese.JapaneseKit.Classification;
import com.lantelio.japanese.JapaneseKit.KanjiChart;
import com.lantelio.japanese.JapaneseKit.LexicalCategory;
import com.lantelio.japanese.model.StudyController;
import com.lantelio.japanese.model.realm.RealmFolder;
import com.lantelio.japanese.model.realm.RealmLabel;
import com.lantelio.japanese.model.realm.RealmUserList;
import com.lantelio.japanese.ui.TestReferenceFragment;

public interface ItemSelected {

    /**
     * Passes the row id together with a string value for the chosen item.
     */
    void onItemSelected(int rowID, String value);

    void onCategorySelected(LexicalCategory category, String categoryJapanese);
    void onKanjiChartSelected(KanjiChart chart, String chartJapanese);
    void onRadicalChartSelected(KanjiChart kanjiChart, String chartJapanese);
    void onStudySelected(StudyController.Status status);
    void onTestSelected(TestReferenceFragment.Type referenceType, int id);
    void onClassificationSelected(Classification classification);
    void onStrokeSelected(String strokeJapanese);
    void onReferenceSelected(int referenceID);
    void onLabelSelected(RealmLabel label);

    void onListSelected(RealmUserList list);

    void onFolderSelected(RealmFolder folder);
}
