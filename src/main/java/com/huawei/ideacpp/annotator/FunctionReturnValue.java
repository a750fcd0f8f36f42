/*
 * Warns when a function-like definition's return statements disagree with its declared return
 * type. In a void function, a return with a non-void expression gets a warning and a fix that
 * removes the value. In a non-void function, a bare return or one whose expression is void gets a
 * warning. Only returns whose nearest enclosing function-like definition is the annotated one are
 * checked.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.RemoveReturnValue;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class FunctionReturnValue implements Annotator {
	public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
		if(!(element instanceof FunctionishDefinition)) {
			return;
		}
		final FunctionishDefinition functionDefinition = (FunctionishDefinition) element;
		final CPPCompoundStatement functionBody = functionDefinition.getCompoundStatement();
		if(functionBody == null) {
			return;
		}
		Collection<CPPReturnStatement> returnStatements = PsiTreeUtil.findChildrenOfType(functionBody,
				CPPReturnStatement.class);
		//PSI Tree Util findChildrenOfType() goes deep down the tree. I need only the ones not belonging
		//to a some inner class/lambda.
		returnStatements.removeIf(it -> (PsiTreeUtil.getParentOfType(it,
						FunctionishDefinition.class) != functionDefinition));
		// With no direct returns there is nothing to check, so a non-void function with no return
		// statement at all is not reported here.
		if(returnStatements.isEmpty()) {
			return;
		}
		if(BuiltinType.VOID.isEquivalentTo(functionDefinition.getReturnType())) {
			for(final CPPReturnStatement returnStatement : returnStatements) {
				final CPPExpression expression = returnStatement.getExpression();
				if(expression == null) {
					continue;
				}
				final CPPType returnType = expression.getType();
				// Returning a void expression, e.g. return f(); where f returns void, is accepted
				// in a void function; only non-void values are flagged.
				if(!BuiltinType.VOID.isEquivalentTo(returnType)) {
					final Annotation annotation = holder.createWarningAnnotation(returnStatement,
							"Return expression on void function");
					annotation.registerFix(new RemoveReturnValue(returnStatement, expression, false));
				}
			}
		}
		else {
			for(final CPPReturnStatement returnStatement : returnStatements) {
				// A return with a braced init list, e.g. return {1, 2};, carries a value even
				// without an expression, so it is skipped rather than reported as missing.
				if(returnStatement.getBracedInitList() != null) {
					continue;
				}
				final CPPExpression expression = returnStatement.getExpression();
				// A void-typed expression counts as missing, e.g. return g(); with void g inside a
				// function returning int.
				if(expression == null || BuiltinType.VOID.isEquivalentTo(expression.getType())) {
					holder.createWarningAnnotation(returnStatement, "Missing return value on non-void function");
				}
			}
		}
	}
}
