/*
 * Supplies the type and reference of a reinterpret_cast expression. The type is the one named in
 * its type-id, computed again on each call, or null when the type-id is absent. The reference is
 * built by the shared CastExpression helper.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPReinterpretCastExpression;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.query.CastExpression;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPReinterpretCastExpressionMixin extends ASTWrapperPsiElement implements CPPReinterpretCastExpression
{
	public CPPReinterpretCastExpressionMixin(@NotNull ASTNode node)
	{
		super(node);
	}

	@Override
	public @Nullable CPPType getType()
	{
		final CPPTypeId typeId = getTypeId();
		if(typeId != null)
			return typeId.computeType();
		return null;
	}

	@Override
	public PsiReference getReference()
	{
		return CastExpression.createReference(this);
	}
}
