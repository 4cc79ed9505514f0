/*
 * Keeps one in-memory table of display presets keyed by integer id, seeded from a fixed set of
 * built-in definitions and mirrored to a JSON file in the app's files directory. The private
 * constructor fills the table with built-ins. init must run once with a Context before anything
 * can be written; it then either merges the stored file over the built-ins or writes the built-ins
 * out. put, removePreset, resetPreset and reset each change the map and then rewrite the whole
 * file through save. Lookups by playback type fall back to fixed preset ids, and getNextIndex
 * hands out ids for new presets from a counter that is saved with the table.
 */
package com.calvotix.mobilevrstation.vr.presets;

import android.content.Context;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.util.Log;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.calvotix.h8graph.shared.Closer;
import com.calvotix.mobilevrstation.vr.geometry.FloatGeometricAttribute;
import com.calvotix.mobilevrstation.vr.geometry.GeometryAttribute;
import com.calvotix.mobilevrstation.vr.geometry.IntGeometricAttribute;
import com.calvotix.mobilevrstation.vr.geometry.PlaybackType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;
import java.util.Map;

import static com.calvotix.mobilevrstation.vr.presets.PresetDefinitionColorFilters.REDBLUE;
import static com.calvotix.mobilevrstation.vr.presets.PresetDefinitionColorFilters.REDCYAN;
import static com.calvotix.mobilevrstation.vr.presets.PresetDefinitionColorFilters.REDGREEN;
import static com.calvotix.mobilevrstation.vr.presets.PresetDefinitionFill.Adapt;
import static com.calvotix.mobilevrstation.vr.presets.PresetDefinitionFill.Standard;
import static com.calvotix.mobilevrstation.vr.presets.PresetDefinitionFill.Stretch;
import static com.calvotix.mobilevrstation.vr.presets.PresetDefinitionFlip.ON;
import static com.calvotix.mobilevrstation.vr.presets.PresetDefinitionIPD.Zero;
import static com.calvotix.mobilevrstation.vr.presets.PresetDefinitionMode.FLAT;
import static com.calvotix.mobilevrstation.vr.presets.PresetDefinitionMode.OVR;
import static com.calvotix.mobilevrstation.vr.presets.PresetDefinitionMode.SBS;
import static com.calvotix.mobilevrstation.vr.presets.PresetDefinitionType.Common;
import static com.calvotix.mobilevrstation.vr.presets.PresetDefinitionType.Pano;
import static com.calvotix.mobilevrstation.vr.presets.PresetDefinitionType.Photo;
import static com.calvotix.mobilevrstation.vr.presets.PresetDefinitionType.Video;

/**
 * Callers use it through SINGLETON, since the constructor is private, so they all share one map
 * and one id counter.
 */
public class PresetManager {

    /**
     * Ids of the built-in presets. getBuiltInPreset has a case for each of these and also for the
     * bare id 5, and all of them are at most 151, below the 1001 where generated ids start.
     */
    public static final int PRESET_FULLSCREEN = 1;
    public static final int PRESET_FULLSCREEN_SBS = 2;
    public static final int PRESET_FULLSCREEN_OVR_169 = 3;

    public static final int PRESET_STANDARD = 11;
    public static final int PRESET_STANDARD_LR = 12;
    public static final int PRESET_STANDARD_RL = 13;
    public static final int PRESET_STANDARD_TB = 15;
    public static final int PRESET_PLANE = 21;
    public static final int PRESET_PLANE_LR = 22;
    public static final int PRESET_PLANE_RL = 23;
    public static final int PRESET_PLANE_TB = 25;
    public static final int PRESET_PLANE_BIG = 29;
    public static final int PRESET_CYLINDER_FLAT = 31;
    public static final int PRESET_CYLINDER_LR = 32;
    public static final int PRESET_SPHERE_FLAT = 41;
    public static final int PRESET_SPHERE_LR = 42;
    public static final int PRESET_SPHERE_TB = 43;
    public static final int PRESET_SPHERE_BT = 46;
    public static final int PRESET_TOP_FULL_DOME_FLAT = 51;
    public static final int PRESET_TOP_FULL_DOME_LR = 52;
    public static final int PRESET_TOP_FULL_DOME_TB = 53;
    public static final int PRESET_FRONT_FULL_DOME_FLAT = 61;
    public static final int PRESET_FRONT_FULL_DOME_LR = 62;
    public static final int PRESET_FRONT_FULL_DOME_TB = 63;
    public static final int PRESET_180_FLAT = 71;
    public static final int PRESET_180_LR = 72;
    public static final int PRESET_180_TB = 73;
    public static final int PRESET_EAC_FLAT = 81;
    public static final int PRESET_EAC_LR = 82;

    public static final int PRESET_PHOTO = 101;
    public static final int PRESET_VIDEO = 111;
    public static final int PRESET_PANORAMA = 121;

    public static final int PRESET_CYAN = 131;
    public static final int PRESET_RED_BLUE = 141;
    public static final int PRESET_RED_GREEN = 151;

    /**
     * Log tag used by save when writing fails.
     */
    private static final String TAG = "PresetManager";
    /**
     * Created eagerly when the class loads, so the built-in presets are in the map before init is
     * called; the file is not touched until init.
     */
    public static final PresetManager SINGLETON = new PresetManager();


    /**
     * Null until init runs. While it is null, save's FileWriter throws and the exception is only
     * logged, so changes made before init are kept in memory only.
     */
    private File presetFile;
    private boolean initialized;
    /**
     * Preset table keyed by identifier. Being a HashMap it keeps no order, so getDefinitions and
     * the saved JSON list presets in no set order.
     */
    private final Map<Integer, PresetDefinition> definitions = Maps.newHashMap();
    /**
     * Next id for a user preset. It starts above every built-in id, can only be raised while
     * loading, and is written to the file by save.
     */
    private int currentIndex = 1001;

    /**
     * Fills the empty map with fresh built-ins; no file is read or written here because there is
     * no Context to locate it yet.
     */
    private PresetManager() {
        addBuiltInPresets(false);
        initialized = false;
        presetFile = null;
    }

    /**
     * Only the first call has any effect; later calls, even with another Context, leave the file
     * and the map unchanged.
     */
    public void init(final Context context) {
        if (!initialized) {
            initialized = true;
            // The file sits in the app-private files directory returned by the Context, under a
            // name starting with a dot.
            presetFile = new File(context.getFilesDir(), ".presets.json");
            // An existing file is merged over the built-ins by load; a missing one is created
            // holding just the built-ins, so the next start finds it.
            if (presetFile.exists()) {
                load();
            } else {
                // Nothing stored yet, just save the built-in presets
                save();
            }
        }
    }

    /**
     * Post-increment: with currentIndex at 1001 the first call returns 1001 and leaves 1002. The
     * raised counter reaches the file only on the next save.
     */
    public int getNextIndex() {
        return currentIndex++;
    }

    /**
     * Returns null for an id not in the map, including a built-in that was removed.
     */
    public PresetDefinition getPreset(final int id) {
        return definitions.get(id);
    }

    /**
     * An id missing from the map is replaced by the default for the playback type. The result can
     * still be null if that default preset was removed as well, and a null src then throws from
     * the enum switch.
     */
    public PresetDefinition getPresetWithFallback(final int id, final PlaybackType src) {
        PresetDefinition presetDefinition = definitions.get(id);
        if (presetDefinition == null) {
            presetDefinition = getDefaultDefinitionFor(src);
        }

        return presetDefinition;
    }

    /**
     * The copy is a snapshot holding the same PresetDefinition objects: later puts or removals do
     * not show up in it, but edits to its elements change the live presets.
     */
    public List<PresetDefinition> getDefinitions() {
        //Return an inmutable list of our presets
        return ImmutableList.copyOf(definitions.values());
    }

    /**
     * A removed built-in comes back the next time the singleton is built, because the constructor
     * re-adds every built-in and load only overwrites entries that the file contains.
     */
    public void removePreset(int id) {
        definitions.remove(id);
        save();
    }

    /**
     * Only ids with a case in getBuiltInPreset are restored; for any other id nothing changes and
     * nothing is saved. The fresh object replaces the stored one, so references callers still hold
     * no longer point at the map entry.
     */
    public void resetPreset(int id) {
        final PresetDefinition presetDefinition = getBuiltInPreset(id);
        if (presetDefinition != null) {
            definitions.put(id, presetDefinition);
            save();
        }
    }

    /**
     * Builds a new PresetDefinition on each call from the hard-coded constructor arguments and
     * extra settings of the id's case; unknown ids return null. Callers can change the result
     * without touching the stored presets.
     */
    public PresetDefinition getBuiltInPreset(final int id) {
        final PresetDefinition presetDefinition;
        switch (id) {
            case PRESET_FULLSCREEN:
                presetDefinition = new PresetDefinition("Big Curve (2D)", id, "Curved", Common, Adapt, FLAT);
                presetDefinition.setFloatAttribute("sc", 1.5f);
                break;
            case PRESET_FULLSCREEN_SBS:
                presetDefinition = new PresetDefinition("Big Curve (3D Left/Right)", id, "Curved", Common, Adapt, SBS);
                presetDefinition.setFloatAttribute("sc", 1.5f);
                break;
            // Id 3 builds a side-by-side preset with flip turned on, the same layout as
            // PRESET_STANDARD_RL and PRESET_PLANE_RL but with the larger sc value.
            case PRESET_FULLSCREEN_OVR_169:
                presetDefinition = new PresetDefinition("Big Curve (3D Right/Left)", id, "Curved", Common, Adapt, SBS);
                presetDefinition.setFlip(ON);
                presetDefinition.setFloatAttribute("sc", 1.5f);
                break;
            // The bare id 5 has no named constant but is listed in addBuiltInPresets, so it is
            // seeded and restorable like the other built-ins.
            case 5:
                presetDefinition = new PresetDefinition("Big Curve (3D Top/Bottom)", id, "Curved", Common, Adapt, OVR);
                presetDefinition.setFloatAttribute("sc", 1.5f);
                break;

            case PRESET_STANDARD:
                presetDefinition = new PresetDefinition("Small Curve (2D)", id, "Curved", Common, Adapt, FLAT);
                break;
            case PRESET_STANDARD_LR:
                presetDefinition = new PresetDefinition("Small Curve (3D Left/Right)", id, "Curved", Common, Adapt, SBS);
                break;
            case PRESET_STANDARD_RL:
                presetDefinition = new PresetDefinition("Small Curve (3D Right/Left)", id, "Curved", Common, Adapt, SBS);
                presetDefinition.setFlip(ON);
                break;
            case PRESET_STANDARD_TB:
                presetDefinition = new PresetDefinition("Small Curve (3D Top/Bottom)", id, "Curved", Common, Adapt, OVR);
                presetDefinition.setFloatAttribute("vs", 1.0f);
                break;
            case PRESET_PLANE:
                presetDefinition = new PresetDefinition("Plane (2D)", id, "Plane", Common, Adapt, FLAT);
                break;
            case PRESET_PLANE_LR:
                presetDefinition = new PresetDefinition("Plane (3D Left/Right)", id, "Plane", Common, Adapt, SBS);
                break;
            case PRESET_PLANE_RL:
                presetDefinition = new PresetDefinition("Plane (3D Right/Left)", id, "Plane", Common, Adapt, SBS);
                presetDefinition.setFlip(ON);
                break;
            case PRESET_PLANE_TB:
                presetDefinition = new PresetDefinition("Plane (3D Top/Bottom)", id, "Plane", Common, Adapt, OVR);
                break;
            case PRESET_PLANE_BIG:
                presetDefinition = new PresetDefinition("Plane (Big 2D)", id, "Plane", Common, Adapt, FLAT);
                presetDefinition.setFloatAttribute("wi", 80f);
                presetDefinition.setFloatAttribute("he", 80f);
                break;
            case PRESET_CYLINDER_FLAT:
                presetDefinition = new PresetDefinition("Cylinder (2D)", id, "Cylinder", Common, Standard, FLAT);
                break;
            case PRESET_CYLINDER_LR:
                presetDefinition = new PresetDefinition("Cylinder (3D Left/Right)", id, "Cylinder", Common, Standard, SBS);
                break;
            case PRESET_SPHERE_FLAT:
                presetDefinition = new PresetDefinition("Spherical (2D)", id, "sphere", Common, Stretch, FLAT);
                break;
            // The 3D sphere, full dome, 180 dome and equi-angular cases set the IPD to Zero, which
            // their 2D variants leave unchanged.
            case PRESET_SPHERE_LR:
                presetDefinition = new PresetDefinition("Spherical (3D Left/Right)", id, "sphere", Common, Stretch, SBS);
                presetDefinition.setIpd(Zero);
                break;
            case PRESET_SPHERE_TB:
                presetDefinition = new PresetDefinition("Spherical (3D Top/Bottom)", id, "sphere", Common, Stretch, OVR);
                presetDefinition.setIpd(Zero);
                break;
            case PRESET_SPHERE_BT:
                presetDefinition = new PresetDefinition("Spherical (3D Bottom/Top)", id, "sphere", Common, Stretch, OVR);
                presetDefinition.setFlip(ON);
                presetDefinition.setIpd(Zero);
                break;
            case PRESET_TOP_FULL_DOME_FLAT:
                presetDefinition = new PresetDefinition("Top Full Dome (2D)", id, "FullDome", Common, Stretch, FLAT);
                break;
            case PRESET_TOP_FULL_DOME_LR:
                presetDefinition = new PresetDefinition("Top Full Dome (3D Left/Right)", id, "FullDome", Common, Stretch, SBS);
                presetDefinition.setIpd(Zero);
                break;
            case PRESET_TOP_FULL_DOME_TB:
                presetDefinition = new PresetDefinition("Top Full Dome (3D Top/Bottom)", id, "FullDome", Common, Stretch, OVR);
                presetDefinition.setIpd(Zero);
                break;
            case PRESET_FRONT_FULL_DOME_FLAT:
                presetDefinition = new PresetDefinition("Front Full Dome (2D)", id, "FullDome", Common, Stretch, FLAT);
                presetDefinition.setIntegerAttribute("pi", 90);
                break;
            case PRESET_FRONT_FULL_DOME_LR:
                presetDefinition = new PresetDefinition("Front Full Dome (3D Left/Right)", id, "FullDome", Common, Stretch, SBS);
                presetDefinition.setIpd(Zero);
                presetDefinition.setIntegerAttribute("pi", 90);
                break;
            case PRESET_FRONT_FULL_DOME_TB:
                presetDefinition = new PresetDefinition("Front Full Dome (3D Top/Bottom)", id, "FullDome", Common, Stretch, OVR);
                presetDefinition.setIpd(Zero);
                presetDefinition.setIntegerAttribute("pi", 90);
                break;
            case PRESET_180_FLAT:
                presetDefinition = new PresetDefinition("180 Dome (2D)", id, "Dome", Common, Stretch, FLAT);
                break;
            case PRESET_180_LR:
                presetDefinition = new PresetDefinition("180 Dome (3D Left/Right)", id, "Dome", Common, Stretch, SBS);
                presetDefinition.setIpd(Zero);
                break;
            case PRESET_180_TB:
                presetDefinition = new PresetDefinition("180 Dome (3D Top/Bottom)", id, "Dome", Common, Stretch, OVR);
                presetDefinition.setIpd(Zero);
                break;
            case PRESET_EAC_FLAT:
                presetDefinition = new PresetDefinition("Equi-Angular (2D)", id, "eac", Common, Stretch, FLAT);
                break;
            case PRESET_EAC_LR:
                presetDefinition = new PresetDefinition("Equi-Angular (3D Left/Right)", id, "eac", Common, Stretch, SBS);
                presetDefinition.setIpd(Zero);
                break;
            case PRESET_PHOTO:
                presetDefinition = new PresetDefinition("Photo", id, "Curved", Photo, Adapt, FLAT);
                break;
            case PRESET_VIDEO:
                presetDefinition = new PresetDefinition("Video", id, "Curved", Video, Adapt, FLAT);
                break;
            case PRESET_PANORAMA:
                presetDefinition = new PresetDefinition("Panorama", id, "Curved", Pano, Adapt, FLAT);
                presetDefinition.setFloatAttribute("arc", 180.0f);
                presetDefinition.setIntegerAttribute("slices", 32);
                presetDefinition.setIntegerAttribute("stacks", 18);
                break;
            case PRESET_CYAN:
                presetDefinition = new PresetDefinition("3D Red/Cyan Filter", id, "Plane", Common, Adapt, FLAT);
                presetDefinition.setFilter(REDCYAN);
                break;
            case PRESET_RED_BLUE:
                presetDefinition = new PresetDefinition("3D Red/Blue Filter", id, "Plane", Common, Adapt, FLAT);
                presetDefinition.setFilter(REDBLUE);
                break;
            case PRESET_RED_GREEN:
                presetDefinition = new PresetDefinition("3D Red/Green Filter", id, "Plane", Common, Adapt, FLAT);
                presetDefinition.setFilter(REDGREEN);
                break;
            // Returning null instead of building a default is what lets resetPreset and
            // addBuiltInPresets tell ids without a built-in apart.
            default:
                return null;
        }
        return presetDefinition;

    }

    /**
     * Uses getPreset, so it returns the current map entry rather than a fresh built-in: a user's
     * edit of a built-in id also changes the fallback, and a removed one yields null.
     */
    public PresetDefinition getDefaultDefinitionFor(final PlaybackType playbackType) {
        // This maps a playback type to a preset
        // These are only used if something doesn't have a valid preset ID attached
        switch (playbackType) {
            // Dome
            case TFD_2D:
                return getPreset(PRESET_TOP_FULL_DOME_FLAT);
            case TFD_TB:
                return getPreset(PRESET_TOP_FULL_DOME_TB);
            case TFD_LR:
                return getPreset(PRESET_TOP_FULL_DOME_LR);
            case FFD_2D:
                return getPreset(PRESET_FRONT_FULL_DOME_FLAT);
            case FFD_TB:
                return getPreset(PRESET_FRONT_FULL_DOME_TB);
            case FFD_LR:
                return getPreset(PRESET_FRONT_FULL_DOME_LR);
            case DOME_2D:
                return getPreset(PRESET_180_FLAT);
            case DOME_TB:
                return getPreset(PRESET_180_TB);
            case DOME_LR:
                return getPreset(PRESET_180_LR);

            // Sphere
            case SPHERE_2D:
                return getPreset(PRESET_SPHERE_FLAT);
            case SPHERE_LR:
                return getPreset(PRESET_SPHERE_LR);
            case SPHERE_TB:
                return getPreset(PRESET_SPHERE_TB);

            //Extras
            case PANORAMA:
                return getPreset(PRESET_PANORAMA);
            case PHOTO:
                return getPreset(PRESET_PHOTO);
            case VIDEO:
                return getPreset(PRESET_VIDEO);

            case FLAT_LR:
                return getPreset(PRESET_PLANE_LR);
            case FLAT_RL:
                return getPreset(PRESET_PLANE_RL);


            case EAC_2D:
                return getPreset(PRESET_EAC_FLAT);
            case EAC_LR:
                return getPreset(PRESET_EAC_LR);


            case FLAT_TB:
                return getPreset(PRESET_PLANE_TB);
        }
        // Reached for each PlaybackType without a case above, because every listed case returns
        // directly.
        return getPreset(PRESET_PLANE);
    }


    /**
     * With skipIfPresent false each listed built-in overwrites its map entry; with true, ids
     * already present keep their current definition, which is how load fills only the gaps before
     * applying the file. This method does not save.
     */
    public void addBuiltInPresets(boolean skipIfPresent) {
        // Every id in this array has a case in getBuiltInPreset, so the null check below only
        // matters if an id without a case is added here.
        final int[] foundPresets = new int[]{PRESET_FULLSCREEN, PRESET_FULLSCREEN_SBS, PRESET_FULLSCREEN_OVR_169, 5,
                PRESET_EAC_FLAT, PRESET_EAC_LR, PRESET_STANDARD, PRESET_STANDARD_LR, PRESET_STANDARD_RL, PRESET_STANDARD_TB,
                PRESET_CYLINDER_FLAT, PRESET_CYLINDER_LR,
                PRESET_PLANE, PRESET_PLANE_LR, PRESET_PLANE_RL, PRESET_PLANE_TB, PRESET_PLANE_BIG,
                PRESET_SPHERE_FLAT, PRESET_SPHERE_LR, PRESET_SPHERE_TB, PRESET_SPHERE_BT,
                PRESET_180_FLAT, PRESET_180_LR, PRESET_180_TB,
                PRESET_FRONT_FULL_DOME_FLAT, PRESET_FRONT_FULL_DOME_LR, PRESET_FRONT_FULL_DOME_TB,
                PRESET_TOP_FULL_DOME_FLAT, PRESET_TOP_FULL_DOME_LR, PRESET_TOP_FULL_DOME_TB,
                PRESET_PANORAMA, PRESET_VIDEO, PRESET_PHOTO,
                PRESET_CYAN, PRESET_RED_BLUE, PRESET_RED_GREEN};
        for (int i : foundPresets) {
            if (!skipIfPresent || !definitions.containsKey(i)) {
                final PresetDefinition presetDefinition = getBuiltInPreset(i);
                if (presetDefinition != null) {
                    definitions.put(i, presetDefinition);
                }
            }
        }
    }

    /**
     * Replaces any entry with the same identifier and then rewrites the file. The object is stored
     * as given, so later changes to it also change the map entry.
     */
    public void put(final PresetDefinition presetDefinition) {
        definitions.remove(presetDefinition.getIdentifier());
        definitions.put(presetDefinition.getIdentifier(), presetDefinition);
        save();
    }

    // Hard delete
    public void reset() {
        // Unlike resetPreset this drops user presets as well as edits. currentIndex is left as it
        // is, so ids already handed out in this session are not issued again.
        definitions.clear();
        addBuiltInPresets(false);
        save();
    }

    /**
     * Rewrites the whole file from the map: one object with currentIndex and a presets array, each
     * entry holding eight scalar fields and a krpATTR array of key, type and value objects. Any
     * exception is only logged, so callers get no signal that saving failed.
     */
    public void save() {
        // Declared outside the try so the finally block can close it even when JsonWriter setup or
        // a write throws.
        BufferedWriter writer = null;
        try {

            writer = new BufferedWriter(new FileWriter(presetFile));
            JsonWriter jsonWriter = new JsonWriter(writer);

            jsonWriter.beginObject();
            jsonWriter.name("currentIndex").value(currentIndex);
            jsonWriter.name("presets");
            jsonWriter.beginArray();
            for (PresetDefinition preset : definitions.values()) {
                jsonWriter.beginObject();
                jsonWriter.name("krpIDEN").value(preset.getIdentifier());
                jsonWriter.name("krpNAME").value(preset.getName());
                // The projection is taken from the generic int value stored under the key that
                // load sets, while fill, mode, filter, flip and ipd come from their typed getters'
                // identifiers.
                jsonWriter.name("krpPROJ").value(preset.getIntValue("krpPROJ"));
                jsonWriter.name("krpFILL").value(preset.getFill().getIdentifier());
                jsonWriter.name("krpMODE").value(preset.getMode().getIdentifier());
                jsonWriter.name("krpFILTER").value(preset.getFilter().getIdentifier());
                jsonWriter.name("krpFLIP").value(preset.getFlip().getIdentifier());
                jsonWriter.name("krpIPD").value(preset.getIpd().getIdentifier());

                jsonWriter.name("krpATTR");
                jsonWriter.beginArray();
                for (GeometryAttribute attribute : preset.getAttributes()) {
                    jsonWriter.beginObject();
                    jsonWriter.name("key").value(attribute.getKey());
                    // Only int and float attributes get a type and a value; any other
                    // GeometryAttribute subtype is written with just its key.
                    if (attribute instanceof IntGeometricAttribute) {
                        IntGeometricAttribute intAttribute = (IntGeometricAttribute) attribute;
                        jsonWriter.name("type").value("int");
                        jsonWriter.name("value").value(intAttribute.getValue());
                    } else if (attribute instanceof FloatGeometricAttribute) {
                        FloatGeometricAttribute floatAttribute = (FloatGeometricAttribute) attribute;
                        jsonWriter.name("type").value("float");
                        jsonWriter.name("value").value(floatAttribute.getValue());
                    }
                    jsonWriter.endObject();
                }
                jsonWriter.endArray();
                jsonWriter.endObject();
            }
            jsonWriter.endArray();
            jsonWriter.endObject();

            // Flushing and closing push the buffered JSON to the file; the later close in finally
            // then acts on an already closed writer, which has no effect.
            jsonWriter.flush();
            jsonWriter.close();

        } catch (Exception ex) {
            // String.valueOf turns a null message into the text null, so Log.e is never handed a
            // null message.
            Log.e(TAG, String.valueOf(ex.getMessage()));
        } finally {
            Closer.close(writer);
        }
    }

    /**
     * Merges the stored file into the map: built-ins are added only where missing, then each
     * stored preset updates or creates its entry. Any parse or read error discards everything
     * through reset, which also tries to overwrite the file with the built-ins.
     */
    private void load() {

        // Reload the current configuration
        currentIndex = 1001;
        // Passing true only fills missing built-in ids; the stored values below then overwrite
        // those entries field by field.
        addBuiltInPresets(true);

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(presetFile));

            JsonReader jsonReader = new JsonReader(reader);

            String name;
            jsonReader.beginObject();

            // Collects one preset's attributes as key to text value. It is cleared per preset so
            // attributes do not carry over between presets, and a repeated key keeps its last
            // value.
            Map<String, String> remap = Maps.newHashMap();

            while (jsonReader.hasNext()) {
                name = jsonReader.nextName();
                switch (name) {
                    case "currentIndex":
                        int tmpIndex = jsonReader.nextInt();
                        // The stored counter can only raise currentIndex: a stored 1005 makes it
                        // 1005, while a stored 900 leaves 1001.
                        if (tmpIndex > currentIndex) {
                            currentIndex = tmpIndex;
                        }
                        break;
                    case "presets":

                        jsonReader.beginArray();
                        while (jsonReader.hasNext()) {
                            jsonReader.beginObject();
                            String attrName;

                            // Fields missing from an entry keep these defaults, so an entry
                            // without krpIDEN lands on id 0 and one without a name is titled
                            // Unknown.
                            int iden = 0;
                            int proj = 0;
                            String expectKey = "";
                            String expectValue = "0";
                            String value;

                            remap.clear();

                            String title = "Unknown";
                            int fill = 0;
                            int mode = 0;
                            int filter = 0;
                            int flip = 0;
                            int ipd = 0;
                            // Fields are matched by name, so they may appear in any order within a
                            // preset object.
                            while (jsonReader.hasNext()) {
                                attrName = jsonReader.nextName();
                                switch (attrName) {
                                    case "krpPROJ":
                                        proj = jsonReader.nextInt();
                                        break;
                                    case "krpIDEN":
                                        iden = jsonReader.nextInt();
                                        break;
                                    case "krpFILL":
                                        fill = jsonReader.nextInt();
                                        break;
                                    case "krpMODE":
                                        mode = jsonReader.nextInt();
                                        break;
                                    case "krpFILTER":
                                        filter = jsonReader.nextInt();
                                        break;
                                    case "krpFLIP":
                                        flip = jsonReader.nextInt();
                                        break;
                                    case "krpIPD":
                                        ipd = jsonReader.nextInt();
                                        break;
                                    case "krpNAME":
                                        title = jsonReader.nextString();
                                        break;
                                    case "krpATTR":
                                        jsonReader.beginArray();
                                        // Reset for each attribute array, so the first attribute
                                        // object that has a key but no value gets the value 0.
                                        expectKey = "";
                                        expectValue = "0";
                                        while (jsonReader.hasNext()) {
                                            jsonReader.beginObject();
                                            while (jsonReader.hasNext()) {
                                                attrName = jsonReader.nextName();
                                                switch (attrName) {
                                                    case "key":
                                                        expectKey = jsonReader.nextString();
                                                        break;
                                                    case "type":
                                                        // The stored type is ignored; setAttribute receives
                                                        // only the key and the value text.
                                                        jsonReader.skipValue();
                                                        break;
                                                    case "value":
                                                        // nextString also accepts a JSON number and returns
                                                        // its text, which is how the numeric values written
                                                        // by save are read back.
                                                        value = jsonReader.nextString();
                                                        expectValue = value;
                                                        break;
                                                }
                                            }
                                            // An attribute is kept only when both key and value
                                            // are non-empty. Clearing both afterwards means a
                                            // later object that lacks its value is dropped rather
                                            // than reusing the previous value.
                                            if (expectKey.length() > 0 && expectValue.length() > 0) {
                                                remap.put(expectKey, expectValue);
                                                expectKey = "";
                                                expectValue = "";
                                            }
                                            jsonReader.endObject();
                                        }
                                        jsonReader.endArray();
                                        break;
                                }
                            }

                            jsonReader.endObject();

                            // A stored id already in the map, such as a built-in, has its existing
                            // object updated in place; otherwise a placeholder plane preset is
                            // created and then overwritten by the values below.
                            PresetDefinition presetDefinition = definitions.get(iden);
                            if (presetDefinition == null) {
                                presetDefinition = new PresetDefinition(title, iden, "Plane", Common, Adapt, FLAT);
                                definitions.put(iden, presetDefinition);
                            }

                            // Keeps generated ids above stored ones: with currentIndex 1001 and a
                            // stored id 1005, currentIndex becomes 1006. Built-in ids are all
                            // below 1001 and never change it.
                            if (iden > currentIndex) {
                                currentIndex = iden + 1;
                            }

                            // Values go through generic string and int setters keyed by the JSON
                            // field names, not through the typed setters used in getBuiltInPreset.
                            presetDefinition.setStringValue("krpNAME", title);
                            presetDefinition.setIntValue("krpPROJ", proj);
                            presetDefinition.setIntValue("krpFILL", fill);
                            presetDefinition.setIntValue("krpMODE", mode);
                            presetDefinition.setIntValue("krpFILTER", filter);
                            presetDefinition.setIntValue("krpFLIP", flip);
                            presetDefinition.setIntValue("krpIPD", ipd);

                            // Applied after the scalar fields. Attributes the file does not list
                            // keep whatever the existing definition already had.
                            for (Map.Entry<String, String> mapEntry : remap.entrySet()) {
                                presetDefinition.setAttribute(mapEntry.getKey(), mapEntry.getValue());
                            }
                        }
                        jsonReader.endArray();
                        break;
                    // Unknown top-level names are skipped, so extra fields in the file do not stop
                    // loading.
                    default:
                        jsonReader.skipValue();
                        break;
                }
            }

            jsonReader.endObject();
            jsonReader.close();


        } catch (Exception ex) {
            // Something wrong with it, so reset it
            reset();
        } finally {
            // Closes the reader whether parsing succeeded or reset ran; on the error path reset
            // has already tried to rewrite the file by this point.
            Closer.close(reader);
        }
    }

}
