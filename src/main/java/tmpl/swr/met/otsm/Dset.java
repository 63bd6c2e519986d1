/*
 * Supplies app settings as a tree of JSON-mapped objects. getSettings starts a download unless a
 * download has already been saved in this process, then synchronously parses the cached dset.json
 * and passes it to the callback. When the download finishes, a parsable response overwrites the
 * cache and the callback runs again with the fresh data, so callers must handle one or two calls.
 * The server prefix and the update flag are static and shared by every instance, and most URL and
 * image getters prepend that prefix.
 */
package tmpl.swr.met.otsm;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class Dset {
    private Activity activity;
    /**
     * Cleared only after a download has been saved; while it is true, every getSettings call
     * starts a new download.
     */
    private static Boolean updateNeeded = true;
    private static String server;

    Dset(Activity activity) {
        this.activity = activity;
        // Reassigned on each construction; the nested getters read it, so a Dset must exist before
        // they are called.
        server = activity.getResources().getString(R.string.server);
    }

    /**
     * Any read or parse failure, such as a missing cache on first run, is swallowed and skips the
     * cached callback, leaving only the download to report.
     */
    public void getSettings(Callback callback) {
        if (updateNeeded) new DownloadSettings(callback).execute();

        try {
            FileInputStream fIn = activity.openFileInput("dset.json");

            InputStreamReader isr = new InputStreamReader(fIn);

            BufferedReader bufferedReader = new BufferedReader(isr);

            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            // Gson fills the private fields by reflection, so field names must match the JSON
            // keys, with the whole tree under a top-level jsondata key. An empty file gives null
            // here, and the resulting exception is swallowed.
            Json sData = new Gson().fromJson(sb.toString(), Json.class);

            callback.onComplete(sData.jsondata, activity);

        } catch (Exception e) {
        }
    }

    interface Callback {
        void onComplete(Jsondata jsData, Context context);
    }

    class Json {
        private Jsondata jsondata;

        public Jsondata getJsondata() {
            return jsondata;
        }

    }

    class Jsondata {

        private Razrab razrab;
        private Link link;
        private Reklama reklama;
        private Res res;

        public Link getLink() {
            return link;
        }

        public Res getRes() {
            return res;
        }

        public Razrab getRazrab() {
            return razrab;
        }

        public Reklama getReklama() {
            return reklama;
        }

    }

    class Razrab {

        private String versemail;

        public String getVersemail() {
            return versemail;
        }

    }

    class Link {

        private String verszipurl;
        private String versunzipurl;
        private String versbonuxzipurl;
        private String verspolicyurl;

        public String getVerszipurl() {
            return server + verszipurl;
        }

        /**
         * Unlike the other link getters, it returns the value without the server prefix.
         */
        public String getVersunzipurl() {
            return versunzipurl;
        }

        /**
         * This is plain concatenation: server S and stored path P give S followed directly by P,
         * with no separator added.
         */
        public String getVerspolicyurl() {
            return server + verspolicyurl;
        }

        public String getVersbonuxzipurl() {
            return server + versbonuxzipurl;
        }

    }

    class Res {

        private String versimg1;
        private String versimg2;
        private String versimg3;
        private String versimgmain;
        private String versimgbonus;

        public String getVersimg2() {
            return server + versimg2;
        }

        public String getVersimg1() {
            return server + versimg1;
        }

        public String getVersimgmain() {
            return server + versimgmain;
        }

        public String getVersimgbonus() {
            return server + versimgbonus;
        }

        public String getVersimg3() {
            return server + versimg3;
        }
    }

    /**
     * Ad unit and publisher ids, returned exactly as stored, without the server prefix.
     */
    class Reklama {
        private String versbanner;
        private String verspubid;
        private String versinterstetial;
        private String versreward;

        public String getVersreward() {
            return versreward;
        }

        public String getVersinterstetial() {
            return versinterstetial;
        }

        public String getVersbanner() {
            return versbanner;
        }

        public String getVerspubid() {
            return verspubid;
        }
    }

    /**
     * Overwrites the cache with the raw response text; the flag is cleared only if the write
     * succeeds, so a failed write makes the next getSettings download again.
     */
    private void saveSettings(String data) {
        try {
            FileOutputStream fOut = activity.openFileOutput("dset.json", Context.MODE_PRIVATE);
            fOut.write(data.getBytes());
            fOut.close();
            updateNeeded = false;
        } catch (Exception e) {
        }
    }


    private class DownloadSettings extends AsyncTask<String, String, String> {
        private final Callback callback;

        DownloadSettings(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... args) {

            URL url;
            char[] buf;
            BufferedReader reader = null;

            try {
                // The address is the server, then a slash and the id_app string, then
                // /unica3.html.
                url = new URL(server + "/" +
                        activity.getResources().getString(R.string.id_app) + "/unica3.html");

                reader = new BufferedReader(new InputStreamReader(url.openStream()));

                StringBuilder data = new StringBuilder();

                // Reads in chunks of 1024 chars and appends only the count actually read.
                buf = new char[1024];
                int numRead = 0;
                while ((numRead = reader.read(buf)) != -1) {
                    data.append(buf, 0, numRead);
                }
                return data.toString();
            } catch (Exception ex) {
                return null;
            } finally {
                // A return inside finally replaces the result from try, so a failure while closing
                // yields null even after a full read.
                try {
                    if (reader != null)
                        reader.close();
                } catch (Exception ex) {
                    return null;
                }
            }
        }

        /**
         * Runs on the main thread. Responses that fail to parse or lack jsondata are dropped
         * without touching the cache or calling back.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Json sData;
                try {
                    sData = new Gson().fromJson(result, Json.class);
                } catch (Exception e) {
                    return;
                }
                if (sData == null || sData.jsondata == null) return;
                saveSettings(result);
                callback.onComplete(sData.jsondata, activity);
            }
        }
    }

}
