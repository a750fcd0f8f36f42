/*
 * Serializable copy of one build variant, holding its name, build type name, flavor names, variant
 * type, main artifact and a string-to-string facet configuration map. The copying constructor
 * wraps the main artifact in IdeHarmonyArtifactImpl and copies the facet entries into a map owned
 * by this object.
 */
package com.huawei.harmony.project.gradle.model.impl;

import com.huawei.harmony.project.gradle.model.IdeHarmonyArtifact;
import com.huawei.harmony.project.gradle.model.IdeVariant;
import com.huawei.ohos.zbuild.model.VariantModel;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdeVariantImpl implements IdeVariant, Serializable {
    private static final long serialVersionUID = 3L;
    private final String name;

    private final IdeHarmonyArtifact mainArtifact;

    private final String buildTypeName;

    private final List<String> variantFlavorNames;

    private final String variantType;

    /**
     * The map is created at declaration, so both constructors get a mutable map; the no-argument
     * form leaves it empty.
     */
    private final Map<String, String> facetConfigurationMap = new HashMap<>();

    public IdeVariantImpl() {
        name = "";
        mainArtifact = new IdeHarmonyArtifactImpl();
        buildTypeName = "";
        variantFlavorNames = Collections.emptyList();
        variantType = "";
    }

    /**
     * Reads each value from the source once. The flavor name list is stored by reference, while
     * putAll copies the facet entries into this object's own map, so later changes to the source
     * map do not show here. A null source or a null facet map throws NullPointerException.
     */
    public IdeVariantImpl(VariantModel variant) {
        name = variant.getName();
        mainArtifact = new IdeHarmonyArtifactImpl(variant.getMainHarmonyArtifacts());
        buildTypeName = variant.getBuildTypeName();
        variantFlavorNames = variant.getVariantFlavorNames();
        variantType = variant.getVariantType();

        // 赋值 facetConfigurationMap
        facetConfigurationMap.putAll(variant.getVariantFacetConfigurationMap());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IdeHarmonyArtifact getMainHarmonyArtifacts() {
        return mainArtifact;
    }

    @Override
    public String getBuildTypeName() {
        return buildTypeName;
    }

    @Override
    public List<String> getVariantFlavorNames() {
        return variantFlavorNames;
    }

    @Override
    public String getVariantType() {
        return variantType;
    }

    @Override
    public Map<String, String> getVariantFacetConfigurationMap() {
        return facetConfigurationMap;
    }
}
