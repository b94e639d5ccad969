package com.lantelio.japanese.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantelio.japanese.JapaneseKit.Point;
import com.lantelio.japanese.JapaneseKit.Stroke;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that contains the methods for interacting with the Characters database
 */
public class CharacterDatabase {

    public static final String TABLE_NAME_GESTURES = "gestures";
    public static final String TABLE_NAME_ANIMATIONS = "animations";

    // A list that keeps track of the columns in the gestures table
    public static final String GESTURES_ID_COLUMN                = "ROWID";
    public static final String GESTURES_NAME_COLUMN              = "Name";
    public static final String GESTURES_POINTS_COLUMN            = "Points";

    // A list that keeps track of the columns in the animations table
    public static final String ANIMATIONS_ID_COLUMN              = "ROWID";
    public static final String ANIMATIONS_LITERAL_COLUMN         = "Literal";
    public static final String ANIMATIONS_STROKES_COLUMN         = "Strokes";
    public static final String ANIMATIONS_HASGESTURES_COLUMN     = "HasGestures";

    public static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Characters.db";

    ExternalDatabaseOpenHelper openHelper;

    // The SQLiteDatabase that is used to interact with the database
    private SQLiteDatabase database;

    // Singleton instance
    private static CharacterDatabase sInstance;

    // Path for the database file
    private String DB_PATH;

    /**
     * Lazily creates one shared instance. The class lock keeps two threads from both creating it,
     * and only the first caller's context is used.
     */
    public static CharacterDatabase getDatabase(Context context) {
        synchronized (CharacterDatabase.class) {
            if (sInstance == null) {
                sInstance = new CharacterDatabase(context);
            }
            return sInstance;
        }
    }

    /**
     * Constructor
     * Setup the Database Open Helper and then open the database
     * @param context Application context
     */
    public CharacterDatabase(Context context) {
        // Opens Characters.db read-only from the app's databases directory. The file has to exist
        // there already, since nothing here creates it.
        openHelper = new ExternalDatabaseOpenHelper(context, DATABASE_NAME, DATABASE_VERSION);
        database = openHelper.getDatabase();
    }

    /**
     * Public method that returns a list of strokes given a string of them in the Characters database
     * @param literal - The literal being queried
     * @return A list of strokes for the literal
     */
    public List<Stroke> getStrokesForLateral(String literal) {

        // Returns an empty list when the literal has no row. Only the first matching row is used.
        List<Stroke> mStrokeList = new ArrayList<>();
        Cursor cursor;

        cursor = database.query(CharacterDatabase.TABLE_NAME_ANIMATIONS,
                new String[] { CharacterDatabase.ANIMATIONS_STROKES_COLUMN },
                CharacterDatabase.ANIMATIONS_LITERAL_COLUMN + " = ?",
                new String[] { literal }, null, null, null);

        if (cursor.moveToFirst()) {
            mStrokeList = generateStrokesFromString(cursor.getString(cursor.getColumnIndex(CharacterDatabase.ANIMATIONS_STROKES_COLUMN)));
        }

        if (cursor != null) {
            cursor.close();
        }

        return mStrokeList;
    }

    /**
     * Private method that takes the string from the database and turns it into a list of strokes
     * @param strokeString The string from the database being used to generate the list of strokes
     * @return A list of strokes parsed from the string
     */
    private List<Stroke> generateStrokesFromString(String strokeString) {

        // Expected format: "(w,h)", then a bracketed header, then strokes separated by '|', each a
        // run of "{x,y}" points. Example: "(109,109)[a]{10,20}{30,40}|{5,6}" gives scale 109 by
        // 109 and two strokes, (10,20),(30,40) and (5,6). Input with no '[' throws on the first
        // substring.
        List<Stroke> mStrokes = new ArrayList<>();

        // String that holds the description of the stroke dimensions found in the string
        String dimensions = strokeString.substring(0, strokeString.indexOf('['));

        // Remove the stroke dimension info from the stroke string
        strokeString = strokeString.substring(strokeString.indexOf(']') + 1, strokeString.length());

        // The bracketed [x] info is removed from the string
        strokeString = strokeString.replaceAll("\\[.\\]", "");
        // Only bracket groups holding exactly one or three characters are stripped. Groups of
        // other lengths stay in the string.
        strokeString = strokeString.replaceAll("\\[...\\]", "");

        // The stroke dimensions are removed from the string and the two dimension values are put in an array
        String sDimensions[] = dimensions.replaceAll("\\(|\\)", "").split(",");

        // The pipe character denotes the stroke data for a single stroke - strokes are separated using a regular expression pattern
        String[] sStrokes = strokeString.split("\\|");

        // String array that holds the points for each stroke
        String[] sPoints;

        // Each point in the stroke is separated using a regular expression pattern
        for (String stroke : sStrokes) {
            // Splitting "{10,20}{30,40}" on "}{" gives "{10,20" and "30,40}". The leftover braces
            // are stripped below.
            sPoints = stroke.split("\\}\\{");

            Stroke mStroke = new Stroke();
            // Every stroke gets the same scale, taken from the leading "(w,h)".
            mStroke.setScaleX(Float.parseFloat(sDimensions[0]));
            mStroke.setScaleY(Float.parseFloat(sDimensions[1]));

            // Each point in the array is separated into two Integer values
            for (String s : sPoints) {
                // Empty pieces are skipped. A piece without two comma-separated integers throws.
                if (!s.equals("")) {
                    // Drops everything up to the last '{' and from the first '}' on, so "{10,20"
                    // becomes "10,20".
                    String[] c = s.replaceAll(".*\\{|\\}.*", "").split(",");
                    mStroke.addCoord(new Point(Integer.parseInt(c[0]), Integer.parseInt(c[1])));
                }
            }

            mStrokes.add(mStroke);
        }

        return mStrokes;
    }
}
