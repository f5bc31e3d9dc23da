/*
 * Loads configure.properties from the app's assets once into a process-wide instance and exposes
 * the server addresses, code values and any other key read from it. getInstance builds the
 * instance on the first call under a lock and ignores every later context, and the constructor
 * copies five known keys into fields at load time. If opening or reading the asset throws, the
 * error is logged, and the named getters return null.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
    private final static String TAG = "PropertiesUtil";
    private Properties properties = null;
    private static PropertiesUtil instance = null;

    private String appServer = null;
    private String siCode = null;
    private String appServerIp = null;
    private String testServer = null;
    private String rolecode;

    private PropertiesUtil(Context context) {
        properties = new Properties();
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open("configure.properties");
            // The five fields are snapshots taken here; later setProperty calls do not change
            // them.
            properties.load(in);
            appServer = properties.getProperty("appServer");
            appServerIp = properties.getProperty("appServerIP");
            testServer = properties.getProperty("testServer");
            siCode = properties.getProperty("siCode");
            rolecode = properties.getProperty("rolecode");
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "NotFoundException!" + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "IOException!" + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getRolecode() {
        return rolecode;
    }

    /**
     * Changes only the cached field, not the loaded properties, so getProperty("rolecode") still
     * returns the file value.
     */
    public void setRolecode(String rolecode) {
        this.rolecode = rolecode;
    }

    public String getAppServer() {
        return appServer;
    }

    public String getAppServerIp() {
        return appServerIp;
    }

    public String getTestServer() {
        return testServer;
    }

    public String getSICode() {
        return siCode;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /**
     * Changes the in-memory Properties only; nothing is written back to the asset, so the change
     * is lost when the process ends.
     */
    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    public static PropertiesUtil getInstance(Context context) {
        // Locks on the TAG string constant, so concurrent first calls build only one instance.
        synchronized (TAG) {
            if (instance == null) {
                instance = new PropertiesUtil(context);
            }
        }
        return instance;
    }
}
