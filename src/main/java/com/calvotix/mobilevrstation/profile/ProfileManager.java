/*
 * Keeps the list of saved profiles and which one is selected, stores them as JSON in the app's
 * files directory, and passes the selected profile to a ProfileController. init must run first: it
 * creates the controller and the file, then loads or resets, and later methods use both without
 * null checks. update and remove edit the shared list and selectedIndex, then call save, which
 * rewrites the whole file. lastIndex holds the next free identifier. It is raised past every
 * loaded id and reset along with the Default profile.
 */
package com.calvotix.mobilevrstation.profile;

import android.content.Context;
import android.util.JsonReader;
import android.util.JsonWriter;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvotix.h8graph.services.ServiceInterface;
import com.calvotix.h8graph.shared.Closer;
import com.calvotix.mobilevrstation.profile.attributes.AbstractAttribute;
import com.calvotix.mobilevrstation.profile.attributes.FloatAttribute;
import com.calvotix.mobilevrstation.profile.attributes.IntAttribute;
import com.calvotix.mobilevrstation.profile.attributes.StringAttribute;
import com.calvotix.mobilevrstation.profile.attributes.ValueType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.List;
import java.util.Map;

public class ProfileManager implements ServiceInterface {

    public static final ProfileManager SINGLETON = new ProfileManager();

    private static final String TAG = "ProfileManager";

    /**
     * Guards init so that only the first call builds the controller and reads the file; later
     * calls are ignored, even with a different context or gearVr flag.
     */
    private boolean initialized = false;

    private ProfileController controller;

    public ProfileController getController() {
        return controller;
    }

    private File profileFile;

    public void init(Context context, boolean gearVr) {
        if (!initialized) {

            controller = new ProfileController(gearVr);

            // Both load and save derive their paths from this file; save writes a sibling with a
            // .tmp suffix first.
            profileFile = new File(context.getFilesDir(), ".profiles.json");
            // With no file yet, reset builds the Default profile and writes it out at once; a file
            // that exists but cannot be read is handled inside load.
            if (profileFile.exists()) {
                load();
            } else {
                reset();
            }
            initialized = true;
        }
    }

    private final List<ProfileState> profileStates = Lists.newArrayList();

    /**
     * Never returns null. An out-of-range selectedIndex falls back to the first profile, and an
     * empty list is first refilled with the Default profile, which also resets selectedIndex and
     * lastIndex.
     */
    public ProfileState getSelected() {
        if (selectedIndex >= 0 && selectedIndex < profileStates.size()) {
            return profileStates.get(selectedIndex);
        } else {

            if (profileStates.size() > 0) {
                return profileStates.get(0);
            } else {
                addDefaultProfile();
                return profileStates.get(0);
            }
        }
    }

    public int getSelectedIdentifier() {
        return getSelected().getIdentifier();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public List<ProfileState> getProfileStates() {
        return profileStates;
    }

    /**
     * Position of the selected profile in profileStates, not its identifier; it is saved and
     * loaded together with the list.
     */
    private int selectedIndex = 0;

    /**
     * Next identifier handed out by createNewState; starts at 1, is raised by loadProfiles and is
     * reset by addDefaultProfile.
     */
    private int lastIndex = 1;

    /**
     * Matches profiles by identifier, not by object: a state whose id is already listed replaces
     * that entry in place, and an unknown id is appended. With select set, selectedIndex moves to
     * the entry just written. For example, with ids [1,3] and index 0 selected, updating a new id
     * 4 with select appends it at index 2 and selects it. The file is saved in every case.
     */
    public void update(final ProfileState profileState, boolean select) {
        boolean selected = false;
        int pIndex = 0;
        if (getSelected().getIdentifier() != profileState.getIdentifier()) {
            for (int i = 0; i < profileStates.size(); i++) {
                if (profileStates.get(i).getIdentifier() == profileState.getIdentifier()) {
                    profileStates.set(i, profileState);
                    selected = true;
                    pIndex = i;
                    break;
                }
            }
        } else {
            selected = true;
            pIndex = selectedIndex;
            profileStates.set(selectedIndex, profileState);
        }
        // No entry had this identifier, so the state is treated as a new profile.
        if (!selected) {
            profileStates.add(profileState);
            pIndex = profileStates.size() - 1;
            selected = true;
        }
        if (select && selected) {
            if (pIndex >= 0 && pIndex < profileStates.size()) {
                selectedIndex = pIndex;
            }
        }
        // Commit changes
        save();
    }

    /**
     * Removes the entry with the same identifier, but never the last remaining profile. It saves
     * only when something was actually removed, and an unknown id changes nothing.
     */
    public void remove(final ProfileState profileState) {

        ProfileState selected = getSelected();

        boolean remove = false;
        boolean currentSelected = false;
        int index = -1;

        if (selected.getIdentifier() != profileState.getIdentifier()) {
            for (int i = 0; i < profileStates.size(); i++) {
                if (profileStates.get(i).getIdentifier() == profileState.getIdentifier()) {
                    remove = true;
                    index = i;
                    break;
                }
            }
        } else {
            remove = true;
            index = selectedIndex;
            currentSelected = true;
        }

        if (remove && index != -1 && profileStates.size() > 1) {
            profileStates.remove(index);
            // Removing the selected profile moves the selection to the first remaining one.
            if (currentSelected) {
                selectedIndex = 0;
            }
            else {
                // Need to find the ID
                for(int i=0;i<profileStates.size();i++) {
                    // Removal shifts later entries down, so the selected index is found again by
                    // id: with ids [1,2,3] and id 3 selected at index 2, removing id 2 gives [1,3]
                    // and selectedIndex 1.
                    if (profileStates.get(i).getIdentifier() == selected.getIdentifier()) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        } else {
            remove = false;
        }

        if (remove) {
            save();
        }
    }

    /**
     * Calls controller.down, then up, then pushes the selected profile with the flag false; if the
     * list is empty, getSelected adds the Default profile first.
     */
    public void startProfile() {
        controller.down();
        controller.up();
        controller.push(getSelected(), false);
    }

    public void stopProfile() {
        controller.down();
    }

    /**
     * Reads the controller's runtime attribute for the key, not the stored profile value; any
     * attribute that is not an IntAttribute, including null, yields 0.
     */
    public int getIntValue(int key) {
        final AbstractAttribute attribute = controller.getOptionByKey(key).getRuntimeAttributeValue();
        if (attribute instanceof IntAttribute) {
            return ((IntAttribute) attribute).get();
        }
        return 0;
    }

    /**
     * Integer attributes are widened to float, so an int 3 reads as 3.0; other types give 0.
     */
    public float getFloatValue(int key) {
        final AbstractAttribute attribute = controller.getOptionByKey(key).getRuntimeAttributeValue();
        if (attribute instanceof FloatAttribute) {
            return ((FloatAttribute) attribute).get();
        }
        if (attribute instanceof IntAttribute) {
            return ((IntAttribute) attribute).get();
        }
        return 0;
    }

    /**
     * Adds the parsed profiles to profileStates; init calls it while the list is still empty. Any
     * exception, including a bad value deep in loadValues, lands in the catch below.
     */
    public void load() {
        selectedIndex = 0;
        lastIndex = 1;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        JsonReader jsonReader = null;
        try {
            fileReader = new FileReader(profileFile);
            bufferedReader = new BufferedReader(fileReader);
            jsonReader = new JsonReader(bufferedReader);

            // -1 marks a file without selectedIndex. The index is applied only after the profiles
            // are read, so it can be checked against their count.
            int newSelectedIndex = -1;

            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                switch (name) {
                    case "selectedIndex": {
                        newSelectedIndex = jsonReader.nextInt();
                        break;
                    }
                    case "profiles": {
                        loadProfiles(jsonReader);
                        break;
                    }
                }
            }
            jsonReader.endObject();

            // A stored index outside the loaded list leaves the selection at 0, for example index
            // 5 with three profiles.
            if (newSelectedIndex >= 0 && profileStates.size() > newSelectedIndex) {
                selectedIndex = newSelectedIndex;
            }

        } catch (Exception e) {
            // Unreadable or missing file: fall back to the default profile
            addDefaultProfile();
        } finally {
            // Closing the BufferedReader also closes the FileReader it wraps.
            Closer.close(bufferedReader);
        }
    }

    /**
     * Reads the profiles array. A profile is kept only if it has a non-negative id and a values
     * array, and a missing name becomes an empty string. lastIndex ends one above the largest kept
     * id, so ids 1, 4, 2 give 5 and createNewState does not reuse any of them.
     */
    private void loadProfiles(JsonReader jsonReader) throws Exception {
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();

            int id = -1;
            String name = "";
            boolean fav = false;
            Map<Integer, AbstractAttribute> values = null;

            while (jsonReader.hasNext()) {
                String fieldName = jsonReader.nextName();
                switch (fieldName) {
                    case "id":
                        id = jsonReader.nextInt();
                        break;
                    case "name":
                        name = jsonReader.nextString();
                        break;
                    case "fav":
                        // fav is stored as the number 1 and only when true, because
                        // writeProfileState omits it otherwise; a missing key means false.
                        fav = jsonReader.nextInt() == 1;
                        break;
                    case "values":
                        values = loadValues(jsonReader);
                        break;
                }
            }
            jsonReader.endObject();

            if (values != null && id >= 0 && name != null) {
                ProfileState profileState = new ProfileState();
                profileState.setIdentifier(id);
                profileState.setName(name);
                profileState.setFavorite(fav);
                profileState.getValues().putAll(values);
                profileStates.add(profileState);
                if (id >= lastIndex) {
                    lastIndex = id + 1;
                }
            }

        }
        jsonReader.endArray();
    }

    /**
     * Rebuilds a profile's attributes from objects that hold an id, a type name and a string
     * value, parsing the string by its type. An unknown type name or a malformed number throws out
     * to load, which then replaces everything with the Default profile.
     */
    private Map<Integer, AbstractAttribute> loadValues(JsonReader jsonReader) throws Exception {
        Map<Integer, AbstractAttribute> values = Maps.newHashMap();

        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();

            int id = -1;
            ValueType valueType = null;
            String rawValue = null;
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                switch (name) {
                    case "id": {
                        id = jsonReader.nextInt();
                        break;
                    }
                    case "type": {
                        valueType = ValueType.valueOf(jsonReader.nextString());
                        break;
                    }
                    case "value": {
                        rawValue = jsonReader.nextString();
                        break;
                    }
                }
            }
            jsonReader.endObject();

            // Entries without a type or with a negative id are dropped without error.
            if (valueType != null && id >= 0 && valueType != null) {
                AbstractAttribute attribute = null;
                switch (valueType) {
                    case STRING: {
                        attribute = new StringAttribute(rawValue);
                        break;
                    }
                    case FLOAT: {
                        attribute = new FloatAttribute(Float.parseFloat(rawValue));
                        break;
                    }
                    case INTEGER: {
                        attribute = new IntAttribute(Integer.parseInt(rawValue));
                        break;
                    }
                }
                // attribute stays null for any ValueType without a case above, so such values are
                // skipped.
                if (attribute != null) {
                    values.put(id, attribute);
                }
            }
        }
        jsonReader.endArray();

        return values;
    }

    /**
     * The profiles are written to a side file that replaces the profile file only once it is
     * complete, so a failed write leaves the last saved profiles in place. Errors are dropped.
     */
    public void save() {

        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        JsonWriter jsonWriter = null;

        try {
            // Same directory and name as the profile file, with .tmp added.
            File tempFile = new File(profileFile.getPath() + ".tmp");
            fileWriter = new FileWriter(tempFile);
            bufferedWriter = new BufferedWriter(fileWriter);
            jsonWriter = new JsonWriter(bufferedWriter);
            jsonWriter.beginObject();

            // The index is written before the profiles, and load accepts either order because it
            // checks the index only after reading.
            jsonWriter.name("selectedIndex").value(selectedIndex);

            jsonWriter.name("profiles");
            writeProfiles(jsonWriter);

            jsonWriter.endObject();
            jsonWriter.flush();
            // Closing before renameTo ensures the buffered text has been written out before the
            // file takes the profile file's place.
            jsonWriter.close();
            tempFile.renameTo(profileFile);
        } catch (Exception e) {

        } finally {

            Closer.close(bufferedWriter);

        }

    }

    private void writeProfiles(JsonWriter jsonWriter) throws Exception {
        jsonWriter.beginArray();
        for (final ProfileState profileState : profileStates) {
            writeProfileState(jsonWriter, profileState);
        }
        jsonWriter.endArray();
    }

    /**
     * Each attribute is written with its ValueType name and get().toString(), the form loadValues
     * parses back; a float 1.5 is stored as the string "1.5".
     */
    private void writeProfileState(JsonWriter jsonWriter, ProfileState profileState) throws Exception {
        jsonWriter.beginObject();

        jsonWriter.name("id").value(profileState.getIdentifier());

        jsonWriter.name("name").value(profileState.getName());

        // Only a true flag is written, as 1.
        if (profileState.isFavorite()) {
            jsonWriter.name("fav").value(1);
        }

        jsonWriter.name("values");
        jsonWriter.beginArray();
        for (final Map.Entry<Integer, AbstractAttribute> entry : profileState.getValues().entrySet()) {
            jsonWriter.beginObject();
            jsonWriter.name("id").value(entry.getKey());
            jsonWriter.name("type").value(entry.getValue().getValueType().name());
            jsonWriter.name("value").value(entry.getValue().get().toString());
            jsonWriter.endObject();
        }
        jsonWriter.endArray();

        jsonWriter.endObject();
    }

    /**
     * Replaces all profiles with a single Default profile and writes it to disk.
     */
    public void reset() {
        addDefaultProfile();
        save();
    }

    /**
     * Uses the current lastIndex as the id and then advances it, so 5 gives id 5 and leaves 6. The
     * state is not added to the list until it is passed to update.
     */
    public ProfileState createNewState() {
        final ProfileState newState = new ProfileState();
        newState.setFavorite(false);
        newState.setIdentifier(lastIndex++);
        newState.setName("New Profile");
        return newState;
    }

    /**
     * Clears the list and restarts numbering, so the Default profile always gets id 1 at index 0
     * and is marked favorite. Its values come from controller.pull, called between controller.up
     * and controller.down. It does not save; reset saves after calling it.
     */
    private void addDefaultProfile() {
        lastIndex = 1;
        selectedIndex = 0;
        profileStates.clear();

        controller.up();

        final ProfileState newState = new ProfileState();
        newState.setFavorite(true);
        newState.setIdentifier(lastIndex++);
        newState.setName("Default");
        controller.pull(newState);
        profileStates.add(newState);

        controller.down();
    }

    /**
     * Both service indices are 0, and all four lifecycle hooks are empty.
     */
    @Override
    public int getServiceDownIndex() {
        return 0;
    }

    @Override
    public int getServiceUpIndex() {
        return 0;
    }

    @Override
    public void serviceDown() {

    }

    @Override
    public void servicePause() {

    }

    @Override
    public void serviceResume() {

    }

    @Override
    public void serviceUp() {

    }
}
