/*
 * Models a return statement: getType reports the type the statement yields, and buildIR lowers any
 * returned expression and then emits the return.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPReturnStatementMixin extends ASTWrapperPsiElement implements CPPReturnStatement
{
	public CPPReturnStatementMixin(@NotNull ASTNode node)
	{
		super(node);
	}

	@Override
	public CPPType getType()
	{
		CPPExpression expression = getExpression();
		if(expression != null)
		{
			return expression.getType();
		}

		CPPBracedInitList bracedInitList = getBracedInitList();
		if(bracedInitList != null)
		{
			// A braced init list has no type of its own here, so null is returned rather than
			// VOID.
			return null;
		}

		// Only a bare return with neither an expression nor a braced list yields void.
		return BuiltinType.VOID;
	}

	@Override
	public final int buildIR(AnalysisUnit.Builder ir)
	{
		final CPPExpression returnValue = this.getExpression();
		if(returnValue == null)
		{
			ir.emitReturn(this);
		}
		else
		{
			final int returnValueReg = returnValue.buildIR(ir);
			// A 0 register means the expression produced no value, so a plain return is emitted
			// instead of returning register 0.
			if(returnValueReg == 0)
			{
				ir.emitReturn(this);
			}
			else
			{
				ir.emitReturn(this, returnValueReg);
			}
		}
		// A statement leaves no value behind, so it always returns register 0.
		return 0;
	}
}
