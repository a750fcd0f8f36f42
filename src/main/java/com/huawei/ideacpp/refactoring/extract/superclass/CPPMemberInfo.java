package com.huawei.ideacpp.refactoring.extract.superclass;

import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.refactoring.classMembers.MemberInfoBase;

/**
 * A member of a C++ class offered by extract superclass, pull up and push down: whether it is
 * chosen, and whether it is (and was) virtual and pure.
 */
public class CPPMemberInfo extends MemberInfoBase<SymbolicElement> {
    private final boolean wasVirtual;

    private boolean virtual;

    private boolean pure;

    public CPPMemberInfo(SymbolicElement member, boolean virtual, boolean pure) {
        super(member);
        this.wasVirtual = virtual;
        this.virtual = virtual;
        this.pure = pure;
        if (member instanceof CPPNamedElement) {
            CPPName name = ((CPPNamedElement) member).getCPPName();
            displayName = name == null ? null : name.getSimpleName();
        }
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    /** Whether the member was virtual before the user changed it. */
    public boolean wasVirtual() {
        return wasVirtual;
    }

    public boolean isPure() {
        return pure;
    }

    public void setPure(boolean pure) {
        this.pure = pure;
    }

    /**
     * Whether the subclass keeps the member: one pulled up as pure virtual stays there and
     * overrides the declaration in the superclass.
     */
    public boolean keepsOriginal() {
        return pure;
    }
}
