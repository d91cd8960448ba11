/*
 * Wraps the app's SQLite file at schema version 1, which has three tables: favoritos keyed by the
 * live channel's id, listas with auto-numbered ids, and items linked to a list through id_lista,
 * stored as text. Favourites map to and from the server's Channel type, while playlist rows use
 * the app.model Channel and Playlist types. Every read copies cursor columns by position into new
 * objects and closes the cursor before returning. List ids travel as strings, from getLists and
 * getListId into the item writes and queries, where they link each item to its list.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.Channel;
import app.model.Playlist;

import java.util.ArrayList;

/**
 * The app's SQLite database: favourite live channels, the user's playlists and the channels of
 * each playlist.
 */
public class FavoritesStore extends SQLiteOpenHelper {

    public FavoritesStore(Context context) {
        // SQLiteOpenHelper compares this version with the one stored in the file, and onUpgrade
        // runs only when the stored one is lower.
        super(context, "lt_scores.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favoritos (id TEXT PRIMARY KEY, nombre TEXT, imagen TEXT, genero TEXT,"
                + " nombre_genero TEXT, token TEXT, token_stream TEXT)");
        // AUTOINCREMENT gives each new list an id larger than any used before, so getListId's
        // highest id is the most recently inserted list of that name.
        db.execSQL("CREATE TABLE listas (id INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT)");
        db.execSQL("CREATE TABLE items (id INTEGER PRIMARY KEY AUTOINCREMENT, id_lista TEXT, nombre TEXT,"
                + " logo TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Shared by insertFavorite and updateFavorite, so both write the same seven columns, the id
     * among them.
     */
    private ContentValues favoriteValues(com.app.lt.scores.lt_Activities.Channel channel) {
        ContentValues values = new ContentValues();
        values.put("id", channel.getId());
        values.put("nombre", channel.getName());
        values.put("imagen", channel.getImage());
        values.put("genero", channel.getGenre());
        values.put("nombre_genero", channel.getGenreName());
        values.put("token", channel.getToken());
        values.put("token_stream", channel.getStreamToken());
        return values;
    }

    /** Stores a channel as a favourite; a channel already stored is replaced. */
    public void insertFavorite(com.app.lt.scores.lt_Activities.Channel channel) {
        getWritableDatabase().insertWithOnConflict("favoritos", null, favoriteValues(channel),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Refreshes a stored favourite with the channel's current data. */
    public void updateFavorite(com.app.lt.scores.lt_Activities.Channel channel) {
        // Matches on the id, so for a channel that was never stored no row changes and nothing is
        // added.
        getWritableDatabase().update("favoritos", favoriteValues(channel), "id = ?", new String[]{channel.getId()});
    }

    public ArrayList<com.app.lt.scores.lt_Activities.Channel> getFavorites() {
        ArrayList<com.app.lt.scores.lt_Activities.Channel> favorites = new ArrayList<>();
        // Ordered by name, not by when each favourite was stored; the getString positions below
        // follow this select list.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, nombre, imagen, genero, nombre_genero, token,"
                + " token_stream FROM favoritos ORDER BY nombre", null);
        while (cursor.moveToNext()) {
            com.app.lt.scores.lt_Activities.Channel channel = new com.app.lt.scores.lt_Activities.Channel();
            channel.setId(cursor.getString(0));
            channel.setName(cursor.getString(1));
            channel.setImage(cursor.getString(2));
            channel.setGenre(cursor.getString(3));
            channel.setGenreName(cursor.getString(4));
            channel.setToken(cursor.getString(5));
            channel.setStreamToken(cursor.getString(6));
            favorites.add(channel);
        }
        cursor.close();
        return favorites;
    }

    public void insertList(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("nombre", playlist.getName());
        // Only the name is written and the database assigns the id; the row id that insert returns
        // is not kept, so callers look it up with getListId(name).
        getWritableDatabase().insert("listas", null, values);
    }

    /** The id of the newest list with that name, or null when there is none. */
    public String getListId(String name) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM listas WHERE nombre = ? ORDER BY id DESC LIMIT 1",
                new String[]{name});
        // getString on the INTEGER id column gives its decimal text, so id 7 comes back as "7",
        // the same text that items.id_lista holds.
        String id = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return id;
    }

    public ArrayList<Playlist> getLists() {
        ArrayList<Playlist> lists = new ArrayList<>();
        // Ordered by id, so lists come back in the order they were created.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, nombre FROM listas ORDER BY id", null);
        while (cursor.moveToNext()) {
            Playlist playlist = new Playlist();
            playlist.setId(cursor.getString(0));
            playlist.setName(cursor.getString(1));
            lists.add(playlist);
        }
        cursor.close();
        return lists;
    }

    public void insertItem(Channel channel) {
        ContentValues values = new ContentValues();
        // Copied from the channel as given, so the caller must first set the list's id on it, or
        // getItems for that list will not find the item.
        values.put("id_lista", channel.getListId());
        values.put("nombre", channel.getName());
        values.put("logo", channel.getLogo());
        values.put("url", channel.getUrl());
        getWritableDatabase().insert("items", null, values);
    }

    /** The channels of a list, in the order they were stored. */
    public ArrayList<Channel> getItems(String listId) {
        ArrayList<Channel> items = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT nombre, logo, url, id_lista FROM items WHERE id_lista = ?"
                + " ORDER BY id", new String[]{listId});
        while (cursor.moveToNext()) {
            Channel channel = new Channel();
            channel.setName(cursor.getString(0));
            channel.setLogo(cursor.getString(1));
            channel.setUrl(cursor.getString(2));
            channel.setListId(cursor.getString(3));
            items.add(channel);
        }
        cursor.close();
        return items;
    }
}
