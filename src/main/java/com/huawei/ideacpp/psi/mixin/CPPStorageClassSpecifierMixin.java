/*
 * Answers whether a storage class specifier holds the typedef, static or mutable keyword by
 * looking for a child token of that element type. Each query scans the children again and keeps no
 * cached state.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPStorageClassSpecifier;
import com.huawei.ideacpp.psi.query.StorageClassSpecifierTokenTypes;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class CPPStorageClassSpecifierMixin extends ASTWrapperPsiElement implements CPPStorageClassSpecifier, StorageClassSpecifierTokenTypes
{
	public CPPStorageClassSpecifierMixin(@NotNull ASTNode node)
	{
		super(node);
	}

	@Override
	public boolean isTypedef()
	{
		// findChildByType looks only at direct children, so a keyword nested deeper in the tree is
		// not counted.
		final PsiElement node = this.findChildByType(CPPElementTypes.TYPEDEF);
		if(node != null)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isStatic()
	{
		final PsiElement node = this.findChildByType(CPPElementTypes.STATIC);
		if(node != null)
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean isMutable()
	{
		final PsiElement node = this.findChildByType(CPPElementTypes.MUTABLE);
		if(node != null)
		{
			return true;
		}
		return false;
	}

}
