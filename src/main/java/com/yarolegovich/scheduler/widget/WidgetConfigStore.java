/*
 * Persists the WidgetConfig of every widget as one Gson JSON list under a single SharedPreferences
 * key. Each save or removal reads the whole list, changes it through ConfigList and writes the
 * whole list back with apply(). loadConfig reads the same key and falls back to a fresh config for
 * the requested id. An instance holds only the preferences handle.
 */
package com.yarolegovich.scheduler.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class WidgetConfigStore {


    private SharedPreferences prefs;

    /**
     * Wrapper class that Gson maps to and from the stored JSON; entries are matched by
     * appWidgetId.
     */
    private static class ConfigList {

        private List<WidgetConfig> configs;

        public ConfigList() {
            configs = new ArrayList<>();
        }

        /**
         * findById yields the first match. With no match, null is passed and no config is removed.
         */
        public void removeById(int appWidgetId) {
            configs.remove(findById(appWidgetId));
        }

        /**
         * Removing the old entry before adding keeps one config per id and moves the updated
         * config to the end of the list.
         */
        public void addOrReplace(WidgetConfig config) {
            for (int i = 0; i < configs.size(); i++) {
                if (configs.get(i).getAppWidgetId() == config.getAppWidgetId()) {
                    configs.remove(i);
                }
            }
            configs.add(config);
        }

        public WidgetConfig findById(int appWidgetId) {
            for (WidgetConfig config : configs) {
                if (config.getAppWidgetId() == appWidgetId) {
                    return config;
                }
            }
            return null;
        }
    }

    /**
     * A new instance is made per call; nothing is cached between calls.
     */
    private WidgetConfigStore(Context context) {
        prefs = context.getSharedPreferences("com.quasania.widgets", Context.MODE_PRIVATE);

    }

    private ConfigList loadConfigList() {
        String configs = prefs.getString("store.configs", "");
        Gson gson = new Gson();
        ConfigList list;
        // An empty stored string means nothing has been saved yet, so an empty list is used
        // instead of parsing it.
        if (configs.equals("")) {
            list = new ConfigList();
        } else {
            list = gson.fromJson(configs, ConfigList.class);
        }
        return list;
    }

    public static WidgetConfigStore of(Context context) {
        return new WidgetConfigStore(context);
    }

    /**
     * When nothing is stored (Gson returns null for the empty string), or the list lacks this id,
     * a default config for this id is returned.
     */
    public WidgetConfig loadConfig(int appWidgetId) {
        String configs = prefs.getString("store.configs", "");
        Gson gson = new Gson();
        ConfigList list = gson.fromJson(configs, ConfigList.class);
        WidgetConfig config = null;
        if (list != null) {
            config = list.findById(appWidgetId);
        }
        if (config == null) {
            config = new WidgetConfig();
            config.setAppWidgetId(appWidgetId);
        }
        return config;
    }

    public void saveConfig(WidgetConfig config) {
        ConfigList list = loadConfigList();
        list.addOrReplace(config);
        // apply() writes to disk in the background, but later reads through SharedPreferences
        // already see the new string.
        prefs.edit().putString("store.configs",
                new Gson().toJson(list)).apply();
    }

    public void removeConfig(int appWidgetId) {
        ConfigList list = loadConfigList();
        list.removeById(appWidgetId);
        prefs.edit().putString("store.configs",
                new Gson().toJson(list)).apply();
    }
}
