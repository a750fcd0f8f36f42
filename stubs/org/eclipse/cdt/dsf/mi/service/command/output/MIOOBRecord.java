// Stand-in for the host IDE's API: only what this plug-in calls.
package org.eclipse.cdt.dsf.mi.service.command.output;

/** An out-of-band record of MI output; its text is the line it was parsed from. */
public abstract class MIOOBRecord {
    private final String line;

    protected MIOOBRecord(String line) {
        this.line = line;
    }

    @Override
    public String toString() {
        return line + "\n";
    }
}
