/*
 * Loads a bitmap into an ImageView off the UI thread: onPreExecute reads images/avatar.jpg from
 * internal storage, doInBackground hands it and the first execute argument to
 * ImageStore.downloadAndSave, and onPostExecute shows a non-null result.
 */
package info.hoang8f.jdict.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

public final class ImageLoaderTask extends AsyncTask<String, Void, Bitmap> {

    Bitmap bitmap = null;
    private File file;
    /**
     * Held weakly so a pending task does not keep the view alive; a collected view is skipped.
     */
    private WeakReference<ImageView> imageViewRef;

    public ImageLoaderTask(File file, ImageView imageView) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.file = file;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return ImageStore.downloadAndSave(file, bitmap, params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap rs) {
        ImageView imageView = imageViewRef.get();
        if (rs != null && imageView != null) {
            imageView.setImageBitmap(rs);
        }
        super.onPostExecute(rs);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        bitmap = new ImageStore(file).setFileName("avatar.jpg").useInternalStorage().setDirectoryName("images").loadBitmap();
    }
}
