// Stand-in for the host IDE's API: only what this plug-in calls.
package org.eclipse.cdt.dsf.mi.service.command.output;

/** A stream record (~ console, @ target, & log): the c-string's text, its escapes as sent. */
public class MIStreamRecord extends MIOOBRecord {
    private final String cString;

    public MIStreamRecord(String cString, String line) {
        super(line);
        this.cString = cString;
    }

    public String getCString() {
        return cString;
    }
}
