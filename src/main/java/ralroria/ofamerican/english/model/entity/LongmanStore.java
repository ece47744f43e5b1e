/*
 * An immutable store item: the constructor sets every field once, and the getters expose title,
 * description, image and package.
 */
package ralroria.ofamerican.english.model.entity;

/**
 * A store item: title, description, image resource and the package it opens.
 */
public class LongmanStore {
    private int id;
    private String title = "";
    private String description = "";
    /**
     * An int, because it holds an Android resource id and not a file name or URL.
     */
    private int image;
    private String pack = "";

    /**
     * There are no setters, so a changed item has to be built again.
     */
    public LongmanStore(int id, String title, String description, int image, String pack) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image = image;
        this.pack = pack;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImage() {
        return image;
    }

    public String getPack() {
        return pack;
    }
}
