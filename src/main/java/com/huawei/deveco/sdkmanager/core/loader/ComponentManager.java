/*
 * Indexes local and remote components by the key "path#apiVersion". Each key holds a set ordered
 * newest first, so first() is the newest version. The constructor fills the local map, then the
 * remote map, then pairs the newest local and newest remote per key into latestUpdatableComponent.
 * All later queries only read these maps. Lookups pair local and remote entries as
 * UpdatableComponent objects; the version-specific lookup prefers a local match.
 */
package com.huawei.deveco.sdkmanager.core.loader;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * component manager.
 *
 */
public class ComponentManager {
    /**
     * Example entry: key "toolchains#9" mapped to every local toolchains component with API
     * version 9, newest first.
     */
    private final Map<String, SortedSet<Component>> localComponents = new HashMap<>();

    private final Map<String, SortedSet<Component>> remoteComponents = new HashMap<>();

    /**
     * The TreeMap orders keys by sortLatestMap: path ascending, then API version descending.
     */
    private final Map<String, UpdatableComponent> latestUpdatableComponent = new TreeMap<>(this::sortLatestMap);

    /**
     * constructor.
     *
     * @param locals  local components
     * @param remotes remote components
     */
    public ComponentManager(Collection<Component> locals, Collection<Component> remotes) {
        parseComponents(locals, localComponents);
        // Both maps must be filled before parseUpdatableComponents runs, since it reads them.
        parseComponents(remotes, remoteComponents);
        parseUpdatableComponents();
    }

    private void parseComponents(Collection<Component> components, Map<String, SortedSet<Component>> componentsMap) {
        for (Component component : components) {
            String key = getMapKey(component.getPath(), component.getApiVersion());
            // Reverse natural order puts the highest version first. A component that compareTo
            // ranks equal to one already present is not added.
            SortedSet<Component> componentCollection = componentsMap.getOrDefault(key, new TreeSet<>(Comparator.reverseOrder()));
            componentCollection.add(component);
            // The put is needed because the set from getOrDefault is not stored in the map on its
            // own.
            componentsMap.put(key, componentCollection);
        }
    }

    /**
     * Example: "a#9" against "a#10" has equal paths and returns 10 - 9 = 1, so "a#10" sorts before
     * "a#9".
     */
    private int sortLatestMap(String key1, String key2) {
        String[] keyArr1 = key1.split("#");
        String path1 = keyArr1[0];
        // Keys come only from getMapKey, so the part after '#' is always an int's text.
        int apiVersion1 = Integer.parseInt(keyArr1[1]);

        String[] keyArr2 = key2.split("#");
        String path2 = keyArr2[0];
        int apiVersion2 = Integer.parseInt(keyArr2[1]);

        int comparePath = path1.compareTo(path2);
        if (comparePath != 0) {
            return comparePath;
        }

        return apiVersion2 - apiVersion1;
    }

    private String getMapKey(String path, int apiVersion) {
        // Path "ets" with API version 9 gives "ets#9".
        return String.format(Locale.ENGLISH, "%s#%s", path, apiVersion);
    }

    private String getPathFromMapKey(String mapKey) {
        // Takes the text before the first '#'.
        return mapKey.split("#")[0];
    }

    /**
     * Locals go in first. Each remote then either fills the remote side of an existing key or
     * creates a remote-only entry. The two newest versions are paired without comparing them.
     */
    private void parseUpdatableComponents() {
        for (Map.Entry<String, SortedSet<Component>> localEntry : localComponents.entrySet()) {
            String localEntryKey = localEntry.getKey();
            Component local = localEntry.getValue().first();
            UpdatableComponent updatableComponent = new UpdatableComponent(local, null);
            latestUpdatableComponent.put(localEntryKey, updatableComponent);
        }

        for (Map.Entry<String, SortedSet<Component>> remoteEntry : remoteComponents.entrySet()) {
            String remoteEntryKey = remoteEntry.getKey();
            Component remote = remoteEntry.getValue().first();
            UpdatableComponent updatableComponent = latestUpdatableComponent.get(remoteEntryKey);
            if (updatableComponent != null) {
                updatableComponent.setRemote(remote);
                continue;
            }

            updatableComponent = new UpdatableComponent(null, remote);
            latestUpdatableComponent.put(remoteEntryKey, updatableComponent);
        }
    }

    /**
     * get latest updatable components.
     *
     * @return updatable components
     */
    public Collection<UpdatableComponent> getLatestUpdatableComponents() {
        Collection<UpdatableComponent> result = new ArrayList<>();
        // Follows the TreeMap order: path ascending, higher API versions first within a path.
        latestUpdatableComponent.forEach((key, updatableComponent) -> result.add(updatableComponent));
        return result;
    }

    /**
     * get latest updatable components.
     *
     * @param path path
     * @return updatable components
     */
    public Collection<UpdatableComponent> getLatestUpdatableComponents(String path) {
        // Scans every key and keeps those whose path part matches. The result holds one entry per
        // API version, in the map's order.
        Collection<UpdatableComponent> result = new ArrayList<>();
        for (Map.Entry<String, UpdatableComponent> entry : latestUpdatableComponent.entrySet()) {
            String tempPath = getPathFromMapKey(entry.getKey());
            if (tempPath.equals(path)) {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    /**
     * get latest updatable component.
     *
     * @param path       path
     * @param apiVersion api version
     * @return updatable components
     */
    public UpdatableComponent getLatestUpdatableComponent(String path, int apiVersion) {
        // Null when neither local nor remote components exist for that path and API version.
        return latestUpdatableComponent.get(getMapKey(path, apiVersion));
    }

    /**
     * get all updatable components.
     *
     * @param path       path
     * @param apiVersion api version
     * @return updatable components
     */
    public Collection<UpdatableComponent> getAllUpdatableComponents(String path, int apiVersion) {
        // Lists every version for one key. Each local is wrapped first. Then each remote is
        // attached to the local that compareTo ranks equal, or is added as a remote-only entry. An
        // empty path yields an empty list.
        Collection<UpdatableComponent> result = new ArrayList<>();
        if (StringUtil.isEmpty(path)) {
            return result;
        }

        String key = getMapKey(path, apiVersion);
        for (Map.Entry<String, SortedSet<Component>> localEntry : localComponents.entrySet()) {
            String localEntryKey = localEntry.getKey();
            SortedSet<Component> localEntryValue = localEntry.getValue();
            if (!localEntryKey.equals(key)) {
                continue;
            }

            for (Component local : localEntryValue) {
                UpdatableComponent updatableComponent = new UpdatableComponent(local, null);
                result.add(updatableComponent);
            }
        }

        for (Map.Entry<String, SortedSet<Component>> remoteEntry : remoteComponents.entrySet()) {
            String remoteEntryKey = remoteEntry.getKey();
            SortedSet<Component> remoteEntryValue = remoteEntry.getValue();
            if (!remoteEntryKey.equals(key)) {
                continue;
            }

            remote:
            for (Component remote : remoteEntryValue) {
                for (UpdatableComponent updatableComponent : result) {
                    Component local = updatableComponent.getLocal();
                    if (local == null) {
                        continue;
                    }

                    // Zero means the same path and version, as judged by ComponentImpl's
                    // compareTo.
                    if (local.compareTo(remote) != 0) {
                        continue;
                    }

                    updatableComponent.setRemote(remote);
                    // The labeled continue moves to the next remote, so a remote paired with a
                    // local is not also added on its own.
                    continue remote;
                }

                UpdatableComponent newly = new UpdatableComponent(null, remote);
                result.add(newly);
            }
        }

        return result;
    }

    /**
     * get updatable component.
     * local version is prior
     *
     * @param path    path
     * @param version version
     * @return updatable component
     */
    public UpdatableComponent getUpdatableComponent(String path, String version) {
        // Looks for a local component with the exact path and version string first. A remote
        // component is attached only when the newest remote under the same key ranks at or above
        // that local one. Returns null for an empty argument or when no side matches.
        if (StringUtil.isEmpty(path) || StringUtil.isEmpty(version)) {
            return null;
        }

        UpdatableComponent updatableComponent = null;
        Component local = findComponent(localComponents, path, version);
        if (local != null) {
            updatableComponent = new UpdatableComponent(local, null);
            // The key uses the local's API version, so only remotes with the same API version are
            // considered.
            String mapKey = getMapKey(local.getPath(), local.getApiVersion());
            SortedSet<Component> components = remoteComponents.get(mapKey);
            if (components == null || components.isEmpty()) {
                // There is no remote components
                return updatableComponent;
            }

            Component remote = components.first();
            if (remote.compareTo(local) >= 0) {
                updatableComponent.setRemote(remote);
            }

            return updatableComponent;
        }

        // Remote components are searched only when no local component matched.
        Component remote = findComponent(remoteComponents, path, version);
        if (remote != null) {
            updatableComponent = new UpdatableComponent(null, remote);
        }

        return updatableComponent;
    }

    /**
     * Compares version strings exactly and returns the first hit. When a path has several API
     * versions, the search order follows the HashMap, which is unspecified.
     */
    private Component findComponent(Map<String, SortedSet<Component>> componentsMap, String path, String version) {
        for (Map.Entry<String, SortedSet<Component>> entry : componentsMap.entrySet()) {
            if (!getPathFromMapKey(entry.getKey()).equals(path)) {
                continue;
            }

            for (Component component : entry.getValue()) {
                if (component.getVersion().equals(version)) {
                    return component;
                }
            }
        }

        return null;
    }
}
