package norteno.hockeynews.Classes;

import norteno.hockeynews.Models.Item;

import java.util.ArrayList;

/**
 * App-wide state: the item handed to the detail screen, the list's scroll position and the
 * class names of the screens that are alive.
 */
public class Globals {
    private static Globals instance;

    private Item item;
    private int scrollPosition;
    private final ArrayList<String> activityStack = new ArrayList<>();

    public static synchronized Globals getInstance() {
        if (instance == null) {
            instance = new Globals();
        }
        return instance;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public ArrayList<String> getActivityStack() {
        return activityStack;
    }
}
