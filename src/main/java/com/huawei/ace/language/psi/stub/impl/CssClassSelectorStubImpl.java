/*
 * Holds the name of a CSS class selector in the stub tree and returns it to callers. The name is
 * stored as given, and null is not rejected.
 */
package com.huawei.ace.language.psi.stub.impl;

import com.huawei.ace.language.psi.CssClassSelector;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.language.psi.stub.CssClassSelectorElementType;
import com.huawei.ace.language.psi.stub.CssClassSelectorStub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

/**
 * CSS class selector stub implementation.
 */
public class CssClassSelectorStubImpl extends StubBase<CssClassSelector> implements CssClassSelectorStub {
    private final String name;

    /**
     * constructor.
     * @param parent parent stub.
     * @param name stub name.
     */
    public CssClassSelectorStubImpl(StubElement parent, String name) {
        // The constructor throws a ClassCastException if CssTypes.CLASS_SELECTOR is not a
        // CssClassSelectorElementType.
        super(parent, (CssClassSelectorElementType) CssTypes.CLASS_SELECTOR);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
