/*
 * Keeps a capped, most-recent-last list of opened media (name, url, type) and persists it as JSON
 * in the app's files directory. The single shared instance must get init once, which sets the
 * target file and loads any existing history. Afterwards each addItem, removeItem or clear changes
 * the in-memory list and then rewrites the whole file through save. load and save are the only
 * disk paths, and both swallow every exception, so a broken or unwritable file leaves the
 * in-memory list as what callers see.
 */
package com.calvotix.mobilevrstation.sources.content.recent.manager;

import android.content.Context;
import android.util.JsonReader;
import android.util.JsonWriter;

import com.google.common.collect.Lists;
import com.calvotix.h8graph.shared.Closer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RecentManager {

    public static RecentManager SINGLETON = new RecentManager();

    private boolean initialized = false;

    private File targetFile;

    private RecentManager() {

    }

    private List<RecentItem> items = Lists.newArrayList();

    /**
     * Runs only on the first call; later calls keep the existing list and file. It must run before
     * any change, since save writes to targetFile.
     */
    public void init(Context applicationContext) {
        if (!initialized) {
            // config
            targetFile = new File(applicationContext.getFilesDir(), ".recent.json");
            if (targetFile.exists()) {
                load();
            }
            initialized = true;
        }
    }

    /**
     * Returns the live list, so callers see later changes and can also modify it without a save.
     */
    public List<RecentItem> getItems() {
        return items;
    }

    public void addItem(String name, String url, RecentType recentType) {
        if (StringUtils.isBlank(name) || StringUtils.isBlank(url)) {
            return;
        }

        final RecentItem item = new RecentItem(name, url, recentType);

        // An equal entry, per RecentItem.equals, is removed first so that re-adding an item moves
        // it to the end rather than duplicating it.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                items.remove(i);
                break;
            }
        }

        items.add(item);

        // Drop the oldest entry once the history is full
        if (items.size() > 30) {
            // New items go at the end, so index 0 is the oldest; at 31 entries one removal brings
            // the list back to 30.
            items.remove(0);
        }

        save();
    }

    public void removeItem(int index) {
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            save();
        }
    }

    public void clear() {
        items.clear();
        save();
    }

    private void load() {
        // Cleared first so the file replaces, not extends, the list; if parsing fails midway,
        // entries read before the failure stay.
        items.clear();

        FileReader fr = null;
        BufferedReader br = null;
        JsonReader jr = null;

        try {
            String name;

            fr = new FileReader(targetFile);
            br = new BufferedReader(fr);
            jr = new JsonReader(br);
            jr.beginObject();

            while (jr.hasNext()) {
                name = jr.nextName();
                switch (name) {
                    case "items":
                        loadItems(jr);
                        break;
                }
            }

            jr.endObject();
        } catch (Exception e) {
            // An unreadable history file is ignored
        } finally {
            // Close the readers
            Closer.close(jr);
            Closer.close(br);
            Closer.close(fr);
        }
    }

    private void loadItems(JsonReader jr) throws Exception {
        jr.beginArray();
        while (jr.hasNext()) {
            jr.beginObject();
            String url = "";
            String name = "";
            int recentTypeKey = 0;
            while (jr.hasNext()) {
                String fieldName = jr.nextName();
                switch (fieldName) {
                    case "url":
                        url = jr.nextString();
                        break;
                    case "name":
                        name = jr.nextString();
                        break;
                    case "type":
                        recentTypeKey = jr.nextInt();
                        break;
                }
            }
            jr.endObject();

            // Missing fields keep their defaults, and a type of 0 or any unmatched key maps to
            // UNKNOWN, so for example a type of 5 or an empty url drops that entry.
            final RecentType type = RecentType.fromKey(recentTypeKey);

            if (StringUtils.isNotBlank(url) && StringUtils.isNotBlank(name) && !RecentType.UNKNOWN.equals(type)) {
                items.add(new RecentItem(name, url, type));
            }
        }
        jr.endArray();
    }

    private void save() {

        FileWriter fw = null;
        BufferedWriter bw = null;
        JsonWriter jw = null;

        try {

            // FileWriter truncates the file, so every save rewrites it as an object whose items
            // array holds one url, name and type object per entry of the current list.
            fw = new FileWriter(targetFile);
            bw = new BufferedWriter(fw);
            jw = new JsonWriter(bw);

            jw.beginObject();

            jw.name("items");
            writeItems(jw);

            jw.endObject();
            jw.flush();
            jw.close();
        } catch (Exception e) {
            // Failing to write the history is ignored
        } finally {
            // Close the writers
            Closer.close(jw);
            Closer.close(bw);
            Closer.close(fw);
        }

    }

    private void writeItems(JsonWriter writer) throws Exception {
        writer.beginArray();
        for( RecentItem item: items ) {
            writeItemState(writer, item);
        }
        writer.endArray();
    }

    private void writeItemState(JsonWriter jw, RecentItem item) throws Exception {
        jw.beginObject();
        jw.name("url").value(item.getUrl());
        jw.name("name").value(item.getName());
        // The type is stored by its numeric key, which loadItems turns back through
        // RecentType.fromKey.
        jw.name("type").value(item.getType().getKey());
        jw.endObject();
    }

}
