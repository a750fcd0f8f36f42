// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi;

/** A JSON string. */
public interface JsonStringLiteral extends JsonLiteral {
    /** The text between the quotes, with its escapes resolved. */
    String getValue();

    /** True for the name of a property. */
    boolean isPropertyName();
}
