// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui.navigation;

import com.intellij.openapi.util.ActionCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where a user was in a navigable UI: a value under each key.
 */
public class Place {
    private final Map<String, Object> myPath = new LinkedHashMap<>();

    public Object getPath(String name) {
        return myPath.get(name);
    }

    public Place putPath(String name, Object value) {
        myPath.put(name, value);
        return this;
    }

    /**
     * Hands the place on to the object where it can navigate; done at once where it can't.
     */
    public static ActionCallback goFurther(Object object, Place place, boolean requestFocus) {
        if (object instanceof Navigator && place != null) {
            return ((Navigator) object).navigateTo(place, requestFocus);
        }
        return ActionCallback.DONE;
    }

    public static void queryFurther(Object object, Place place) {
        if (object instanceof Navigator) {
            ((Navigator) object).queryPlace(place);
        }
    }

    /**
     * A UI that can go to a place and tell where it is.
     */
    public interface Navigator {
        ActionCallback navigateTo(Place place, boolean requestFocus);

        void queryPlace(Place place);
    }
}
