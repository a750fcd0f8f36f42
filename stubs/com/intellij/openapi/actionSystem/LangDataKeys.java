// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.actionSystem;
import com.intellij.ide.IdeView;

import com.intellij.lang.Language;
import com.intellij.openapi.module.Module;

public class LangDataKeys extends PlatformDataKeys {

    public static final DataKey<Language> LANGUAGE = DataKey.create("Language");

    public static final DataKey<Module> MODULE = DataKey.create("module");

    public static final DataKey<Module> MODULE_CONTEXT = DataKey.create("context.module");

    public static final DataKey<IdeView> IDE_VIEW = DataKey.create("IDEView");
}
