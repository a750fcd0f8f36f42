/*
 * Stub form of a class selector that keeps only its name, which is the value serialized and
 * indexed.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.CssClassSelector;
import com.intellij.psi.stubs.StubElement;

public interface CssClassSelectorStub extends StubElement<CssClassSelector> {

    String getName();
}
