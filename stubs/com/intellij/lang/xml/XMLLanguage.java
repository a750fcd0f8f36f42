// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.xml;

import com.intellij.lang.Language;

/** The XML language of the host's XML support. */
public class XMLLanguage extends Language {
    public static final XMLLanguage INSTANCE = new XMLLanguage();

    protected XMLLanguage() {
        super("XML", "application/xml", "text/xml");
    }
}
