/*
 * Holds the index keys shared by the index extensions and the code that records stub occurrences.
 * Both sides must use the same key object for lookups to find anything.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.CssClassSelector;
import com.huawei.ace.language.psi.CssIdSelector;
import com.intellij.psi.stubs.StubIndexKey;

public class CssStubIndexKeys {

    /**
     * Holds constants only and is never instantiated.
     */
    private CssStubIndexKeys() {}

    public static final StubIndexKey<String, CssClassSelector> CLASS_SELECTOR = StubIndexKey.createIndexKey("ace.css.classselector");
    public static final StubIndexKey<String, CssIdSelector> ID_SELECTOR = StubIndexKey.createIndexKey("ace.css.idselector");

}
