/*
 * Keeps a local cache of the content list in step with the server and reports visits. execute,
 * updateVisits and updateComments each send one POST and continue in a private handler. Each of
 * those three methods reloads the shared itemsArray field from the local file just before its
 * request, and every handler works on that field. Because the handlers read the field only when
 * the response arrives, a new execute on the same instance while a chain is pending changes the
 * list they update. sendVisit stands apart: it posts one visit and ignores the answer.
 */
package norteno.hockeynews.Controllers.Items;

import norteno.hockeynews.Classes.FileUtils;
import norteno.hockeynews.Classes.Globals;
import norteno.hockeynews.Classes.Utils;
import norteno.hockeynews.Classes.VolleySingleton;
import norteno.hockeynews.Controllers.API.ServerApiConstants;
import norteno.hockeynews.Controllers.Users.UserController;
import norteno.hockeynews.Interface.ItemsCallback;
import norteno.hockeynews.Models.Item;
import norteno.hockeynews.Models.ItemStatus;
import norteno.hockeynews.Models.ItemType;
import norteno.hockeynews.Models.User;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Syncs the content list as a chain: getcontent, merge and save, then visit counts, save, then
 * comment counts, save, and only then callback.updateAdapter. A failed request ends the chain with
 * callback.errorReq; an error answer or empty step ends it without calling the callback.
 */
public class ItemController {

    /**
     * Shared working list for the whole chain. Each step reloads it from disk, so the next step
     * reads the state the previous step saved.
     */
    ArrayList<Item> itemsArray = new ArrayList<>();

    String TAG = "ItemController";

    Context context;

    // Constructor
    public ItemController(Context context_) {
        context = context_;
    }

    /**
     * Sends the first cached item's date as last_date, or an empty string when the cache is empty.
     * After each save the list is sorted by descending date text, so element 0 holds the greatest
     * date.
     */
    public void execute(final ItemsCallback callback) {

        itemsArray = FileUtils.loadDataLocal(context);
        final User user = UserController.getLocalUser(context);

        final String lastDate = (itemsArray.size()>0) ? itemsArray.get(0).getDate() : "";

        String url = ServerApiConstants.SERVER + ServerApiConstants.URL_BASE + ServerApiConstants.GET_CONTENT_LIST;
        Log.d(TAG, url);

        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest myReq = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        itemsLoadingComplete(response, callback);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                callback.errorReq(error);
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

                return params;
            }
        };
        // 30000 ms timeout and no retries, so any failure reaches errorReq after a single attempt.
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        queue.add(myReq);
    }

    /**
     * Posts the item currently held in Globals as visited, together with the saved user token. The
     * answer and any error are only logged, and nothing else in this class is updated or called.
     */
    public void sendVisit() {

        final User user = UserController.getLocalUser(context);

        // The item reference is taken now, but its id is read later in getParams.
        final Item item = Globals.getInstance().getItem();

        String url = ServerApiConstants.SERVER + ServerApiConstants.URL_BASE + ServerApiConstants.SET_VISIT;
        Log.d(TAG, url);

        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest myReq = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("bundle", context.getApplicationContext().getPackageName());
                params.put("content_id", String.valueOf(item.getItemId()));
                params.put("user_token", user.getToken());

                return params;
            }
        };
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        queue.add(myReq);
    }

    /**
     * Element 0 of the answer carries the user token, which is saved as the local user before the
     * items are merged. Later requests read the local user, so they send this token.
     */
    private void itemsLoadingComplete(String response, ItemsCallback callback) {

        // JSON parsing
        if (Utils.isJSONValid(response)) {

            try {
                JSONArray json = new JSONArray(response);

                // Get user token
                User user = new User();
                // Throws JSONException if element 0 has no token, which stops merging before any
                // item is read.
                JSONObject userToken = json.getJSONObject(0);
                user.setToken(userToken.getString("token"));
                UserController.saveUserLocal(user, context);

                // Items start at index 1, after the token entry. Each one is matched by id and
                // either replaces the cached copy or is appended.
                for (int i = 1; i < json.length(); i++) {

                    JSONObject il = json.getJSONObject(i);

                    Item newItem = new Item();
                    newItem.setItemId(Integer.parseInt((String) il.get("id")));
                    newItem.setTitle((String) il.get("title"));
                    newItem.setShortBody((String) il.get("shortbody"));
                    newItem.setBody((String) il.get("body"));
                    newItem.setIcon((String) il.get("icon"));
                    newItem.setSourceInfo((String) il.get("source"));
                    // Uppercases the type text to match an ItemType constant. An unknown type
                    // throws IllegalArgumentException, which the JSONException handler does not
                    // catch.
                    ItemType type = ItemType.valueOf(il.get("type").toString().toUpperCase());
                    newItem.setType(type);

                    // Status 1 gives ON, and every other number gives OFF.
                    String statusString = il.get("status").toString();
                    int status = Integer.parseInt(statusString);
                    if (status == 1) {
                        newItem.setStatus(ItemStatus.ON);
                    } else {
                        newItem.setStatus(ItemStatus.OFF);
                    }

                    int visitsCount = Integer.parseInt((String) il.get("visit_count"));
                    newItem.setVisitCount(visitsCount);

                    // date_edit is stored as received. This text is what the sort below and the
                    // next last_date use.
                    newItem.setDate((String) il.get("date_edit"));

                    // Check if this item is allready exists
                    int findedIndex = -1;
                    for (int j=0; j<itemsArray.size(); j++) {
                        Item item = itemsArray.get(j);
                        if (item.getItemId() == newItem.getItemId()) {
                            findedIndex = j;
                            break;
                        }
                    }

                    // If exists, then sept new data and replace it
                    if (findedIndex >= 0) {
                        itemsArray.set(findedIndex, newItem);
                    } else {
                        itemsArray.add(newItem);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A non-array answer is tried as an object, and only result equal to error (in any
                // case) stops before saving. Any other object, or an array that fails part way
                // through, still reaches the sort and save with whatever was merged.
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

            // Sorts by descending string order of the raw date text, so the greatest date text
            // lands at index 0 for the next execute's last_date.
            Collections.sort(itemsArray, new Comparator<Item>() {
                @Override
                public int compare(Item o1, Item o2) {
                    return o2.getDate().compareTo(o1.getDate());
                }
            });

            FileUtils.writeDataLocal(itemsArray, context);

            // Upfate visit counts
            if (itemsArray.size() > 0) {
                updateVisits(callback);
            }
        }
    }

    /**
     * Reloads the list that was just saved and asks for visit counts, sending only the bundle
     * name.
     */
    public void updateVisits(final ItemsCallback callback) {

        itemsArray = FileUtils.loadDataLocal(context);

        String url = ServerApiConstants.SERVER + ServerApiConstants.URL_BASE + ServerApiConstants.GET_VISIT_COUNTS;
        Log.d(TAG, url);

        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest myReq = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        visitCountsLoadingComplited(response, callback);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                callback.errorReq(error);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("bundle", context.getApplicationContext().getPackageName());
                return params;
            }
        };
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        queue.add(myReq);
    }

    private void visitCountsLoadingComplited(String response, ItemsCallback callback) {

        // JSON parsing
        if (Utils.isJSONValid(response)) {

            try {
                JSONArray json = new JSONArray(response);

                // For each cached item, scans the whole answer for its id, and items with no match
                // keep their previous count. With n items and m entries this takes up to n times m
                // lookups.
                for (int i=0; i<itemsArray.size(); i++) {
                    Item item = itemsArray.get(i);
                    for (int j = 0; j < json.length(); j++) {

                        JSONObject il = json.getJSONObject(j);
                        if (Integer.parseInt(il.get("id").toString()) == item.getItemId()) {
                            item.setVisitCount(Integer.parseInt(il.get("visit_count").toString()));
                            // Stores back the same object it just changed, so the list already
                            // held the new count.
                            itemsArray.set(i, item);
                            break;
                        }
                    }
                }

                // A JSONException before this point ends the chain with no save and no callback.
                FileUtils.writeDataLocal(itemsArray, context);

                // UPDATE COMMENTS
                updateComments(callback);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reloads the list saved by the visit step and asks for comment counts, sending only the
     * bundle name. The answer is merged in the same way as the visit counts.
     */
    public void updateComments(final ItemsCallback callback) {

        itemsArray = FileUtils.loadDataLocal(context);

        String url = ServerApiConstants.SERVER + ServerApiConstants.URL_BASE + ServerApiConstants.GET_COMMENTS_COUNTS;
        Log.d(TAG, url);

        RequestQueue queue = VolleySingleton.getInstance(context).getRequestQueue();

        StringRequest myReq = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        commentsCountsLoadingComplited(response, callback);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                callback.errorReq(error);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("bundle", context.getApplicationContext().getPackageName());
                return params;
            }
        };
        myReq.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        queue.add(myReq);

    }

    private void commentsCountsLoadingComplited(String response, ItemsCallback callback) {

        // JSON parsing
        if (Utils.isJSONValid(response)) {

            try {
                JSONArray json = new JSONArray(response);

                // Same id scan as the visit step, but it writes comments_count, and unmatched
                // items keep their old count.
                for (int i=0; i<itemsArray.size(); i++) {
                    Item item = itemsArray.get(i);
                    for (int j = 0; j < json.length(); j++) {

                        JSONObject il = json.getJSONObject(j);
                        if (Integer.parseInt(il.get("id").toString()) == item.getItemId()) {
                            item.setCommentCount(Integer.parseInt(il.get("comments_count").toString()));
                            itemsArray.set(i, item);
                            break;
                        }
                    }
                }

                FileUtils.writeDataLocal(itemsArray, context);

                // The list passed here keeps the order set by the first step, since neither count
                // step reorders it.
                callback.updateAdapter(itemsArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
