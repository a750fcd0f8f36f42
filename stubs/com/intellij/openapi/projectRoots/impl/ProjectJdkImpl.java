// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkModificator;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An SDK: its name, type, home, version, roots and additional data.
 */
public class ProjectJdkImpl implements Sdk {
    private final String myName;

    private final SdkTypeId mySdkType;

    private final String myHomePath;

    private final String myVersionString;

    private SdkAdditionalData myAdditionalData;

    private final Map<OrderRootType, List<VirtualFile>> myRoots = new LinkedHashMap<>();

    public ProjectJdkImpl(String name, SdkTypeId sdkType, String homePath, String versionString) {
        myName = name;
        mySdkType = sdkType;
        myHomePath = homePath;
        myVersionString = versionString;
    }

    @Override
    public String getName() {
        return myName;
    }

    @Override
    public SdkTypeId getSdkType() {
        return mySdkType;
    }

    @Override
    public String getHomePath() {
        return myHomePath;
    }

    @Override
    public String getVersionString() {
        return myVersionString;
    }

    @Override
    public SdkAdditionalData getSdkAdditionalData() {
        return myAdditionalData;
    }

    /** The roots committed last, by kind. */
    @Override
    public com.intellij.openapi.roots.RootProvider getRootProvider() {
        return rootType -> myRoots.getOrDefault(rootType, new ArrayList<>()).toArray(VirtualFile.EMPTY_ARRAY);
    }

    /**
     * The changes apply on commit.
     */
    @Override
    public SdkModificator getSdkModificator() {
        Map<OrderRootType, List<VirtualFile>> roots = new LinkedHashMap<>();
        myRoots.forEach((type, files) -> roots.put(type, new ArrayList<>(files)));
        SdkAdditionalData[] data = {myAdditionalData};
        return new SdkModificator() {
            @Override
            public void setSdkAdditionalData(SdkAdditionalData additionalData) {
                data[0] = additionalData;
            }

            @Override
            public void addRoot(VirtualFile root, OrderRootType rootType) {
                roots.computeIfAbsent(rootType, type -> new ArrayList<>()).add(root);
            }

            @Override
            public void removeAllRoots() {
                roots.clear();
            }

            // Committing needs no write action here and fires no root-change event, while IntelliJ
            // requires a write action to commit.
            @Override
            public void commitChanges() {
                myAdditionalData = data[0];
                myRoots.clear();
                myRoots.putAll(roots);
            }
        };
    }
}
