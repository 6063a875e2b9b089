// Stand-in for AMap 3D map SDK (com.amap.api.maps.model.BitmapDescriptorFactory): makes icons from
// a drawable resource of the running application or from a Bitmap.
package com.amap.api.maps.model;

import android.app.AppGlobals;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** 图标工厂。资源从当前应用读取；非位图资源（如 shape）按其固有大小画成位图。 */
public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        Context context = AppGlobals.getInitialApplication();
        Bitmap bitmap = null;
        try {
            Drawable d = context.getResources().getDrawable(resId, null);
            if (d instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) d).getBitmap();
            } else if (d != null) {
                int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 24;
                int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 24;
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                d.setBounds(0, 0, w, h);
                d.draw(new Canvas(bitmap));
            }
        } catch (RuntimeException e) {
            bitmap = null;
        }
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
