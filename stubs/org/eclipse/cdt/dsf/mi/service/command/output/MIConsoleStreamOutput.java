// Stand-in for the host IDE's API: only what this plug-in calls.
package org.eclipse.cdt.dsf.mi.service.command.output;

/** A console stream record (~"..."): the debugger's own CLI output. */
public class MIConsoleStreamOutput extends MIStreamRecord {
    public MIConsoleStreamOutput(String cString, String line) {
        super(cString, line);
    }
}
