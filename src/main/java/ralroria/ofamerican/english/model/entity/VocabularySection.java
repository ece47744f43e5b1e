/*
 * An immutable section of a vocabulary topic, holding its id, its title and a link to its parent
 * topic.
 */
package ralroria.ofamerican.english.model.entity;

/**
 * A section of a vocabulary topic.
 */
public class VocabularySection {
    private int id;
    private String title = "";
    /**
     * Links back to the parent topic. The constructor stores the reference it is given and does
     * not copy the object.
     */
    private VocabularyTopic topic;

    public VocabularySection(int id, String title, VocabularyTopic topic) {
        this.id = id;
        this.title = title;
        this.topic = topic;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
