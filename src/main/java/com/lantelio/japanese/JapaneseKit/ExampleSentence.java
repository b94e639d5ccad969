/*
 * Represents an example sentence as a dictionary object, split into tokens that carry per-syllable
 * furigana. getTokens builds the tokens lazily from two sources: the packed tokenIds bytes, which
 * give each token's length and id, and the tab-separated readings string, which positions furigana
 * inside the title. getFurigana, getFuriganaString and getYomigana all build on those tokens.
 * setTitle, setReadings and setTokenIds must all be called before the first getTokens call,
 * because its result is cached.
 */
package com.lantelio.japanese.JapaneseKit;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExampleSentence extends DictionaryObject {
    private String readings;
    private byte[] tokenIds;
	private List<ExampleToken> tokens = null;
	/**
	 * This field hides the base class's private furigana. The inherited setFurigana writes the
	 * parent's field, which this class's getFurigana never reads.
	 */
	private String furigana = null;

	/**
	 * The implicit super() call sets the dictionary from SearchEngineFragment.getDictionary().
	 */
	public ExampleSentence(JapaneseDictionary dictionary) {

	}
	
	/**
	 * The result is cached after the first call. Each token's reading is followed by a space, so a
	 * non-empty result ends with one.
	 */
	public String getFurigana() {
		if (furigana == null) {
			furigana = "";
			for (ExampleToken token: getTokens()) {
				furigana += token.getReading() + " ";
			}
		}
		return furigana;
	}

    /**
     * Recomputed on every call. A syllable with no furigana, or whose reading equals its furigana,
     * is written plain, and any other as {reading;furigana}.
     */
    @Override
    public String getFuriganaString() {
        String furiganaString = "";
        for (ExampleToken token: getTokens()) {
            for (Reading reading: token.getSyllables()) {
                if (reading.getFurigana().equals("") || reading.getReading().equals(reading.getFurigana()))
                    furiganaString += reading.getReading();
                else
                    furiganaString += "{" + reading.getReading() + ";" + reading.getFurigana() + "}";
            }
        }
        return furiganaString;
    }

    /**
     * The result is a single Reading that holds the raw tab-separated readings string together
     * with the joined token furigana.
     */
    public Reading[] getReadings() {
        Reading reading = new Reading();
        reading.setReading(readings);
        reading.setFurigana(getFurigana());
        return new Reading[]{reading};
    }

	/**
	 * Builds a new list on every call, with one sense whose text is the summary.
	 */
	@Override
	public List<Sense> getSenses() {
		List<Sense> senses = new ArrayList<>();
		Sense sense = new Sense();
		sense.setSense(getSummary());
		sense.setType(Sense.SenseType.UNKNOWN);
		sense.setTransitivity(Sense.TransitivityType.TRANSITIVITY_NONE);
		senses.add(sense);
		return senses;
	}

	public byte[] getTokenIds() {
		return tokenIds;
	}

	/**
	 * tokenIds holds one length byte per token, followed by the 4-byte little-endian token ids.
	 * count is therefore length/5. For example, 10 bytes give 2 tokens, with lengths at bytes 0
	 * and 1 and ids at bytes 2 to 5 and 6 to 9. Each token covers the next length characters of
	 * the title.
	 */
	public List<ExampleToken> getTokens() {
		if (tokens == null) {
			tokens = new ArrayList<>();
			String[] readingTokens = readings.split("\\t");
			int count = tokenIds.length /5;
			int position = 0, readingEnd = 0;
            ByteBuffer buffer = ByteBuffer.allocate(5);
            while (position < count) {
                ((Buffer) buffer).clear();
                buffer.put(tokenIds, position, 1);
                // The id for token i starts at count + 4i, just after all the length bytes.
                buffer.put(tokenIds, position *4 +count, 4);
                ((Buffer) buffer).flip();
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                byte length = buffer.get();
                int tokenId = buffer.getInt();
				int tokenEnd = readingEnd + length;
                ExampleToken token = new ExampleToken(tokenId, getTitle().substring(readingEnd, tokenEnd));
                for (String readingToken: readingTokens) {
                    if (readingToken.length() < 2) continue;
                    // Both the start offset and the span are stored as a character code minus 33.
                    // For example, a character with code 35 gives start 2.
                    int start = readingToken.charAt(0) - 33;
                    int spanLength = readingToken.charAt(1) - 33;
					// A reading attaches to a token only if its start falls inside that token's
					// range. It is then passed with an offset relative to the token.
					if (start >= readingEnd && start < tokenEnd) {
						token.setFurigana(readingToken.substring(2), start - readingEnd, spanLength);
					}
                }
                tokens.add(token);
                ((Buffer) buffer).flip();
                position++;
                readingEnd = tokenEnd;
            }
		}
		return tokens;
	}

    /**
     * getSenses has exactly one sense, so this returns the summary with no "; " separator.
     */
    @Override
    public String getTranslations() {
        Iterator<Sense> senses = getSenses().iterator();
        String translations = "";
        while (senses.hasNext()) {
            Sense sense = senses.next();
            translations += sense.getSense();
            if (senses.hasNext()) translations += "; ";
        }
        return translations;
    }

	/**
	 * Unlike the base class, there is no fallback to the title: the joined token readings are
	 * returned even when empty.
	 */
	@Override
	public String getYomigana() {
		return getFurigana();
	}

    public void setReadings(String readings) {
        this.readings = readings;
    }

    public void setTokenIds(byte[] tokenIds) {
        this.tokenIds = tokenIds;
    }
}
