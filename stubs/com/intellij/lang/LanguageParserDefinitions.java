// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang;

import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;

/** The registered lang.parserDefinition extensions, looked up by language (then its base languages). */
public final class LanguageParserDefinitions {
    public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();
    private static final String POINT = "com.intellij.lang.parserDefinition";

    private LanguageParserDefinitions() {
    }

    public ParserDefinition forLanguage(Language language) {
        for (Language current = language; current != null; current = current.getBaseLanguage()) {
            for (ExtensionsAreaImpl.Registered registered : ExtensionsAreaImpl.getRegistered(POINT)) {
                if (current.getID().equals(registered.attributes.get("language"))
                        && registered.instance instanceof ParserDefinition) {
                    return (ParserDefinition) registered.instance;
                }
            }
        }
        // The parsers of the host's own languages, which no plugin.xml registers.
        if (language == com.intellij.json.JsonLanguage.INSTANCE) {
            return HostParsers.JSON;
        }
        if (language == com.intellij.lang.xml.XMLLanguage.INSTANCE) {
            return HostParsers.XML;
        }
        if (language == com.intellij.lang.java.JavaLanguage.INSTANCE) {
            return HostParsers.JAVA;
        }
        if (language == com.intellij.lang.properties.PropertiesLanguage.INSTANCE) {
            return HostParsers.PROPERTIES;
        }
        if (language == com.intellij.openapi.fileTypes.PlainTextLanguage.INSTANCE) {
            return HostParsers.PLAIN_TEXT;
        }
        if (language == org.jetbrains.plugins.groovy.GroovyLanguage.INSTANCE) {
            return HostParsers.GROOVY;
        }
        // A dialect of one of these host languages gets null here, whereas the host's lookup goes
        // on to its base language and finds that language's parser.
        return null;
    }

    private static final class HostParsers {
        static final ParserDefinition JSON = new com.intellij.json.JsonParserDefinition();
        static final ParserDefinition XML = new com.intellij.lang.xml.XmlParserDefinition();
        static final ParserDefinition JAVA = new com.intellij.lang.java.JavaParserDefinition();
        static final ParserDefinition PROPERTIES = new com.intellij.lang.properties.parsing.PropertiesParserDefinition();
        static final ParserDefinition PLAIN_TEXT = new com.intellij.openapi.fileTypes.PlainTextParserDefinition();
        static final ParserDefinition GROOVY = new org.jetbrains.plugins.groovy.lang.parser.GroovyParserDefinition();
    }
}
