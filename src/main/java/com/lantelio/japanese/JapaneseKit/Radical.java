/*
 * Holds one kanji radical read from the radicals table and passes it between Android components as
 * a Parcelable. Rows are loaded three ways: the constructor by number (non-simplified rows only),
 * radicalForKanji by either character column, and radicalsInDictionary for every row in Number
 * order. Each path splits the Alternates text into one string per char, maps IsSimplified through
 * setSimplified(int), and keeps the Kanji blob unparsed. getKanjiChart builds a KanjiChart from
 * that blob on first use and caches it.
 */
package com.lantelio.japanese.JapaneseKit;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Radical extends  DictionaryObject implements Parcelable {

    String character;
    String kanji;
    String nameEnglish;

    String alternate[];
    int number;
    int strokes;

    boolean simplified;

    /**
     * The cached chart, built from the blob on the first getKanjiChart call or set directly.
     */
    KanjiChart kanjiChart;
    /**
     * Raw Kanji column blob; only getKanjiChart parses it.
     */
    byte[] dataWithCompoundKanjiChart;

    /**
     * Leaves every field unset; the static loaders fill them through setters.
     */
    public Radical(){}

    /**
     * When no row matches, the cursor is closed and the fields keep their defaults, so the caller
     * gets an empty radical rather than an error.
     */
    public Radical(int radicalNumber, JapaneseDictionary dictionary){
        SQLiteDatabase db = dictionary.getDatabase();

        // IsSimplified = 0 limits the lookup to the non-simplified row for this number.
        Cursor cursor = db.query("radicals", null, "Number = ? AND IsSimplified = 0", new String[]{Integer.toString(radicalNumber)}, null, null, null);
        if(cursor.moveToFirst()){

            // A null Alternates leaves alternate unset; otherwise "ab" becomes {"a", "b"}.
            String alternateString = cursor.getString(cursor.getColumnIndex("Alternates"));
            if (alternateString != null) {
                String[] localAlternate = new String[alternateString.length()];
                for (int j = 0; j < alternateString.length(); j++) {
                    localAlternate[j] = Character.toString(alternateString.charAt(j));
                }
                setAlternate(localAlternate);
            }

            setNumber(cursor.getInt(cursor.getColumnIndex("Number")));
            setCharacter(cursor.getString(cursor.getColumnIndex("Character")));
            setKanji(cursor.getString(cursor.getColumnIndex("CharacterKanji")));
            setNameEnglish(cursor.getString(cursor.getColumnIndex("NameEnglish")));
            setStrokes(cursor.getInt(cursor.getColumnIndex("Strokes")));

            setSimplified(cursor.getInt(cursor.getColumnIndex("IsSimplified")));

            // Set the compound kanji chart data
            setDataWithCompoundKanjiChart(cursor.getBlob(cursor.getColumnIndex("Kanji")));
        }
        cursor.close();
    }

    /**
     * Returns the first row whose Character or CharacterKanji equals the argument, or null if
     * there is none, and closes the cursor on both paths. The query has no orderBy, so when
     * several rows match, SQLite decides which one comes first.
     */
    public static Radical radicalForKanji(String kanjiString, JapaneseDictionary dictionary){
        SQLiteDatabase db = dictionary.getDatabase();

        Cursor cursor = db.query("radicals", null, "Character = ? OR CharacterKanji = ?", new String[]{kanjiString,kanjiString}, null, null, null);
        if(cursor.moveToFirst()){
            Radical newRadical = new Radical();

            String alternateString = cursor.getString(cursor.getColumnIndex("Alternates"));
            String[] localAlternate = null;
            if (alternateString != null) {
                localAlternate = new String[alternateString.length()];
                for (int j=0; j < alternateString.length(); j++)
                {
                    localAlternate[j] = Character.toString(alternateString.charAt(j));
                }
            }

            newRadical.setNumber(cursor.getInt(cursor.getColumnIndex("Number")));
            newRadical.setCharacter(cursor.getString(cursor.getColumnIndex("Character")));
            newRadical.setKanji(cursor.getString(cursor.getColumnIndex("CharacterKanji")));
            newRadical.setNameEnglish(cursor.getString(cursor.getColumnIndex("NameEnglish")));
            newRadical.setStrokes(cursor.getInt(cursor.getColumnIndex("Strokes")));
            newRadical.setAlternate(localAlternate);

            newRadical.setSimplified(cursor.getInt(cursor.getColumnIndex("IsSimplified")));

            // Set the compound kanji chart data
            newRadical.setDataWithCompoundKanjiChart(cursor.getBlob(cursor.getColumnIndex("Kanji")));

            cursor.close();
            return newRadical;
        }
        else{
            cursor.close();
            return null;
        }
    }

    /**
     * Returns every row, simplified ones included, in Number order. An empty table gives an empty
     * list, and the cursor is closed after the loop.
     */
    public static List<Radical> radicalsInDictionary(JapaneseDictionary dictionary){

        List<Radical> radicalList = new ArrayList<Radical>();

        SQLiteDatabase db = dictionary.getDatabase();

        Cursor cursor = db.query("radicals", null, null, null, null, null, "Number");
        if(cursor.moveToFirst()){
            do {
                Radical newRadical = new Radical();

                String alternateString = cursor.getString(cursor.getColumnIndex("Alternates"));
                if (alternateString != null) {
                    String[] localAlternate = new String[alternateString.length()];
                    for (int j = 0; j < alternateString.length(); j++) {
                        localAlternate[j] = Character.toString(alternateString.charAt(j));
                        newRadical.setAlternate(localAlternate);
                    }
                }

                newRadical.setNumber(cursor.getInt(cursor.getColumnIndex("Number")));
                newRadical.setCharacter(cursor.getString(cursor.getColumnIndex("Character")));
                newRadical.setKanji(cursor.getString(cursor.getColumnIndex("CharacterKanji")));
                newRadical.setNameEnglish(cursor.getString(cursor.getColumnIndex("NameEnglish")));
                newRadical.setStrokes(cursor.getInt(cursor.getColumnIndex("Strokes")));

                newRadical.setSimplified(cursor.getInt(cursor.getColumnIndex("IsSimplified")));

                // Set the compound kanji chart data
                newRadical.setDataWithCompoundKanjiChart(cursor.getBlob(cursor.getColumnIndex("Kanji")));

                radicalList.add(newRadical);
            }while(cursor.moveToNext());
        }
        cursor.close();

        return radicalList;
    }

    public String[] getAlternate() {
        return alternate;
    }

    public String getCharacter() {
        return character;
    }

    public byte[] getDataWithCompoundKanjiChart(){
        return dataWithCompoundKanjiChart;
    }

    public String getKanji() {
        return kanji;
    }

    /**
     * Passes the blob and dictionary to KanjiChart once; later calls return the same object until
     * setKanjiChart replaces it.
     */
    public KanjiChart getKanjiChart()
    {
        if (kanjiChart==null){
            kanjiChart = new KanjiChart(dataWithCompoundKanjiChart,getDictionary());
        }

        return kanjiChart;
    }

    public String getNameEnglish() {
        return nameEnglish;
    }

    public int getNumber() {
        return number;
    }

    public int getStrokes() {
        return strokes;
    }

    public boolean isSimplified() {
        return simplified;
    }

    public void setAlternate(String[] alternate){
        this.alternate = alternate;
    }

    public void setCharacter(String character){
        this.character = character;
    }

    public void setDataWithCompoundKanjiChart(byte[] dataWithCompoundKanjiChart) {
        this.dataWithCompoundKanjiChart = dataWithCompoundKanjiChart;
    }

    public void setKanji(String kanji) {
        this.kanji = kanji;
    }

    public void setKanjiChart(KanjiChart kanjiChart) {
        this.kanjiChart = kanjiChart;
    }

    public void setNameEnglish(String nameEnglish){
        this.nameEnglish = nameEnglish;
    }

    public void setNumber(int number){
        this.number = number;
    }

    /**
     * Maps the database integer: only 1 gives true, while 0 and any other value give false.
     */
    public void setSimplified(int simplified) {
        switch(simplified) {
            case 0 :{
                this.simplified = false;
                break;
            }
            case 1 :{
                this.simplified = true;
                break;
            }
            default : {
                this.simplified = false;
            }
        }
    }

    public void setSimplified(boolean simplified) {
        this.simplified = simplified;
    }

    public void setStrokes(int strokes){
        this.strokes = strokes;
    }

    /**
     * No file descriptors are written, so the flag mask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field for field; changing one side alone
     * would misread every field after the change. A null alternate array or null byte array comes
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(character);
        dest.writeString(kanji);
        dest.writeString(nameEnglish);

        dest.writeStringArray(alternate);

        dest.writeInt(number);
        dest.writeInt(strokes);

        // The boolean is sent as a byte, 1 or 0.
        dest.writeByte((byte) (simplified ? 1 : 0));

        // The cached chart travels with the parcel, so the receiver does not have to rebuild it
        // from the blob.
        dest.writeParcelable(kanjiChart,flags);
        dest.writeByteArray(dataWithCompoundKanjiChart);
    }

    protected Radical(Parcel in) {
        character = in.readString();
        kanji = in.readString();
        nameEnglish = in.readString();
        alternate = in.createStringArray();
        number = in.readInt();
        strokes = in.readInt();
        simplified = in.readByte() != 0;
        kanjiChart = in.readParcelable(KanjiChart.class.getClassLoader());
        dataWithCompoundKanjiChart = in.createByteArray();
    }

    /**
     * Required by Parcelable; rebuilds a radical through the Parcel constructor.
     */
    public static final Creator<Radical> CREATOR = new Creator<Radical>() {
        @Override
        public Radical createFromParcel(Parcel in) {
            return new Radical(in);
        }

        @Override
        public Radical[] newArray(int size) {
            return new Radical[size];
        }
    };
}
