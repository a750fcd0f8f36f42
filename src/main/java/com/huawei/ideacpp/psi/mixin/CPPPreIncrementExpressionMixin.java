/*
 * Gives a C++ prefix increment expression its type, operator reference and IR. When isOverloaded
 * reports a user-defined operator++, the type comes from the overload's return type and a
 * CPPOperatorCallReference resolves the call; otherwise the type is derived from the operand.
 * buildIR lowers the operand first, then emits either a built-in increment with write-back or an
 * overload call into a fresh temporary.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPreIncrementExpression;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.references.CPPOperatorCallReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.huawei.ideacpp.psi.type.TypeUtil;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPPreIncrementExpressionMixin extends ASTWrapperPsiElement implements CPPPreIncrementExpression, OverloadableOperator
{
	public CPPPreIncrementExpressionMixin(@NotNull ASTNode node)
	{
		super(node);
	}

	@Override
	public @Nullable
	CPPType getType()
	{
		if(isOverloaded())
			return getOverloadedReturnType();

		final CPPExpression expression = getExpression();

		if(expression != null)
		{
			// A non-overloaded ++ takes its type from the operand through
			// pointerOrIntegralOperand.
			return TypeUtil.pointerOrIntegralOperand(expression.getType());
		}
		else
		{
			return null;
		}
	}

	@Override
	public PsiReference getReference()
	{
		// Only an overloaded operator has a target to resolve to, so built-in increments expose no
		// reference.
		if(isOverloaded())
			return new CPPOperatorCallReference<>(this);
		else
			return null;
	}

	@Override
	public @NotNull
	CPPName getCPPName()
	{
		return CPPName.fromOperator("++");
	}

	@Override
	public @NotNull
	PsiElement[] getArguments()
	{
		// The single operand is the only argument for overload resolution, and it may be null when
		// the operand is missing.
		return new PsiElement[]{getExpression()};
	}

	@Override
	public final int buildIR(AnalysisUnit.Builder ir)
	{
		// The token is only used to place error reports, and findChildByType gives null if it is
		// absent.
		final ASTNode prefixIncrementOperator = getNode().findChildByType(CPPElementTypes.PLUS_PLUS);

		final CPPExpression expression = getExpression();

		// Without an operand, or without a known operand type, no IR can be built, so lowering is
		// aborted.
		if(expression == null)
		{
			throw new MalformedCodeForIRException();
		}

		CPPType type = expression.getType();

		if(type == null)
		{
			throw new MalformedCodeForIRException();
		}

		// The operand is lowered before the temporary is allocated, so its instructions come
		// before the increment.
		final int operand = expression.buildIR(ir);
		final int result = ir.newTemporary();
		// Builtin and pointer operands use the built-in increment; any other type needs an
		// overloaded operator++.
		if(type instanceof BuiltinType || type instanceof PointerType)
		{
			final boolean available = IRCompilationUtil.compileIncrement(ir, type, this, result, operand);
			if(available)
			{
				// write the incremented value back to the operand
				expression.emitAssign(ir, this, result);
			}
			else
			{
				IRCompilationUtil.reportInapplicableUnaryOperator(ir, prefixIncrementOperator, type);
				// 0 stands for no result register, and CPPReturnStatementMixin treats a 0 register
				// as a return with no value.
				return 0;
			}
		}
		else
		{
			// Unlike the built-in path, no write-back to the operand follows the overload call.
			final boolean available = IRCompilationUtil.tryCompileUnaryOverload(ir, this, result, operand);
			if(!available)
			{
				IRCompilationUtil.reportInapplicableUnaryOperator(ir, prefixIncrementOperator, type);
				return 0;
			}
		}

		return result;
	}
}
