/*
 * Wraps a PsiFile so it can be handled as a resource wrapper while still acting as a PsiFile. The
 * constructor gives the file to ResourceWrapperBase and keeps a typed reference, and each PsiFile
 * method here passes its arguments to that file and returns its answer unchanged. Results such as
 * the parent directory, view provider or PSI roots are the wrapped file's own objects, not
 * wrappers. Rename, change notification and child processing all act on the wrapped file.
 */
package com.huawei.deveco.res.common.item.wrapper;

import com.intellij.lang.FileASTNode;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileResourceWrapper extends ResourceWrapperBase implements PsiFile
{
	/**
	 * The single target of all delegated calls; being final, one wrapper always speaks for the
	 * same file.
	 */
	@NotNull private final PsiFile myWrappedElement;
	
	public FileResourceWrapper( @NotNull PsiFile wrapperElement )
	{
		super(wrapperElement);
		myWrappedElement = wrapperElement;
	}
	
	@Override
	public PsiDirectory getParent()
	{
		return myWrappedElement.getParent();
	}
	
	@Override
	@Nullable
	public FileASTNode getNode()
	{
		return myWrappedElement.getNode();
	}
	
	@Override
	public VirtualFile getVirtualFile()
	{
		return myWrappedElement.getVirtualFile();
	}
	
	@Override
	public PsiDirectory getContainingDirectory()
	{
		return myWrappedElement.getContainingDirectory();
	}
	
	@Override
	public boolean isDirectory()
	{
		return myWrappedElement.isDirectory();
	}
	
	@Override
	public long getModificationStamp()
	{
		return myWrappedElement.getModificationStamp();
	}
	
	@Override
	@NotNull
	public PsiFile getOriginalFile()
	{
		return myWrappedElement.getOriginalFile();
	}
	
	@Override
	@NotNull
	public FileType getFileType()
	{
		return myWrappedElement.getFileType();
	}
	
	@Override
	@NotNull
	public PsiFile[] getPsiRoots()
	{
		return myWrappedElement.getPsiRoots();
	}
	
	@Override
	@NotNull
	public FileViewProvider getViewProvider()
	{
		return myWrappedElement.getViewProvider();
	}
	
	@Override
	public void subtreeChanged()
	{
		// Passes the change notice on to the wrapped file, whose tree is the one these calls read
		// from.
		myWrappedElement.subtreeChanged();
	}
	
	@Override
	public PsiElement setName( @NonNls @NotNull String name )
		throws IncorrectOperationException
	{
		return myWrappedElement.setName(name);
	}
	
	@Override
	public boolean processChildren( @NotNull PsiElementProcessor<PsiFileSystemItem> processor )
	{
		return myWrappedElement.processChildren(processor);
	}
	
	@Override
	public void checkSetName( String name )
		throws IncorrectOperationException
	{
		// Only checks the name through the wrapped file, which throws if the rename is not
		// allowed; nothing is renamed until setName is called.
		myWrappedElement.checkSetName(name);
	}
}
