/*
 * Pairs a group identifier with its list of radicals. The list starts empty rather than null, and
 * setRadicals keeps the caller's list itself, so later changes to that list show up here.
 */
package com.lantelio.japanese.JapaneseKit;

import java.util.ArrayList;
import java.util.List;

public class RadicalChartSection {

    private int mGroupIdentifier;
    private List<Radical> mRadicals;

    public RadicalChartSection(){
        super();
        mRadicals = new ArrayList<Radical>();
    }

    public int getGroupIdentifier() {
        return mGroupIdentifier;
    }

    public List<Radical> getRadicals() {
        return mRadicals;
    }

    public void setGroupIdentifier(int groupIdentifier) {
        this.mGroupIdentifier = groupIdentifier;
    }

    public void setRadicals(List<Radical> radicals) {
        this.mRadicals = radicals;
    }
}
