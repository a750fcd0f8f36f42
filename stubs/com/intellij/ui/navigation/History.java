// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * The places a navigable UI went through.
 */
public class History {
    private final Place.Navigator myRoot;

    private final List<Place> myPlaces = new ArrayList<>();

    private boolean myNavigatingNow;

    public History(Place.Navigator root) {
        myRoot = root;
    }

    /**
     * Records where the UI is now.
     */
    public void pushQueryPlace() {
        if (myNavigatingNow) {
            return;
        }
        Place place = new Place();
        myRoot.queryPlace(place);
        myPlaces.add(place);
    }

    public boolean isNavigatingNow() {
        return myNavigatingNow;
    }

    /**
     * Goes back to the place before the last.
     */
    public void back() {
        if (myPlaces.size() < 2) {
            return;
        }
        myPlaces.remove(myPlaces.size() - 1);
        myNavigatingNow = true;
        try {
            myRoot.navigateTo(myPlaces.get(myPlaces.size() - 1), true);
        } finally {
            myNavigatingNow = false;
        }
    }

    public void clear() {
        myPlaces.clear();
    }
}
