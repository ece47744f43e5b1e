/*
 * A plain holder for one collocation row. The full constructor fills every field and the getters
 * read them back. After construction only id and context have setters, so the cached HTML can be
 * stored into an entry that was first loaded without it.
 */
package ralroria.ofamerican.english.model.entity;

import java.io.Serializable;

/**
 * A collocation entry. bre and ame name its sound files; context holds the cached entry HTML.
 */
public class Collocations implements Serializable {
    private int id;
    /**
     * Text fields start as empty strings, so an object made with the no-arg constructor never
     * holds null text; the full constructor stores whatever it is given, null included.
     */
    private String word = "";
    private String code = "";
    private String type = "";
    private String bre = "";
    private String ame = "";
    private String context = "";
    private int status;

    /**
     * Leaves every text field empty and id and status at 0.
     */
    public Collocations() {
    }

    public Collocations(int id, String word, String code, String type, String bre, String ame, String context, int status) {
        this.id = id;
        this.word = word;
        this.code = code;
        this.type = type;
        this.bre = bre;
        this.ame = ame;
        this.context = context;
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

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getBre() {
        return bre;
    }

    public String getAme() {
        return ame;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
