/*
 * Shows a list of news items in a list view, one row per item. The first row uses a headline
 * layout with only a title and an image. Every other row also shows a short body, a reformatted
 * date, a visit count and a comment count. Row images are loaded by Glide from a URL built from
 * the server constants and the item's icon name. Two background tasks and downloadImage form a
 * separate path: check the local image cache, then either decode the cached file or download the
 * image with Volley, save it and show it.
 */
package norteno.hockeynews.ViewControlles.MainVC;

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
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ItemListAdapter extends BaseAdapter {
    /**
     * getCount and getItem read this list on every call, so changes to it show only after
     * notifyDataSetChanged.
     */
    ArrayList<Item> itemsArray;
    Context context;
    LayoutInflater inflater;

    /**
     * Replaces the reference without refreshing the view; the caller must call
     * notifyDataSetChanged afterwards, as MainActivity.updateAdapter does.
     */
    public void setItemsArray(ArrayList<Item> itemsArray) {
        this.itemsArray = itemsArray;
    }

    public ItemListAdapter (Context context)
    {
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Starts empty so getCount returns 0 until data is set.
        itemsArray = new ArrayList<Item>();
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
        // Every row reports id 0, so the id passed to click listeners cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused; the holder is
        // built for that row and stored as its tag.
        ViewHolder holder;

        View rowView;

        Item item = (Item)getItem(position);

        // The first row uses the large headline layout
        if(position == 0)
        {
            // Headline row binds only title and icon; the holder's other label fields stay null
            // here.
            rowView = inflater.inflate(R.layout.fires_news,parent,false);
            holder = new ViewHolder();
            holder.titleLabel = (TextView)rowView.findViewById(R.id.titleLabel);
            holder.iconView = (ImageView)rowView.findViewById(R.id.iconView);
            holder.titleLabel.setText(item.getTitle());
        }
        else {
            rowView = inflater.inflate(R.layout.item_row_new,parent,false);
            holder = new ViewHolder();
            holder.titleLabel = (TextView)rowView.findViewById(R.id.titleLabel);
            holder.shortBodyLabel = (TextView)rowView.findViewById(R.id.shortBodyLabel);
            holder.dateLabel = (TextView)rowView.findViewById(R.id.dateLabel);
            holder.iconView = (ImageView)rowView.findViewById(R.id.iconView);
            holder.visitLabel = (TextView)rowView.findViewById(R.id.visitLabel);
            holder.commentLabel = (TextView)rowView.findViewById(R.id.commentsLabel);


            holder.titleLabel.setText(item.getTitle());
            holder.shortBodyLabel.setText(item.getShortBody());
            holder.visitLabel.setText(String.valueOf(item.getVisitCount()));
            holder.commentLabel.setText(String.valueOf(item.getCommentCount()));

            // The stored date has an unpadded month ("M") and seconds; the shown form has a
            // two-digit day, a short month name and no seconds, so a time of 14:07:00 is shown as
            // 14:07.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
            Date date = null;

            try {
                date = inputFormat.parse(item.getDate());
                holder.dateLabel.setText(outputFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

    }
        // Clips the drawn image to the view's outline, so a shaped background also shapes the
        // picture.
        holder.iconView.setClipToOutline(true);
        // For an icon named "a.jpg" the URL is SERVER + HOST + IMAGES + "/a.jpg"; centerCrop fills
        // the view, and the placeholder shows while the load runs.
        Glide.with(parent.getContext())
                .load(ServerApiConstants.SERVER + ServerApiConstants.HOST + ServerApiConstants.IMAGES + "/" + item.getIcon())
                .centerCrop()
                .placeholder(R.drawable.empty_item)
                .into(holder.iconView);

        rowView.setTag(holder);

        return rowView;
    }

    static class ViewHolder
    {
        TextView titleLabel;
        TextView shortBodyLabel;
        TextView dateLabel;
        ImageView iconView;
        TextView visitLabel;
        TextView commentLabel;
    }

    /**
     * The cache check runs off the main thread, and onPostExecute acts on the result on the main
     * thread. The file name checked is imageName, but the decoded path is built from the first
     * execute argument, so the caller passes the file name there.
     */
    private class CheckImageThread extends AsyncTask<Object, Void, Boolean> {
        String imageName;
        ImageView imageView;
        File imagePathGeneral;

        CheckImageThread(ImageView imageView, String imageName){
            this.imageView = imageView;
            this.imageName = imageName;
        }

        // Returns true when the image still has to be downloaded
        @Override
        protected Boolean doInBackground(Object... param) {
            boolean check = FileUtils.checkImageFileExist(imageName, context);

            if(check)
            {
                File sdCardDirectory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                imagePathGeneral = new File(sdCardDirectory, (String) param[0]);
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean check) {
            super.onPostExecute(check);
            if(check){
                downloadImage(imageView, imageName);
            }else {
                // Decodes a bitmap sampled down toward 250 by 250 pixels instead of loading the
                // full-size file.
                Bitmap bitmap = BitmapDecoder.decodeSampledBitmapFromResource(String.valueOf(imagePathGeneral), 250, 250);
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Expects execute(bitmap, fileName): it saves the bitmap under that name in the background,
     * then sets it on the view.
     */
    private class SetSaveImageThread extends AsyncTask<Object, Void, Bitmap>{
        ImageView imageView;

        SetSaveImageThread(ImageView imageView){
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Object... param) {
            FileUtils.saveImageFile((Bitmap) param[0], (String) param[1], context);
            return (Bitmap) param[0];
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Downloads through the shared Volley image loader and hands each bitmap to
     * SetSaveImageThread, which caches it and shows it.
     */
    private void downloadImage(ImageView imageView, String name)
    {
        String url = ServerApiConstants.SERVER + ServerApiConstants.HOST + ServerApiConstants.IMAGES + "/" + name;

        ImageLoader loader =  VolleySingleton.getInstance(context).getImageLoader();
        Log.d("", url);
        loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley's ImageLoader may call back first with a null bitmap when the image is
                // not in its memory cache; that call is skipped and the later one carries the
                // image.
                if(response.getBitmap() != null)
                {
                    new SetSaveImageThread(imageView).execute(response.getBitmap(), name);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error image loading", error.toString());
            }
        });
    }
}
