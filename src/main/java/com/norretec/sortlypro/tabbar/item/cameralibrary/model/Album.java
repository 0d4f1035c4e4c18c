/*
 * Holds an album's name and cover path as an immutable value with null-safe equality: two albums
 * match only when each field is equal or null on both sides.
 */
package com.norretec.sortlypro.tabbar.item.cameralibrary.model;

public final class Album {

    private String name;
    private String cover;

    public Album(String name, String cover) {
        this.name = name;
        this.cover = cover;
    }

    public final String getName() {
        return name;
    }

    public final String getCover() {
        return cover;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Album)) return false;
        Album album = (Album) o;
        return (name == null ? album.name == null : name.equals(album.name))
                && (cover == null ? album.cover == null : cover.equals(album.cover));
    }

    @Override
    public int hashCode() {
        // Combines both fields as 31 times the name hash plus the cover hash, so with both fields
        // null the result is 0.
        int result = (name != null ? name.hashCode() : 0) * 31;
        return result + (cover != null ? cover.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Album(name=" + name + ", cover=" + cover + ")";
    }
}
