package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPTypeQualifier;
import com.huawei.ideacpp.psi.type.CPPType;

import java.util.List;

/**
 * Qualifiers that wrap a type, such as the cv-qualifiers after a pointer operator.
 */
public interface PointerOperatorOperations {
    CPPType applyQualifiers(CPPType cppType);

    /**
     * Applies each qualifier in order. A null type stays null.
     */
    static CPPType applyTypeQualifiers(CPPType type, List<CPPTypeQualifier> qualifiers) {
        if (type == null) {
            return null;
        }
        for (CPPTypeQualifier qualifier : qualifiers) {
            type = qualifier.applyQualifiers(type);
        }
        return type;
    }
}
