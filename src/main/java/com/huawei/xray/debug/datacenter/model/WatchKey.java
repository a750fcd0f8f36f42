/*
 * Identifies a watched variable by a name plus an id and serves as the value-equality key of the
 * watch value maps. Both fields are final, so a key's hash cannot change while the key sits in a
 * map.
 */
package com.huawei.xray.debug.datacenter.model;

import java.util.Locale;
import java.util.Objects;

public class WatchKey {
    private final String varName;
    /**
     * Watch variable unique key.
     */
    private final String varId;

    /**
     * constructor.
     *
     * @param varName varName
     * @param varId   varId
     */
    public WatchKey(String varName, String varId) {
        this.varName = varName;
        this.varId = varId;
    }

    /**
     * Get the variable name.
     *
     * @return variable name
     */
    public String getVarName() {
        return varName;
    }

    /**
     * Get the variable unique key.
     *
     * @return variable unique key
     */
    public String getVarId() {
        return varId;
    }

    @Override
    public int hashCode() {
        // A null varName throws here, even though equals accepts a null name.
        int result = varName.hashCode();
        // A null varId adds 0, so keys with null ids hash alike and also compare equal.
        result = 31 * result + (varId == null ? 0 : varId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        if (!(object instanceof WatchKey)) {
            return false;
        }
        if (!Objects.equals(varName, ((WatchKey) object).varName)) {
            return false;
        }
        return Objects.equals(varId, ((WatchKey) object).varId);
    }

    @Override
    public String toString() {
        // The %n adds a line separator, so each key prints on its own line.
        return String.format(Locale.ENGLISH, "%s : %s%n", varName, varId);
    }
}
