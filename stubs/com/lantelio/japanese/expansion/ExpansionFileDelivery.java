package com.lantelio.japanese.expansion;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.vending.expansion.downloader.Helpers;
import com.lantelio.japanese.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for Google Play's delivery of the main expansion file: builds Japanese4.db and
 * Characters.db from the sample dictionary's SQL (assets/expansion/NAME.sql, one statement a line)
 * and zips them as assets/NAME.db into the obb folder, where ExpansionExtractionTask looks.
 */
public class ExpansionFileDelivery {

    private static final String[] DATABASES = {"Japanese4", "Characters"};

    public static File deliver(Context context) throws IOException {
        File obbDir = context.getObbDir();
        if (obbDir == null) {
            throw new IOException("No obb folder: shared storage is not mounted");
        }
        File expansionFile = new File(obbDir, Helpers.getExpansionAPKFileName(context, true, BuildConfig.EXPANSION_VERSION));
        // Play downloads this file, but here every call builds it locally and overwrites any
        // earlier copy.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(expansionFile))) {
            for (String name : DATABASES) {
                File file = new File(context.getCacheDir(), name + ".db");
                file.delete();
                SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
                try (InputStream sql = context.getAssets().open("expansion/" + name + ".sql")) {
                    for (String statement : new String(sql.readAllBytes(), StandardCharsets.UTF_8).split(";\n")) {
                        database.execSQL(statement);
                    }
                }
                database.close();
                zip.putNextEntry(new ZipEntry("assets/" + name + ".db"));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
                file.delete();
            }
        }
        return expansionFile;
    }
}
