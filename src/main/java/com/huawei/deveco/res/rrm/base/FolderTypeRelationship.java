/*
 * Keeps a two-way mapping between resource types and the folder types that can hold them, plus a
 * fixed set of folder types that also yield ID resources. The static block fills both maps through
 * add, then makeSafety wraps every list as unmodifiable, so all lookups after class loading read
 * fixed data. The public queries report which types a folder holds, which folders a type lives in,
 * a folder's primary type, and whether a type and a folder match.
 */
package com.huawei.deveco.res.rrm.base;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** <p>Constants around the relationship between {@link ResourceType} and {@link ResourceFolderType}. */
public final class FolderTypeRelationship {

    /**
     * Lists keep the insertion order of the static block, so for ID the folders are LAYOUT,
     * ANIMATION, GRAPHIC in that order.
     */
    private static final Map<ResourceType, List<ResourceFolderType>> TYPE_TO_FOLDER_MAP =
            new EnumMap<>(ResourceType.class);

    private static final Map<ResourceFolderType, List<ResourceType>> FOLDER_TO_TYPE_MAP =
            new EnumMap<>(ResourceFolderType.class);

    /**
     * Holds the same three folders that the static block links to ResourceType.ID, but is kept as
     * its own set for the ID-generating queries.
     */
    private static final EnumSet<ResourceFolderType> ID_PROVIDING_RESOURCE_TYPES =
            EnumSet.of(ResourceFolderType.LAYOUT, ResourceFolderType.ANIMATION, ResourceFolderType.GRAPHIC);

    static {
        add(ResourceType.LAYOUT, ResourceFolderType.LAYOUT);
        add(ResourceType.ANIMATION, ResourceFolderType.ANIMATION);
        add(ResourceType.GRAPHIC, ResourceFolderType.GRAPHIC);
        add(ResourceType.MEDIA, ResourceFolderType.MEDIA);
        add(ResourceType.PROFILE, ResourceFolderType.PROFILE);
        add(ResourceType.RAWFILE, ResourceFolderType.RAWFILE);
        // These run after the LAYOUT, ANIMATION and GRAPHIC entries, so ID lands second in each of
        // those folders' type lists, e.g. LAYOUT maps to [LAYOUT, ID].
        add(ResourceType.ID, ResourceFolderType.LAYOUT);
        add(ResourceType.ID, ResourceFolderType.ANIMATION);
        add(ResourceType.ID, ResourceFolderType.GRAPHIC);
        add(ResourceType.COLOR, ResourceFolderType.ELEMENT);
        add(ResourceType.BOOLEAN, ResourceFolderType.ELEMENT);
        add(ResourceType.FLOAT, ResourceFolderType.ELEMENT);
        add(ResourceType.INTARRAY, ResourceFolderType.ELEMENT);
        add(ResourceType.INTEGER, ResourceFolderType.ELEMENT);
        add(ResourceType.PATTERN, ResourceFolderType.ELEMENT);
        add(ResourceType.PLURALS, ResourceFolderType.ELEMENT);
        add(ResourceType.STRARRAY, ResourceFolderType.ELEMENT);
        add(ResourceType.STRING, ResourceFolderType.ELEMENT);
        add(ResourceType.THEME, ResourceFolderType.ELEMENT);
        // Must run after every add call: once a list is wrapped, a later add of a new pair would
        // hit an unmodifiable list and throw.
        makeSafety();
    }

    private FolderTypeRelationship() {
    }

    @NotNull
    public static List<ResourceType> getRelatedResourceTypes(@NotNull ResourceFolderType folderType) {
        List<ResourceType> types = FOLDER_TO_TYPE_MAP.get(folderType);
        // A folder type that was never passed to add yields an empty immutable list instead of
        // null.
        return CollectionUtils.isEmpty(types) ? Collections.emptyList() : types;
    }

    @NotNull
    public static ResourceType getNonIdRelatedResourceType(@NotNull ResourceFolderType folderType) {
        List<ResourceType> types = getRelatedResourceTypes(folderType);
        if (types.isEmpty()) {
            throw new IllegalArgumentException(String.format(
                    Locale.ENGLISH,
                    "No resource types defined for given folder type: %s", //$NON-NLS-1$
                    folderType.getName()));
        }
        // The first listed type is taken as the folder's own type; with the ordering above, LAYOUT
        // gives LAYOUT and ELEMENT gives COLOR. If ID were first and another type followed, the
        // second one would be used instead.
        ResourceType resourceType = types.get(0);
        if (types.size() > 1 && resourceType == ResourceType.ID) {
            resourceType = types.get(1);
        }
        return resourceType;
    }

    @NotNull
    public static List<ResourceFolderType> getRelatedFolders(@NotNull ResourceType resType) {
        List<ResourceFolderType> folders = TYPE_TO_FOLDER_MAP.get(resType);
        return CollectionUtils.isEmpty(folders) ? Collections.emptyList() : folders;
    }

    @Nullable
    public static ResourceFolderType getNonValuesRelatedFolder(@NotNull ResourceType resType) {
        // ID lives only in LAYOUT, ANIMATION and GRAPHIC, so it is excluded here rather than
        // letting the loop below return LAYOUT.
        if (resType == ResourceType.ID) {
            return null;
        }

        List<ResourceFolderType> folders = TYPE_TO_FOLDER_MAP.get(resType);
        // Returns the first folder other than ELEMENT; a values-only type such as STRING maps just
        // to ELEMENT and so gives null, while MEDIA gives MEDIA.
        if (folders != null) for (ResourceFolderType folder : folders) {
            if (folder != ResourceFolderType.ELEMENT) {
                return folder;
            }
        }

        return null;
    }

    public static boolean isIdGeneratingFolderType(@NotNull ResourceFolderType folderType) {
        return ID_PROVIDING_RESOURCE_TYPES.contains(folderType);
    }

    @NotNull
    public static Collection<ResourceFolderType> getIdGeneratingFolderTypes() {
        // Returns the same set instance that isIdGeneratingFolderType consults.
        return ID_PROVIDING_RESOURCE_TYPES;
    }

    public static boolean match(@NotNull ResourceType resType, @NotNull ResourceFolderType folderType) {
        List<ResourceFolderType> folders = TYPE_TO_FOLDER_MAP.get(resType);
        return folders != null && folders.contains(folderType);
    }

    /**
     * Records the pair in both directions and skips duplicates, so repeated calls leave one entry
     * per pair in each list.
     */
    private static void add(ResourceType resourceType, ResourceFolderType folderType) {
        List<ResourceFolderType> folders =
                TYPE_TO_FOLDER_MAP.computeIfAbsent(resourceType, t -> new ArrayList<>());
        if (!folders.contains(folderType)) {
            folders.add(folderType);
        }

        List<ResourceType> types =
                FOLDER_TO_TYPE_MAP.computeIfAbsent(folderType, t -> new ArrayList<>());
        if (!types.contains(resourceType)) {
            types.add(resourceType);
        }
    }

    /**
     * Replaces each list in place with an unmodifiable view; types with no list stay absent, which
     * the getters turn into empty lists.
     */
    private static void makeSafety() {
        for (ResourceType type : ResourceType.values()) {
            List<ResourceFolderType> types = TYPE_TO_FOLDER_MAP.get(type);
            if (types != null) {
                TYPE_TO_FOLDER_MAP.put(type, Collections.unmodifiableList(types));
            }
        }

        for (ResourceFolderType type : ResourceFolderType.values()) {
            List<ResourceType> types = FOLDER_TO_TYPE_MAP.get(type);
            if (types != null) {
                FOLDER_TO_TYPE_MAP.put(type, Collections.unmodifiableList(types));
            }
        }
    }
}
