/*
 * Holds one dictionary meaning: gloss text separated by ", ", extra notes, part of speech,
 * transitivity, usage flags and a list of origins. Each nested enum maps a stored integer code to
 * a constant by scanning its values, with a default for unknown codes, and its toString gives a
 * display label. The int setters take stored codes, and for flags only 1 counts as true. The typed
 * overloads set values directly. The string getters build display text from these fields, so the
 * type and the transitivity must be set before getTypeString or getTransitivityString is called.
 */
package com.lantelio.japanese.JapaneseKit;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Sense {
    /**
     * Part-of-speech codes with display labels. Several constants share one label: all GODAN_VERB
     * variants, ARU_VERB and SU_VERB show "Godan verb". Because of this, a label cannot identify
     * its constant. Codes 38 and 39 are not defined.
     */
    public enum SenseType {
        UNKNOWN(1, "Unknown"),
        ADJECTIVE(2,"Adjective"),
        ADJECTIVAL_NOUN(3,"Adjectival Noun"),
        PRE_NOUN_ADJECTIVAL(4,"Adjective"),
        TARU_ADJECTIVE(5,"Adjective"),
        AUXILIARY_ADJECTIVE(6,"Adjective"),
        COUNTER(7,"Counter"),
        EXPRESSION(8,"Expression"),
        CONJUNCTION(9,"Conjunction"),
        PARTICLE(10,"Particle"),
        NUMERIC(11,"Numeric"),
        AUXILIARY(12,"Auxiliary"),
        PREFIX(13,"Prefix"),
        SUFFIX(14,"Suffix"),
        INTERJECTION(15,"Interjection"),
        NOUN(16,"Noun"),
        TEMPORAL_NOUN(17,"Noun"),
        NOUN_USED_AS_PREFIX(18,"Noun"),
        NOUN_USED_AS_SUFFIX(19,"Noun"),
        NOUN_OR_PARTICLE_WHICH_TAKES_SURU(20,"Noun or particle which takes the auxiliary verb suru"),
        NOUN_WHICH_MAY_TAKE_NO(21,"Noun"),
        ADVERB(22, "Adverb"),
        ADVERB_TAKING_TO(23,"Adverb"),
        ADVERBIAL_NOUN(24,"Adverb"),
        ICHIDAN_VERB(25,"Ichidan verb"),
        ICHIDAN_ZURU_VERB(26,"Ichidan verb"),
        GODAN_VERB(27,"Godan verb"),
        GODAN_VERB_U_ENDING_SPECIAL(28,"Godan verb"),
        GODAN_VERB_RU_IRREGULAR(29,"Godan verb"),
        GODAN_VERB_URU_OLD(30,"Godan verb"),
        GODAN_VERB_ARU_SPECIAL(31,"Godan verb"),
        GODAN_VERB_IKU_YUKU_SPECIAL(32,"Godan verb"),
        SURU_VERB_SPECIAL(33,"Irregular verb"),
        SURU_VERB_IRREGULAR(34,"Irregular verb"),
        KURU_VERB_SPECIAL(35,"Irregular verb"),
        IRREGULAR_NU_VERB(36,"Irregular verb"),
        AUXILIARY_VERB(37,"Auxiliary verb"),
        PRONOUN(40,"Pronoun"),
        ARU_VERB(41,"Godan verb"),
        SU_VERB(42,"Godan verb");

        private int value;
        private String description;

        SenseType(int value, String description) {
            this.value = value;
            this.description = description;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans every constant for a matching code. An unmatched code, such as 38, returns UNKNOWN
         * rather than null.
         */
        public static SenseType getSenseType(int value) {
            for (SenseType type: SenseType.values()){
                if(type.getValue() == value) return type;
            }
            return UNKNOWN;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    /**
     * Transitivity codes 0 to 3. NONE has an empty label, so it adds no visible text to type
     * strings.
     */
    public enum TransitivityType {
        TRANSITIVITY_NONE(0, ""),
        TRANSITIVITY_TRANSITIVE(1, "(Transitive)"),
        TRANSITIVITY_INTRANSITIVE(2, "(Intransitive)"),
        TRANSITIVITY_BOTH(3, "(Ambitransitive)");

        private int value;
        private String description;

        TransitivityType(int value, String description){
            this.value = value;
            this.description = description;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unmatched codes, such as 4 or -1, fall back to TRANSITIVITY_NONE.
         */
        public static TransitivityType getTransitivityType(int value){
            for (TransitivityType type: TransitivityType.values()){
                if(type.getValue() == value) return type;
            }
            return TRANSITIVITY_NONE;
        }

        public String toString(){
            return description;
        }
    }


    /**
     * Gloss text with entries separated by a comma and a space; getGlosses splits it.
     */
    private String sense;
    String additionalInformation;
    boolean usuallyWrittenInKana;
    private TransitivityType transitivity;
    private SenseType type;
    boolean archaism;
    boolean slang;
    boolean obscureTerm;
    /**
     * Created empty in the constructor. setOrigins stores the caller's list itself, so later
     * addOrigin calls add to that same list.
     */
    List<Origin> origins;

    public void addOrigin(Origin origin) {
        origins.add(origin);
    }

    public Sense(){
        origins = new ArrayList<>();
    }

    public String getAdditionalInformation() {
        // Stores an empty string in place of null, so getInformation never appends the word
        // "null".
        if(additionalInformation == null){
            additionalInformation = "";
        }
        return additionalInformation;
    }

    public String[] getGlosses(){
        // Splits on the exact two-character separator: "eat, drink" gives two glosses, but
        // "eat,drink" stays as one.
        return sense.split(", ");
    }

    @NotNull
    public String getInformation(){
        // Example: with the kana flag set and no extra note, the result is "Usually written using
        // kana alone; " with its trailing space.
        return (isUsuallyWrittenInKana()?"Usually written using kana alone; ":"") + getAdditionalInformation();
    }

    public Origin[] getOrigins() {
        // Copies the entries into a presized array, so changing the returned array leaves the list
        // unchanged.
        Origin[] originArray = new Origin[origins.size()];
        return origins.toArray(originArray);
    }

    public String getSense() {
        return sense;
    }

    public TransitivityType getTransitivity() {
        return transitivity;
    }

    @NotNull
    public String getTransitivityString(){
        return getTransitivity().toString();
    }

    public SenseType getType() {
        return type;
    }

    @NotNull
    public String getTypeString(){
        // UNKNOWN gives an empty string. Otherwise the label and the transitivity label are joined
        // by a space. GODAN_VERB with TRANSITIVE gives "Godan verb (Transitive)", and with NONE it
        // gives "Godan verb " with a trailing space.
        if(getType() == SenseType.UNKNOWN){
            return "";
        } else {
            return getType().toString() + " " + getTransitivity().toString();
        }
    }

    public boolean isArchaism() {
        return archaism;
    }

    public boolean isObscureTerm() {
        return obscureTerm;
    }

    public boolean isSlang() {
        return slang;
    }

    public boolean isUsuallyWrittenInKana() {
        return usuallyWrittenInKana;
    }

    public void setAdditionalInformation(String additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    /**
     * Stored integer flag: only exactly 1 is true, so 0, 2 and -1 all give false. The other int
     * flag setters follow the same rule.
     */
    public void setArchaism(int _archaism) {
        this.archaism = _archaism == 1;
    }

    public void setArchaism(boolean archaism) {
        this.archaism = archaism;
    }

    public void setObscureTerm(int _obscureTerm) {
        this.obscureTerm = _obscureTerm == 1;
    }

    public void setObscureTerm(boolean obscureTerm) {
        this.obscureTerm = obscureTerm;
    }

    public void setOrigins(List<Origin> origins) {
        this.origins = origins;
    }

    public void setSense(String sense) {
        this.sense = sense;
    }

    public void setSlang(int _slang) {
        this.slang = _slang == 1;
    }

    public void setSlang(boolean slang) {
        this.slang = slang;
    }

    /**
     * Maps the stored code through getTransitivityType, so an out-of-range code becomes
     * TRANSITIVITY_NONE.
     */
    public void setTransitivity(int _transitivity) {
        this.transitivity = TransitivityType.getTransitivityType(_transitivity);
    }

    public void setTransitivity(TransitivityType transitivity) {
        this.transitivity = transitivity;
    }

    /**
     * An out-of-range code becomes UNKNOWN, which makes getTypeString return an empty string.
     */
    public void setType(int _type) {
        this.type = SenseType.getSenseType(_type);

    }

    public void setType(SenseType type) {
        this.type = type;
    }

    public void setUsuallyWrittenInKana(int _usuallyWrittenInKana) {
        this.usuallyWrittenInKana = _usuallyWrittenInKana == 1;
    }

    public void setUsuallyWrittenInKana(boolean usuallyWrittenInKana) {
        this.usuallyWrittenInKana = usuallyWrittenInKana;
    }
}
