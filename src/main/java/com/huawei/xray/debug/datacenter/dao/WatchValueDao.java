package com.huawei.xray.debug.datacenter.dao;

import com.huawei.xray.debug.datacenter.model.ValueElem;
import com.huawei.xray.debug.datacenter.model.WatchKey;
import com.huawei.xray.debug.datacenter.model.WatchValue;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Stores watch variables, their values keyed by WatchKey, and per-clock update state. Methods that
 * take a clock act on one debug stop. DebugSessionManager supplies its current clock, which is -1
 * before the first stop; it only asks the listener to refresh watch data once the clock is 0 or
 * more. getUnUpdateWatchVars, resetWatchVarsState and updateWatchVarState work together on which
 * variables still lack a value at a clock.
 */
public interface WatchValueDao {
    /**
     * Get the project of the watch dao.
     */
    Project getProject();

    /**
     * Read the watch variables.
     *
     * @return variable names
     */
    List<String> getWatchVars();

    /**
     * Get the unupdated watch variables state.
     *
     * @return variable names
     */
    Set<String> getUnUpdateWatchVars(int clock);

    /**
     * Reset the watch vars state.
     */
    void resetWatchVarsState(int clock);

    /**
     * Update the watch var state.
     */
    void updateWatchVarState(String varName, int clock);

    /**
     * Write the watch variables.
     *
     * @param varNames variable names
     */
    void updateWatchVars(List<String> varNames);

    /**
     * Add a watch variable.
     */
    void addWatchVar(String varName);

    /**
     * Find a watch value by key.
     *
     * @param key watchKey
     * @return watchValue optional
     */
    Optional<WatchValue> queryWatchValueByKey(WatchKey key);

    /**
     * Find watch values by the variable name.
     *
     * @param name variable name
     * @return watchValue map
     */
    Map<WatchKey, WatchValue> queryWatchValuesByName(String name);

    /**
     * Get all stored variable values.
     *
     * @return key-value map
     */
    Map<WatchKey, WatchValue> queryAllWatchValues();

    /**
     * Add a watch value.
     *
     * @param key        watchkey
     * @param watchValue watchValue
     */
    void addWatchValue(WatchKey key, WatchValue watchValue);

    /**
     * Update a value elem in a watch value.
     *
     * @param key       watchkey
     * @param clock     clock
     * @param valueElem valueElem
     */
    void updateWatchValueElem(WatchKey key, int clock, ValueElem valueElem);

    /**
     * Delete a watch value by the WatchKey.
     *
     * @param key watchkey
     */
    void deleteWatchValueByKey(WatchKey key);

    /**
     * Delete multiple watch value by variable name.
     *
     * @param name variable name
     */
    void deleteWatchValuesByName(String name);

    /**
     * Clear all stored variable values.
     */
    void clearAllValues();

    /**
     * Clear all information related to the watch variable.
     */
    void clearAll();

    /**
     * check node exist or not.
     *
     * @param clock    node clock
     * @param hashCode node hashCode
     * @return is node exist
     */
    boolean isNodeExists(int clock, int hashCode);
}
