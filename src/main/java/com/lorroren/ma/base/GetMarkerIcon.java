/*
 * Picasso target that, when a marker image finishes loading, stores the bitmap in a shared static
 * map keyed by id and sets a bitmap made from it as the AMap marker icon. It then flags the
 * marker's Bundle so other code can tell the avatar has loaded. Load failures and placeholders are
 * ignored. Picasso keeps targets only weakly, so the caller must hold this instance until loading
 * ends.
 */
package com.lorroren.ma.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.lorroren.ma.utils.Constants;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Map;

public class GetMarkerIcon implements Target {

    /**
     * Shared by every instance and never cleared in this file; a later load with the same id
     * replaces the earlier entry.
     */
    public static Map<String, Bitmap> mMarkerBitmap = new HashMap<String, Bitmap>();
    private String id;
    private Marker marker;

    public GetMarkerIcon(String id, Marker marker) {
        this.id = id;
        this.marker = marker;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // the marker gets a copy, the original bitmap is cached by id
        Bitmap newBp=Bitmap.createBitmap(bitmap);
        mMarkerBitmap.put(id,bitmap);

        marker.setIcon(BitmapDescriptorFactory.fromBitmap(newBp));

        // Only a marker that already carries an object is flagged, and that object must be a
        // Bundle or the cast throws ClassCastException.
        if (marker.getObject() != null) {
            Bundle b = (Bundle) marker.getObject();
            b.putBoolean(Constants.ExtraKey.IS_LOAD_AVATAR, true);
            marker.setObject(b);
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
