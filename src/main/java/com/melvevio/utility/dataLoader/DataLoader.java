/*
 * Sends a form-encoded POST to a URL string on an AsyncTask and hands the response text to
 * registered listeners. Callers add parameters with addPostParameter or replace the whole map with
 * setPostParameter, register listeners, then call load(); cancel() only has a task to stop once
 * load() has run. The background method builds the body, writes it, and appends each response line
 * to the shared data field, returning null on success or a marker object on failure. The task
 * callbacks then dispatch either dataLoaded with that field or onFailed, and a cancelled load also
 * ends in onFailed.
 */
package com.melvevio.utility.dataLoader;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataLoader {

    /**
     * For each finished or cancelled load, exactly one of these is called on every listener, in
     * the order the listeners were added.
     */
    public interface DataLoaderListener extends EventListener {
        void dataLoaded(String data);
        void onFailed();
    }

    private String file;
    /**
     * Response body built by the background task; it is reset at each load() and read by
     * fireEvent.
     */
    private String data = "";
    private AsyncTask<Object,Object,Object> task;
    private List<DataLoaderListener> listenerList = new ArrayList<DataLoaderListener>();
    private Map<String,String> postVar = new HashMap<String,String>();


    public DataLoader(String file) {
        this.file = file;

    }

    public void addPostParameter(String key,String value) {
        postVar.put(key,value);
    }
    /**
     * The map is stored by reference, not copied, so later addPostParameter calls write into the
     * caller's map.
     */
    public void setPostParameter(Map<String,String> vars) {
        this.postVar = vars;
    }

    /**
     * Each call starts a new task and overwrites the stored reference, so cancel() then targets
     * only the latest load.
     */
    public void load() {
        data = "";
        task = new LoadTask();
        task.execute(file);
    }

    public void addCompleteListener(DataLoaderListener listener) {
        listenerList.add(listener);
    }

    /**
     * The result argument is not used; listeners receive the data field filled by the background
     * task.
     */
    private synchronized void fireEvent(Object result) {
        for (DataLoaderListener listener : listenerList)
        {
            listener.dataLoaded(data);
        }
    }

    private synchronized void fireFailedEvent() {
        for(DataLoaderListener listener : listenerList) {
            listener.onFailed();
        }
    }

    public void cancel() {
        task.cancel(true);
    }

    private class LoadTask extends AsyncTask<Object,Object,Object> {

        private HttpURLConnection connection;

        @Override
        protected Object doInBackground(Object... objects) {
            // a non-null result marks the load as failed
            Object result = null;

            try {

                // A malformed URL string throws here and is reported as a failure.
                URL url = new URL(file);

                String postDataStr = "";
                Iterator<Map.Entry<String,String>> iterator = postVar.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String,String> fieldInfo = iterator.next();
                    // Keys and values are URL-encoded as UTF-8; the body keeps a trailing "&", and
                    // is empty when no parameters were added.
                    postDataStr += URLEncoder.encode(fieldInfo.getKey(), "UTF-8") + "=" + URLEncoder.encode(fieldInfo.getValue(), "UTF-8") + "&";
                }

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("charset", "utf-8");
                // The length is counted from the encoded body, and URL-encoded text is ASCII, so
                // bytes equal characters: the body "a=1&" gives 4.
                connection.setRequestProperty("Content-Length", Integer.toString(postDataStr.getBytes().length));
                connection.setUseCaches (false);

                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(connection.getOutputStream());
                outputStreamWriter.write(postDataStr);
                outputStreamWriter.flush();



                // Fetching the input stream is what completes the request; an HTTP error status
                // throws IOException here and becomes a failure.
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;

                while ((inputLine = in.readLine()) !=null) {
                    // Lines are joined with their line breaks dropped; load() clears the field, so a
                    // second load on the same instance reports only its own response.
                    data += inputLine;
                }
                outputStreamWriter.close();
                in.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                result = new Object();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                result = new Object();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                return result;
            }


        }

        @Override
        protected void onPostExecute(Object o) {
            if (connection != null) {
                connection.disconnect();
            }
            if (o == null) {
                fireEvent(o);
            } else {
                fireFailedEvent();
            }
            super.onPostExecute(o);
        }


        @Override
        protected void onCancelled() {
            if (connection != null) {
                connection.disconnect();
            }
            // A cancelled load is reported to the listeners as a failure.
            fireFailedEvent();
            super.onCancelled();
        }
    }
}
