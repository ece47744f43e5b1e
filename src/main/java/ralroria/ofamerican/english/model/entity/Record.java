/*
 * Holds one voice recording. Name, path and status can be changed after construction, so a take
 * can be renamed, moved or marked as saved in place.
 */
package ralroria.ofamerican.english.model.entity;

/**
 * A voice recording: file name, absolute path, status (0 = unsaved take, 1 = saved) and the
 * creation time "yyyy-MM-dd HH:mm:ss".
 */
public class Record {
    private int id;
    private String name = "";
    private String path = "";
    private String note = "";
    /**
     * Only 0 or 1 is used, as the class comment describes; any other value has no meaning here.
     */
    private int status;
    private String created = "";

    public Record(int id, String name, String path, String note, int status, String created) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.note = note;
        this.status = status;
        // Stored exactly as given; the object does not parse or check the date text.
        this.created = created;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Setting 1 turns an unsaved take into a saved recording without building a new object.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated() {
        return created;
    }
}
