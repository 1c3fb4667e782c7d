/*
 * Collects string constants shared across the app; being abstract with only static fields, it is
 * used without instances.
 */
package norteno.hockeynews.Constants;

public abstract class Constants {
    public static final String YANDEX_API_KEY = "YOUR_YANDEX_API_KEY";

    public static final String COMMENT_DATA_PREFFIX = "commentdata_";

    public static final String BOOKMARKS = "bookmarks";

    public static final String ITEM_DATA = "itemdata";
}
