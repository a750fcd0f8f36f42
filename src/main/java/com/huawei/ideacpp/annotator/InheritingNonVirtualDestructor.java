/*
 * Warns on a class's base clause when any superclass found by the hierarchy utility declares a
 * destructor that is not declared virtual. It offers a fix that makes that superclass's destructor
 * virtual.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.MakeDestructorVirtual;
import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class InheritingNonVirtualDestructor implements Annotator {
	@Override
	public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
		if(!(element instanceof CPPStructSpecifier)) {
			return;
		}
		final CPPStructSpecifier structSpecifier = (CPPStructSpecifier) element;
		final CPPBaseClause baseClause = structSpecifier.getBaseClause();
		if(baseClause == null) {
			return;
		}
		final List<? extends CPPStructSpecifier> superclasses =
				CPPHierarchyUtils.getSuperclasses((StructSpecifierLike) structSpecifier);
		// A base clause can still yield no superclass specifiers, in which case there is nothing
		// to check.
		if(superclasses.isEmpty()) {
			return;
		}
		for(CPPStructSpecifier ss : superclasses) {
			final Functionish destructor = ss.getDestructor();
			// Superclasses without a destructor of their own are not flagged.
			if(destructor != null && !destructor.isDeclaredVirtual()) {
				final Annotation annotation = holder.createWarningAnnotation(baseClause,
						"Inheriting from class with a non-virtual destructor");
				annotation.registerFix(new MakeDestructorVirtual(ss));
				// The break keeps it to one warning per base clause, for the first qualifying
				// superclass, even if several qualify.
				break;
			}
		}
	}
}
