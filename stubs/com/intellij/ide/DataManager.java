// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;

import java.awt.Component;

/** Gives the data context of a component: what the nearest data providers among it and its parents answer. */
public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public DataContext getDataContext(Component component) {
        return dataId -> {
            for (Component c = component; c != null; c = c.getParent()) {
                Object data = c instanceof DataProvider ? ((DataProvider) c).getData(dataId) : null;
                if (data != null) {
                    return data;
                }
            }
            return null;
        };
    }

    public DataContext getDataContext() {
        return DataContext.EMPTY_CONTEXT;
    }
}
