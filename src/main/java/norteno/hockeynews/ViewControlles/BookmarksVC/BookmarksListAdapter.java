/*
 * Turns a list of news items into rows that show a title, short text, visit and comment counts, a
 * reformatted date and an icon. For each row, a background task first looks for the icon in local
 * storage. If the icon is found, it is decoded at reduced size and shown. Otherwise it is fetched
 * over HTTP with Volley's ImageLoader, saved to local storage on a second background task and then
 * shown, so later rows find it locally. The owning activity supplies the backing list with
 * setItemsArray before it attaches the adapter.
 */
package norteno.hockeynews.ViewControlles.BookmarksVC;

import norteno.hockeynews.BitmapDecoder.BitmapDecoder;
import norteno.hockeynews.Classes.FileUtils;
import norteno.hockeynews.Classes.VolleySingleton;
import norteno.hockeynews.Controllers.API.ServerApiConstants;
import norteno.hockeynews.Models.Item;
import norteno.hockeynews.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BookmarksListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns zero until setItemsArray supplies a list; that list is
     * kept by reference, not copied.
     */
    ArrayList<Item> itemsArray;

    public void setItemsArray(ArrayList<Item> itemsArray) {
        this.itemsArray = itemsArray;
    }

    public BookmarksListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemsArray = new ArrayList<>();
    }

    static class ViewHolder {
        TextView titleLabel;
        TextView shortBodyLabel;
        TextView dateLabel;
        ImageView iconView;
        TextView visitLabel;
        TextView commentLabel;
    }

    @Override
    public int getCount() {
        return itemsArray.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        Item item = (Item) getItem(position);
        // A new row is inflated on every call and the itemView passed in is not reused, so each
        // call also starts a fresh icon task for that row's own ImageView.
        itemView = inflater.inflate(R.layout.item_row_new, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleLabel = itemView.findViewById(R.id.titleLabel);
        viewHolder.shortBodyLabel = itemView.findViewById(R.id.shortBodyLabel);
        viewHolder.dateLabel = itemView.findViewById(R.id.dateLabel);
        viewHolder.iconView = itemView.findViewById(R.id.iconView);
        viewHolder.visitLabel = itemView.findViewById(R.id.visitLabel);
        viewHolder.commentLabel = itemView.findViewById(R.id.commentsLabel);

        viewHolder.titleLabel.setText(item.getTitle());
        viewHolder.shortBodyLabel.setText(item.getShortBody());
        viewHolder.visitLabel.setText(String.valueOf(item.getVisitCount()));
        viewHolder.commentLabel.setText(String.valueOf(item.getCommentCount()));

        // The stored date has a month of one or two digits plus seconds; it is rewritten as day,
        // abbreviated month name in the default locale, year and hours:minutes.
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        SimpleDateFormat newFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
        Date date = null;
        // If parsing fails, the stack trace is printed and the date label keeps whatever text the
        // layout gives it.
        try {
            date = originalFormat.parse(item.getDate());
            viewHolder.dateLabel.setText(newFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The icon name goes both to the constructor and to execute: doInBackground checks
        // existence with the field and builds the file path from the argument.
        new CheckImageThread(viewHolder.iconView, item.getIcon()).execute(item.getIcon());

        itemView.setTag(viewHolder);
        return itemView;
    }

    /**
     * A result of true means the icon is not stored locally and must be downloaded; false means
     * imagePathGeneral points at the stored file.
     */
    private class CheckImageThread extends AsyncTask<Object, Void, Boolean> {

        ImageView imageView;
        File imagePathGeneral;
        String imageName;

        CheckImageThread(ImageView imageView, String imageName) {
            this.imageView = imageView;
            this.imageName = imageName;
        }

        @Override
        protected Boolean doInBackground(Object... arg) {

            if (!FileUtils.checkImageFileExist(imageName, context)) {

                return true;
            }

            // Stored icons sit in the app's external Pictures directory under the icon name.
            File imagePathApp = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            imagePathGeneral = new File(imagePathApp, (String) arg[0]);

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (aBoolean) {
                downloadImage(this.imageView, imageName);
            } else {
                // The decoder is asked for a bitmap sampled toward a 250 by 250 pixel target
                // rather than the file's full size.
                imageView.setImageBitmap(BitmapDecoder.decodeSampledBitmapFromResource(String.valueOf(imagePathGeneral), 250, 250));
            }
        }
    }
    private void downloadImage(ImageView imageView, final String name) {
        // The URL is the three server constants joined directly, then a slash and the icon name.
        String fullPath = ServerApiConstants.SERVER + ServerApiConstants.HOST + ServerApiConstants.IMAGES + "/" + name;

        ImageLoader imageLoader = VolleySingleton.getInstance(context).getImageLoader();
        Log.d("", fullPath);
        ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                // Volley's ImageLoader can call onResponse at once with a null bitmap when the
                // image is not cached, then again when it arrives, so only a non-null bitmap is
                // saved and shown.
                if (imageContainer.getBitmap() != null) {
                    new SetSaveImageThread(imageView).execute(imageContainer.getBitmap(), name);
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("Error image loading", volleyError.toString());
            }
        };

        // On error the failure is only logged, and the row keeps whatever image its layout sets.
        imageLoader.get(fullPath, listener);
    }

    /**
     * Saves the downloaded bitmap under its name off the main thread and then shows it; execute
     * must receive the bitmap and then the name, in that order.
     */
    private class SetSaveImageThread extends AsyncTask<Object, Void, Bitmap> {

        ImageView imageView;

        SetSaveImageThread(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Object... arg) {

            FileUtils.saveImageFile((Bitmap) arg[0], (String) arg[1], context);

            return (Bitmap) arg[0];
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // onPostExecute runs on the main thread, where the ImageView may be updated.
            imageView.setImageBitmap(bitmap);
        }
    }
}
