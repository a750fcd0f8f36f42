/*
 * String-keyed stub index that maps id selector names to their CssIdSelector elements, registered
 * under CssStubIndexKeys.ID_SELECTOR and reached through one shared instance.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.CssIdSelector;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public class CssIdSelectorIndex extends StringStubIndexExtension<CssIdSelector> {

    /**
     * Raising this number makes the platform rebuild the index whenever the stored keys change.
     */
    private static final int INDEX_VERSION = 1;

    private static final CssIdSelectorIndex INSTANCE = new CssIdSelectorIndex();

    public static CssIdSelectorIndex getInstance() {
        return INSTANCE;
    }

    @Override
    public int getVersion() {
        return INDEX_VERSION;
    }

    @NotNull
    @Override
    public StubIndexKey<String, CssIdSelector> getKey() {
        return CssStubIndexKeys.ID_SELECTOR;
    }
}
