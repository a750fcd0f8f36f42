// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.daemon.quickFix;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ExternalLibraryDescriptor;
import com.intellij.util.ThreeState;

/** Tells which library provides an unresolved class or package, so that a quick-fix can add it. */
public abstract class ExternalLibraryResolver {
    public static final ExtensionPointName<ExternalLibraryResolver> EP_NAME =
            ExtensionPointName.create("com.intellij.codeInsight.externalLibraryResolver");

    public abstract ExternalClassResolveResult resolveClass(String shortClassName, ThreeState isAnnotation, Module contextModule);

    public ExternalLibraryDescriptor resolvePackage(String packageName) {
        return null;
    }

    /** The qualified name of the class and the library that has it. */
    public static class ExternalClassResolveResult {
        private final String qualifiedClassName;
        private final ExternalLibraryDescriptor library;

        public ExternalClassResolveResult(String qualifiedClassName, ExternalLibraryDescriptor library) {
            this.qualifiedClassName = qualifiedClassName;
            this.library = library;
        }

        public String getQualifiedClassName() {
            return qualifiedClassName;
        }

        public ExternalLibraryDescriptor getLibrary() {
            return library;
        }
    }
}
