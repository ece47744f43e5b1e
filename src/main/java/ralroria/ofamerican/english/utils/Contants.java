package ralroria.ofamerican.english.utils;

/**
 * Fixed values: the key of the encoded database columns and the API endpoints.
 */
public class Contants {
    /**
     * 32 bytes: AES-256 key of the database columns read through AES256Cipher.
     */
    public static final String KEY_CIPHER = "zpWgvpSoQQW6lSGffLFQhkePGLWnm9SK";

    public static final String API_OAUTH2_TOKEN = "http://api.dictionary.example/oauth/token";
    public static final String API_FIRST_LOAD = "http://api.dictionary.example/api/first-load";
    public static final String API_WORD_DETAIL_OXFORD = "http://api.dictionary.example/api/dictionaries/oxford-english/content";
    public static final String API_CULTURE_DETAIL = "http://api.dictionary.example/api/dictionaries/longman-advanced-american-dictionary-3nd/culture-content";
    public static final String API_COLLOCATIONS_DETAIL = "http://api.dictionary.example/api/dictionaries/longman-advanced-american-dictionary-3nd/collocations-content";
    public static final String API_ADS = "http://api.dictionary.example/api/ads";
    public static final String API_ADS_CLICK = "http://api.dictionary.example/api/ads/click";
}
