// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.model;

import com.android.builder.model.NativeArtifact;

import java.util.Collection;

/** A native build variant: the libraries it builds. */
public class NdkVariant {
    private final Collection<NativeArtifact> artifacts;

    public NdkVariant(Collection<NativeArtifact> artifacts) {
        this.artifacts = artifacts;
    }

    public Collection<NativeArtifact> getArtifacts() {
        return artifacts;
    }
}
