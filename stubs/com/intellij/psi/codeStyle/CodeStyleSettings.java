// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** All code-style settings: one set of common settings a language, and custom settings a class, made on first request. */
public class CodeStyleSettings extends CommonCodeStyleSettings {
    private final Map<Language, CommonCodeStyleSettings> common = new ConcurrentHashMap<>();
    private final Map<Class<?>, CustomCodeStyleSettings> custom = new ConcurrentHashMap<>();

    public CodeStyleSettings() {
        super(null);
    }

    public CommonCodeStyleSettings getCommonSettings(Language language) {
        return common.computeIfAbsent(language, key -> {
            CommonCodeStyleSettings settings = new CommonCodeStyleSettings(key);
            settings.setRootSettings(this);
            return settings;
        });
    }

    /** The custom settings of the class, made by its constructor that takes these settings (whatever its access). */
    public <T extends CustomCodeStyleSettings> T getCustomSettings(Class<T> aClass) {
        return aClass.cast(custom.computeIfAbsent(aClass, key -> {
            try {
                java.lang.reflect.Constructor<T> constructor = aClass.getDeclaredConstructor(CodeStyleSettings.class);
                constructor.setAccessible(true);
                return constructor.newInstance(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + aClass.getName(), e);
            }
        }));
    }
}
