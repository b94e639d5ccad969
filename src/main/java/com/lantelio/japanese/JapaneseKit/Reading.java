/*
 * Pairs a reading with its furigana and optional syllable lengths, and renders them as brace
 * markup in getFuriganaString. The lengths array holds the reading character counts in its first
 * half and the matching furigana counts in its second half, the layout NumberEntry builds.
 */
package com.lantelio.japanese.JapaneseKit;

import java.nio.ByteBuffer;
import java.util.List;

public class Reading {

    private String reading;
    private String yomigana;
    private String furigana;
    private byte[] syllableLengths;

    public Reading(){

    }

    /**
     * A null furigana is stored as "", so later length checks on it cannot hit null.
     */
    public Reading(String reading, String furigana){
        this.reading = reading;

        if (furigana == null){
            this.furigana = "";
        }
        else{
            this.furigana = furigana;
        }
    }

    public Reading(String reading, String furigana, byte[] syllableLengths){
        this.reading = reading;

        if (furigana == null){
            this.furigana = "";
        }
        else{
            this.furigana = furigana;
        }

        this.syllableLengths = syllableLengths;
    }

    public String getFurigana() {
        return furigana;
    }


    /**
     * Walks both strings in step: each pair of counts cuts the next segment from the reading and
     * the furigana, and a segment is wrapped as {reading;furigana} only when the two differ.
     * Example: reading 十五, furigana じゅうご and lengths [1,1,3,1] give {十;じゅう}{五;ご}. With no lengths
     * the loop does nothing and the whole reading is returned, wrapped when the furigana is not
     * empty. Counts that run past either string make substring throw.
     */
    public String getFuriganaString() {
        String furigana = getFurigana();
        String reading = getReading();
        String newReading = "";

        byte[] lengthBits = getSyllableLengths();
        if (lengthBits.length == 0){
            if (this.furigana.length()==0){
                newReading = reading;
            }
            else {
                newReading = "{" + reading + ";" + furigana + "}";
            }
        }

        // First half of lengthBits holds reading lengths, second half the matching furigana lengths
        ByteBuffer tempBuffer = ByteBuffer.allocate(2);
        int readingPos = 0;
        int furiganaPos = 0;
        for (int i=0; i < lengthBits.length/2; i++){
            tempBuffer.put(lengthBits[i]);
            tempBuffer.put(lengthBits[(lengthBits.length)/2+i]);
            tempBuffer.flip();

            byte readingChars = tempBuffer.get();
            byte furiganaChars = tempBuffer.get();

            if (reading.substring(readingPos,readingPos+readingChars).equals(furigana.substring(furiganaPos,furiganaPos+furiganaChars))){
                newReading += reading.substring(readingPos,readingPos+readingChars);
            }
            else{
                newReading += "{" + reading.substring(readingPos,readingPos+readingChars) + ";" + furigana.substring(furiganaPos,furiganaPos+furiganaChars) + "}";
            }

            readingPos += readingChars;
            furiganaPos += furiganaChars;

            tempBuffer.clear();
        }

        return newReading;
    }

    public String getReading() {
        return reading;
    }

    /**
     * Replaces null with an empty array, so callers never receive null.
     */
    public byte[] getSyllableLengths() {
        if (syllableLengths == null){
            syllableLengths = new byte[0];
        }

        return syllableLengths;
    }

    public String getYomigana() {
        return yomigana;
    }

    public int initWithString(String reading)
    {
        return -1;
    }

    public void setFurigana(String furigana){this.furigana = furigana;}

    public void setReading(String reading){this.reading = reading;}

    /**
     * Takes effect only when no lengths are set yet; the array overload below always replaces
     * them.
     */
    public void setSyllableLengths(List<Byte> syllableLengths){
        if (this.syllableLengths == null){
            this.syllableLengths = new byte[syllableLengths.size()];
            for (int i = 0; i<syllableLengths.size(); i++) {
                this.syllableLengths[i] = syllableLengths.get(i);
            }
        }
    }

    public void setSyllableLengths(byte[] syllableLengths) {this.syllableLengths = syllableLengths;}

    public void setYomigana(String yomigana) {this.yomigana = yomigana;}
}
