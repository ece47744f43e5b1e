package ralroria.ofamerican.english.model.entity;

/**
 * An expression of a vocabulary section: its title, word type, sound file name (ame) and
 * explanation HTML (context).
 */
public class VocabularyExponent {
    private int id;
    private String title = "";
    private VocabularySection section;
    private String type = "";
    private String ame = "";
    private String context = "";
    private boolean isSelected;

    public VocabularyExponent(int id, String title, VocabularySection section, String type, String ame, String context, boolean isSelected) {
        this.id = id;
        this.title = title;
        this.section = section;
        this.type = type;
        this.ame = ame;
        this.context = context;
        this.isSelected = isSelected;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getContext() {
        return context;
    }
}
