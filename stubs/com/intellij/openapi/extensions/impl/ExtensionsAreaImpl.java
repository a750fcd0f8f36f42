// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.extensions.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's registry of extensions read from plugin.xml: each with its element's attributes and its created object. */
public final class ExtensionsAreaImpl {
    /** One registered extension. */
    public static final class Registered {
        public final String pointName;
        public final Map<String, String> attributes;
        public final Object instance;

        public Registered(String pointName, Map<String, String> attributes, Object instance) {
            this.pointName = pointName;
            this.attributes = Collections.unmodifiableMap(new LinkedHashMap<>(attributes));
            this.instance = instance;
        }
    }

    private static final Map<String, List<Registered>> POINTS = new LinkedHashMap<>();

    private ExtensionsAreaImpl() {
    }

    /**
     * Adds an extension. The same registration made again (plugin.xml read once more, or a project opened again:
     * same class, same attributes) replaces the earlier one, as the host holds each extension of a plug-in once.
     */
    public static synchronized void register(Registered extension) {
        List<Registered> list = POINTS.computeIfAbsent(extension.pointName, name -> new ArrayList<>());
        for (int i = 0; i < list.size(); i++) {
            Registered earlier = list.get(i);
            if (sameRegistration(earlier, extension)) {
                list.set(i, extension);
                return;
            }
        }
        list.add(extension);
    }

    private static boolean sameRegistration(Registered earlier, Registered extension) {
        Object a = earlier.instance;
        Object b = extension.instance;
        if (a == null || b == null || a instanceof Class || b instanceof Class) {
            return a == b && earlier.attributes.equals(extension.attributes);
        }
        return a.getClass() == b.getClass() && !a.getClass().isAnonymousClass()
            && earlier.attributes.equals(extension.attributes);
    }

    public static synchronized void unregister(String pointName, Object instance) {
        List<Registered> list = POINTS.get(pointName);
        if (list != null) {
            list.removeIf(registered -> registered.instance == instance);
        }
    }

    public static synchronized List<Registered> getRegistered(String pointName) {
        return new ArrayList<>(POINTS.getOrDefault(pointName, Collections.emptyList()));
    }

    public static List<Object> getInstances(String pointName) {
        List<Object> result = new ArrayList<>();
        for (Registered registered : getRegistered(pointName)) {
            if (registered.instance != null && !(registered.instance instanceof Class)) {
                result.add(registered.instance);
            }
        }
        return result;
    }
}
