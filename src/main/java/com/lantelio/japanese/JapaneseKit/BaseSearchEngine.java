/*
 * Looks up dictionary entries for a user query in a SQLite dictionary database and groups the hits
 * into ordered sections of a SearchResults. search tries the query as a SKIP code first, and only
 * when that finds nothing also as a number and as a kanji dictionary number. It then splits the
 * query into terms and adds conjugated-form matches, then exact and partial reading and
 * translation matches. Terms are converted through a JapaneseFormat and looked up in index tables
 * whose Entries blobs become SearchResultSet objects. The mode, filter set and switches apply to
 * every later search.
 */
package com.lantelio.japanese.JapaneseKit;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.lantelio.japanese.utility.JapaneseFormat;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class BaseSearchEngine {

	/**
	 * Keys of the map that searchResultSetsForTerms fills and addEntriesForTerms reads back; both
	 * sides must use these same constants.
	 */
	private static final String PARTIAL_MATCHES = "kPartialMatches";
	private static final String DIRECT_TRANSLATION_MATCHES = "kDirectTranslationMatches";
	private static final String DIRECT_READING_MATCHES = "kDirectReadingMatches";
	private static final String DIRECT_COMBINED_MATCHES = "kDirectCombinedMatches";

	private JapaneseDictionary dictionary;
	/**
	 * Restricts results to these entry ids only when non-empty; an empty set means no restriction.
	 * Every search calls size() on it, so it must not be null.
	 */
	private Set<Integer> filterEntryIds;
	/**
	 * When false, numeric queries that are not in numberLookup produce no NumberEntry result.
	 */
	private boolean findEntriesWithoutId = true;
	private SearchEngineMode mode;
	private JapaneseFormat mJapaneseFormat;
	private boolean reverseRomajiSearch;
	private boolean lemmatizedSearch;
	/**
	 * Cursor shared by the kanji dictionary and SKIP lookups; each of them reassigns it and closes
	 * it before returning.
	 */
	private Cursor query;

	/**
	 * BEGINS and ENDS let the last query term also match as a prefix or, through the reversed
	 * index, as a suffix; EXACT turns that partial matching off.
	 */
	public static enum SearchEngineMode {
		SEARCH_ENGINE_MODE_BEGINS, SEARCH_ENGINE_MODE_ENDS, SEARCH_ENGINE_MODE_EXACT;
	}

	public BaseSearchEngine(JapaneseDictionary dictionary, Context context) {
		this.findEntriesWithoutId = true;
		this.filterEntryIds = new HashSet();
		this.mode = SearchEngineMode.SEARCH_ENGINE_MODE_BEGINS;
		this.lemmatizedSearch = true;
		this.reverseRomajiSearch = true;
		this.dictionary = dictionary;

		// A non-numeric "romaji_system" value makes Integer.parseInt throw here, so the engine is
		// not created.
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		int romajiSystem = Integer.parseInt(preferences.getString("romaji_system", "1"));

		InputStream is = null;
		try {
			is = context.getAssets().open("Forms.json");
		} catch (IOException e) {
			// If the asset cannot be opened, is stays null and JapaneseFormat receives null.
			e.printStackTrace();
		}

		this.mJapaneseFormat = new JapaneseFormat(romajiSystem, is);
	}

	private void addEntriesForSentences(String[] sentences,
			SearchResults searchResults) {
		// Sentences are only scanned when nothing was found yet, or when
		// lemmatized search is turned off.
		if (!((searchResults.numberOfResults() == 0) && (sentences.length > 0))
				&& (this.lemmatizedSearch)) {
			return;
		}
		// For each sentence, conjugation lookup runs first; the slower tail-by-tail scan runs only
		// when it found nothing for that sentence.
		for (String sentence : sentences) {
			if (addReverseConjugationResultsForTerm(sentence, searchResults) <= 0) {
				addResultsByScanningJapanese(sentence, searchResults);
			}
		}
	}

	private void addEntriesForTerms(String[] terms,
			SearchResults searchResults) {
		// Sections are appended in a fixed order (combined, reading-only, translation-only,
		// partial), so this order is the display order, and empty sets add no section.
		Map<String, SearchResultSet> resultSets = searchResultSetsForTerms(terms);
		SearchResultSet directCombinedMatches = resultSets
				.get(DIRECT_COMBINED_MATCHES);
		SearchResultSet directReadingMatches = resultSets
				.get(DIRECT_READING_MATCHES);
		SearchResultSet directTranslationMatches = resultSets
				.get(DIRECT_TRANSLATION_MATCHES);
		SearchResultSet partialMatches = resultSets
				.get(PARTIAL_MATCHES);

		if (directCombinedMatches.count() > 0) {
			searchResults.addSection(new SearchResultSection(
					directCombinedMatches.sort()));
		}

		if (directReadingMatches.count() > 0) {
			searchResults.addSection(new SearchResultSection(
					directReadingMatches.sort()));
		}

		if (directTranslationMatches.count() > 0) {
			searchResults.addSection(new SearchResultSection(
					directTranslationMatches.sort()));
		}

		unionResultSets(directReadingMatches, directTranslationMatches);

		if (partialMatches.count() > 0) {
			searchResults
					.addSection(new SearchResultSection(partialMatches.sort()));
		}

	}

	private void addKanjiDictionaryReferencesResultsForTerm(String term,
			SearchResults searchResults) {
		// Accepts only a term made wholly of digits, such as "123". Anything else returns with no
		// section.
		term = term.trim();
		if (term.length() == 0) {
			return;
		}
		String digits = "";
		int positiveNumber = 0;
		for (int j = 0; (j < term.length())
				&& (Character.isDigit(term.charAt(j))); ++j) {
			digits = digits + term.charAt(j);

		}
		boolean isLegit = digits.length() == term.length();
		if (!(isLegit)) {
			return;
		}
		int kanjiNumber = 0;
		// A digit string too long for an int, e.g. "99999999999", throws here; kanjiNumber stays 0
		// and the method returns below.
		try {
			kanjiNumber = Integer.parseInt(digits);
		} catch (Exception e) {
		}
		if (kanjiNumber <= 0) {
			positiveNumber = 0;
		} else {
			positiveNumber = 1;
		}
		if (positiveNumber == 0) {
			return;
		}
		ArrayList<SearchResult> kanjiDictionaryMatches = new ArrayList();

		// Table and column names are fixed constants; only the number is bound as a parameter.
		String sql = String.format(
				"SELECT %s, %s FROM %s WHERE %s = ?",
				new Object[] { "EntryID", "Dictionary", "entry_kanjidic",
						"Number" }
				);
		query = dictionary.getDatabase().rawQuery(sql,
				new String[] { Integer.toString(kanjiNumber) });

		// One query row per dictionary that lists this number; each row becomes a result
		// remembering which dictionary and number matched.
		if (query.moveToFirst()) {
			do {
				int entryId = query.getInt(query.getColumnIndex("EntryID"));
				KanjiDictionary kanjiDictionary = new KanjiDictionary(
						query.getInt(query.getColumnIndex("Dictionary")));
				DictionaryEntry entry = (DictionaryEntry) dictionary
						.objectWithId(entryId);
				if (entry != null) {
					SearchResult r = new SearchResult(entry);
					r.setHighlight(SearchResult.SearchResultHighlight.SEARCH_RESULT_HIGHLIGHLIGHT_KANJI_DICTIONARY);
					r.setHighlightKanjiDictionary(kanjiDictionary);
					r.setHighlightKanjiDictionaryNumber(kanjiNumber);
					kanjiDictionaryMatches.add(r);
				}
			} while (this.query.moveToNext());
		}
		if (query != null) {
			query.close();
		}
		if (kanjiDictionaryMatches.size() <= 0) {
			return;
		}
		SearchResultSection searchResultSection = new SearchResultSection();
		searchResultSection.setName("Kanji Dictionaries");
		searchResultSection.setObjects(kanjiDictionaryMatches);
		searchResults.addSection(searchResultSection);
	}

	/**
	 * Keys are exact strings, so "10" matches but "010" or "11" does not; those fall through to
	 * the NumberEntry path.
	 */
	private static final Map<String, String> numberLookup = new HashMap<>();

	static {
		numberLookup.put("1", "一");
		numberLookup.put("2", "二");
		numberLookup.put("3", "三");
		numberLookup.put("4", "四");
		numberLookup.put("5", "五");
		numberLookup.put("6", "六");
		numberLookup.put("7", "七");
		numberLookup.put("8", "八");
		numberLookup.put("9", "九");
		numberLookup.put("10", "十");
		numberLookup.put("100", "百");
		numberLookup.put("1000", "千");
		numberLookup.put("10000", "万");
	}

	private void addNumberSearchResultsForTerm(String term,
			SearchResults searchResults) {
		ArrayList<SearchResult> numberMatches = new ArrayList();
		term = term.trim();
		if (term.length() == 0) {
			return;
		}

		// A term found in numberLookup is shown as the entry for its single kanji character
		// instead of as a NumberEntry.
		String kanjiNumber = numberLookup.get(term);

		if (kanjiNumber != null) {
			DictionaryEntry entry = DictionaryEntry.entryForCharacter(
					kanjiNumber.charAt(0), this.dictionary);
			entry.getRowId();
			numberMatches.add(new SearchResult(entry));
		} else if (this.findEntriesWithoutId) {
			String numberString = "";
			int singleNegative = 0;
			// One leading minus is allowed and counted in singleNegative, so the digit test below
			// compares against the shortened term plus that sign.
			if (term.charAt(0) == '-') {
				numberString = numberString + "-";
				term = term.substring(1);
				singleNegative = 1;
			}
			for (int i = 0; (i < term.length())
					&& (Character.isDigit(term.charAt(i))); ++i) {
				numberString = numberString + term.charAt(i);
			}

			// Example: "-42" gives numberString "-42" and term "42"; 3 == 2 + 1, so it counts as
			// digits only, while "12a" gives "12" against length 3 and is rejected.
			int digitsOnly = ((numberString.length() == term.length() + singleNegative) ? 1 : 0);
			// A lone "-" leaves numberString as just the sign, so it is rejected here.
			if (singleNegative == numberString.length()) {
				digitsOnly = 0;
			}
			// The length limit of 24 counts the minus sign too.
			int lengthAllowed = ((numberString.length() <= 24) ? 1 : 0);
			if (numberString.length() <= 0) {
				lengthAllowed = 0;
			}

			if ((digitsOnly != 0) && (lengthAllowed != 0)) {
				NumberEntry entry = new NumberEntry(numberString, this.dictionary);
				numberMatches.add(new SearchResult(entry));
			}

		}

		if (numberMatches.size() <= 0) {
			return;
		}

		SearchResultSection searchResultSection = new SearchResultSection();
		searchResultSection.setObjects(numberMatches);

		searchResults.addSection(searchResultSection);
	}

	private void addResultsByScanningJapanese(String term,
			SearchResults searchResults) {
		ArrayList<SearchResult> tokenizedResults = new ArrayList();

		// Repeatedly takes the longest matching tail of the remaining text
		// and cuts it off, until nothing is left.
		String remaining = term;
		// Each pass of the for loop tries suffixes from longest to shortest: for "abc" it tries
		// "abc", "bc", "c" and finally "".
		while (remaining.length() > 0) {
			for (int i = 0; i <= remaining.length(); ++i) {
				String substring = remaining.substring(i, remaining.length());
				SearchResultSet directMatches = resultSetWithDirectMatchesForTerm(
						substring, "index_japanese");

				if (directMatches.count > 0) {
					int entryId = directMatches
							.objectIdAtIndex(0);
					DictionaryEntry entry = (DictionaryEntry) this.dictionary
							.objectWithId(entryId);
					// Kana entries with no summary are skipped, so the same suffix is then tried
					// as a conjugated form below.
					boolean hasSummary = (entry.getSummary().length() > 0);
					if ((entry.isKana()) && (!hasSummary)) {
						entry = null;
					}

					if (entry != null) {
						if (entry.getReadings().get(0).getReading() != term
								&& entry.getReadings().get(0).getFurigana() != term) {
							tokenizedResults.add(new SearchResult(entry));
						}
						// Cuts the matched suffix off, keeping the text before it for the next
						// pass.
						remaining = remaining.substring(0, i);
						break;
					}
				}

				ArrayList<SearchResult> conjugationResults = findEntriesByReverseConjugationWord(substring);
				if (conjugationResults.size() > 0) {
					tokenizedResults.add(conjugationResults.get(0));
					remaining = remaining.substring(0, i);
					break;
				}

				// Only the empty suffix reaches this point with no match; dropping the last
				// character guarantees the while loop ends.
				if (i == remaining.length()) {
					remaining = remaining.substring(0, i - 1);
				}
			}
		}

		if (tokenizedResults.size() <= 0) {
			return;
		}
		SearchResultSection searchResultSection = new SearchResultSection();
		// Words were collected right to left, so reversing restores reading order.
		Collections.reverse(tokenizedResults);
		searchResultSection.setObjects(tokenizedResults);
		searchResults.addSection(searchResultSection);
	}

	private int addReverseConjugationResultsForTerm(String term,
			SearchResults searchResults) {
		ArrayList<SearchResult> results = findEntriesByReverseConjugationWord(term);
		if (results.size() > 0) {
			SearchResultSection searchResultSection = new SearchResultSection();
			searchResultSection.setObjects(results);
			searchResults.addSection(searchResultSection);
		}
		// The count lets callers fall back to another lookup when it is zero.
		return results.size();
	}

	private void addReverseConjugationResultsForTerms(String[] terms,
			SearchResults searchResults) {
		if (!(this.lemmatizedSearch)) {
			return;
		}
		for (String term : terms) {
			String parsedTerm = "";
			try {
				// On a parse failure parsedTerm stays "" and yields no results.
				parsedTerm = mJapaneseFormat.parseObject(term).toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			ArrayList<SearchResult> results = findEntriesByReverseConjugationWord(parsedTerm);
			if (results.size() <= 0) {
				continue;
			}
			SearchResultSection searchResultSection = new SearchResultSection();
			searchResultSection.setObjects(results);
			searchResults.addSection(searchResultSection);
		}
	}

	private int addSkipSearchResultsForTerm(String term,
			SearchResults searchResults) {
		// Java's split drops trailing empty parts, so "1-2-3-" still yields three parts, while
		// "1--2-3" yields four and is rejected.
		String[] separated = term.split("-");

		if (separated.length != 3) {
			return 0;
		}
		int skipPattern;
		int skipClass;
		int skipCount;
		try {
			skipPattern = Integer.parseInt(separated[0]);
			skipClass = Integer.parseInt(separated[1]);
			skipCount = Integer.parseInt(separated[2]);
		} catch (NumberFormatException e) {
			// Not a SKIP code, e.g. a hyphenated word.
			return 0;
		}

		ArrayList<SearchResult> array = new ArrayList<>();
		// Example: "1-4-3" passes (pattern 1 is in 1..4, class 4 is at least 1, count 3 is not
		// negative); "5-1-1" and "1-0-2" return 0.
		boolean patternInRange = (skipPattern >= 1) && (skipPattern <= 4);
		boolean classTooLow = skipClass < 1;
		boolean countNegative = skipCount < 0;
		if ((!patternInRange) || classTooLow || countNegative) {
			return 0;
		}

		// The three parts are bound to the Pattern, Shaded and Blank columns, in that order.
		String sql = String.format(
				"SELECT %s, %s FROM %s WHERE %s = ? AND %s = ? AND %s = ?",
				new Object[] { "EntryID", "Misclassification", "entry_skip",
						"Pattern", "Shaded", "Blank" }
				);
		query = dictionary.getDatabase().rawQuery(sql, new String[] {
				Integer.toString(skipPattern), Integer.toString(skipClass),
				Integer.toString(skipCount) });

		if (query.moveToFirst()) {
			do {
				int entryId = query.getInt(query.getColumnIndex("EntryID"));
				int misclassification = query.getInt(query
						.getColumnIndex("Misclassification"));

				// In a do-while, continue still goes through moveToNext, so a filtered-out row
				// does not stop the loop.
				if (filterEntryIds.size() != 0 && !filterEntryIds.contains(entryId))
					continue;

				DictionaryEntry entry = (DictionaryEntry) this.dictionary
						.objectWithId(entryId);

				if (entry != null) {
					SearchResult searchResult = new SearchResult(entry);
					searchResult
							.setHighlight(SearchResult.SearchResultHighlight.SEARCH_RESULT_HIGHLIGHLIGHT_SKIP);
					// A non-zero Misclassification value marks the hit as a SKIP miss.
					searchResult.setIsSkipMiss(misclassification != 0);

					array.add(searchResult);
				}
			} while (query.moveToNext());

			if (array.size() > 0) {
				SearchResultSection searchResultSection = new SearchResultSection();
				searchResultSection.setName("SKIP");
				searchResultSection.setObjects(array);
				searchResults.addSection(searchResultSection);
			}

		}

		if (query != null) {
			query.close();
		}
		// search uses a non-zero return to skip the number and kanji dictionary lookups.
		return array.size();
	}

	private String[] convertTermToParameters(String term) {
		ArrayList<String> array = new ArrayList<>();
		// Apostrophes are removed rather than used as separators, so "don't" becomes the single
		// term "dont".
		String tmpTerm = term.replace("'", "");

		// Splits on space, comma, ideographic comma, period, ideographic full stop, tab and
		// newline. Empty pieces, such as those between two separators, are dropped below.
		String[] stringParameters = tmpTerm.split("[ ,、.。\t\n]");
		for (String params : stringParameters) {
			// Strips runs of leading and trailing asterisks, so "*tabe*" becomes "tabe" and "**"
			// becomes empty and is dropped.
			String result = params.replaceAll("\\**$|^\\**", "");
			if (result.length() > 0) {
				array.add(result);
			}
		}
		return array.toArray(new String[array
				.size()]);
	}

	private Map<String, SearchResultSet> findBeginsWithMatchesForJapaneseTerm(
			String term) {
		Map<String, SearchResultSet> results = new HashMap<>();

		Cursor queryCursor = null;

		if (mode == SearchEngineMode.SEARCH_ENGINE_MODE_BEGINS) {
			// The upper bound is the term with its last character incremented, so the range holds
			// every word starting with the term; for "cat" the bound is "cau". The strict > leaves
			// the term itself out, as exact matches are found elsewhere.
			String upper = "";
			if (term.length() > 0) {
				char lastChar = term.charAt(term.length() - 1);
				upper = term.substring(0, term.length() - 1)
						+ (char) (lastChar + 1);
			}
			String sql = String
					.format("SELECT %s, %s FROM %s WHERE %s > ? AND %s < ? ORDER BY %s LIMIT 20",
							new Object[] { "Word", "Entries",
									"index_japanese", "Word", "Word", "Word" });

			queryCursor = dictionary.getDatabase().rawQuery(sql,
					new String[] { term.toString(), upper });
		} else if (mode == SearchEngineMode.SEARCH_ENGINE_MODE_ENDS) {
			// Suffix search reverses the term and runs the same prefix range over
			// index_japanese_reverse.
			String tempTerm = new StringBuilder(term).reverse().toString();
			String upper = "";
			if (tempTerm.length() > 0) {
				char lastChar = tempTerm.charAt(tempTerm.length() - 1);
				upper = tempTerm.substring(0, tempTerm.length() - 1)
						+ (char) (lastChar + 1);
			}
			String sql = String
					.format("SELECT %s, %s FROM %s WHERE %s > ? AND %s < ? ORDER BY %s LIMIT 20",
							new Object[] { "Word", "Entries",
									"index_japanese_reverse", "Word", "Word",
									"Word" });

			queryCursor = dictionary.getDatabase().rawQuery(sql,
					new String[] { tempTerm.toString(), upper });
		}

		// queryCursor is only set in BEGINS and ENDS mode; searchResultSetsForTerms calls this
		// method only in those modes.
		if (queryCursor.moveToFirst()) {
			do {
				String word = queryCursor.getString(queryCursor
						.getColumnIndex("Word"));
				byte[] buffer = queryCursor.getBlob(queryCursor
						.getColumnIndex("Entries"));
				// Results are keyed by the matched word; at most 20 words come back per term.
				results.put(word, new SearchResultSet(buffer, dictionary));
			} while (queryCursor.moveToNext());
		}
		queryCursor.close();

		return results;
	}

	private Map<String, SearchResultSet> findBeginsWithMatchesForTranslationTerm(
			String term) {
		Map<String, SearchResultSet> result = new HashMap<>();
		String upper = "";
		// Same prefix range as the Japanese search; an empty term leaves the bound "" and matches
		// no row. Without ORDER BY, which 20 rows come back is up to SQLite.
		if (term.length() > 0) {
			char lastChar = term.charAt(term.length() - 1);
			upper = term.substring(0, term.length() - 1) + (char) (lastChar + 1);

		}
		String sql = String
				.format("SELECT %s, %s FROM %s WHERE %s > ? AND %s < ? LIMIT 20",
						new Object[] { "Word", "Entries", "index_translations",
								"Word", "Word" });

		Cursor queryCursor = dictionary.getDatabase().rawQuery(sql,
				new String[] { term.toString(), upper });

		if (queryCursor.moveToFirst()) {
			do {
				String word = queryCursor.getString(queryCursor
						.getColumnIndex("Word"));
				byte[] buffer = queryCursor.getBlob(queryCursor
						.getColumnIndex("Entries"));
				result.put(word, new SearchResultSet(buffer, dictionary));
			} while (queryCursor.moveToNext());
		}
		queryCursor.close();

		return result;
	}

	private ArrayList<SearchResult> findEntriesByReverseConjugationWord(
			String term) {
		ArrayList<SearchResult> array = new ArrayList<>();
		// Terms shorter than two characters return no results, which also covers the empty suffix
		// during scanning.
		if (term.length() < 2) {
			return array;
		}
		// Each candidate base form carries a word and a word type; every exact index match of that
		// word is checked against the filters below.
		List<ReverseConjugationResult> reverseResults = mJapaneseFormat
				.baseforms(term);

		for (int i = 0; i < reverseResults.size(); ++i) {
			ReverseConjugationResult reverseResult = reverseResults.get(i);
			SearchResultSet directMatches = resultSetWithDirectMatchesForTerm(
					reverseResult.getWord(), "index_japanese");
			int count = directMatches.count();

			int d = 0;
			if (d >= count) {
				continue;
			}
			while (d < count) {
				int entryId = directMatches.objectIdAtIndex(d);
				// Only entry ids of 70000 and above are considered; lower ids are skipped.
				if ((entryId >= 70000)) {
					DictionaryEntry entry = (DictionaryEntry) directMatches
							.getObjectAtIndex(d);
					if (!entry.isVerb() && !entry.isAdjective()) {
						++d;
						continue;
					}
					// The entry must be a verb or adjective whose word type equals the one the
					// base form was derived for, and whose title is not katakana.
					if (reverseResult.getWordType() != entry.getWordType()) {
						++d;
						continue;
					}
					if (mJapaneseFormat.isKatakana(entry
							.getTitle()) ) {
						++d;
						continue;
					}

					// An entry whose furigana equals the query itself is not a conjugation of it
					// and is skipped. Entries are not de-duplicated across base forms.
					if (entry.getFurigana().equals(term)) {
						++d;
						continue;
					} else {
						int rowId = entry.getRowId();

						if ((this.filterEntryIds.size() > 0)
								&& (!(this.filterEntryIds.contains(rowId)))) {
							++d;
							continue;
						}

						SearchResult searchResult = new SearchResult(entry);
						searchResult
								.setHighlight(SearchResult.SearchResultHighlight.SEARCH_RESULT_HIGHLIGHLIGHT_CONJUGATION);
						array.add(searchResult);
						++d;
					}
				} else {
					++d;
					continue;
				}
			}
		}
		return array;
	}

	private String hiraganaFromRomajiStringIfRomajiEnabled(String term) {
		// An empty result means no romaji conversion, so later lookups with it find nothing.
		if (this.reverseRomajiSearch != true) {
			return "";
		}
		String result = "";
		try {
			result = (String) mJapaneseFormat.parseObject(term);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Only kana output is kept; any other parse result is replaced by "".
		result = mJapaneseFormat.isKana(result) ? result : "";
		return result;
	}

	private SearchResultSet resultSetWithDirectMatchesForTerm(String term,
			String table) {
		// The table name is formatted into the SQL, so callers pass only the fixed index table
		// names; only the word is bound.
		String sql = String
				.format("SELECT %s FROM %s WHERE %s = ?", new Object[] {
						"Entries", table, "Word" });

		Cursor queryCursor = dictionary.getDatabase().rawQuery(sql,
				new String[] { term.toString() });

		// Only the first row is read, and an empty Entries blob gives an empty set just like no
		// row.
		if (queryCursor.moveToFirst()) {
			byte[] buffer = queryCursor.getBlob(queryCursor
					.getColumnIndex("Entries"));
			if (buffer.length > 0) {
				queryCursor.close();
				return new SearchResultSet(buffer, dictionary);
			}
		}
		queryCursor.close();

		return new SearchResultSet();
	}

	private Map<String, SearchResultSet> searchResultSetsForTerms(String[] terms) {
		Map<String, SearchResultSet> resultSets = new HashMap<>();

		SearchResultSet combinedMatches = new SearchResultSet(
				this.dictionary);
		SearchResultSet readingMatches = new SearchResultSet(
				this.dictionary);
		SearchResultSet translationMatches = new SearchResultSet(
				this.dictionary);
		SearchResultSet partialMatches = new SearchResultSet(
				this.dictionary);

		// Index of the last term; only that term gets prefix or suffix matching.
		int numTerms = terms.length - 1;
		int i = 0;

		for (String term : terms) {

			String japaneseTerm = "";
			String translationTerm = "";

			// Japanese terms are looked up as hiragana only and have no translation term; other
			// terms are tried both as romaji-derived kana and as lowercase translation text.
			if (mJapaneseFormat.isJapanese(term)) {
				japaneseTerm = mJapaneseFormat.toHiragana(term);
			} else {
				japaneseTerm = hiraganaFromRomajiStringIfRomajiEnabled(term);
				translationTerm = term.toLowerCase();
			}

			boolean isLastTerm = i == numTerms;
			if ((isLastTerm)
					&& (((this.mode == SearchEngineMode.SEARCH_ENGINE_MODE_BEGINS) || (this.mode == SearchEngineMode.SEARCH_ENGINE_MODE_ENDS)))) {
				// This runs before the last term's own direct matches are folded in, so the union
				// holds only matches from the earlier terms.
				SearchResultSet combinedResultSet = unionResultSets(
						readingMatches, translationMatches);
				// Partial matching runs for a single term, or when the earlier terms still have
				// matches; partial hits are then kept only where they agree with those earlier
				// matches.
				if ((i == 0) || ((i > 0 && combinedResultSet.count() > 0))) {

					Map<String, SearchResultSet> japaneseResults = findBeginsWithMatchesForJapaneseTerm(japaneseTerm);
					Map<String, SearchResultSet> translationResults = findBeginsWithMatchesForTranslationTerm(translationTerm);
					Map<String, SearchResultSet> partialResultSets = new HashMap<>(
							japaneseResults);
					partialResultSets.putAll(translationResults);

					String[] beginsWithStumps = new String[partialResultSets
							.keySet().size()];
					beginsWithStumps = partialResultSets.keySet().toArray(
							beginsWithStumps);

					for (String key : beginsWithStumps) {
						SearchResultSet partialSet = partialResultSets.get(key);
						if (combinedResultSet.count() > 0) {
							partialSet = combinedResultSet
									.setByIntersectingWithSet(partialSet);
						}
						if (partialSet.count() > 0) {
							partialMatches = unionResultSets(
									partialMatches, partialSet);
						}
					}
				}
			}

			SearchResultSet directReadingMatches = resultSetWithDirectMatchesForTerm(
					japaneseTerm, "index_japanese");
			// Across terms the sets are intersected, so every term must match. Combined matches
			// intersect per-term unions, letting one term match by reading and another by
			// translation.
			if (i == 0) {
				readingMatches = directReadingMatches;
			} else {
				readingMatches = readingMatches
						.setByIntersectingWithSet(directReadingMatches);
			}

			SearchResultSet directTranslationMatches = resultSetWithDirectMatchesForTerm(
					translationTerm, "index_translations");
			if (i == 0) {
				translationMatches = directTranslationMatches;
			} else {
				translationMatches = translationMatches
						.setByIntersectingWithSet(directTranslationMatches);
			}

			SearchResultSet directCombinedMatches = unionResultSets(
					directReadingMatches, directTranslationMatches);
			if (i == 0) {
				combinedMatches = directCombinedMatches;
			} else {
				combinedMatches = combinedMatches
						.setByIntersectingWithSet(directCombinedMatches);
			}

			i++;
		}

		// The id filter is applied after all terms, to every set.
		if (this.filterEntryIds.size() > 0) {
			combinedMatches = combinedMatches
					.setByIntersectingWithObjectIdFromSet(this.filterEntryIds);
			readingMatches = readingMatches
					.setByIntersectingWithObjectIdFromSet(this.filterEntryIds);
			translationMatches = translationMatches
					.setByIntersectingWithObjectIdFromSet(this.filterEntryIds);
			partialMatches = partialMatches
					.setByIntersectingWithObjectIdFromSet(this.filterEntryIds);
		}
		// Reading-only matches leave out combined matches, and translation-only matches leave out
		// both, so an entry shows in at most one of the first three sections; partial matches
		// leave out only the reading-only and translation-only ones.
		SearchResultSet uniqueReadingMatches = readingMatches
				.setByremovingObjectsFromSet(combinedMatches);

		SearchResultSet uniqueTranslationMatches = translationMatches
				.setByremovingObjectsFromSet(combinedMatches)
				.setByremovingObjectsFromSet(uniqueReadingMatches);

		SearchResultSet uniquePartialMatches = partialMatches
				.setByremovingObjectsFromSet(uniqueReadingMatches).setByremovingObjectsFromSet(
						uniqueTranslationMatches);
		resultSets.put(DIRECT_COMBINED_MATCHES, combinedMatches);
		resultSets.put(DIRECT_READING_MATCHES, uniqueReadingMatches);
		resultSets.put(DIRECT_TRANSLATION_MATCHES, uniqueTranslationMatches);
		resultSets.put(PARTIAL_MATCHES, uniquePartialMatches);
		return resultSets;
	}

	private SearchResultSet unionResultSets(SearchResultSet a,
			SearchResultSet b) {
		// A null side yields the other set, and two nulls yield null.
		if ((a != null) && (b != null)) {
			return a.setByUnionWithSet(b);
		}

		if ((a == null) && (b != null)) {
			return b;
		}

		if ((a != null) && (b == null)) {
			return a;
		}
		return null;
	}

	public JapaneseDictionary getDictionary() {
		return this.dictionary;
	}

	public Set getFilterEntryIds() {
		return this.filterEntryIds;
	}

	public SearchEngineMode getMode() {
		return this.mode;
	}

	public boolean isFindEntriesWithoutId() {
		return this.findEntriesWithoutId;
	}

	public boolean isLemmatizedSearch() {
		return this.lemmatizedSearch;
	}

	public boolean isReverseRomajiSearch() {
		return this.reverseRomajiSearch;
	}

	public SearchResults search(String term) {
		String[] terms;
		// Duration is measured with nanoTime and stored in milliseconds.
		long start = System.nanoTime();
		SearchResults searchResults = new SearchResults();
		// A successful SKIP code suppresses the number and kanji dictionary lookups, since such a
		// code is not also a number.
		int numberOfResults = addSkipSearchResultsForTerm(term, searchResults);

		if (numberOfResults == 0) {
			addNumberSearchResultsForTerm(term, searchResults);
			addKanjiDictionaryReferencesResultsForTerm(term, searchResults);
		}

		// Sections are appended in call order: SKIP or number and kanji dictionary hits, then
		// conjugation hits, then the direct and partial match sections.
		terms = convertTermToParameters(term);

		addReverseConjugationResultsForTerms(terms, searchResults);
		addEntriesForTerms(terms, searchResults);
		long duration = System.nanoTime() - start;
		duration = TimeUnit.MILLISECONDS.convert(duration,
				TimeUnit.NANOSECONDS);

		searchResults.setDuration(duration);

		System.out.println("Duration: " + searchResults.getDuration());

		return searchResults;
	}

	public void setDictionary(JapaneseDictionary dictionary) {
		this.dictionary = dictionary;
	}

	public void setFilterEntryIds(Set filterEntryIds) {
		// The set is stored by reference and read on every search; pass an empty set, not null, to
		// turn filtering off.
		this.filterEntryIds = filterEntryIds;
	}

	public void setFindEntriesWithoutId(boolean findEntriesWithoutId) {
		this.findEntriesWithoutId = findEntriesWithoutId;
	}

	public void setLemmatizedSearch(boolean lemmatizedSearch) {
		this.lemmatizedSearch = lemmatizedSearch;
	}

	public void setMode(SearchEngineMode mode) {
		// EXACT mode turns off partial matching on the last term.
		this.mode = mode;
	}

	public void setReverseRomajiSearch(boolean reverseRomajiSearch) {
		this.reverseRomajiSearch = reverseRomajiSearch;
	}

}
