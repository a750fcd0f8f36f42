/*
 * Wraps an XmlAttribute as a resource wrapper and gives it a display text for navigation lists.
 * The constructor keeps the attribute and records file and folder names from it once. The
 * XmlAttribute methods forward straight to the attribute, while getPresentation builds an
 * anonymous ItemPresentation that reads those recorded names and the surrounding tags each time
 * its text is asked for. The path shown therefore reflects where the attribute sat when the
 * wrapper was created, while the tag name is read live.
 */
package com.huawei.deveco.res.common.item.wrapper;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;
import com.intellij.xml.XmlAttributeDescriptor;

import java.io.File;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XmlAttributeResourceWrapper extends ResourceWrapperBase implements XmlAttribute
{
	@NotNull private final XmlAttribute myWrappedElement;
	
	// Names of the attribute's file, of its folder and of that folder's parent, taken when the
	// wrapper is made; each is null when the file or folder is missing.
	@Nullable private final String myFileName;
	@Nullable private final String myDirName;
	@Nullable private final String myParentDirName;
	
	public XmlAttributeResourceWrapper( @NotNull XmlAttribute wrapperElement )
	{
		super(wrapperElement);
		myWrappedElement = wrapperElement;
		// Each step stops at the first missing link: with no file all three names stay null, and
		// with no folder the two folder names stay null.
		final PsiFile file = wrapperElement.getContainingFile();
		myFileName = file == null ? null : file.getName();
		final PsiDirectory dir = file == null ? null : file.getContainingDirectory();
		myDirName = dir == null ? null : dir.getName();
		final PsiDirectory parentDir = dir == null ? null : dir.getParentDirectory();
		myParentDirName = parentDir == null ? null : parentDir.getName();
	}
	
	@Override
	public XmlElement getNameElement()
	{
		return myWrappedElement.getNameElement();
	}
	
	@Override
	@NotNull
	public String getLocalName()
	{
		return myWrappedElement.getLocalName();
	}
	
	@Override
	@NotNull
	public String getNamespace()
	{
		return myWrappedElement.getNamespace();
	}
	
	@Override
	@NotNull
	public String getNamespacePrefix()
	{
		return myWrappedElement.getNamespacePrefix();
	}
	
	@Override
	@Nullable
	public String getValue()
	{
		return myWrappedElement.getValue();
	}
	
	@Override
	@Nullable
	public String getDisplayValue()
	{
		return myWrappedElement.getDisplayValue();
	}
	
	@Override
	public int physicalToDisplay( int idx )
	{
		return myWrappedElement.physicalToDisplay(idx);
	}
	
	@Override
	public int displayToPhysical( int val )
	{
		return myWrappedElement.displayToPhysical(val);
	}
	
	@Override
	@NotNull
	public TextRange getValueTextRange()
	{
		return myWrappedElement.getValueTextRange();
	}
	
	@Override
	public boolean isNamespaceDeclaration()
	{
		return myWrappedElement.isNamespaceDeclaration();
	}
	
	@Override
	@Nullable
	public XmlAttributeDescriptor getDescriptor()
	{
		return myWrappedElement.getDescriptor();
	}
	
	@Override
	@Nullable
	public XmlAttributeValue getValueElement()
	{
		return myWrappedElement.getValueElement();
	}
	
	@Override
	public void setValue( @NotNull String value )
		throws IncorrectOperationException
	{
		myWrappedElement.setValue(value);
	}
	
	@Override
	public boolean processElements( PsiElementProcessor psiElementProcessor, PsiElement psiElement )
	{
		return myWrappedElement.processElements(psiElementProcessor, psiElement);
	}
	
	@Override
	public PsiElement setName( @NotNull String name )
		throws IncorrectOperationException
	{
		return myWrappedElement.setName(name);
	}
	
	@Override
	public XmlTag getParent()
	{
		return myWrappedElement.getParent();
	}
	
	@Override
	public ItemPresentation getPresentation()
	{
		// A new presentation object is built on each call; it holds no state of its own and reads
		// the outer wrapper's fields.
		return new ItemPresentation()
		{
			// "name" attribute of the enclosing tag, or of the tag above it when the enclosing tag has none
			private String getTagName()
			{
				String tagName = "";
				// getParent is the tag that owns the attribute, so getParentTag reaches one level
				// above it; for an attribute on the root tag this is null and the name stays
				// empty.
				final XmlTag tag = myWrappedElement.getParent().getParentTag();
				if ( tag == null )
					return tagName;
				final XmlAttribute attribute = tag.getAttribute("name");
				if ( attribute == null )
				{
					final XmlTag parentTag = tag.getParentTag();
					if ( parentTag == null )
						return tagName;
					final XmlAttribute parentAttribute = parentTag.getAttribute("name");
					if ( parentAttribute == null )
						return tagName;
					tagName = parentAttribute.getValue();
				}
				else
				{
					tagName = attribute.getValue();
				}
				return tagName;
			}
			
			@Override
			@Nullable
			public String getPresentableText()
			{
				final String name = myWrappedElement.getName();
				// If any of the three recorded names is missing, no path can be formed, so the
				// attribute's own name is shown.
				if ( myParentDirName == null || myDirName == null || myFileName == null )
					return name;
				final String tagName = getTagName();
				// An empty tag name means neither tag level supplied a name attribute, or the one
				// found was empty, so the attribute name is used instead.
				if ( "".equals(tagName) )
					return name;
				// Example: tag name title, recorded names res, values and strings.xml, and '/' as
				// separator give "title (.../res/values/strings.xml)".
				return tagName + " (..." + File.separatorChar
					+ myParentDirName + File.separatorChar
					+ myDirName + File.separatorChar
					+ myFileName + ')';
			}
			
			@Override
			public String getLocationString()
			{
				// Location and icon are both left null, so only the presentable text carries
				// information.
				return null;
			}
			
			@Override
			public Icon getIcon( boolean unused )
			{
				return null;
			}
		};
	}
}
