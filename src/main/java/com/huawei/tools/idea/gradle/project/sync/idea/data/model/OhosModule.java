package com.huawei.tools.idea.gradle.project.sync.idea.data.model;

import com.intellij.openapi.externalSystem.model.Key;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

/**
 * What a Gradle sync tells of an OHOS module: its names and its Gradle path.
 */
public class OhosModule implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The key of these data in a synced project's tree; after the modules' own data.
     */
    @NotNull
    public static final Key<OhosModule> KEY = Key.create(OhosModule.class, 200);

    @NotNull
    private final String myName;

    @NotNull
    private final String myGradlePath;

    @NotNull
    private final String myExternalName;

    public OhosModule(@NotNull String name, @NotNull String gradlePath, @NotNull String externalName) {
        myName = name;
        myGradlePath = gradlePath;
        myExternalName = externalName;
    }

    @NotNull
    public String getName() {
        return myName;
    }

    @NotNull
    public String getGradlePath() {
        return myGradlePath;
    }

    @NotNull
    public String getExternalName() {
        return myExternalName;
    }
}
