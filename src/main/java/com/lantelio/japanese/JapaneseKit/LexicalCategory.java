/*
 * Pairs a category from CategoryLoader with the list of dictionary objects that belong to it, and
 * can be sent through a Parcel.
 */
package com.lantelio.japanese.JapaneseKit;

import android.os.Parcel;
import android.os.Parcelable;

import com.lantelio.japanese.database.CategoryLoader;

public class LexicalCategory implements Parcelable {

    private CategoryLoader.Category mCategory;
    private DictionaryObjectList mList;

    public LexicalCategory(CategoryLoader.Category category, DictionaryObjectList list) {
        mCategory = category;
        mList = list;
    }

    /**
     * The category travels as a Serializable and the list as a Parcelable. They are read in the
     * order writeToParcel writes them, so both orders must change together.
     */
    protected LexicalCategory(Parcel in) {
        mCategory = (CategoryLoader.Category) in.readSerializable();
        mList = in.readParcelable(DictionaryObjectList.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(mCategory);
        dest.writeParcelable(mList, flags);
    }

    public static final Creator<LexicalCategory> CREATOR = new Creator<LexicalCategory>() {
        @Override
        public LexicalCategory createFromParcel(Parcel in) {
            return new LexicalCategory(in);
        }

        @Override
        public LexicalCategory[] newArray(int size) {
            return new LexicalCategory[size];
        }
    };

    public CategoryLoader.Category getCategory() {
        return mCategory;
    }

    public DictionaryObjectList getList() {
        return mList;
    }
}
