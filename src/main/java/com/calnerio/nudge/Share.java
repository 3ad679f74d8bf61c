package com.calnerio.nudge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/** Shares a picture with other apps. */
public class Share {

    /** Saves the picture to the gallery and offers it through the share chooser. */
    public static void share_screenshot(Activity activity, Bitmap bitmap) {
        String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "screenshot", null);
        if (url == null) return;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
        activity.startActivity(Intent.createChooser(send, null));
    }
}
