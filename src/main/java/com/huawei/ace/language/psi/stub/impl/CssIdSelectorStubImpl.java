/*
 * Holds the name of a CSS id selector, the value that CssIdSelectorElementType writes, reads back
 * and indexes.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.CssIdSelector;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.language.psi.stub.CssIdSelectorElementType;
import com.huawei.ace.language.psi.stub.CssIdSelectorStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

/**
 * CSS Id selector stub implementation.
 */
public class CssIdSelectorStubImpl extends StubBase<CssIdSelector> implements CssIdSelectorStub {
    private final String name;

    /**
     * constructor.
     * @param parent parent stub.
     * @param name stub name.
     */
    public CssIdSelectorStubImpl(StubElement parent, String name) {
        // The constructor throws a ClassCastException if CssTypes.ID_SELECTOR is not a
        // CssIdSelectorElementType.
        super(parent, (CssIdSelectorElementType) CssTypes.ID_SELECTOR);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
