/*
 * Keeps services in a map keyed by their runtime class, in insertion order, and looks them up by
 * that class. serviceUp and serviceDown each copy the values into a list and run a stable sort on
 * the up or down index. Because the sort is stable, ties keep the insertion order or its reverse.
 */
package com.calvotix.h8graph.services;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the services of one VR session, one per class, and brings them up and down together.
 */
public class ServiceBeans {

    private final Map<Class<?>, ServiceInterface> services = new LinkedHashMap<>();

    /**
     * Registered under its own class; a second service of the same class replaces the first.
     */
    public void add(ServiceInterface service) {
        services.put(service.getClass(), service);
    }

    public <T> T get(Class<T> cls) {
        // Lookup matches the exact runtime class, not a supertype or an interface; an absent class
        // gives null, and cast passes null through.
        return cls.cast(services.get(cls));
    }

    /**
     * By up index, and in the order added for equal indexes.
     */
    public void serviceUp() {
        List<ServiceInterface> ordered = Lists.newArrayList(services.values());
        Collections.sort(ordered, new Comparator<ServiceInterface>() {
            @Override
            public int compare(ServiceInterface left, ServiceInterface right) {
                return Integer.compare(left.getServiceUpIndex(), right.getServiceUpIndex());
            }
        });
        for (ServiceInterface service : ordered) {
            service.serviceUp();
        }
    }

    /**
     * By down index, and the last added first for equal indexes.
     */
    public void serviceDown() {
        List<ServiceInterface> ordered = Lists.newArrayList(services.values());
        // Reversing before the stable sort makes equal down indexes run last-added first; A then
        // B, both at index 0, go down as B, A.
        Collections.reverse(ordered);
        Collections.sort(ordered, new Comparator<ServiceInterface>() {
            @Override
            public int compare(ServiceInterface left, ServiceInterface right) {
                return Integer.compare(left.getServiceDownIndex(), right.getServiceDownIndex());
            }
        });
        for (ServiceInterface service : ordered) {
            service.serviceDown();
        }
    }
}
