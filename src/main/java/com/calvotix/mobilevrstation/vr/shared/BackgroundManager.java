/*
 * Keeps the fixed catalogue of VR backgrounds and remembers which one is selected across runs. The
 * constructor builds the list once through build() and starts the selection at index 1.
 * init(Context) must run before load() or save() do anything: it fixes the storage file and reads
 * the saved index if that file exists. select() changes the in-memory selection and writes it
 * straight back, so the file holds only one list position. Each Item carries display text, an icon
 * resource, eight per-eye bright and dark resource ids and, for theater entries, a preset.
 */
package com.calvotix.mobilevrstation.vr.shared;

import android.content.Context;
import android.util.JsonReader;
import android.util.JsonWriter;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.calvotix.h8graph.shared.Closer;
import com.calvotix.mobilevrstation.R;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinition;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionFill;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionMode;
import com.calvotix.mobilevrstation.vr.presets.PresetDefinitionType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;

public class BackgroundManager {

    private static final String TAG = "BackgroundManager";

    private boolean initialized;
    public static final String KEY_INDEX = "index";

    /**
     * Shared instance, built when the class loads; the constructor is still public, so other
     * instances keep their own selection and initialized flag.
     */
    public static final BackgroundManager SINGLETON  = new  BackgroundManager();

    /**
     * Filled once in the constructor and never changed afterwards, so a saved index stays
     * meaningful only while build() keeps the same order.
     */
    private final ImmutableList<Item> items;

    /**
     * currentIndex and currentItem are always set together so that currentItem equals
     * items.get(currentIndex); the saved file holds currentIndex alone.
     */
    private int currentIndex;
    private Item currentItem;

    /**
     * Stays null until init runs; the initialized checks in load and save keep them from touching
     * it before then.
     */
    private File backgroundFile;

    public BackgroundManager() {
        items = ImmutableList.copyOf(build());
        // Index 1 is the "Movie Theater" entry, because index 0 is the empty "Void" entry.
        currentIndex = 1;
        currentItem = items.get(currentIndex);
    }

    /**
     * Only the first call has any effect; later calls, even with another Context, keep the first
     * file location and do not reload.
     */
    public void init(Context context) {
        // The flag is set before the file is touched, so a failing load still leaves the manager
        // initialized and able to save.
        if (initialized) return;
        initialized = true;

        // The app's private files directory holds the file; on a first run it is absent, so the
        // default selection of index 1 stays.
        backgroundFile = new File(context.getFilesDir(), ".background.json");
        if (backgroundFile.exists()) {
            load();
        }
    }

    /**
     * Reads a JSON object such as {"index":5} and selects that position, here "Space 3". Any error
     * while opening or parsing is swallowed and the current selection is kept.
     */
    public void load() {
        if (!initialized) return;
        BufferedReader bufferedReader = null;
        try {
            FileReader fileReader = new FileReader(backgroundFile);
            bufferedReader = new BufferedReader(fileReader);
            JsonReader reader = new JsonReader(bufferedReader);
            reader.beginObject();
            // If the object has no "index" key the default 1 is used, so {} resets the selection
            // to the Movie Theater entry.
            int index = 1;
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case KEY_INDEX:
                        index = reader.nextInt();
                        break;
                }
            }
            // Out-of-range values are ignored: with 50 entries, {"index":50} or {"index":-1} leave
            // the selection as it was.
            if (index >= 0 && index < items.size()) {
                currentIndex = index;
                currentItem = items.get(index);
            }
            // The selection is already applied here, so a failure while closing the object does
            // not undo it.
            reader.endObject();
        } catch (Exception ex) {

        } finally {
            Closer.close(bufferedReader);
        }
    }

    /**
     * Writes the current index as {"index":n}, replacing the whole file; it does nothing before
     * init, and any write error is swallowed.
     */
    public void save() {
        if (!initialized) return;
        BufferedWriter writer = null;
        try {
            // FileWriter truncates the existing file, so only the latest index is kept.
            FileWriter fileWriter = new FileWriter(backgroundFile);
            writer = new BufferedWriter(fileWriter);
            JsonWriter jsonWriter = new JsonWriter(writer);
            jsonWriter.beginObject();
            jsonWriter.name(KEY_INDEX).value(currentIndex);
            jsonWriter.endObject();
            jsonWriter.flush();
            jsonWriter.close();
        } catch (Exception ex) {

        } finally {
            Closer.close(writer);
        }
    }

    /**
     * The index must lie between 0 and items.size() - 1; items.get throws otherwise. Before init
     * the change stays in memory only, because save returns at once.
     */
    public void select(int index) {
        currentIndex = index;
        currentItem = items.get(index);
        // Writes every selection at once, so the choice survives a restart without a separate save
        // call.
        save();
    }

    public int getSelected() {
        return currentIndex;
    }

    public Item getItem() {
        return currentItem;
    }

    public ImmutableList<Item> getItems() {
        return items;
    }

    /**
     * The list order sets the indices that are saved: 0 is Void, 1 and 2 are the theater scenes, 3
     * to 32 Space 1 to 30, 33 to 38 Water 1 to 6 and 39 to 49 the HDR entries, 50 in all.
     * Inserting or reordering entries makes a stored index point at a different background.
     */
    public List<Item> build() {
        List<Item> items = Lists.newArrayList();

        // The four-argument constructor gives an EMPTY entry with all eight sources 0; its icon
        // comes from mipmap rather than raw.
        items.add(new Item("Void", "void", "Nothingness", R.mipmap.tile_icon_x2));

        // Each theater entry gets its own preset filled through named float attributes; the two
        // presets differ only in offy, mah and maw.
        PresetDefinition theater1 = new PresetDefinition("TEMP", 999, "Plane", PresetDefinitionType.Common, PresetDefinitionFill.Adapt, PresetDefinitionMode.FLAT);
        theater1.setFloatAttribute("di", 12f);
        theater1.setFloatAttribute("offx", 0.0f);
        theater1.setFloatAttribute("offy", 0.65f);
        theater1.setFloatAttribute("wi", 15f);
        theater1.setFloatAttribute("he", 15f);
        theater1.setFloatAttribute("sc", 1f);
        theater1.setFloatAttribute("mah", 0.5f);
        theater1.setFloatAttribute("maw", 0.85f);
        items.add(
                new Item(
                        "Movie Theater", "movie1", "Tom Carver",
                        R.raw.skybox_48_icon,
                        R.raw.skybox_48b0_left,
                        R.raw.skybox_48b1_left,
                        R.raw.skybox_48b0_right,
                        R.raw.skybox_48b1_right,
                        R.raw.skybox_48d0_left,
                        R.raw.skybox_48d1_left,
                        R.raw.skybox_48d0_right,
                        R.raw.skybox_48d1_right,
                        theater1)
        );

        // Same layout as theater1, with offy 0.45, mah 0.45 and maw 0.75.
        PresetDefinition theater2 = new PresetDefinition("TEMP", 999, "Plane", PresetDefinitionType.Common, PresetDefinitionFill.Adapt, PresetDefinitionMode.FLAT);
        theater2.setFloatAttribute("di", 12f);
        theater2.setFloatAttribute("offx", 0.0f);
        theater2.setFloatAttribute("offy", 0.45f);
        theater2.setFloatAttribute("wi", 15f);
        theater2.setFloatAttribute("he", 15f);
        theater2.setFloatAttribute("sc", 1f);
        theater2.setFloatAttribute("mah", 0.45f);
        theater2.setFloatAttribute("maw", 0.75f);
        items.add(
                new Item(
                        "Living Room", "living1", "Tom Carver",
                        R.raw.skybox_49_icon,
                        R.raw.skybox_49b0_left,
                        R.raw.skybox_49b1_left,
                        R.raw.skybox_49b0_right,
                        R.raw.skybox_49b1_right,
                        R.raw.skybox_49d0_left,
                        R.raw.skybox_49d1_left,
                        R.raw.skybox_49d0_right,
                        R.raw.skybox_49d1_right,
                        theater2)
        );

        // One raw resource per entry; the five-argument constructor copies it into all eight eye
        // slots and marks the entry FLAT.
        items.add(new Item("Space 1", "space1", "Ari \"Nova\" Vendel", R.raw.skybox_1_icon, R.raw.skybox_1b0_left));
        items.add(new Item("Space 2", "space2", "Ari \"Nova\" Vendel", R.raw.skybox_2_icon, R.raw.skybox_2b0_left));
        items.add(new Item("Space 3", "space3", "Ari \"Nova\" Vendel", R.raw.skybox_3_icon, R.raw.skybox_3b0_left));
        items.add(new Item("Space 4", "space4", "Ari \"Nova\" Vendel", R.raw.skybox_4_icon, R.raw.skybox_4b0_left));
        items.add(new Item("Space 5", "space5", "Ari \"Nova\" Vendel", R.raw.skybox_5_icon, R.raw.skybox_5b0_left));

        items.add(new Item("Space 6", "space6", "Ari \"Nova\" Vendel", R.raw.skybox_6_icon, R.raw.skybox_6b0_left));
        items.add(new Item("Space 7", "space7", "Ari \"Nova\" Vendel", R.raw.skybox_7_icon, R.raw.skybox_7b0_left));
        items.add(new Item("Space 8", "space8", "Ari \"Nova\" Vendel", R.raw.skybox_8_icon, R.raw.skybox_8b0_left));
        items.add(new Item("Space 9", "space9", "Ari \"Nova\" Vendel", R.raw.skybox_9_icon, R.raw.skybox_9b0_left));

        items.add(new Item("Space 10", "space10", "Ari \"Nova\" Vendel", R.raw.skybox_10_icon, R.raw.skybox_10b0_left));
        items.add(new Item("Space 11", "space11", "Ari \"Nova\" Vendel", R.raw.skybox_11_icon, R.raw.skybox_11b0_left));
        items.add(new Item("Space 12", "space12", "Ari \"Nova\" Vendel", R.raw.skybox_12_icon, R.raw.skybox_12b0_left));
        items.add(new Item("Space 13", "space13", "Ari \"Nova\" Vendel", R.raw.skybox_13_icon, R.raw.skybox_13b0_left));
        items.add(new Item("Space 14", "space14", "Ari \"Nova\" Vendel", R.raw.skybox_14_icon, R.raw.skybox_14b0_left));
        items.add(new Item("Space 15", "space15", "Ari \"Nova\" Vendel", R.raw.skybox_15_icon, R.raw.skybox_15b0_left));
        items.add(new Item("Space 16", "space16", "Ari \"Nova\" Vendel", R.raw.skybox_16_icon, R.raw.skybox_16b0_left));
        items.add(new Item("Space 17", "space17", "Ari \"Nova\" Vendel", R.raw.skybox_17_icon, R.raw.skybox_17b0_left));
        items.add(new Item("Space 18", "space18", "Ari \"Nova\" Vendel", R.raw.skybox_18_icon, R.raw.skybox_18b0_left));

        items.add(new Item("Space 19", "space19", "Ari \"Nova\" Vendel", R.raw.skybox_19_icon, R.raw.skybox_19b0_left));
        items.add(new Item("Space 20", "space20", "Ari \"Nova\" Vendel", R.raw.skybox_20_icon, R.raw.skybox_20b0_left));
        items.add(new Item("Space 21", "space21", "Ari \"Nova\" Vendel", R.raw.skybox_21_icon, R.raw.skybox_21b0_left));
        items.add(new Item("Space 22", "space22", "Ari \"Nova\" Vendel", R.raw.skybox_22_icon, R.raw.skybox_22b0_left));
        items.add(new Item("Space 23", "space23", "Ari \"Nova\" Vendel", R.raw.skybox_23_icon, R.raw.skybox_23b0_left));
        items.add(new Item("Space 24", "space24", "Ari \"Nova\" Vendel", R.raw.skybox_24_icon, R.raw.skybox_24b0_left));
        items.add(new Item("Space 25", "space25", "Ari \"Nova\" Vendel", R.raw.skybox_25_icon, R.raw.skybox_25b0_left));
        items.add(new Item("Space 26", "space26", "Ari \"Nova\" Vendel", R.raw.skybox_26_icon, R.raw.skybox_26b0_left));
        items.add(new Item("Space 27", "space27", "Ari \"Nova\" Vendel", R.raw.skybox_27_icon, R.raw.skybox_27b0_left));
        items.add(new Item("Space 28", "space28", "Ari \"Nova\" Vendel", R.raw.skybox_28_icon, R.raw.skybox_28b0_left));
        items.add(new Item("Space 29", "space29", "Ari \"Nova\" Vendel", R.raw.skybox_29_icon, R.raw.skybox_29b0_left));
        items.add(new Item("Space 30", "space30", "Ari \"Nova\" Vendel", R.raw.skybox_30_icon, R.raw.skybox_30b0_left));

        // Built the same way as the Space entries, one source copied to every slot.
        items.add(new Item("Water 1", "water1", "Lars Emden", R.raw.skybox_31_icon, R.raw.skybox_31b0_left));
        items.add(new Item("Water 2", "water2", "Lars Emden", R.raw.skybox_32_icon, R.raw.skybox_32b0_left));
        items.add(new Item("Water 3", "water3", "Lars Emden", R.raw.skybox_33_icon, R.raw.skybox_33b0_left));
        items.add(new Item("Water 4", "water4", "Lars Emden", R.raw.skybox_34_icon, R.raw.skybox_34b0_left));
        items.add(new Item("Water 5", "water5", "Lars Emden", R.raw.skybox_35_icon, R.raw.skybox_35b0_left));
        items.add(new Item("Water 6", "water6", "Lars Emden", R.raw.skybox_36_icon, R.raw.skybox_36b0_left));

        // Two sources each; the six-argument constructor puts the b0 resource in slot 0 and b1 in
        // slot 1 for both eyes, bright and dark alike.
        items.add(new Item("HDR 111 Parking Lot", "hdr1", "HDRI Hub", R.raw.skybox_37_icon, R.raw.skybox_37b0_left, R.raw.skybox_37b1_left));
        items.add(new Item("HDR 040 Field", "hdr2", "HDRI Hub", R.raw.skybox_38_icon, R.raw.skybox_38b0_left, R.raw.skybox_38b1_left));
        items.add(new Item("HDR 112 River Road", "hdr3", "HDRI Hub", R.raw.skybox_39_icon, R.raw.skybox_39b0_left, R.raw.skybox_39b1_left));
        items.add(new Item("HDR Harbor 3 sIBL", "hdr4", "HDRI Hub", R.raw.skybox_40_icon, R.raw.skybox_40b0_left, R.raw.skybox_40b1_left));
        items.add(new Item("HDR 110 Tunnel", "hdr5", "HDRI Hub", R.raw.skybox_41_icon, R.raw.skybox_41b0_left, R.raw.skybox_41b1_left));
        items.add(new Item("HDR Container", "hdr6", "HDRI Hub", R.raw.skybox_42_icon, R.raw.skybox_42b0_left, R.raw.skybox_42b1_left));
        items.add(new Item("HDR City Road Night Lights", "hdr7", "HDRI Hub", R.raw.skybox_43_icon, R.raw.skybox_43b0_left, R.raw.skybox_43b1_left));
        items.add(new Item("HDR 041 Path", "hdr8", "HDRI Hub", R.raw.skybox_44_icon, R.raw.skybox_44b0_left, R.raw.skybox_44b1_left));
        items.add(new Item("HDR Night", "hdr9", "HDRI Hub", R.raw.skybox_45_icon, R.raw.skybox_45b0_left, R.raw.skybox_45b1_left));
        items.add(new Item("HDR Stonewall", "hdr10", "HDRI Hub", R.raw.skybox_46_icon, R.raw.skybox_46b0_left, R.raw.skybox_46b1_left));
        items.add(new Item("HDR Sky Cloudy", "hdr11", "HDRI Hub", R.raw.skybox_47_icon, R.raw.skybox_47b0_left, R.raw.skybox_47b1_left));

        return items;
    }

    /**
     * Set by the Item constructor that is used: EMPTY for four arguments, FLAT for five or six,
     * THEATER for the full form with a preset.
     */
    public static enum Type {
        EMPTY,
        FLAT,
        THREED,
        THEATER;
    }

    /**
     * Immutable background description whose type depends on which constructor built it; the
     * preset is null except for THEATER entries.
     */
    public static class Item {

        private final String name;

        private final String identity;

        private final String author;

        private final Type type;

        private final int iconResource;

        private final int leftBright0;
        private final int leftBright1;
        private final int rightBright0;
        private final int rightBright1;

        private final int leftDark0;
        private final int leftDark1;
        private final int rightDark0;
        private final int rightDark1;

        private PresetDefinition preset;

        /**
         * Every resource slot is 0, so code that loads images should check for EMPTY before using
         * them.
         */
        public Item(String name, String identity, String author, int iconResource) {
            this.name = name;
            this.identity = identity;
            this.author = author;
            this.iconResource = iconResource;
            this.leftBright0 = 0;
            this.leftBright1 = leftBright0;
            this.rightBright0 = leftBright0;
            this.rightBright1 = leftBright0;

            this.leftDark0 = leftBright0;
            this.leftDark1 = leftBright0;
            this.rightDark0 = leftBright0;
            this.rightDark1 = leftBright0;
            this.type = Type.EMPTY;
            this.preset = null;
        }

        /**
         * Every slot gets singleSource, so both eyes and both lighting states show the same image.
         */
        public Item(String name, String identity, String author, int iconResource, int singleSource) {
            this.name = name;
            this.identity = identity;
            this.author = author;
            this.iconResource = iconResource;
            this.leftBright0 = singleSource;
            this.leftBright1 = leftBright0;
            this.rightBright0 = leftBright0;
            this.rightBright1 = leftBright0;

            this.leftDark0 = leftBright0;
            this.leftDark1 = leftBright0;
            this.rightDark0 = leftBright0;
            this.rightDark1 = leftBright0;
            this.type = Type.FLAT;
            this.preset = null;
        }

        /**
         * Both eyes get the same pair and dark mirrors bright: for skybox_37, leftBright0,
         * rightBright0, leftDark0 and rightDark0 are b0, and the four slot-1 fields are b1.
         */
        public Item(String name, String identity, String author, int iconResource, int leftSource, int rightSource) {
            this.name = name;
            this.identity = identity;
            this.author = author;
            this.iconResource = iconResource;
            this.leftBright0 = leftSource;
            this.leftBright1 = rightSource;
            // The right-eye fields copy the left ones already assigned, so the assignment order
            // above matters.
            this.rightBright0 = leftBright0;
            this.rightBright1 = leftBright1;

            this.leftDark0 = leftBright0;
            this.leftDark1 = rightSource;
            this.rightDark0 = leftBright0;
            this.rightDark1 = leftBright1;

            this.type = Type.FLAT;
            this.preset = null;
        }

        /**
         * The only constructor that sets all eight slots separately and keeps a preset; the order
         * of parameters must match the field pairs, left before right and bright before dark.
         */
        public Item(String name, String identity, String author, int iconResource, int leftBright0, int leftBright1, int rightBright0, int rightBright1, int leftDark0, int leftDark1, int rightDark0, int rightDark1, PresetDefinition preset) {
            this.name = name;
            this.identity = identity;
            this.author = author;
            this.iconResource = iconResource;
            this.leftBright0 = leftBright0;
            this.leftBright1 = leftBright1;
            this.rightBright0 = rightBright0;
            this.rightBright1 = rightBright1;

            this.leftDark0 = leftDark0;
            this.leftDark1 = leftDark1;
            this.rightDark0 = rightDark0;
            this.rightDark1 = rightDark1;

            this.type = Type.THEATER;
            this.preset = preset;
        }

        public String getName() {
            return name;
        }

        public String getIdentity() {
            return identity;
        }

        public String getAuthor() {
            return author;
        }

        public Type getType() {
            return type;
        }

        public int getIconResource() {
            return iconResource;
        }

        public int getLeftBright0() {
            return leftBright0;
        }

        public int getLeftBright1() {
            return leftBright1;
        }

        public int getRightBright0() {
            return rightBright0;
        }

        public int getRightBright1() {
            return rightBright1;
        }

        public int getLeftDark0() {
            return leftDark0;
        }

        public int getLeftDark1() {
            return leftDark1;
        }

        public int getRightDark0() {
            return rightDark0;
        }

        public int getRightDark1() {
            return rightDark1;
        }

        public PresetDefinition getPreset() {
            return preset;
        }
    }
}
