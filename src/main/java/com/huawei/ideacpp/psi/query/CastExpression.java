package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.references.CPPNamedTypeReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Nullable;

/**
 * A named cast: static_cast, dynamic_cast, const_cast or reinterpret_cast.
 */
public interface CastExpression extends CPPExpression {
    @Nullable
    CPPTypeId getTypeId();

    @Nullable
    CPPExpression getExpression();

    /**
     * The reference of a cast goes to the type it names, or is null when the target type is not a
     * named type.
     */
    @Nullable
    static PsiReference createReference(CastExpression cast) {
        CPPTypeId typeId = cast.getTypeId();
        com.huawei.ideacpp.psi.CPPNamedType namedType = typeId == null ? null
                : PsiTreeUtil.getChildOfType(typeId, com.huawei.ideacpp.psi.CPPNamedType.class);
        return namedType == null ? null : new CPPNamedTypeReference(namedType);
    }
}
