/*
 * Keeps language, script and region plus the joined folder segment. checkAndSet hands a segment to
 * parse, which checks it against the JDK's ISO language and country lists, normalises case and
 * builds a new qualifier for the FolderProperty. Equality and hash use only the segment.
 */
package com.huawei.deveco.res.common.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The language part of a folder name: a language code, then optionally a script and a region,
 * joined by '_', such as "zh_CN" or "zh_Hans_CN".
 */
public class LocaleQualifier extends ResourceQualifier {
    public static final String QUALIFIER_NAME = "Locale";

    /**
     * The JDK lists hold two-letter codes, lower-case for languages and upper-case for regions.
     */
    private static final Set<String> LANGUAGES = new HashSet<>(Arrays.asList(Locale.getISOLanguages()));

    private static final Set<String> REGIONS = new HashSet<>(Arrays.asList(Locale.getISOCountries()));

    /**
     * A second part of exactly four characters is taken as a script; any other length is tried as
     * a region.
     */
    private static final int SCRIPT_LENGTH = 4;

    private final String full;

    private final String language;

    private final String region;

    private final String script;

    public LocaleQualifier() {
        this(null, null, null, null);
    }

    /**
     * @param full the folder segment, or null to join it from the parts
     * @param language the language code, such as "zh"
     * @param region the region code, such as "CN", or null
     * @param script the script, such as "Hans", or null
     */
    public LocaleQualifier(String full, String language, String region, String script) {
        this.language = language;
        this.region = region;
        this.script = script;
        // A given full segment wins over the parts; with neither, the segment stays null and
        // getFolderSegment returns an empty string. Example: language "zh", region "CN" and script
        // "Hans" join as "zh_Hans_CN", with the script before the region.
        if (full != null || language == null) {
            this.full = full;
        } else {
            StringBuilder builder = new StringBuilder(language);
            if (script != null) {
                builder.append('_').append(script);
            }
            if (region != null) {
                builder.append('_').append(region);
            }
            this.full = builder.toString();
        }
    }

    public String getLanguage() {
        return language;
    }

    public String getRegion() {
        return region;
    }

    public String getScript() {
        return script;
    }

    @Override
    public String getName() {
        return QUALIFIER_NAME;
    }

    @Override
    public String getShortName() {
        return QUALIFIER_NAME;
    }

    @Override
    public int since() {
        return 1;
    }

    @Override
    public boolean checkAndSet(String value, FolderProperty config) {
        LocaleQualifier qualifier = parse(value);
        if (qualifier == null) {
            return false;
        }
        config.setLocaleQualifier(qualifier);
        return true;
    }

    private static LocaleQualifier parse(String value) {
        if (value == null) {
            return null;
        }
        // The limit -1 keeps trailing empty parts, so "zh_" fails on the empty region instead of
        // passing as "zh".
        String[] parts = value.split("_", -1);
        if (parts.length > 3 || !LANGUAGES.contains(parts[0].toLowerCase(Locale.ROOT))) {
            return null;
        }
        String language = parts[0].toLowerCase(Locale.ROOT);
        String script = null;
        String region = null;
        int index = 1;
        if (index < parts.length && parts[index].length() == SCRIPT_LENGTH) {
            String text = parts[index];
            // Any four characters are accepted and only their case changes, so "hANS" becomes
            // "Hans".
            script = Character.toUpperCase(text.charAt(0)) + text.substring(1).toLowerCase(Locale.ROOT);
            index++;
        }
        if (index < parts.length) {
            // Upper-cased before the lookup, so "zh_cn" is accepted and stored as "CN".
            region = parts[index].toUpperCase(Locale.ROOT);
            if (!REGIONS.contains(region)) {
                return null;
            }
            index++;
        }
        // Parts left over mean a wrong order: "zh_CN_Hans" reads CN as the region and stops with
        // Hans unused.
        if (index != parts.length) {
            return null;
        }
        // A null full makes the constructor rebuild the segment from the normalised parts, so
        // "ZH_hans_cn" is stored as "zh_Hans_CN".
        return new LocaleQualifier(null, language, region, script);
    }

    @NotNull
    @Override
    public String getFolderSegment() {
        return full == null ? "" : full;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LocaleQualifier && Objects.equals(getFolderSegment(), ((LocaleQualifier) other).getFolderSegment());
    }

    @Override
    public int hashCode() {
        return getFolderSegment().hashCode();
    }
}
