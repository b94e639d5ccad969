/*
 * Holds one group of a kanji chart: the group value its objects share and the list of those
 * objects, set by KanjiChart while it splits its data. It can be written to a Parcel and rebuilt
 * from one.
 */
package com.lantelio.japanese.JapaneseKit;

import android.os.Parcel;
import android.os.Parcelable;

public class KanjiChartSection implements Parcelable {

    private DictionaryObjectList objects;
    private int groupIdentifier;

    public KanjiChartSection() {
    }

    /**
     * Reads the object list first and then the group value, matching the order in writeToParcel;
     * changing one order without the other would misread the parcel.
     */
    protected KanjiChartSection(Parcel in) {
        objects = in.readParcelable(DictionaryObjectList.class.getClassLoader());
        groupIdentifier = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(objects, flags);
        dest.writeInt(groupIdentifier);
    }

    public static final Creator<KanjiChartSection> CREATOR = new Creator<KanjiChartSection>() {
        @Override
        public KanjiChartSection createFromParcel(Parcel in) {
            return new KanjiChartSection(in);
        }

        @Override
        public KanjiChartSection[] newArray(int size) {
            return new KanjiChartSection[size];
        }
    };

    public int getGroupIdentifier() {
        return groupIdentifier;
    }

    public DictionaryObjectList getObjects() {
        return objects;
    }

    public void setGroupIdentifier(int groupIdentifier) {
        this.groupIdentifier = groupIdentifier;
    }

    public void setObjects(DictionaryObjectList objects) {
        this.objects = objects;
    }
}
