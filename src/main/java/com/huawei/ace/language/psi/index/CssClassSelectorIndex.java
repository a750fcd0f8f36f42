/*
 * String-keyed stub index that maps class selector names to their CssClassSelector elements under
 * CssStubIndexKeys.CLASS_SELECTOR. CssClassSelectorElementType.indexStub fills it, and lookups go
 * through the shared instance.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.CssClassSelector;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public class CssClassSelectorIndex extends StringStubIndexExtension<CssClassSelector>{

    /**
     * Raising this number makes the platform rebuild the index, which is needed whenever what is
     * stored under the key changes.
     */
    private static final int INDEX_VERSION = 1;

    private static final CssClassSelectorIndex INSTANCE = new CssClassSelectorIndex();

    public static CssClassSelectorIndex getInstance() {
        return INSTANCE;
    }

    @Override
    public int getVersion() {
        return INDEX_VERSION;
    }

    @NotNull
    @Override
    public StubIndexKey<String, CssClassSelector> getKey() {
        return CssStubIndexKeys.CLASS_SELECTOR;
    }
}
