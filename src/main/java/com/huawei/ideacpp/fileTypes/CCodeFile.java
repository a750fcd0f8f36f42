/*
 * Declares the C source file type: bound to the C language, shown with the C icon and defaulting
 * to the c extension.
 */
package com.huawei.ideacpp.fileTypes;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.language.CLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CCodeFile extends LanguageFileType
{
	/**
	 * Shared singleton; the private constructor blocks any other instance.
	 */
	public static final CCodeFile INSTANCE = new CCodeFile();

	private CCodeFile()
	{
		super(CLanguage.INSTANCE);
	}


	@NotNull
	@Override
	public String getName()
	{
		// The name identifies the type when registered and must differ from every other file
		// type's.
		return "C_CODE";
	}

	@NotNull
	@Override
	public String getDescription()
	{
		return "C code file";
	}

	@NotNull
	@Override
	public String getDefaultExtension()
	{
		return "c";
	}

	@Nullable
	@Override
	public Icon getIcon()
	{
		return CPPIcons.cIcon;
	}
}
