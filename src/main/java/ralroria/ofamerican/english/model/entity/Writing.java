package ralroria.ofamerican.english.model.entity;

import java.io.Serializable;

/**
 * A writing guide entry: its title and its HTML text.
 */
public class Writing implements Serializable {
    private int id;
    private String word = "";
    private String context = "";

    public Writing(int id, String word, String context) {
        this.id = id;
        this.word = word;
        this.context = context;
    }

    public String getWord() {
        return word;
    }

    public String getContext() {
        return context;
    }
}
