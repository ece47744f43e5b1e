package ralroria.ofamerican.english.model.entity;

import java.io.Serializable;

/**
 * A word topic. toString gives the name, so a topic list can back a spinner directly.
 */
public class Topic implements Serializable {
    private int id;
    private String name = "";
    private String code = "";
    private String word = "";
    private int status;

    public Topic(int id, String name, String code, String word, int status) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.word = word;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getWord() {
        return word;
    }

    @Override
    public String toString() {
        return name;
    }
}
