/*
 * Stub for a whole CSS file that carries the language ID written and read by CssFileElementType.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.psi.CssFile;
import com.intellij.psi.stubs.PsiFileStub;

public interface CssFileStub extends PsiFileStub<CssFile> {

    String getLanguage();
}
