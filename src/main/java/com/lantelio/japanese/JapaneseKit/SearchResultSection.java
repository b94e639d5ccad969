/*
 * A named section of search results backed by one of two stores: a list of SearchResult objects,
 * or a DictionaryObjectList that is used whenever that list is empty. count and objectAtIndex both
 * pick the store by this rule.
 */
package com.lantelio.japanese.JapaneseKit;

import java.util.ArrayList;
import java.util.List;

public class SearchResultSection {
    private String name;
    DictionaryObjectList objects;
    List<SearchResult> resultList;

    public SearchResultSection() {
        this.name = "";
        this.resultList = new ArrayList<>();
    }

    public SearchResultSection(DictionaryObjectList objects) {
        this.name = "";
        this.resultList = new ArrayList<>();
        this.objects = objects;
    }

    /**
     * When the result list is empty this reads objects, so objects must have been set or a
     * NullPointerException follows.
     */
    public int count() {
        if (this.resultList.size() == 0) {
            return this.objects.size();
        }
        return this.resultList.size();
    }

    public String getName() {
        return this.name;
    }

    public DictionaryObjectList getObjects() {
        return this.objects;
    }

    /**
     * Indexes below the list size read the list. Any index past it goes to objects, even when the
     * list is not empty.
     */
    public SearchResult objectAtIndex(int index) {
        if (this.resultList.size() > index) {
            return this.resultList.get(index);
        }
        return this.objects.get(index);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjects(DictionaryObjectList objects) {
        this.objects = objects;
    }

    /**
     * This has the same name as the other setter but replaces the result list, which then takes
     * precedence over objects.
     */
    public void setObjects(List<SearchResult> list) {
        this.resultList = list;
    }
}
