package ralroria.ofamerican.english.model.entity;

/**
 * The hit counter of one ad key; post counts the entries opened.
 */
public class Hits {
    private int post;

    public Hits(int post) {
        this.post = post;
    }

    public int getPost() {
        return post;
    }
}
