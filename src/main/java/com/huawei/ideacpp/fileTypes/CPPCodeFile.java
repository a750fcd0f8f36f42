/*
 * Declares the C++ source file type: bound to the C++ language, shown with the C++ icon and
 * defaulting to the cpp extension.
 */
package com.huawei.ideacpp.fileTypes;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPCodeFile extends LanguageFileType
{
	/**
	 * Shared singleton; the private constructor blocks any other instance.
	 */
	public static final CPPCodeFile INSTANCE = new CPPCodeFile();

	private CPPCodeFile ()
	{
		super(CPPLanguage.INSTANCE);
	}


	@NotNull
	@Override
	public String getName()
	{
		// The name identifies the type when registered and must differ from every other file
		// type's.
		return "CPP_CODE";
	}

	@NotNull
	@Override
	public String getDescription()
	{
		return "C++ code file";
	}

	@NotNull
	@Override
	public String getDefaultExtension()
	{
		return "cpp";
	}

	@Nullable
	@Override
	public Icon getIcon()
	{
		return CPPIcons.cppIcon;
	}
}
