/*
 * Serializable news item, filled through plain setters. FileUtils writes the whole list to one
 * private file, so field changes affect whether stored lists can still be read. type holds one of
 * four kinds and status is on or off.
 */
package norteno.hockeynews.Models;

import java.io.Serializable;

/**
 * One news item as the server sends it. Serializable, so FileUtils can store the list.
 */
public class Item implements Serializable {
    private int itemId;
    private String title;
    private String shortBody;
    private String body;
    private String icon;
    private String sourceInfo;
    /**
     * One of SIMPLE, ADVERTISING, HTML or VIDEO; the tests build items of several kinds.
     */
    private ItemType type;
    private ItemStatus status;
    private int visitCount;
    private int commentCount;
    /**
     * The tests give it as year-month-day text with seconds; the detail screen shows it as day,
     * short month name, year and hours:minutes, without the seconds.
     */
    private String date;

    public int getItemId() { return itemId; }
    public void setItemId(int itemId) { this.itemId = itemId; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getShortBody() { return shortBody; }
    public void setShortBody(String shortBody) { this.shortBody = shortBody; }

    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }

    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }

    public String getSourceInfo() { return sourceInfo; }
    public void setSourceInfo(String sourceInfo) { this.sourceInfo = sourceInfo; }

    public ItemType getType() { return type; }
    public void setType(ItemType type) { this.type = type; }

    public ItemStatus getStatus() { return status; }
    public void setStatus(ItemStatus status) { this.status = status; }

    public int getVisitCount() { return visitCount; }
    public void setVisitCount(int visitCount) { this.visitCount = visitCount; }

    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
}
