package ralroria.ofamerican.english.model.entity;

/**
 * A group of the user's vocabulary, with a drawable name as its icon and the counts of its
 * dictionary words and thesaurus entries.
 */
public class VocabularyGroup {
    private int id;
    private String name = "";
    private String icon = "";
    private int word;
    private int thesaurus;

    public VocabularyGroup() {
    }

    public VocabularyGroup(int id, String name, String icon, int word, int thesaurus) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.word = word;
        this.thesaurus = thesaurus;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getWord() {
        return word;
    }

    public int getThesaurus() {
        return thesaurus;
    }
}
