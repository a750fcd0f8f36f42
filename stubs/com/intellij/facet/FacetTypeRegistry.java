// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.facet;

/** The facet types registered as facetType extensions. */
public class FacetTypeRegistry {
    private static final FacetTypeRegistry INSTANCE = new FacetTypeRegistry();

    public static FacetTypeRegistry getInstance() {
        return INSTANCE;
    }

    public FacetType findFacetType(FacetTypeId typeId) {
        for (FacetType type : FacetType.EP_NAME.getExtensionList()) {
            if (type.getId() == typeId) {
                return type;
            }
        }
        return null;
    }

    public FacetType findFacetType(String id) {
        for (FacetType type : FacetType.EP_NAME.getExtensionList()) {
            if (type.getStringId().equals(id)) {
                return type;
            }
        }
        return null;
    }
}
