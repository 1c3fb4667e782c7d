/*
 * Gathers stateless static helpers for JSON checks, toasts, version text and date text. They share
 * no state. The two date methods use the same pattern and the device's default locale, so a string
 * written by one reads back with the other only under that same locale.
 */
package norteno.hockeynews.Classes;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static boolean isJSONValid(String test) {
        try {
            // Text counts as valid if it parses as an object or, failing that, as an array;
            // anything else returns false.
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    public static void showToast(String str, Context context){
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static String getVersionInfo(Context context)
    {
        String versionInfo;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Joins name and code with one space, e.g. name 1.2 and code 7 give "1.2 7".
            versionInfo = info.versionName + " " + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The caller gets an empty string here rather than an exception.
            versionInfo = "";
        }
        return  versionInfo;
    }

    public static String convertDateToString(Date date){
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("dd MMM yyyy HH:mm");
        return simpleDateFormat.format(date);
    }

    /**
     * Reads back a date that convertDateToString wrote. Text in another form counts as the oldest.
     */
    public static Date convertStringToDate(String str){
        try {
            return new SimpleDateFormat("dd MMM yyyy HH:mm").parse(str);
        } catch (ParseException e) {
            return new Date(0);
        }
    }
}
