/*
 * Serializable comment record, filled field by field through plain setters; FileUtils writes lists
 * of it, one file per content id. No serialVersionUID is declared, so renaming or retyping a field
 * changes the serialized form. Files written before such a change may then fail to read back,
 * which FileUtils turns into an empty list.
 */
package norteno.hockeynews.Models;

import java.io.Serializable;

/**
 * One comment of a content item. outside is 1 for a comment from the server, 0 for one added
 * on this device.
 */
public class Comment implements Serializable {
    /**
     * Identifies the comment itself; the tests give each comment its own value here and merge
     * comments by it.
     */
    private int itemId;
    private int projectId;
    /**
     * The item the comment belongs to, and also the id in the name of its comments file.
     */
    private int contentId;
    private String buserFirstName;
    private String buserLastName;
    private int messageType;
    private String messageBody;
    private ItemStatus status;
    private int outside;
    /**
     * The tests store this as display text, day first with a short month name, so text order does
     * not match time order across months.
     */
    private String date;

    public int getItemId() { return itemId; }
    public void setItemId(int itemId) { this.itemId = itemId; }

    public int getProjectId() { return projectId; }
    public void setProjectId(int projectId) { this.projectId = projectId; }

    public int getContentId() { return contentId; }
    public void setContentId(int contentId) { this.contentId = contentId; }

    public String getBuserFirstName() { return buserFirstName; }
    public void setBuserFirstName(String buserFirstName) { this.buserFirstName = buserFirstName; }

    public String getBuserLastName() { return buserLastName; }
    public void setBuserLastName(String buserLastName) { this.buserLastName = buserLastName; }

    public int getMessageType() { return messageType; }
    public void setMessageType(int messageType) { this.messageType = messageType; }

    public String getMessageBody() { return messageBody; }
    public void setMessageBody(String messageBody) { this.messageBody = messageBody; }

    public ItemStatus getStatus() { return status; }
    public void setStatus(ItemStatus status) { this.status = status; }

    public int getOutside() { return outside; }
    public void setOutside(int outside) { this.outside = outside; }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
}
