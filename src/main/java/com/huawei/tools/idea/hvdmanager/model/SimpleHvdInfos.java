/*
 * Keeps a registry of lightweight device records keyed by name. Each record holds a fixed name and
 * UUID plus status, type and optional display details. addOrUpdate is the only method here that
 * puts records into the map: it creates a record for a new name and, for a known name, refreshes
 * only status and type. The status and UUID lookups return an empty string for an unknown name,
 * while getSimpleInfo returns null.
 */
package com.huawei.tools.idea.hvdmanager.model;

import com.intellij.openapi.util.text.StringUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * simple information of multiple hvds
 */
public class SimpleHvdInfos {

    /**
     * Keyed by device name, so entries added under the same name share one record; a HashMap gives
     * no fixed iteration order for getNames or getAllSimpleHvdInfo.
     */
    private final Map<String, SimpleHvdInfo> nameToSimpleInfo = new HashMap<>();


    /**
     * simple information of single hvd
     */
    public static class SimpleHvdInfo {
        @NotNull
        private final String myName;
        private String myStatus;
        @NotNull
        private final String myUUID;
        private String myType;
        private String myAbi;
        private int myWidth;
        private int myHeight;
        private int myDensity;
        private String myApiVersion;
        private String myDeployPath;

        /**
         * Name and UUID are fixed here for the record's lifetime; width, height and density start
         * at 0, and ABI, API version and deploy path start at null until their setters are called.
         */
        public SimpleHvdInfo(String name, String status, String uuid, String type) {
            myName = name;
            myStatus = status;
            myUUID = uuid;
            myType = type;
        }

        public String getName() {
            return myName;
        }

        public String getStatus() {
            return myStatus;
        }

        public void setStatus(String status) {
            if (StringUtil.equals(myStatus, status)) {
                return;
            }
            myStatus = status;
        }

        public String getUUID() {
            return myUUID;
        }

        public String getType() {
            return myType;
        }

        public void setType(String type) {
            if (StringUtil.equals(myType, type)) {
                return;
            }
            myType = type;
        }

        public String getAbi() {
            return myAbi;
        }

        public void setAbi(String abi) {
            myAbi = abi;
        }

        public int getResolutionWidth() {
            return myWidth;
        }

        public void setResolutionWidth(int width) {
            myWidth = width;
        }

        public int getResolutionHeight() {
            return myHeight;
        }

        public void setResolutionHeight(int height) {
            myHeight = height;
        }

        public int getDensity() {
            return myDensity;
        }

        public void setDensity(int density) {
            myDensity = density;
        }

        public String getApiVersion() {
            return myApiVersion;
        }

        public void setApiVersion(String apiVersion) {
            myApiVersion = apiVersion;
        }

        public String getDeployPath() {
            return myDeployPath;
        }

        public void setDeployPath(String deployPath) {
            myDeployPath = deployPath;
        }
    }

    public String getStatus(String hvdName) {
        SimpleHvdInfo simpleHvdInfo = nameToSimpleInfo.get(hvdName);
        return simpleHvdInfo != null ? simpleHvdInfo.getStatus() : "";
    }

    /**
     * Returns false without adding anything when the name is unknown; records are created only
     * through addOrUpdate.
     */
    public boolean updateStatus(String hvdName, String status) {
        SimpleHvdInfo simpleHvdInfo = nameToSimpleInfo.get(hvdName);
        if (simpleHvdInfo != null) {
            simpleHvdInfo.setStatus(status);
            return true;
        }
        return false;
    }

    public String getUUID(String hvdName) {
        SimpleHvdInfo simpleHvdInfo = nameToSimpleInfo.get(hvdName);
        return simpleHvdInfo != null ? simpleHvdInfo.getUUID() : "";
    }

    /**
     * The HashMap key view is backed by the map, so it reflects later adds and clear, and removing
     * a name from it removes that record.
     */
    public Set<String> getNames() {
        return nameToSimpleInfo.keySet();
    }

    public void clear() {
        nameToSimpleInfo.clear();
    }

    public int size() {
        return nameToSimpleInfo.size();
    }

    /**
     * add into nameToSimpleInfo, or update existed one
     *
     * @param name hvd name
     * @param status hvd status
     * @param uuid hvd uuid
     * @param type hvd type
     * @return the added or updated SimpleHvdInfo, or empty if name or uuid is empty
     */
    public Optional<SimpleHvdInfo> addOrUpdate(String name, String status, String uuid, String type) {
        // Both name and UUID must be non-empty; for example, addOrUpdate("a", "ON", "", "phone")
        // returns empty and leaves the map unchanged.
        if (!StringUtil.isEmpty(name) && !StringUtil.isEmpty(uuid)) {
            SimpleHvdInfo simpleHvdInfo = nameToSimpleInfo.get(name);
            // For an existing name the passed UUID is neither compared nor stored; the record
            // keeps the UUID it was created with.
            if (simpleHvdInfo != null) {
                simpleHvdInfo.setStatus(status);
                simpleHvdInfo.setType(type);
                return Optional.of(simpleHvdInfo);
            } else {
                SimpleHvdInfo newSimpleHvdInfo = new SimpleHvdInfo(name, status, uuid, type);
                nameToSimpleInfo.put(name, newSimpleHvdInfo);
                return Optional.of(newSimpleHvdInfo);
            }
        }
        return Optional.empty();
    }

    public SimpleHvdInfo getSimpleInfo(String name) {
        return nameToSimpleInfo.get(name);
    }

    /**
     * Like getNames, this is a live view of the map's values rather than a copy.
     */
    public Collection<SimpleHvdInfo> getAllSimpleHvdInfo() {
        return nameToSimpleInfo.values();
    }
}
