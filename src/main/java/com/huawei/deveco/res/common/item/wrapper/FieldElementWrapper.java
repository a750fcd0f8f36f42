/*
 * Lets a PsiField stand in as a resource wrapper: the constructor passes the field to
 * ResourceWrapperBase and also keeps it, and the PsiField methods written here answer by calling
 * the same method on that kept field. Edits such as setName and setInitializer therefore change
 * the wrapped field itself. Beyond the final reference there is no state, so calls may come in any
 * order once the wrapper is built.
 */
package com.huawei.deveco.res.common.item.wrapper;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.javadoc.PsiDocComment;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FieldElementWrapper extends ResourceWrapperBase implements PsiField
{
	/**
	 * Same object that is handed to the base constructor, kept with its PsiField type so field
	 * queries need no cast.
	 */
	@NotNull private final PsiField myWrappedElement;
	
	
	public FieldElementWrapper( @NotNull PsiField wrappeeElement )
	{
		super(wrappeeElement);
		myWrappedElement = wrappeeElement;
	}
	
	@Override
	@Nullable
	public PsiDocComment getDocComment()
	{
		return myWrappedElement.getDocComment();
	}
	
	@Override
	public boolean isDeprecated()
	{
		return myWrappedElement.isDeprecated();
	}
	
	@Override
	@Nullable
	public Object computeConstantValue()
	{
		return myWrappedElement.computeConstantValue();
	}
	
	@Override
	public PsiElement setName( @NotNull String name )
		throws IncorrectOperationException
	{
		// The result comes straight from the wrapped field's rename and is not wrapped again.
		return myWrappedElement.setName(name);
	}
	
	@Override
	public boolean hasInitializer()
	{
		return myWrappedElement.hasInitializer();
	}
	
	@Override
	@Nullable
	public PsiTypeElement getTypeElement()
	{
		return myWrappedElement.getTypeElement();
	}
	
	@Override
	public void setInitializer( @Nullable PsiExpression psiExpression )
		throws IncorrectOperationException
	{
		myWrappedElement.setInitializer(psiExpression);
	}
	
	public void normalizeDeclaration()
		throws IncorrectOperationException
	{
	
	}
	
	@Override
	@NotNull
	public PsiIdentifier getNameIdentifier()
	{
		return myWrappedElement.getNameIdentifier();
	}
	
	@Override
	@Nullable
	public PsiExpression getInitializer()
	{
		return myWrappedElement.getInitializer();
	}
	
	@Override
	public boolean hasModifierProperty( @NotNull String property )
	{
		// Goes through this class's own getModifierList rather than the field directly, so
		// modifier checks and getModifierList always use the same list.
		return getModifierList().hasModifierProperty(property);
	}
	
	@Override
	@NotNull
	public PsiType getType()
	{
		return myWrappedElement.getType();
	}
	
	@Override
	@Nullable
	public PsiClass getContainingClass()
	{
		return myWrappedElement.getContainingClass();
	}
	
	@Override
	@Nullable
	public PsiModifierList getModifierList()
	{
		return myWrappedElement.getModifierList();
	}
}
