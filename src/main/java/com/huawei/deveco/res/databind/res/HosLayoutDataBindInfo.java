/*
 * Caches the variables and imports declared under one layout's binding tag, keyed by name. update
 * rebuilds both maps only when the tag object or the modification count differs from the last
 * call, and getItems hands out copies. Both methods are synchronized, so a reader never sees the
 * maps half rebuilt. Until the first update, getItems returns empty maps.
 */
package com.huawei.deveco.res.databind.res;

import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.rsi.file.PsiHosResourceFile;
import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlTag;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The data binding declarations of one layout file, read from its &lt;binddata&gt; tag and read
 * again when the tag changes.
 */
public class HosLayoutDataBindInfo implements HosDataBindingInfo {
    private static final String ATTR_ALIAS = "alias";

    @NotNull
    private final PsiHosResourceFile resourceFile;

    @NotNull
    private final Module module;

    private final Map<HosDataBindingResourceType, Map<String, PsiDataBindResourceItem>> items =
        new EnumMap<>(HosDataBindingResourceType.class);

    @Nullable
    private XmlTag dataTag;

    /**
     * Together with the null dataTag, this makes the first update always read the tag.
     */
    private long modificationCount = -1;

    public HosLayoutDataBindInfo(@NotNull PsiHosResourceFile resourceFile, @NotNull Module module) {
        this.resourceFile = resourceFile;
        this.module = module;
    }

    /**
     * Reads the variables and imports of the tag, unless they were read at this count already.
     */
    public synchronized void update(@NotNull XmlTag tag, long count) {
        if (tag == dataTag && count == modificationCount) {
            return;
        }
        dataTag = tag;
        modificationCount = count;
        items.clear();
        Map<String, PsiDataBindResourceItem> variables = new LinkedHashMap<>();
        for (XmlTag variable : tag.findSubTags(HarmonyConstants.TAG_VARIABLE)) {
            String name = variable.getAttributeValue(HarmonyConstants.ATTR_NAME);
            // Variables without a name are skipped. On a duplicate name the later tag replaces the
            // earlier one but keeps the earlier one's position in the map.
            if (name != null && !name.isEmpty()) {
                variables.put(name, new PsiDataBindResourceItem(name, HosDataBindingResourceType.VARIABLE, variable));
            }
        }
        Map<String, PsiDataBindResourceItem> imports = new LinkedHashMap<>();
        for (XmlTag importTag : tag.findSubTags(HarmonyConstants.TAG_IMPORT)) {
            String type = importTag.getAttributeValue(HarmonyConstants.ATTR_TYPE);
            String alias = importTag.getAttributeValue(ATTR_ALIAS);
            // An import's name is its alias when set, otherwise the text after the last dot of
            // type: type="com.example.Util" gives "Util", and a type with no dot is used whole.
            String name = alias != null && !alias.isEmpty() ? alias
                : type == null ? null : type.substring(type.lastIndexOf('.') + 1);
            // An import with neither alias nor type, or with a type ending in a dot such as
            // "com.example.", gets an empty or null name and is skipped.
            if (name != null && !name.isEmpty()) {
                imports.put(name, new PsiDataBindResourceItem(name, HosDataBindingResourceType.IMPORT, importTag));
            }
        }
        items.put(HosDataBindingResourceType.VARIABLE, variables);
        items.put(HosDataBindingResourceType.IMPORT, imports);
    }

    @NotNull
    @Override
    public synchronized Map<String, PsiDataBindResourceItem> getItems(@NotNull HosDataBindingResourceType type) {
        Map<String, PsiDataBindResourceItem> map = items.get(type);
        // Returns a read-only copy, so a later update never changes a map a caller already holds.
        return map == null ? Collections.emptyMap() : Collections.unmodifiableMap(new LinkedHashMap<>(map));
    }

    @NotNull
    public PsiHosResourceFile getResourceFile() {
        return resourceFile;
    }

    @NotNull
    public Module getModule() {
        return module;
    }

    @Nullable
    public XmlTag getDataTag() {
        return dataTag;
    }
}
