// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A language: an id, an optional base language (a dialect is a kind of its base). */
public abstract class Language {
    private static final Map<String, Language> REGISTERED = new LinkedHashMap<>();
    public static final Language ANY = new Language("") {
    };

    private final Language baseLanguage;
    private final String id;
    private final String[] mimeTypes;

    protected Language(String id) {
        this((Language) null, id);
    }

    protected Language(String id, String... mimeTypes) {
        this(null, id, mimeTypes);
    }

    protected Language(Language baseLanguage, String id, String... mimeTypes) {
        this.baseLanguage = baseLanguage;
        this.id = id;
        this.mimeTypes = mimeTypes;
        synchronized (REGISTERED) {
            // A second language whose id is already taken is silently left unregistered here,
            // while the host's constructor throws on a duplicate id.
            REGISTERED.putIfAbsent(id, this);
        }
    }

    public String getID() {
        return id;
    }

    public String getDisplayName() {
        return id;
    }

    public String[] getMimeTypes() {
        return mimeTypes;
    }

    public Language getBaseLanguage() {
        return baseLanguage;
    }

    public final boolean is(Language another) {
        return this == another;
    }

    public boolean isKindOf(Language another) {
        for (Language language = this; language != null; language = language.baseLanguage) {
            if (language.equals(another)) {
                return true;
            }
        }
        return false;
    }

    public boolean isKindOf(String anotherLanguageId) {
        for (Language language = this; language != null; language = language.baseLanguage) {
            if (language.id.equals(anotherLanguageId)) {
                return true;
            }
        }
        return false;
    }

    public static Language findLanguageByID(String id) {
        synchronized (REGISTERED) {
            return id == null ? null : REGISTERED.get(id);
        }
    }

    public static Collection<Language> getRegisteredLanguages() {
        synchronized (REGISTERED) {
            return new ArrayList<>(REGISTERED.values());
        }
    }

    public List<Language> getDialects() {
        List<Language> result = new ArrayList<>();
        for (Language language : getRegisteredLanguages()) {
            if (language.baseLanguage == this) {
                result.add(language);
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "Language: " + id;
    }

    public boolean isCaseSensitive() {
        return false;
    }
}
