package com.huawei.ideacpp.ir;

import com.huawei.ideacpp.psi.CPPPsiElement;

/**
 * Thrown when no instruction representation can be built
 * for a PSI element.
 */
public class CannotBuildIRException extends RuntimeException {
    public CannotBuildIRException(CPPPsiElement psiElement) {
        // The message names only the element's runtime class, not its text.
        super("Cannot build an instruction representation for " + psiElement.getClass());
    }
}
