/*
 * Registry of the built-in projection definitions. The constructor builds one instance of each of
 * nine definition classes and indexes it by its primary key, and getGeometry looks a definition up
 * by that key. A shared instance is created when the class loads, so every user of SINGLETON sees
 * the same definition objects and their mutable attribute values.
 */
package com.calvotix.mobilevrstation.vr.geometry;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeometryManager {

    public static final GeometryManager SINGLETON;

    static {
        SINGLETON = new GeometryManager();
    }

    private final Map<String, GeometryDefinition> geometryDefinitions;

    public GeometryManager() {
        this.geometryDefinitions = new HashMap<>();
        List<GeometryDefinition> geometryDefinitions = buildDefinitions();
        for (GeometryDefinition geometryDefinition : geometryDefinitions) {
            addDefinition(geometryDefinition);
        }
    }

    private List<GeometryDefinition> buildDefinitions() {
        List<GeometryDefinition> definitions = Lists.newArrayList();
        definitions.add(new PlaneDefinition());
        definitions.add(new CurvedDefinition());
        definitions.add(new CylinderDefinition());
        definitions.add(new SphereDefinition());
        definitions.add(new DomeDefinition());
        definitions.add(new FullDomeDefinition());
        definitions.add(new SurroundDefinition());
        definitions.add(new CubeDefinition());
        definitions.add(new EacDefinition());
        return definitions;
    }

    private void addDefinition(GeometryDefinition geometryDefinition) {
        // A later definition with the same key replaces an earlier one. Secondary keys from
        // getKeys are not indexed, so a lookup matches only the primary key.
        geometryDefinitions.put(geometryDefinition.getKey(), geometryDefinition);
    }

    public GeometryDefinition getGeometry(String geometryName) {
        // Returns null for an unknown name.
        return geometryDefinitions.get(geometryName);
    }

}
