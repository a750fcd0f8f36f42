/*
 * Types and lowers a string literal. Each literal reports one shared PointerType, and buildIR
 * allocates a new temporary, emits a string load of this element into it and returns that
 * register.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPStringLiteral;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPStringLiteralMixin extends ASTWrapperPsiElement implements CPPStringLiteral
{
	/**
	 * This field is shared by all instances and is not reassigned in this class, so every
	 * literal's getType returns the same object.
	 */
	private static CPPType charPointerType = new PointerType(BuiltinType.INT);

	public CPPStringLiteralMixin(@NotNull ASTNode node)
	{
		super(node);
	}

	@Override
	public @Nullable CPPType getType()
	{
		return charPointerType;
	}

	@Override
	public final int buildIR(AnalysisUnit.Builder ir)
	{
		final int ret = ir.newTemporary();

		ir.emitLoadString(ret, this);

		return ret;
	}

}
