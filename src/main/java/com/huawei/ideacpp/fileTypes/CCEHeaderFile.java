/*
 * Declares the CCE header file type: bound to the CCE language, shown with the default file icon
 * and defaulting to the hh extension.
 */
package com.huawei.ideacpp.fileTypes;

import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.language.CCELanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CCEHeaderFile extends LanguageFileType
{
	/**
	 * Shared singleton; the private constructor blocks any other instance.
	 */
	public static final CCEHeaderFile INSTANCE = new CCEHeaderFile();

	private CCEHeaderFile()
	{
		super(CCELanguage.INSTANCE);
	}


	@NotNull
	@Override
	public String getName()
	{
		// The name identifies the type when registered and must differ from every other file
		// type's.
		return "CCE_HEADER";
	}

	@NotNull
	@Override
	public String getDescription()
	{
		return "CCE header file";
	}

	@NotNull
	@Override
	public String getDefaultExtension()
	{
		return "hh";
	}

	@Nullable
	@Override
	public Icon getIcon()
	{
		return CPPIcons.defaultFileIcon;
	}
}
