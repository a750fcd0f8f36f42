/*
 * Gives a static_cast expression the type named by its type-id, or null when the type-id is
 * missing. Its reference comes from the same CastExpression helper that the other cast forms use,
 * so resolution behaves the same for each of them.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPStaticCastExpression;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.query.CastExpression;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPStaticCastExpressionMixin extends ASTWrapperPsiElement implements CPPStaticCastExpression
{
	public CPPStaticCastExpressionMixin(@NotNull ASTNode node)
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
