// Stand-in for the maker's absent library com.huawei.code: only what this plug-in calls.
package com.huawei.code.complete.context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A scope filled by the plug-in from the PSI at the completion position. */
public class BasicScope implements IScope {
    private final Map<String, String> references = new LinkedHashMap<>();
    private final Map<String, ReferenceKind> kinds = new HashMap<>();
    private final Map<String, String> referencesAfter = new LinkedHashMap<>();
    private final Map<String, String> inferredTypes = new HashMap<>();
    private final Map<String, Nullity> nullity = new HashMap<>();
    private final Map<String, String> loops = new LinkedHashMap<>();
    private final Set<String> brandNew = new HashSet<>();
    private final List<RefUsage> usages = new ArrayList<>();
    private List<String> previousQualifiedExprs = Collections.emptyList();
    private ITypesInformation typesInformation = new BasicTypesInformation(Collections.emptyList(), "", null);
    private String methodReturnType;
    private String methodName;
    private String packageName;
    private String clazzName;
    private String currentPath;
    private int offset = -1;
    private int line = -1;
    private int column = -1;
    private String outerCallName;
    private String outerType;

    public void register(String name, String type, ReferenceKind kind) {
        references.put(name, type);
        kinds.put(name, kind);
    }

    /** Variables declared after the position are kept apart from the visible ones. */
    public void register(String name, String type, ReferenceKind kind, boolean declaredAfter) {
        if (!declaredAfter) {
            register(name, type, kind);
            return;
        }
        referencesAfter.put(name, type);
        kinds.putIfAbsent(name, kind);
    }

    public void registerInferredType(String name, String type) {
        inferredTypes.put(name, type);
    }

    public void registerMethod(String returnType, String name) {
        this.methodReturnType = returnType;
        this.methodName = name;
    }

    public void registerLoop(String iteratedName, String variableName) {
        loops.put(iteratedName, variableName);
    }

    public void markAsBrandNew(String name) {
        brandNew.add(name);
    }

    public void recordUsage(RefUsage usage) {
        usages.add(usage);
    }

    public void markNullity(String name, Nullity value) {
        nullity.put(name, value);
    }

    public void setPreviousQualifiedExprs(List<String> previousQualifiedExprs) {
        this.previousQualifiedExprs = previousQualifiedExprs;
    }

    public void setTypesInformation(ITypesInformation typesInformation) {
        this.typesInformation = typesInformation;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public void setCurrentPosition(int offset, int line, int column) {
        this.offset = offset;
        this.line = line;
        this.column = column;
    }

    public void setOuterCallName(String outerCallName) {
        this.outerCallName = outerCallName;
    }

    public void setOuterType(String outerType) {
        this.outerType = outerType;
    }

    @Override
    public String getResolvedMethodReturnType() {
        return methodReturnType;
    }

    @Override
    public String getMethodName() {
        return methodName;
    }

    @Override
    public Map<String, String> getAllReferences() {
        return Collections.unmodifiableMap(references);
    }

    @Override
    public ReferenceKind getReferenceKind(String reference) {
        return kinds.get(reference);
    }

    @Override
    public ITypesInformation getTypesInformation() {
        return typesInformation;
    }
}
