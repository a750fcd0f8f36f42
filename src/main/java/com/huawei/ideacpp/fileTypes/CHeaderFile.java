/*
 * Declares the C_HEADER file type, defaulting to the h extension; though named for C it is bound
 * to the C++ language.
 */
package com.huawei.ideacpp.fileTypes;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CHeaderFile extends LanguageFileType
{
	/**
	 * Shared singleton; the private constructor blocks any other instance.
	 */
	public static final CHeaderFile INSTANCE = new CHeaderFile();

	private CHeaderFile()
	{
		super(CPPLanguage.INSTANCE);
	}


	@NotNull
	@Override
	public String getName()
	{
		// The name identifies the type when registered and must differ from every other file
		// type's.
		return "C_HEADER";
	}

	@NotNull
	@Override
	public String getDescription()
	{
		return "C or C++ header file";
	}

	@NotNull
	@Override
	public String getDefaultExtension()
	{
		return "h";
	}

	@Nullable
	@Override
	public Icon getIcon()
	{
		return CPPIcons.headerIcon;
	}
}
