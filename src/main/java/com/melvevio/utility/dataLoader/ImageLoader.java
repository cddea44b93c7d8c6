/*
 * Downloads an image from a URL string on an AsyncTask, decodes it into a Drawable and notifies
 * registered listeners with the image or with a failure. Each load() starts a new task that is not
 * stored, so a running load cannot be stopped. The task puts the decoded image in the shared img
 * field, and onPostExecute passes it to every listener.
 */
package com.melvevio.utility.dataLoader;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

public class ImageLoader {

    public interface ImageLoaderListener extends EventListener {
        void imgLoaded(Drawable img);
        void onFailed();
    }


    private String file;
    /**
     * Last decoded image; the background task writes it and fireEvent reads it.
     */
    private Drawable img;
    private List<ImageLoaderListener> listenerList = new ArrayList<ImageLoaderListener>();

    public ImageLoader(String file) {
        this.file = file;
    }

    public void load() {
        new LoadTask().execute(file);
    }

    public void addCompleteListener(ImageLoaderListener listener) {
        listenerList.add(listener);
    }

    private synchronized void fireEvent() {
        for (ImageLoaderListener listener : listenerList)
        {
            listener.imgLoaded(img);
        }
    }

    private synchronized void fireFailedEvent() {
        for (ImageLoaderListener listener : listenerList)
        {
            listener.onFailed();
        }
    }

    private class LoadTask extends AsyncTask<Object,Object,Object> {

        @Override
        protected Object doInBackground(Object... objects) {

            try {
                // The cast assumes getContent returns an InputStream; any other type fails the
                // cast and is caught below as a failure.
                InputStream inputStream = (InputStream) new URL(file).getContent();
                img = Drawable.createFromStream(inputStream, "src name");
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any non-null return value signals failure to onPostExecute.
                return 1;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            if (o == null) {
                fireEvent();
            } else {
                fireFailedEvent();
            }
            super.onPostExecute(o);
        }
    }
}
