/*
 * Fetches the comments for one content item and merges them into a local cache kept separately for
 * each content id. execute loads that cache, sends the newest cached date as last_date, and passes
 * a successful answer to itemsLoadingComplete. That method parses the answer, merges it by id,
 * sorts newest first, saves the cache and hands the list to the callback. The itemsArray field is
 * shared between execute and the asynchronous response handler, so the handler works on whatever
 * list the most recent execute loaded.
 */
package norteno.hockeynews.Controllers.Comments;

import norteno.hockeynews.Classes.FileUtils;
import norteno.hockeynews.Classes.Utils;
import norteno.hockeynews.Classes.VolleySingleton;
import norteno.hockeynews.Controllers.API.ServerApiConstants;
import norteno.hockeynews.Controllers.Users.UserController;
import norteno.hockeynews.Interface.CommentsCallback;
import norteno.hockeynews.Models.Comment;
import norteno.hockeynews.Models.ItemStatus;
import norteno.hockeynews.Models.User;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentController {

    /**
     * Working list of comments. Each execute replaces it with the cached list, and the response
     * handler then changes it in place before saving it and handing it to the callback.
     */
    ArrayList<Comment> itemsArray = new ArrayList<>();

    String TAG = "CommentController";

    Context context;

    // Constructor
    public CommentController(Context context_) {
        context = context_;
    }

    /**
     * Starts one asynchronous POST and returns at once. The callback gets the cached list on a
     * network failure and the merged list on a parsed answer. It gets nothing when the answer is
     * not valid JSON or is an error object.
     */
    public void execute(final CommentsCallback callback, final int contentId) {

        itemsArray = FileUtils.loadCommentDataLocal(context, contentId);
        // The user is read here, but its token is read later in getParams, when Volley builds the
        // request body.
        final User user = UserController.getLocalUser(context);

        // The cache is saved sorted newest first, so element 0 carries the newest date. An empty
        // cache sends an empty last_date.
        final String lastDate = (itemsArray.size()>0) ? itemsArray.get(0).getDate() : "";

        String url = ServerApiConstants.SERVER + ServerApiConstants.URL_BASE + ServerApiConstants.GET_COMMENTS;
        Log.d(TAG, url);

        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest myReq = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Comments Response", response);
                        itemsLoadingComplete(response, callback, contentId);
                    }
                }, new Response.ErrorListener() {
            // On a failure the cached list is handed to the callback as it stands.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                callback.updateCommentsAdapter(itemsArray);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("bundle", context.getApplicationContext().getPackageName());
                params.put("last_date", lastDate);
                params.put("user_token", user.getToken());
                params.put("content_id", String.valueOf(contentId));

                // The user token is kept out of the log
                Map<String, String> loggedParams = new HashMap<>(params);
                loggedParams.remove("user_token");
                Log.d(TAG, loggedParams.toString());

                return params;
            }
        };
        // 30000 ms timeout with zero retries, so a slow or failed request reaches the error
        // listener after a single attempt.
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        queue.add(myReq);
    }

    private void itemsLoadingComplete(String response, CommentsCallback callback, int contentId) {

        // JSON parsing
        if (Utils.isJSONValid(response)) {

            try {
                JSONArray json = new JSONArray(response);
                // Starts at 1, so element 0 of the array is never read as a comment.
                for (int i = 1; i < json.length(); i++) {

                    JSONObject il = json.getJSONObject(i);

                    Comment newComment = new Comment();
                    newComment.setItemId(Integer.parseInt((String) il.get("id")));
                    newComment.setProjectId(Integer.parseInt((String) il.get("project_id")));
                    newComment.setContentId(Integer.parseInt((String) il.get("content_id")));
                    newComment.setBuserFirstName((String) il.get("first_name"));
                    newComment.setBuserLastName((String) il.get("last_name"));
                    newComment.setMessageType(Integer.parseInt((String) il.get("message_type")));
                    newComment.setMessageBody((String) il.get("message_body"));

                    String statusString = il.get("status").toString();
                    int status = Integer.parseInt(statusString);
                    // Any status other than 1, such as 0 or 2, becomes OFF. A non-numeric status
                    // throws NumberFormatException, which the JSONException handler does not
                    // catch.
                    if (status == 1) {
                        newComment.setStatus(ItemStatus.ON);
                    } else {
                        newComment.setStatus(ItemStatus.OFF);
                    }

                    // Marks the comment as coming from the server. Only cached entries with a
                    // nonzero outside value are matched for replacement below.
                    newComment.setOutside(1);

                    // Reformats the server timestamp into day-first display text with an
                    // abbreviated month name and drops the seconds, so 14:30:00 becomes 14:30. The
                    // input pattern accepts a one- or two-digit month. If parsing fails, the
                    // comment keeps whatever date a new Comment starts with.
                    SimpleDateFormat dateFormatSTD = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
                    SimpleDateFormat dateFormatNRM = new SimpleDateFormat("dd MMM yyyy HH:mm");
                    try {
                        Date dateOBJ = dateFormatSTD.parse((String) il.get("date_created"));
                        String dateSTR = dateFormatNRM.format(dateOBJ);
                        newComment.setDate(dateSTR);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Check if this item is allready exists
                    int findedIndex = -1;
                    for (int j=0; j<itemsArray.size(); j++) {
                        Comment comm = itemsArray.get(j);
                        // A cached entry with the same id but outside equal to 0 is not matched,
                        // so the server copy is appended next to it instead of replacing it.
                        if ((comm.getItemId() == newComment.getItemId()) && (comm.getOutside() != 0)) {
                            findedIndex = j;
                            break;
                        }
                    }

                    // If exists, then sept new data and replace it
                    if (findedIndex >= 0) {
                        itemsArray.set(findedIndex, newComment);
                    } else {
                        itemsArray.add(newComment);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A non-array answer is tried as an object, and only result equal to error (in any
                // case) stops before saving and the callback. Any other object, or an array that
                // fails part way through, still falls through to sort, save and callback with
                // whatever was merged so far.
                try {
                    JSONObject json = new JSONObject(response);
                    String str_status = json.get("result").toString();
                    if (str_status.equalsIgnoreCase("error")) {
                        Utils.showToast("Loading error",
                                context.getApplicationContext());
                        return;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            Log.wtf("Execute", "LoadingComplited");

            // Newest first by the display date read back as a date, as its day-first text does not
            // sort by time. The first element is what the next execute sends as last_date.
            Collections.sort(itemsArray, new Comparator<Comment>() {
                @Override
                public int compare(Comment o1, Comment o2) {
                    return Utils.convertStringToDate(o2.getDate()).compareTo(Utils.convertStringToDate(o1.getDate()));
                }
            });

            // Saving after the sort keeps the newest comment at index 0 for the next execute.
            FileUtils.writeCommentDataLocal(itemsArray, context, contentId);

            callback.updateCommentsAdapter(itemsArray);
        }
    }

}
