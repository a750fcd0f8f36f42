/*
 * Declares the CCE source file type: bound to the CCE language, shown with the C++ icon and
 * defaulting to the cce extension.
 */
package com.huawei.ideacpp.fileTypes;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.language.CCELanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CCECodeFile extends LanguageFileType
{
	/**
	 * Shared singleton; the private constructor blocks any other instance.
	 */
	public static final CCECodeFile INSTANCE = new CCECodeFile();

	private CCECodeFile ()
	{
		super(CCELanguage.INSTANCE);
	}


	@NotNull
	@Override
	public String getName()
	{
		// The name identifies the type when registered and must differ from every other file
		// type's.
		return "CCE_CODE";
	}

	@NotNull
	@Override
	public String getDescription()
	{
		return "CCE code file";
	}

	@NotNull
	@Override
	public String getDefaultExtension()
	{
		return "cce";
	}

	@Nullable
	@Override
	public Icon getIcon()
	{
		return CPPIcons.cppIcon;
	}
}
