/*
 * Builds a drawable from the image file at a path, decoded against the app's resources, with its
 * corners clipped to the given radius in pixels.
 */
package norteno.hockeynews.Classes;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class GraphUtils {

    /**
     * The picture stored at path, with its corners rounded by radius pixels.
     */
    public static Drawable createRoundedCornersImageWithImagePath(int radius, String path, Context context) {
        RoundedBitmapDrawable drawable =
                RoundedBitmapDrawableFactory.create(context.getResources(), path);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
