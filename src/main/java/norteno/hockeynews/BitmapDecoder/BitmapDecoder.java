/*
 * Loads an image file into a Bitmap shrunk toward a requested size, so a large picture is not held
 * at full resolution. A first decode reads only the dimensions, calculateInSampleSize turns them
 * into a sample factor, and a second decode of the same options produces the pixels.
 */
package norteno.hockeynews.BitmapDecoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    public static Bitmap decodeSampledBitmapFromResource(
            String file,
            int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, this call only fills outWidth and outHeight, so its return
        // value is ignored.
        BitmapFactory.decodeFile(file, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, options);
    }

    public static int calculateInSampleSize(

            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Each ratio is rounded and the smaller is kept, so the longer side is not cut below
            // the request too far; e.g. 4000x3000 for 1000x1000 gives ratios 4 and 3, so 3.
            final int halfHeight = Math.round((float) height / (float) reqHeight);

            final int halfWidth = Math.round((float) width / (float) reqWidth);

            inSampleSize = Math.min(halfHeight, halfWidth);
        }

        return inSampleSize;
    }
}
