package ralroria.ofamerican.english.AdMinh;

/**
 * One house ad. id and type are set by the caller before the request (the app package, and
 * "banner" or "interstitial"); AdMinhRequest then fills the rest from the server's answer, and
 * type becomes the ad's action ("app" or "web").
 */
public class AdModel {

    private String id = "";
    private String type = "";
    private String url = "";
    private String urladd = "";
    private String _package = "";
    private String resource = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrladd() {
        return urladd;
    }

    public void setUrladd(String urladd) {
        this.urladd = urladd;
    }

    public String get_package() {
        return _package;
    }

    public void set_package(String _package) {
        this._package = _package;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }
}
