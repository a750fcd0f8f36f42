package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.CssIdSelector;
import com.intellij.psi.stubs.StubElement;

/**
 * CssIdSelector stub.
 */
public interface CssIdSelectorStub extends StubElement<CssIdSelector> {

    /**
     * getName.
     * @return name of the element.
     */
    String getName();
}
