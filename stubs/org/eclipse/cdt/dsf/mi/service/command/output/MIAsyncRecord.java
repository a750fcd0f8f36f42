// Stand-in for the host IDE's API: only what this plug-in calls.
package org.eclipse.cdt.dsf.mi.service.command.output;

/** An async record: * exec, + status or = notify, with its class (e.g. "stopped") and results. */
public class MIAsyncRecord extends MIOOBRecord {
    private final int token;
    private final char kind;
    private final String asyncClass;
    private final MIResult[] results;

    public MIAsyncRecord(int token, char kind, String asyncClass, MIResult[] results, String line) {
        super(line);
        this.token = token;
        this.kind = kind;
        this.asyncClass = asyncClass;
        this.results = results;
    }

    public int getToken() {
        return token;
    }

    public char getKind() {
        return kind;
    }

    public String getAsyncClass() {
        return asyncClass;
    }

    public MIResult[] getMIResults() {
        return results;
    }
}
