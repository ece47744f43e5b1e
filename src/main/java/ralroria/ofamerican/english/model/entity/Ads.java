package ralroria.ofamerican.english.model.entity;

/**
 * Ad switches kept on the device: open_app counts app opens, open_video (interstitials) and
 * open_banner_footer (footer banner) are 1 when on and 0 when switched off.
 */
public class Ads {
    private int open_app;
    private int open_video;
    private int open_banner_footer;

    public Ads(int open_app, int open_video, int open_banner_footer) {
        this.open_app = open_app;
        this.open_video = open_video;
        this.open_banner_footer = open_banner_footer;
    }

    public int getOpen_app() {
        return open_app;
    }

    public int getOpen_video() {
        return open_video;
    }

    public void setOpen_video(int open_video) {
        this.open_video = open_video;
    }

    public int getOpen_banner_footer() {
        return open_banner_footer;
    }

    public void setOpen_banner_footer(int open_banner_footer) {
        this.open_banner_footer = open_banner_footer;
    }
}
