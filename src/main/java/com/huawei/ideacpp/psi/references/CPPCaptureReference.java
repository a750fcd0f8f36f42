/*
 * Resolves a name in a lambda capture as an unqualified reference.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPCapture;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.symbol.CPPName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference for lambda captures.
 */
public class CPPCaptureReference extends CPPUnqualifiedReference<CPPCapture> {
    public CPPCaptureReference(@NotNull CPPCapture element, @NotNull CPPIdentifier identifier) {
        // The range is limited to the identifier, so the rest of the capture text is not part of
        // the reference.
        super(element, identifier.getTextRangeInParent());
    }

    @Override
    @Nullable
    protected CPPName getCPPName() {
        return myElement.getCPPName();
    }
}
