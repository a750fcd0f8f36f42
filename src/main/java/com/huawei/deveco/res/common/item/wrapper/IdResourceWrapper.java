/*
 * Wraps an XmlAttributeValue as a resource wrapper, forwarding value, range and element-processing
 * calls to it. Equality is defined by the wrapped value, so two wrappers of the same element match
 * in sets and maps.
 */
package com.huawei.deveco.res.common.item.wrapper;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.xml.XmlAttributeValue;

import org.jetbrains.annotations.NotNull;

public class IdResourceWrapper extends ResourceWrapperBase implements XmlAttributeValue
{
	@NotNull private final XmlAttributeValue myWrappedElement;
	
	public IdResourceWrapper( @NotNull XmlAttributeValue wrapperElement )
	{
		super(wrapperElement);
		myWrappedElement = wrapperElement;
	}
	
	@Override
	public boolean equals( Object obj )
	{
		if ( this == obj )
			return true;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// IdResourceWrapper even when both wrap the same value.
		if ( obj == null || getClass() != obj.getClass() )
			return false;
		
		final IdResourceWrapper that = (IdResourceWrapper) obj;
		if ( !myWrappedElement.equals(that.myWrappedElement) )
			return false;
		
		return true;
	}
	
	@Override
	public int hashCode()
	{
		// Agrees with equals, which compares only the wrapped element.
		return myWrappedElement.hashCode();
	}
	
	@Override
	@NotNull
	public String getValue()
	{
		return myWrappedElement.getValue();
	}
	
	@Override
	public TextRange getValueTextRange()
	{
		return myWrappedElement.getValueTextRange();
	}
	
	@Override
	public boolean processElements( PsiElementProcessor psiElementProcessor, PsiElement psiElement )
	{
		return myWrappedElement.processElements(psiElementProcessor, psiElement);
	}
}
