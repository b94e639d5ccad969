/*
 * Upgrades a stored Realm schema from version 0 by adding the link from label entries to labels
 * and the study information columns. Version 0 ends as version 1, and any other version is
 * returned unchanged with no change to the tables.
 */
package com.lantelio.japanese.model.realm;

import io.realm.Realm;
import io.realm.RealmMigration;
import io.realm.internal.ColumnType;
import io.realm.internal.Table;

public class JapaneseMigration implements RealmMigration {
    @Override
    public long execute(Realm realm, long version) {
        // Version 0 lacks the label link and the study information columns
        if (version == 0){
            Table labelEntryTable = realm.getTable(RealmLabelEntry.class);
            Table labelTable = realm.getTable(RealmLabel.class);
            Table studyInformationTable = realm.getTable(RealmStudyInformation.class);
            // Links each label entry row to a row of the label table, backing the label field of
            // RealmLabelEntry.
            labelEntryTable.addColumnLink(ColumnType.LINK, "label", labelTable);
            // The returned column index is reused for the search index below. The column must
            // exist before it can be made the primary key.
            long referencedObjectId = studyInformationTable.addColumn(ColumnType.INTEGER, "referencedObjectId");
            studyInformationTable.setPrimaryKey("referencedObjectId");
            studyInformationTable.addSearchIndex(referencedObjectId);
            studyInformationTable.addColumn(ColumnType.INTEGER, "consecutiveTimesCorrect");
            studyInformationTable.addColumn(ColumnType.INTEGER, "consecutiveTimesWrong");
            studyInformationTable.addColumn(ColumnType.INTEGER, "score");
            studyInformationTable.addColumn(ColumnType.INTEGER, "timesShown");
            studyInformationTable.addColumn(ColumnType.DATE, "updatedAt");
            studyInformationTable.addColumn(ColumnType.DATE, "due");
            studyInformationTable.addColumn(ColumnType.DATE, "lastShownAt");
            studyInformationTable.addColumn(ColumnType.FLOAT, "ease");
            studyInformationTable.addColumn(ColumnType.BOOLEAN, "ignore");
            // Marks the step as done, so an input of 0 returns 1.
            version++;
        }

        return version;
    }
}
