/*
 * The four kinds an item can be, stored in Item.
 */
package norteno.hockeynews.Models;

public enum ItemType {
    SIMPLE, ADVERTISING, HTML, VIDEO
}
