/*
 * On/off status shared by items and comments.
 */
package norteno.hockeynews.Models;

public enum ItemStatus {
    ON, OFF
}
