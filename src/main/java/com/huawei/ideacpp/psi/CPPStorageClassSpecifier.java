/*
 * Storage class specifier node that also takes on the StorageClassSpecifierTokenTypes contract.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.StorageClassSpecifierTokenTypes;

public interface CPPStorageClassSpecifier extends CPPPsiElement, StorageClassSpecifierTokenTypes {}
