// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

import java.awt.Component;

/** Gives the data context of a component; the stand-in has no UI data providers. */
public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public DataContext getDataContext(Component component) {
        return DataContext.EMPTY_CONTEXT;
    }

    public DataContext getDataContext() {
        return DataContext.EMPTY_CONTEXT;
    }
}
