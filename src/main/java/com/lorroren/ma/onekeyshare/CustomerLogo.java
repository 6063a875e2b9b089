/*
 * Public-field holder for one share-screen entry: its label, icon bitmap and click listener.
 */
package com.lorroren.ma.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**自定义分享界面项目*/
public class CustomerLogo {
    public String label;
    public Bitmap logo;
    public View.OnClickListener listener;
}
