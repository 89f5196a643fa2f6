/*
 * Loads an image from a URL on a background task and sets it on an ImageView, showing a
 * placeholder meanwhile. The constructor's Context is not kept.
 */
package com.eltanix.bi.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.eltanix.bi2.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches images off the main thread and shows them in their ImageViews.
 */
public class ImageLoader {

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // A recycled row shows the placeholder until the image it asked for last arrives
        imageView.setTag(url);
        imageView.setImageResource(R.drawable.ic_photos);
        // A null URL leaves the placeholder and starts no download.
        if (url == null)
            return;

        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    InputStream input = new URL(url).openStream();
                    // decodeStream returns null for data that is not an image, which leaves the
                    // placeholder, as a failed read does.
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    return bitmap;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The view's tag names the URL it last asked for, so an older download that
                // finishes later is ignored.
                if (bitmap != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }
}
