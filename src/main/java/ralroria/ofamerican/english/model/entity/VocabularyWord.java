package ralroria.ofamerican.english.model.entity;

/**
 * An entry of a vocabulary group: a dictionary word (type "dictionary") or a thesaurus entry
 * (type "thesaurus"); the other one is null.
 */
public class VocabularyWord {
    private int id;
    private VocabularyGroup vocabularyGroup;
    private Word word;
    private Thesaurus thesaurus;
    private String type = "";
    private int status;

    public VocabularyWord(int id, VocabularyGroup vocabularyGroup, Word word, Thesaurus thesaurus, String type, int status) {
        this.id = id;
        this.vocabularyGroup = vocabularyGroup;
        this.word = word;
        this.thesaurus = thesaurus;
        this.type = type;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public VocabularyGroup getVocabularyGroup() {
        return vocabularyGroup;
    }

    public Word getWord() {
        return word;
    }

    public Thesaurus getThesaurus() {
        return thesaurus;
    }

    public String getType() {
        return type;
    }
}
