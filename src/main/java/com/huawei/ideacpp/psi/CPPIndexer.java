/*
 * Node whose single accessor returns an optional braced initializer list.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPIndexer extends CPPPsiElement {
    @Nullable
    CPPBracedInitList getBracedInitList();
}
