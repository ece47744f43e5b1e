/*
 * A thesaurus entry row, filled once through its only constructor. Only context can be changed
 * afterwards. It is Serializable, so an entry can be handed to another screen as a Serializable
 * extra.
 */
package ralroria.ofamerican.english.model.entity;

import java.io.Serializable;

/**
 * A thesaurus entry; context holds the cached entry HTML.
 */
public class Thesaurus implements Serializable {
    private int id;
    private String word = "";
    private String code = "";
    private String type = "";
    /**
     * Holds the spelling text. Unlike the collocation and culture rows, this entry has no bre
     * field.
     */
    private String spelling = "";
    private String ame = "";
    private String context = "";
    private int status;

    /**
     * This is the only constructor, so every field must be supplied when the object is made.
     */
    public Thesaurus(int id, String word, String code, String type, String spelling, String ame, String context, int status) {
        this.id = id;
        this.word = word;
        this.code = code;
        this.type = type;
        this.spelling = spelling;
        this.ame = ame;
        this.context = context;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getSpelling() {
        return spelling;
    }

    public String getAme() {
        return ame;
    }

    public String getContext() {
        return context;
    }

    /**
     * Replaces the cached entry HTML once it has been loaded.
     */
    public void setContext(String context) {
        this.context = context;
    }
}
