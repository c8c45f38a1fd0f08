/*
 * Stand-in for Firebase Remote Config (Firebase is not served). It starts from the defaults that
 * the app sets (its XML resource) and fetches overrides from the stub server: a GET of
 * <stub server>/remote-config answering a JSON object of key to value. The stub server's base URL
 * is the system property "stubs.server", by default http://127.0.0.1:8765/.
 */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final double DEFAULT_VALUE_FOR_DOUBLE = 0.0;
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    private static final Executor FETCH_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "RemoteConfigFetch");
        thread.setDaemon(true);
        return thread;
    });

    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private volatile Map<String, String> activated = new HashMap<>();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    /**
     * One instance per default FirebaseApp.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseRemoteConfig(app);
        }
        return instance;
    }

    /**
     * Reads a defaults resource: a defaultsMap of entries, each with a key and a value. Done at
     * once; the returned task is already complete.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = app.getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText().trim();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, value != null ? value : "");
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Fetches the server's values on a background thread and makes them the active ones; fetches
     * run one at a time, in call order. The task gives true when the active values changed, and
     * fails when the server can't be read.
     */
    public Task<Boolean> fetchAndActivate() {
        // Every call goes to the server. Unlike Firebase, there is no minimum fetch interval, no
        // cache and no separate fetch and activate step. Activated values live only in memory, so
        // a new instance starts again from the defaults alone.
        return Tasks.call(FETCH_EXECUTOR, () -> {
            Map<String, String> fetched = fetch();
            boolean changed = !fetched.equals(activated);
            activated = fetched;
            return changed;
        });
    }

    private static Map<String, String> fetch() throws Exception {
        String server = System.getProperty("stubs.server", "http://127.0.0.1:8765/");
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "remote-config").openConnection();
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(10_000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Remote config fetch failed: HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream input = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int count; (count = input.read(buffer)) != -1; ) {
                    body.write(buffer, 0, count);
                }
            }
            JSONObject json = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, String.valueOf(json.get(key)));
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The active value, else the default, else null.
     */
    private String getValue(String key) {
        String value = activated.get(key);
        return value != null ? value : defaults.get(key);
    }

    public String getString(String key) {
        String value = getValue(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }

    public long getLong(String key) {
        // An active value that is not a number gives 0 here without trying the default, where
        // Firebase falls back to the default value before 0; getDouble behaves the same way.
        try {
            return Long.parseLong(getValue(key));
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE_FOR_LONG;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getValue(key));
        } catch (NumberFormatException | NullPointerException e) {
            return DEFAULT_VALUE_FOR_DOUBLE;
        }
    }

    /**
     * "true", "1", "yes", "y" and "on" are true, in any case; anything else is false.
     */
    public boolean getBoolean(String key) {
        String value = getValue(key);
        if (value == null) {
            return DEFAULT_VALUE_FOR_BOOLEAN;
        }
        // Firebase also reads "t" as true, and a value that matches neither its true nor its false
        // forms falls back to the default there. Here "t" and any such value are simply false.
        switch (value.toLowerCase(java.util.Locale.ROOT)) {
            case "true": case "1": case "yes": case "y": case "on":
                return true;
            default:
                return false;
        }
    }
}
