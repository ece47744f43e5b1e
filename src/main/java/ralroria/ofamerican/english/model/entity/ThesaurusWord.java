package ralroria.ofamerican.english.model.entity;

/**
 * A row of thesaurus_word carrying only the id and its content.
 */
public class ThesaurusWord {
    private int id;
    private String context = "";

    public ThesaurusWord() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
