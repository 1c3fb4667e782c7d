/*
 * Holds the pieces of the backend's addresses as string constants. SERVER is read once, when the
 * class loads, and the default is used if the property is unset. URL_BASE, HOST and a script name
 * are joined after SERVER to form a request path.
 */
package norteno.hockeynews.Controllers.API;

public abstract class ServerApiConstants {
    /**
     * The system property hockeynews.server points the app at another server, e.g. a local one.
     */
    public static final String SERVER = System.getProperty("hockeynews.server", "https://newsbackend.example");
    public static final String HOST = "/content-manager";
    public static final String IMAGES = "/upload_images";
    /**
     * Evaluates to "/content-manager/api/", so with GET_CONTENT_LIST it gives
     * "/content-manager/api/getcontent.php".
     */
    public static final String URL_BASE = HOST + "/api/";
    public static final String GET_CONTENT_LIST = "getcontent.php";
    public static final String GET_VISIT_COUNTS = "getvisitcounts.php";
    public static final String GET_COMMENTS_COUNTS = "getcommentcounts.php";
    public static final String GET_COMMENTS = "getcomments.php";
    public static final String SET_VISIT = "setvisit.php";

}
