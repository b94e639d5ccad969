/*
 * Collects the categories of one CategoryLoader group, wrapping each category and its object list
 * in a LexicalCategory as it is added.
 */
package com.lantelio.japanese.JapaneseKit;

import com.lantelio.japanese.database.CategoryLoader;

import java.util.ArrayList;
import java.util.List;

public class LexicalCategoryGroup {

    private List<LexicalCategory> mList;
    private CategoryLoader.Group mGroup;


    public LexicalCategoryGroup(CategoryLoader.Group group) {
        super();
        mGroup = group;
        mList = new ArrayList<>();
    }

    public void addCategory(CategoryLoader.Category category, DictionaryObjectList list) {
        LexicalCategory lexicalCategory = new LexicalCategory(category, list);
        mList.add(lexicalCategory);
    }

    /**
     * Returns the internal list itself, so callers see later additions.
     */
    public List<LexicalCategory> getCategories() {
        return mList;
    }

    /**
     * i follows insertion order; an index outside the list throws IndexOutOfBoundsException.
     */
    public LexicalCategory getCategory(int i) {
        return mList.get(i);
    }

    public CategoryLoader.Group getGroup() {
        return mGroup;
    }
}
