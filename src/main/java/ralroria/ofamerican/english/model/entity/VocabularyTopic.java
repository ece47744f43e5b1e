package ralroria.ofamerican.english.model.entity;

import java.io.Serializable;

/**
 * A vocabulary topic of the Vocabulary tab; ame names its sound file.
 */
public class VocabularyTopic implements Serializable {
    private int id;
    private String word = "";
    private String ame = "";

    public VocabularyTopic(int id, String word, String ame) {
        this.id = id;
        this.word = word;
        this.ame = ame;
    }

    public int getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getAme() {
        return ame;
    }
}
