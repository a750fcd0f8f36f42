package com.huawei.deveco.res.utils;

import com.huawei.deveco.res.common.config.Configurable;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.config.ResourceQualifier;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The tool class to find the best matching parts.
 *
 */
public class FolderPropertyUtils {
    /**
     * Static state shared by all callers. baseOrNot updates it, and it keeps its values between
     * calls until the next update.
     */
    private static boolean found = false;
    private static ResourceQualifier bestMatch = null;

    /**
     * Filters the list by the qualifier at the given index.
     *
     * @param flag whether a qualifier was found at the index
     * @param list the configurables to filter in place
     * @param index the qualifier index
     * @param bestMatchParam the qualifier to keep when flag is set
     * @param <T> the configurable type
     * @return the filtered list
     */
    public static <T extends Configurable> ArrayList<T> findResult(boolean flag, ArrayList<T> list,
                                                                   int index, ResourceQualifier bestMatchParam) {
        // With flag set, keeps only items whose qualifier at index equals bestMatchParam.
        // Otherwise keeps only items with no qualifier at index. The list is changed in place and
        // the same list is returned.
        Iterator<T> iterator = list.iterator();
        if (flag) {
            while (iterator.hasNext()) {
                T object = iterator.next();
                FolderProperty property = object.getConfiguration();
                ResourceQualifier resourceQualifier = property.getQualifier(index);
                if (resourceQualifier == null) {
                    iterator.remove();
                } else if (!bestMatchParam.equals(resourceQualifier)) {
                    iterator.remove();
                }
            }
        } else {
            while (iterator.hasNext()) {
                T object = iterator.next();
                FolderProperty property = object.getConfiguration();
                ResourceQualifier resourceQualifier = property.getQualifier(index);
                if (resourceQualifier != null) {
                    iterator.remove();
                }
            }
        }
        return list;
    }

    /**
     * Updates the found flag and best match for the qualifier at the given index.
     *
     * @param list the configurables to inspect
     * @param index the qualifier index
     * @param <T> the configurable type
     */
    public static <T extends Configurable> void baseOrNot(ArrayList<T> list, int index) {
        // found ends true only when every item has a qualifier at index. The first item without
        // one clears found and bestMatch and stops the loop. Both start cleared on every call, so
        // bestMatch is the first qualifier of this list, never one left from an earlier call, and
        // an empty list leaves found false.
        found = false;
        bestMatch = null;
        for (T object : list) {
            FolderProperty property = object.getConfiguration();
            ResourceQualifier resourceQualifier = property.getQualifier(index);
            if (resourceQualifier != null) {
                found = true;
                if (bestMatch == null) {
                    bestMatch = resourceQualifier;
                }
            } else {
                found = false;
                if (bestMatch != null) {
                    bestMatch = null;
                }
                break;
            }
        }
    }

    public static boolean getFound() {
        return found;
    }

    public static ResourceQualifier getBestMatch() {
        return bestMatch;
    }
}
