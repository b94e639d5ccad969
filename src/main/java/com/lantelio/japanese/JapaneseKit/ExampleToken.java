/*
 * Holds one token of an example sentence: its surface word plus furigana spans added through
 * setFurigana. From these it derives a full reading string and a list of word pieces, each paired
 * with its furigana. Spans live in two parallel lists, ranges and furiganaTokens, which
 * setFurigana keeps in step. getReading computes and caches the reading, and getYomigana returns
 * that cache only once it has been filled.
 */
package com.lantelio.japanese.JapaneseKit;

import java.util.ArrayList;
import java.util.List;

public class ExampleToken {

    String reading;
    /**
     * Parallel to furiganaTokens: index i of each list describes the same span, and both lists
     * grow only in setFurigana.
     */
    List<Range> ranges = new ArrayList<>();
    List<String> furiganaTokens = new ArrayList<>();


    /**
     * A span of the word as a start offset and a character count; getEnd is exclusive, so a Range
     * of (1,2) covers offsets 1 and 2 and ends at 3.
     */
    private class Range {
        int location;
        int length;

        public Range(int location, int length) {
            this.location = location;
            this.length = length;
        }

        public int getEnd() {
            return location + length;
        }

        public int getLength() {
            return length;
        }

        public int getLocation() {
            return location;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public void setLocation(int location) {
            this.location = location;
        }
    }

    int rowid;
    String word;

    public ExampleToken(int rowid, String word) {
        this.rowid = rowid;
        this.word = word;
    }

    public String getReading() {
        // The result is cached on the first call, so furigana added after that call is not
        // reflected in later results.
        if (reading == null) {
            String newReading = word;
            if (furiganaTokens.size() > 0) {
                int counter = furiganaTokens.size() - 1;
                // Walks from the last span to the first so that, when spans were added in
                // ascending order, each replacement changes only text after the spans still to be
                // processed. For example, word ABCD with span (1,2) and furigana xy gives A + xy +
                // D = AxyD.
                for (counter = furiganaTokens.size()-1; counter >=0; counter--) {
                    Range r = ranges.get(counter);
                    String furigana = furiganaTokens.get(counter);
                    // The four branches differ only in whether the text before and after the span
                    // is kept; a span that starts at 0 and reaches the end replaces the whole
                    // string.
                    if (r.getLocation() > 0 && r.getEnd() < newReading.length()) {
                        newReading = newReading.substring(0,r.getLocation()) + furigana + newReading.substring(r.getEnd(),newReading.length());
                    } else if (r.getLocation() > 0) {
                        newReading = newReading.substring(0,r.getLocation()) + furigana;
                    } else if (r.getEnd() < newReading.length()) {
                        newReading = furigana + newReading.substring(r.getEnd(), newReading.length());
                    } else {
                        newReading = furigana;
                    }
                }
            }
            reading = newReading;
        }
        return reading;
    }

    public List<Reading> getSyllables() {
        List<Reading> readings = new ArrayList<>();
        if (furiganaTokens.size() == 0) {
            readings.add(new Reading(word, reading));
            return readings;
        }
        // Text before the first span has no furigana and becomes its own piece.
        Range first = ranges.get(0);
        if (first.getLocation() > 0) {
            Reading r = new Reading(word.substring(0, first.getLocation()), null);
            readings.add(r);
        }
        // end is the exclusive end of the previous span, or -1 before any span, and it drives the
        // gap pieces between spans. For example, word ABCDE with spans (1,2) x and (4,1) y yields
        // A, BC with x, D, and E with y.
        int end = -1;
        int counter = 0;
        for (Range r : ranges) {
            if (r.getLocation() == 0) {
                String furigana = counter < furiganaTokens.size() ? furiganaTokens.get(counter) : "";
                Reading reading = new Reading(word.substring(r.getLocation(), r.getEnd()), furigana);
                readings.add(reading);
                end = r.getLocation() + r.getLength();
            } else {
                // The end >= 0 test skips the gap check for the first span, whose leading text was
                // already added above.
                if (end < r.getLocation() && end >= 0) {
                    Reading plain = new Reading(word.substring(end, r.getLocation()), null);
                    readings.add(plain);
                }
                Reading reading = new Reading(word.substring(r.getLocation(), r.getEnd()), furiganaTokens.get(counter));
                readings.add(reading);
                end = r.getLocation() + r.getLength();
            }
            counter++;
        }
        // Trailing text after the last span gets its own piece with no furigana.
        if (ranges.get(ranges.size()-1).getEnd() < word.length()) {
            Reading r = new Reading(word.substring(ranges.get(ranges.size()-1).getEnd(), word.length()), null);
            readings.add(r);
        }
        return readings;
    }

    public String getWord() {
        return word;
    }

    /**
     * Returns the word itself rather than a computed reading until getReading has filled the
     * cache.
     */
    public String getYomigana() {
        if (reading != null)
            return reading;
        return word;
    }

    public void setFurigana(String furigana, int location, int length) {
        furiganaTokens.add(furigana);
        ranges.add(new Range(location, length));
    }

}
