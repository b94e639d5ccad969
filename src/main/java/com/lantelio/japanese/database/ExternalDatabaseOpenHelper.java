package com.lantelio.japanese.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

/**
 * An implementation of SQLiteOpenHelper which opens an existing SQLite database read-only from
 * the app's databases directory. It includes methods for opening and closing the database
 *
 */
public class ExternalDatabaseOpenHelper extends SQLiteOpenHelper {

    private final String DB_PATH;
    private Context context;
    private SQLiteDatabase database;
    private String mDbName;

    /**
     * The databases directory is derived by replacing "files" in the files path. For example,
     * /data/data/pkg/files becomes /data/data/pkg/databases/.
     */
    public ExternalDatabaseOpenHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);

        this.context = context;
        mDbName = databaseName;

        // Save the database path
        DB_PATH = context.getFilesDir().getAbsolutePath().replace("files", "databases") + File.separator;
    }

    /**
     * Returns the database connection if it exists, otherwise it opens a new connection
     */
    private SQLiteDatabase openDatabase() throws SQLException {
        // Opens once and reuses that connection afterwards. It is read-only, so any write through
        // it throws.
        if (database == null) {
            Log.d(getClass().toString(), "Opening " + mDbName);

            // Open the existing database
            database = SQLiteDatabase.openDatabase(DB_PATH + mDbName, null, SQLiteDatabase.OPEN_READONLY);

            return database;
        } else {
            return database;
        }
    }

    /**
     * Closes the current database
     */
    @Override
    public void close() {
        // Closes the directly opened connection, then lets the base helper close its own.
        synchronized(this) {
            if (database != null)
                database.close();

            Log.d(getClass().toString(), "Closing database " + mDbName);

            super.close();
        }
    }

    /**
     * Return the database connection
     */
    public SQLiteDatabase getDatabase() {
        return openDatabase();
    }

    /**
     * Called the first time the database is created
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Reached only through getReadableDatabase or getWritableDatabase. getDatabase opens the
        // file directly and never triggers this.
        Log.d(getClass().toString(), "Create");
    }

    /**
     * Upgrade the database (only logs currently)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(getClass().toString(), "Update");
    }
}
