// Stand-in for the host IDE's API: only what this plug-in calls.
package org.eclipse.cdt.dsf.mi.service.command.output;

/** A log stream record (&"..."): the debugger's messages about itself, errors among them. */
public class MILogStreamOutput extends MIStreamRecord {
    public MILogStreamOutput(String cString, String line) {
        super(cString, line);
    }
}
