/*
 * Receives either the loaded item list for an adapter or the Volley error of a failed request.
 */
package norteno.hockeynews.Interface;

import norteno.hockeynews.Models.Item;

import com.android.volley.VolleyError;

import java.util.ArrayList;

public interface ItemsCallback {
    void updateAdapter(ArrayList<Item> items);

    void errorReq(VolleyError error);
}
