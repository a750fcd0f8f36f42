/*
 * Resolves an unresolved JUnit 4 annotation short name, or the org.junit package itself, to a
 * fully qualified org.junit name and the HARMONYTEST library descriptor.
 */
package com.huawei.ohostest.junit

import com.intellij.codeInsight.daemon.quickFix.ExternalLibraryResolver
import com.intellij.codeInsight.daemon.quickFix.ExternalLibraryResolver.ExternalClassResolveResult
import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.ExternalLibraryDescriptor
import com.intellij.util.ThreeState

/**
 * Harmony External LibraryResolver
 */
class HarmonyExternalLibraryResolver : ExternalLibraryResolver() {
    private val PATH = "org.junit"
    private val HARMONY_JUNIT_ANNOTATIONS = setOf(
        "Test", "Ignore", "RunWith", "Before", "After", "BeforeClass", "AfterClass")

    override fun resolveClass(shortClassName: String, isAnnotation: ThreeState, module: Module)
    : ExternalClassResolveResult? {
        // Matches only when the usage is definitely an annotation; UNSURE or NO, or a name outside
        // the set, returns null. Example: "Before" becomes "org.junit.Before".
        return if (isAnnotation == ThreeState.YES && HARMONY_JUNIT_ANNOTATIONS.contains(shortClassName)) {
            ExternalClassResolveResult(PATH + "." + shortClassName, HarmonyExternalLibraryDescriptor.HARMONYTEST)
        }
        else {
            null
        }
    }

    override fun resolvePackage(packageName: String): ExternalLibraryDescriptor? {
        // Matches the exact package only, so a subpackage such as org.junit.runner returns null.
        return if (PATH == packageName) {
            HarmonyExternalLibraryDescriptor.HARMONYTEST
        }
        else {
            null
        }
    }
}
