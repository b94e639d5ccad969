/*
 * Holds a word with a conjugation form and a word type. equals matches results on the word and the
 * form, and compares the word type unless a form is UNKNOWN.
 */
package com.lantelio.japanese.JapaneseKit;

public class ReverseConjugationResult {

    private ConjugationForm form;
    private String word;
    private DictionaryEntry.WordType wordType;

    /**
     * Wraps the Form enum in a new ConjugationForm built from its getValue().
     */
    public ReverseConjugationResult(String word, ConjugationForm.Form form, DictionaryEntry.WordType wordType) {
        this.word = word;
        this.form = new ConjugationForm(form.getValue());
        this.wordType = wordType;
    }

    @Override
    public boolean equals(Object o) {

        // A subclass or any other class always compares unequal.
        if (o.getClass() != this.getClass()){
            return false;
        }

        ReverseConjugationResult conjugationResult = (ReverseConjugationResult)o;
        boolean wordEqual = conjugationResult.getWord().equals(word);
        boolean formEqual = conjugationResult.getForm().getConjugationForm() == form.getConjugationForm();
        // formEqual is also required, so the word type is ignored only when both forms are
        // UNKNOWN.
        boolean formUnknown = conjugationResult.getForm().getConjugationForm() == ConjugationForm.Form.UNKNOWN || form.getConjugationForm() == ConjugationForm.Form.UNKNOWN;
        boolean wordTypeEqual = conjugationResult.getWordType() == wordType;

        return (formEqual && (wordTypeEqual || formUnknown) && wordEqual);
    }

    public ConjugationForm getForm() {
        return form;
    }

    public String getWord() {
        return word;
    }

    public DictionaryEntry.WordType getWordType() {
        return wordType;
    }

    @Override
    public int hashCode() {
        return word.hashCode() + form.getConjugationForm().hashCode() + wordType.hashCode();
    }

    public void setWord(String word) {
        this.word = word;
    }
}
