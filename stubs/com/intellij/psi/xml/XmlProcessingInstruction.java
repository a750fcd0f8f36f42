// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.xml;

/** An XML processing instruction, such as &lt;?xml version="1.0"?&gt;. */
public interface XmlProcessingInstruction extends XmlElement {
}
