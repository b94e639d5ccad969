/*
 * Maps conjugation forms between three representations: numeric codes, constant names and the Form
 * enum. ConjugationForm wraps a single Form. Both of its int entry points go through
 * Form.getFormType, so any code that has no constant becomes UNKNOWN instead of failing. Strings
 * are converted only by Form.fromString.
 */
package com.lantelio.japanese.JapaneseKit;

public class ConjugationForm {
    private Form mConjugationForm;

    /**
     * For example, new ConjugationForm(9) holds VERB_TE_FORM, and new ConjugationForm(30) holds
     * UNKNOWN.
     */
    public ConjugationForm(int value) {
        mConjugationForm = Form.getFormType(value);
    }

    public Form getConjugationForm() {
        return mConjugationForm;
    }

    /**
     * Uses the same int lookup as the constructor. Use the Form overload to store a value
     * directly.
     */
    public void setConjugationForm(int formValue) {
        this.mConjugationForm = Form.getFormType(formValue);
    }

    public void setConjugationForm(Form conjugationType) {
        this.mConjugationForm = conjugationType;
    }


    public enum Form {
        /**
         * The codes run without gaps from -1 to 29 and no two constants share one. This lets
         * getFormType stop at the first match.
         */
        UNKNOWN(-1),

        /* Verb conjugations */
        VERB_STEM(0),
        VERB_LONGFORM_PRESENT_AFFIRMATIVE(1),
        VERB_LONGFORM_PRESENT_NEGATIVE(2),
        VERB_LONGFORM_PAST_AFFIRMATIVE(3),
        VERB_LONGFORM_PAST_NEGATIVE(4),
        VERB_SHORTFORM_PRESENT_AFFIRMATIVE(5),
        VERB_SHORTFORM_PRESENT_NEGATIVE(6),
        VERB_SHORTFORM_PAST_AFFIRMATIVE(7),
        VERB_SHORTFORM_PAST_NEGATIVE(8),
        VERB_TE_FORM(9),
        VERB_IMPERATIVE_FORM(10),
        VERB_VOLITIONAL_FORM(11),
        VERB_PASSIVE_FORM(12),
        VERB_CAUSATIVE_FORM(13),
        VERB_HYPOTHETICAL_CONDITIONAL(14),
        VERB_POTENTIAL(15),
        VERB_MASYOU(16),
        VERB_I_FORM(17),

        /* Adjective conjugations */
        ADJECTIVE_PRESENT_AFFIRMATIVE(18),
        ADJECTIVE_PRESENT_NEGATIVE(19),
        ADJECTIVE_PAST_AFFIRMATIVE(20),
        ADJECTIVE_PAST_NEGATIVE(21),
        ADJECTIVE_INFORMAL_PRESENT_AFFIRMATIVE(22),
        ADJECTIVE_INFORMAL_PRESENT_NEGATIVE(23),
        ADJECTIVE_INFORMAL_PAST_AFFIRMATIVE(24),
        ADJECTIVE_INFORMAL_PAST_NEGATIVE(25),
        ADJECTIVE_DEGREE(26),
        ADJECTIVE_NA_FORM(27),
        ADJECTIVE_TE_FORM(28),
        ADJECTIVE_COMBINED(29);


        /**
         * This is the numeric code that getFormType compares against. It is separate from
         * ordinal(), which is always one higher because UNKNOWN comes first.
         */
        private int value;

        Form(int value) {
            this.value = value;
        }

        /**
         * The match is exact and case-sensitive on the constant names. Any other string gives
         * UNKNOWN instead of the exception that valueOf throws. The string "UNKNOWN" reaches the
         * default branch and still gives UNKNOWN. A null argument makes the string switch throw
         * NullPointerException.
         */
        public static Form fromString(String formString) {
            switch(formString) {
                case "VERB_STEM": return VERB_STEM;
                case "VERB_LONGFORM_PRESENT_AFFIRMATIVE": return VERB_LONGFORM_PRESENT_AFFIRMATIVE;
                case "VERB_LONGFORM_PRESENT_NEGATIVE": return VERB_LONGFORM_PRESENT_NEGATIVE;
                case "VERB_LONGFORM_PAST_AFFIRMATIVE": return VERB_LONGFORM_PAST_AFFIRMATIVE;
                case "VERB_LONGFORM_PAST_NEGATIVE": return VERB_LONGFORM_PAST_NEGATIVE;
                case "VERB_SHORTFORM_PRESENT_AFFIRMATIVE": return VERB_SHORTFORM_PRESENT_AFFIRMATIVE;
                case "VERB_SHORTFORM_PRESENT_NEGATIVE": return VERB_SHORTFORM_PRESENT_NEGATIVE;
                case "VERB_SHORTFORM_PAST_AFFIRMATIVE": return VERB_SHORTFORM_PAST_AFFIRMATIVE;
                case "VERB_SHORTFORM_PAST_NEGATIVE": return VERB_SHORTFORM_PAST_NEGATIVE;
                case "VERB_TE_FORM": return VERB_TE_FORM;
                case "VERB_IMPERATIVE_FORM": return VERB_IMPERATIVE_FORM;
                case "VERB_VOLITIONAL_FORM": return VERB_VOLITIONAL_FORM;
                case "VERB_PASSIVE_FORM": return VERB_PASSIVE_FORM;
                case "VERB_CAUSATIVE_FORM": return VERB_CAUSATIVE_FORM;
                case "VERB_HYPOTHETICAL_CONDITIONAL": return VERB_HYPOTHETICAL_CONDITIONAL;
                case "VERB_POTENTIAL": return VERB_POTENTIAL;
                case "VERB_MASYOU": return VERB_MASYOU;
                case "VERB_I_FORM": return VERB_I_FORM;
                case "ADJECTIVE_INFORMAL_PRESENT_AFFIRMATIVE": return ADJECTIVE_INFORMAL_PRESENT_AFFIRMATIVE;
                case "ADJECTIVE_INFORMAL_PRESENT_NEGATIVE": return ADJECTIVE_INFORMAL_PRESENT_NEGATIVE;
                case "ADJECTIVE_INFORMAL_PAST_AFFIRMATIVE": return ADJECTIVE_INFORMAL_PAST_AFFIRMATIVE;
                case "ADJECTIVE_INFORMAL_PAST_NEGATIVE": return ADJECTIVE_INFORMAL_PAST_NEGATIVE;
                case "ADJECTIVE_PRESENT_AFFIRMATIVE": return ADJECTIVE_PRESENT_AFFIRMATIVE;
                case "ADJECTIVE_PRESENT_NEGATIVE": return ADJECTIVE_PRESENT_NEGATIVE;
                case "ADJECTIVE_PAST_AFFIRMATIVE": return ADJECTIVE_PAST_AFFIRMATIVE;
                case "ADJECTIVE_PAST_NEGATIVE": return ADJECTIVE_PAST_NEGATIVE;
                case "ADJECTIVE_DEGREE": return ADJECTIVE_DEGREE;
                case "ADJECTIVE_NA_FORM": return ADJECTIVE_NA_FORM;
                case "ADJECTIVE_TE_FORM": return ADJECTIVE_TE_FORM;
                case "ADJECTIVE_COMBINED": return ADJECTIVE_COMBINED;
                default: return UNKNOWN;
            }
        }

        /**
         * Scans values() in declaration order and returns the constant whose code equals the
         * argument. For example, 20 gives ADJECTIVE_PAST_AFFIRMATIVE, -1 matches UNKNOWN directly,
         * and 42 finds no match and falls through to UNKNOWN.
         */
        public static Form getFormType(int conjugationTypeValue) {
            for (Form form : Form.values()) {
                if (form.getValue() == conjugationTypeValue) return form;
            }
            return Form.UNKNOWN;
        }

        public int getValue() {
            return value;
        }
    }
}
