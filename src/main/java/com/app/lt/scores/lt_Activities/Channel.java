/*
 * Plain holder of seven string fields, each with a getter and a setter and no other logic.
 * FavoritesStore maps each field to one column of its favoritos table, with the id as primary key.
 * Because the class is Serializable, lists of it can go into Bundles under "canales" for
 * CategoryFragment and EventOptionsFragment.
 */
package com.app.lt.scores.lt_Activities;

import java.io.Serializable;

/**
 * A live channel as the channel list server sends it. Serializable so that lists of channels can
 * travel in fragment arguments.
 */
public class Channel implements Serializable {
    /**
     * The key favourites are stored and updated under, and the value ChannelStore compares with an
     * event's channel id.
     */
    private String id;
    private String name;
    private String image;
    private String genre;
    private String genreName;
    private String token;
    private String streamToken;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getGenreName() {
        return genreName;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStreamToken() {
        return streamToken;
    }

    public void setStreamToken(String streamToken) {
        this.streamToken = streamToken;
    }
}
