/*
 * Turns a numeric string into a dictionary entry whose title is the digits, whose summary is
 * English words, and whose furigana and reading are Japanese. setNumericString fills the title,
 * furigana and summary. The furigana pass is the only one that writes per-segment character counts
 * into the two shared ByteBuffers. generateReadings later flips those buffers and pairs the kanji
 * reading with the stored furigana, so setNumericString must run before generateReadings. Every
 * rendering cuts the digits into blocks and hands them to stringByMakingOrdinal.
 */
package com.lantelio.japanese.JapaneseKit;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class NumberEntry extends DictionaryEntry
{
    /**
     * Option bits for ordinalWithOptions: JAPANESE selects four-digit blocks and Japanese number
     * words, and FURIGANA together with JAPANESE switches those words from kanji to kana; with
     * neither bit set the words are English.
     */
    private static final int ORDINAL_JAPANESE = 1;
    private static final int ORDINAL_FURIGANA = 2;

    String numericString = "";

    /**
     * Per-segment character counts in reading order: the kanji count of each segment here, and the
     * kana count of the same segment in the furigana buffer. The size leaves room for two entries
     * per digit plus the block suffixes.
     */
    ByteBuffer readingLengthsJapanese;
    ByteBuffer readingLengthsFurigana;


    public NumberEntry(String numericString, JapaneseDictionary dictionary)
    {
        super(dictionary);
        this.readingLengthsJapanese = ByteBuffer.allocate(numericString.length()*2+15);
        this.readingLengthsFurigana = ByteBuffer.allocate(numericString.length()*2+15);

        // Must run before generateReadings, because it computes the furigana and fills both length
        // buffers that generateReadings reads.
        setNumericString(numericString);
        generateReadings();

        super.setRowId(0);
    }

    private void generateReadings()
    {
        // Japanese without FURIGANA gives the kanji form, so "12345" becomes 一万二千三百四十五; this path
        // writes nothing to the length buffers.
        String singleReading = ordinalWithOptions(numericString,ORDINAL_JAPANESE);
        if (readings == null){
            readings = new ArrayList<Reading>();
        }
        // Readings are built once; later calls from getReadings leave the list and the already
        // flipped buffers untouched.
        if (readings.size()<1){
            List<Byte> lengths = new ArrayList<Byte>();
            // flip sets each limit to the number of counts written, so the loops read only those.
            // The kanji counts go first and the kana counts second, which is the layout
            // Reading.getFuriganaString splits in half.
            readingLengthsJapanese.flip();
            readingLengthsFurigana.flip();
            for (int i=0; i<readingLengthsJapanese.limit(); i++){
                if (readingLengthsJapanese.get(i)!=0){
                    lengths.add(readingLengthsJapanese.get(i));
                }
            }
            for (int i=0; i<readingLengthsFurigana.limit(); i++){
                if (readingLengthsFurigana.get(i)!=0){
                    lengths.add(readingLengthsFurigana.get(i));
                }
            }
            // Pairs the kanji reading with the furigana stored by setNumericString.
            Reading newReading = new Reading(singleReading,super.getFurigana());
            newReading.setSyllableLengths(lengths);
            readings.add(newReading);
        }
    }

    private String ordinal(String num)
    {
        // Options 0 selects English, which produces the summary words.
        return ordinalWithOptions(num,0);
    }


    /**
     * "0" gives "zero" whatever the options, and input longer than 24 characters gives "". A
     * leading '-' is stripped and passed on as the minus flag.
     */
    private String ordinalWithOptions(String num, int options)
    {
        String theString = "";

        if (num.equals("0")){
            theString = "zero";
        }
        else if (num.length() > 24){
            theString = "";
        }
        else{
            boolean minus = false;

            if (num.startsWith("-")){
                minus = true | minus;
                num = num.substring(1);
            }

            //Processing is easier if we group the digits in blocks of three (four for Japanese) and put
            //them into the index corresponding to the power of the block base they represent.

            int groupSize = ((options&ORDINAL_JAPANESE)==0)?3:4;
            // Digits are cut from the right in blocks, so numberBlock[0] holds the lowest block.
            // In English "1234" gives [234, 1] with groupNumber 2, and in Japanese "12345" gives
            // [2345, 1]. Non-digit characters make Integer.parseInt throw NumberFormatException.
            int groupNumber = 0;
            // Eight slots hold the 24-character maximum in three-digit blocks.
            int numberBlock[] = {0,0,0,0,0,0,0,0};

            while (num.length()>0){
                int numberSubSize = Math.min(groupSize,num.length());
                String numberSubString = num.substring(num.length() - numberSubSize);
                numberBlock[groupNumber] = Integer.parseInt(numberSubString);
                groupNumber++;
                num = num.substring(0,num.length()-numberSubSize);
            }

            theString = stringByMakingOrdinal(numberBlock,groupNumber,minus,options);
        }

        return theString;
    }

    /**
     * Spells one block of at most four digits in hiragana, starting at the units digit and
     * prepending each piece. Each piece records its kana count in the temp furigana buffer and its
     * kanji count in the temp Japanese buffer. Pieces arrive lowest first, so both buffers are
     * copied into the shared ones in reverse to give reading order. Example 15: ご (1 kana, 1
     * kanji), then じゅう (3, 1) with いち dropped, gives じゅうご with furigana counts [3,1] and kanji
     * counts [1,1].
     */
    private String stringByConvertingNumberToFurigana(int num)
    {
        String ret = "";
        int order = 0;

        String orders[] = {
                /* juu  */"じゅう",
                /* hyaku */"ひゃく",
                /* sen */"せん"
        };

        String numberNames[] = {
                /* 0 */"〇",
                /* 1 */"いち",
                /* 2 */"に",
                /* 3 */"さん",
                /* 4 */"よん",
                /* 5 */"ご",
                /* 6 */"ろく",
                /* 7 */"なな",
                /* 8 */"はち",
                /* 9 */"きゅう"
        };

        // Each digit adds at most two pieces and a block has at most four digits, so eight bytes
        // suffice.
        ByteBuffer tempReadingLengthsFurigana = ByteBuffer.allocate(8);
        ByteBuffer tempReadingLengthsJapanese = ByteBuffer.allocate(8);

        while (num > 0){
            int digit = num%10;

            // Sound-changed hundreds and thousands go in as a single piece spanning two kanji, so
            // 300 gives さんびゃく as 5 kana over 三百.
            if (digit == 3 && order == 2){
                ret = "さんびゃく" + ret;
                tempReadingLengthsFurigana.put((byte) 5);
                tempReadingLengthsJapanese.put((byte) 2);
            }
            else if (digit == 3 && order == 3){
                ret = "さんぜん" + ret;
                tempReadingLengthsFurigana.put((byte) 4);
                tempReadingLengthsJapanese.put((byte) 2);
            }
            else if (digit == 6 && order == 2){
                ret = "ろっぴゃく" + ret;
                tempReadingLengthsFurigana.put((byte) 5);
                tempReadingLengthsJapanese.put((byte) 2);
            }
            else if (digit == 8 && order == 2){
                ret = "はっぴゃく" + ret;
                tempReadingLengthsFurigana.put((byte) 5);
                tempReadingLengthsJapanese.put((byte) 2);
            }
            else{
                // First, add the order magnitude
                if (digit>0 && order>0){
                    ret = orders[order-1] + ret;
                    tempReadingLengthsFurigana.put((byte) orders[order-1].length());
                    tempReadingLengthsJapanese.put((byte) 1);
                }

                // Then, add the digit (checking if we can omit "ichi" from "ichijuu")
                if( digit > 0 && !(order>0 && digit == 1) ){
                    ret = numberNames[digit] + ret;
                    tempReadingLengthsFurigana.put((byte) numberNames[digit].length());
                    tempReadingLengthsJapanese.put((byte) 1);
                }
            }

            num/= 10;
            order++;
        }

        // flip makes limit the count written, so the reversed copies start at the last piece
        // actually stored.
        tempReadingLengthsFurigana.flip();
        tempReadingLengthsJapanese.flip();

        for (int i=tempReadingLengthsFurigana.limit()-1; i >= 0;i--){
            readingLengthsFurigana.put(tempReadingLengthsFurigana.get(i));
        }
        for (int i=tempReadingLengthsJapanese.limit()-1; i >= 0;i--){
            readingLengthsJapanese.put(tempReadingLengthsJapanese.get(i));
        }

        return ret;
    }



    /**
     * Kanji counterpart of the furigana speller, without sound changes or length tracking. Each
     * nonzero digit adds its power suffix from 十百千 and then its digit, and 一 is left out before a
     * suffix: 2345 gives 二千三百四十五 and 10 gives 十.
     */
    private String stringByConvertingNumberToKanji(int num)
    {
        String ret = "";
        int order = 0;

        while (num > 0){
            int digit = num%10;

            // First, add the order magnitude
            if (digit>0 && order>0)
                ret = "十百千".substring(order-1,order) + ret;

            // Then, add the digit (checking if we can omit "ichi" from "ichijuu")
            if( digit > 0 && !(order>0 && digit == 1) )
                ret = "〇一二三四五六七八九".substring(digit,digit+1) + ret;

            num /= 10;
            order++;
        }
        return ret;
    }

    /**
     * Joins the blocks from the highest down and skips zero blocks. Japanese blocks take a suffix
     * from bigNumsKanji or bigNumsFurigana at index block-1, so block 1 gets 万 and block 4 gets 京.
     * English blocks are spelled with hundred, an "and" before the tens, and a bigNums word.
     * Example, English "1234": blocks [234, 1] give "one thousand ", then "two hundred and
     * thirty-four".
     */
    private String stringByMakingOrdinal(int[] numberBlock, int groupNumber, boolean minus, int options)
    {
        String ret = "";

        // Both Japanese forms use the katakana minus word. English uses "minus ", which the "and"
        // check below must recognise.
        if (minus && (options&ORDINAL_FURIGANA)!=0){
            ret += "マイナス";
        }
        else if (minus && (options&ORDINAL_JAPANESE)!=0){
            ret += "マイナス";
        }
        else if (minus){
            ret += "minus ";
        }

        String bigNums[] = {
                "thousand",
                "million",
                "billion",
                "trillion",
                "quadrillion",
                "quintillion",
                "sextillion",
                "septillion",
                "octillion",
                "nonillion"
        };

        String smallNums[] = {
                "one",
                "two",
                "three",
                "four",
                "five",
                "six",
                "seven",
                "eight",
                "nine",
                "ten",
                "eleven",
                "twelve",
                "thirteen",
                "fourteen",
                "fifteen",
                "sixteen",
                "seventeen",
                "eighteen",
                "nineteen"
        };

        String tensNums[] = {
                "twenty",
                "thirty",
                "forty",
                "fifty",
                "sixty",
                "seventy",
                "eighty",
                "ninety",
                "octillion",
                "nonillion"
        };

        String bigNumsKanji[] = {
                "万",
                "億",
                "兆",
                "京",
                "垓"
        };

        String bigNumsFurigana[] = {
                "まん",
                "おく",
                "ちょう",
                "けい",
                "がい"
        };

        for (int i=groupNumber; i>0; i--){

            // We can skip the value if it's 0
            if (numberBlock[i-1]==0)
                continue;

            if ((options&ORDINAL_JAPANESE)!=0){
                if ((options&ORDINAL_FURIGANA)!=0){

                    // Block 4 (けい): the last kana before the suffix is geminated according to the
                    // block's last digit, for example ろく becomes ろっ and じゅう becomes じゅっ. Each
                    // substitution keeps the string length the same, so the counts already
                    // recorded still line up.
                    if (i-1==4 && numberBlock[i-1]!=0){
                        ret += stringByConvertingNumberToFurigana(numberBlock[i-1]);

                        // The gemination in 4th digit is variable (depending on the last digit of 5 digit number) so we fix it here
                        // Aka, we simply preemptively drop the previous translation of the last two chars and substitute them with the
                        // correct geminated char(s).
                        int lastDigit = numberBlock[i-1]%10;
                        if (lastDigit==6){
                            ret = ret.substring(0,ret.length()-2) + "ろっ";
                        }else if (lastDigit==0 && (numberBlock[i-1]%100)!=0){
                            ret = ret.substring(0,ret.length()-1) + "っ";
                        }else if (lastDigit==1){
                            ret = ret.substring(0,ret.length()-1) + "っ";
                        }

                        ret += bigNumsFurigana[(i-1)-1];
                        readingLengthsFurigana.put((byte)bigNumsFurigana[(i-1)-1].length());
                        readingLengthsJapanese.put((byte) 1);
                    }
                    else if(i-1==3 && numberBlock[i-1]!=0){
                        // Block 3 (ちょう): a block ending in 1 has its final いち turned into いっ,
                        // which also keeps the length unchanged.
                        ret += stringByConvertingNumberToFurigana(numberBlock[i-1]);

                        if (numberBlock[i-1]%10==1)
                            ret = ret.substring(0,ret.length()-2) + "いっ";
                        ret += bigNumsFurigana[(i-1)-1];
                        readingLengthsFurigana.put((byte) bigNumsFurigana[(i-1)-1].length());
                        readingLengthsJapanese.put((byte) 1);
                    }
                    else
                    {
                        if ( numberBlock[i-1]!=0) {
                            ret += stringByConvertingNumberToFurigana(numberBlock[i - 1]);
                        }
                        // Block 0 is the units block and takes no suffix.
                        if (numberBlock[i-1]!=0 && (i - 1) != 0) {
                            ret += bigNumsFurigana[(i - 1) - 1];
                            readingLengthsFurigana.put((byte) bigNumsFurigana[(i - 1) - 1].length());
                            readingLengthsJapanese.put((byte)1);
                        }
                    }
                }
                else{
                    if (numberBlock[i-1]!=0) {
                        ret += stringByConvertingNumberToKanji(numberBlock[i - 1]);
                    }
                    if (numberBlock[i-1]!=0 && (i - 1) != 0) {
                        ret += bigNumsKanji[(i - 1) - 1];
                    }
                }
            }
            else{

                int tensValue = 0;
                // The hundreds digit is spelled first, and tensValue carries the remaining 0 to
                // 99.
                if (numberBlock[i-1] >= 100){
                    ret += smallNums[numberBlock[i-1]/100-1];
                    ret += " hundred";
                    tensValue = numberBlock[i-1]%100;
                    if (tensValue != 0)
                        ret += " ";
                }
                else
                    tensValue = numberBlock[i-1];

                // An "and" goes before the tens whenever words other than the minus prefix come
                // before it, so "5" gives "five" but "1005" gives "one thousand and five".
                if (tensValue != 0 && ret.equals("")==false && ret.equals("minus ")==false)
                    ret += "and ";

                // Values from 20 to 99 index tensNums starting at twenty; values from 1 to 19
                // index smallNums directly.
                if (tensValue >= 20){
                    int lastNum = tensValue%10;
                    if (lastNum==0)
                        ret += tensNums[tensValue/10-2];
                    else{
                        ret += tensNums[tensValue/10-2];
                        ret += "-";
                        ret += smallNums[lastNum-1];
                    }
                }
                else if (tensValue>0)
                    ret += smallNums[tensValue-1];

                // Every block above the units block gets its scale word, with a space on each
                // side.
                if (numberBlock[i-1] > 0 && (i-1) != 0){
                    ret += " ";
                    ret += bigNums[(i-1)-1];
                    ret += " ";
                }
            }
        }

        return ret;
    }

    public String getNumericString(){
        return this.numericString;
    }

    @Override
    public List<Reading> getReadings(){
        // Builds the readings only when the list is still empty, so repeated calls return the same
        // list.
        generateReadings();
        return readings;
    }


    @Override
    public List<Sense> getSenses() {
        // Returns one NUMERIC sense whose text is the English summary.
        List<Sense> senseList = new ArrayList<Sense>();
        Sense newSense = new Sense();
        newSense.setSense(getSummary());
        newSense.setType(Sense.SenseType.NUMERIC);
        newSense.setTransitivity(Sense.TransitivityType.TRANSITIVITY_NONE);
        senseList.add(newSense);
        return senseList;
    }

    public void setNumericString(String numericString){
        // Skips all work when the string is unchanged. Because the field starts as "", an empty
        // argument leaves the title, furigana and summary unset. The furigana uses both option
        // bits, and the summary uses the English form.
        if (this.numericString.equals(numericString) == false){
            this.numericString = numericString;
            this.setTitle(numericString);
            this.setFurigana(ordinalWithOptions(numericString,(ORDINAL_FURIGANA | ORDINAL_JAPANESE)));
            this.setSummary(ordinal(numericString));
        }
    }
}
