package ralroria.ofamerican.english.model.entity;

/**
 * A word of a topic as listed in topic_word, with the word's decoded code for its link.
 */
public class TopicWord {
    private int id;
    private int wordId;
    private int topicId;
    private String topic = "";
    private String word = "";
    private String code = "";
    private int status;

    public TopicWord(int id, int wordId, int topicId, String topic, String word, String code, int status) {
        this.id = id;
        this.wordId = wordId;
        this.topicId = topicId;
        this.topic = topic;
        this.word = word;
        this.code = code;
        this.status = status;
    }

    public String getWord() {
        return word;
    }

    public String getCode() {
        return code;
    }
}
