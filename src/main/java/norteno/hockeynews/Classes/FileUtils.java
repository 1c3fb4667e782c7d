/*
 * Stores the app's item list and one comment list per content id as Java-serialized objects in
 * private files, and saves or checks PNG pictures in the external pictures folder. Each public
 * list method only picks a file name and hands off to readList or writeList, so all items share
 * one file while comments get a file per content id. I/O failures are logged at debug level and
 * not passed on: a failed read gives an empty list, and a failed write tells the caller nothing.
 */
package norteno.hockeynews.Classes;

import norteno.hockeynews.Constants.Constants;
import norteno.hockeynews.Models.Comment;
import norteno.hockeynews.Models.Item;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Lists are kept as serialized files in the app's private storage; pictures as PNG files in the
 * app's external pictures folder, where the adapters read them.
 */
public class FileUtils {

    public static ArrayList<Item> loadDataLocal(Context context) {
        return readList(context, Constants.ITEM_DATA);
    }

    public static void writeDataLocal(ArrayList<Item> items, Context context) {
        writeList(context, Constants.ITEM_DATA, items);
    }

    public static ArrayList<Comment> loadCommentDataLocal(Context context, int contentId) {
        // The file name is the prefix followed by the id in decimal, so each content id reads and
        // writes its own comments file and lists never mix across items.
        return readList(context, Constants.COMMENT_DATA_PREFFIX + contentId);
    }

    public static void writeCommentDataLocal(ArrayList<Comment> comments, Context context, int contentId) {
        writeList(context, Constants.COMMENT_DATA_PREFFIX + contentId, comments);
    }

    public static boolean checkImageFileExist(String name, Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name).exists();
    }

    public static void saveImageFile(Bitmap bitmap, String name, Context context) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality argument of 100. A file already
            // stored under the same name is overwritten, because FileOutputStream truncates it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.d("FileUtils", e.toString());
        }
    }

    // Nothing stored yet, or a file that can't be read, gives an empty list.
    @SuppressWarnings("unchecked")
    private static <T> ArrayList<T> readList(Context context, String name) {
        // Checking first keeps a run where nothing has been written yet off the exception path; it
        // returns the same empty list a failed read would.
        if (!context.getFileStreamPath(name).exists()) {
            return new ArrayList<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
            // At run time the cast checks only the ArrayList class, not its elements, so the
            // caller gets whatever list was last written under this name.
            return (ArrayList<T>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.d("FileUtils", e.toString());
            return new ArrayList<>();
        }
    }

    private static void writeList(Context context, String name, ArrayList<?> list) {
        try (ObjectOutputStream out = new ObjectOutputStream(
                context.openFileOutput(name, Context.MODE_PRIVATE))) {
            // The whole list goes out as one object. MODE_PRIVATE truncates rather than appends,
            // so each write replaces the file's earlier contents.
            out.writeObject(list);
        } catch (IOException e) {
            Log.d("FileUtils", e.toString());
        }
    }
}
