/*
 * Holds one dictionary entry as a flat set of fields. List screens build it partly and detail
 * loading fills the remaining sections in place through the setters. Getters give back whatever
 * was last stored. Defaults keep unset text fields as empty strings, not null, unless null is
 * passed in explicitly.
 */
package ralroria.ofamerican.english.model.entity;

import java.io.Serializable;

/**
 * One dictionary entry. The list queries fill id, word, code, type, spelling, the sound file names
 * and status; the detail query adds the cached sections (context, thesaurus, collocation,
 * etymology, verb) and the Oxford entry. Text fields are never null.
 */
public class Word implements Serializable {
    private int id;
    private String word = "";
    private String code = "";
    private String type = "";
    private String dict = "";
    private String spelling = "";
    private String bre = "";
    private String ame = "";
    /**
     * These sit beside bre and ame as a second pair of sound file names. This class does not use
     * or interpret their content.
     */
    private String brex = "";
    private String amex = "";
    private String imgs = "";
    private String context = "";
    private String thesaurus = "";
    private String collocation = "";
    private String etymology = "";
    private String verb = "";
    private String oxford = "";
    private int status;

    /**
     * Leaves every text field empty and the ints at 0. The setters can then fill the entry one
     * field at a time.
     */
    public Word() {
    }

    /**
     * Arguments are taken in the same order as the fields are declared. Two adjacent String
     * parameters that are swapped would still compile, so check the order at every call site.
     */
    public Word(int id, String word, String code, String type, String dict, String spelling, String bre, String ame,
                String brex, String amex, String imgs, String context, String thesaurus, String collocation,
                String etymology, String verb, String oxford, int status) {
        this.id = id;
        this.word = word;
        this.code = code;
        this.type = type;
        this.dict = dict;
        this.spelling = spelling;
        this.bre = bre;
        this.ame = ame;
        this.brex = brex;
        this.amex = amex;
        this.imgs = imgs;
        this.context = context;
        this.thesaurus = thesaurus;
        this.collocation = collocation;
        this.etymology = etymology;
        this.verb = verb;
        this.oxford = oxford;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    /**
     * The word and the type can be changed after construction. The code has no setter, so it is
     * fixed once the object is built.
     */
    public void setWord(String word) {
        this.word = word;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSpelling() {
        return spelling;
    }

    public String getBre() {
        return bre;
    }

    public String getAme() {
        return ame;
    }

    public String getBrex() {
        return brex;
    }

    public String getAmex() {
        return amex;
    }

    public String getImgs() {
        return imgs;
    }

    public String getContext() {
        return context;
    }

    /**
     * The section setters from here down let a detail load add its HTML to an object that was
     * first built from a list row.
     */
    public void setContext(String context) {
        this.context = context;
    }

    public String getThesaurus() {
        return thesaurus;
    }

    public void setThesaurus(String thesaurus) {
        this.thesaurus = thesaurus;
    }

    public String getCollocation() {
        return collocation;
    }

    public void setCollocation(String collocation) {
        this.collocation = collocation;
    }

    public String getEtymology() {
        return etymology;
    }

    public void setEtymology(String etymology) {
        this.etymology = etymology;
    }

    public String getVerb() {
        return verb;
    }

    public void setVerb(String verb) {
        this.verb = verb;
    }

    public String getOxford() {
        return oxford;
    }

    /**
     * Holds the Oxford entry. It is filled separately from the other cached sections.
     */
    public void setOxford(String oxford) {
        this.oxford = oxford;
    }
}
