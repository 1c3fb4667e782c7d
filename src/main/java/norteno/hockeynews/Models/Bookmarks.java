/*
 * Mutable holder of bookmarked ids. The setter keeps the list it is given, not a copy, so later
 * changes to that list show through.
 */
package norteno.hockeynews.Models;

import java.util.ArrayList;

/**
 * The ids of the bookmarked items.
 */
public class Bookmarks {
    private ArrayList<Integer> bookmarks = new ArrayList<>();

    public ArrayList<Integer> getBookmarks() { return bookmarks; }
    public void setBookmarks(ArrayList<Integer> bookmarks) { this.bookmarks = bookmarks; }
}
