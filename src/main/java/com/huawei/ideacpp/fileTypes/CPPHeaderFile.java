/*
 * Declares the C++ header file type: bound to the C++ language, shown with the default file icon
 * and defaulting to the hpp extension.
 */
package com.huawei.ideacpp.fileTypes;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPHeaderFile extends LanguageFileType
{
	/**
	 * Shared singleton; the private constructor blocks any other instance.
	 */
	public static final CPPHeaderFile INSTANCE = new CPPHeaderFile();

	private CPPHeaderFile()
	{
		super(CPPLanguage.INSTANCE);
	}


	@NotNull
	@Override
	public String getName()
	{
		// The name identifies the type when registered and must differ from every other file
		// type's.
		return "CPP_HEADER";
	}

	@NotNull
	@Override
	public String getDescription()
	{
		return "C++ header file";
	}

	@NotNull
	@Override
	public String getDefaultExtension()
	{
		return "hpp";
	}

	@Nullable
	@Override
	public Icon getIcon()
	{
		return CPPIcons.defaultFileIcon;
	}
}
