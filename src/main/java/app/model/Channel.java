package app.model;

/**
 * A channel of an M3U playlist: its title, logo and stream URL, and the id of the stored list it
 * belongs to.
 */
public class Channel {
    private String name;
    private String logo;
    private String url;
    private String listId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }
}
