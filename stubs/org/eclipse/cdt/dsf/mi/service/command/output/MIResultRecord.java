// Stand-in for the host IDE's API: only what this plug-in calls.
package org.eclipse.cdt.dsf.mi.service.command.output;

/** The result record of a command: [token]^class (done, running, connected, error, exit) and its results. */
public class MIResultRecord {
    private final int token;
    private final String resultClass;
    private final MIResult[] results;
    private final String line;

    public MIResultRecord(int token, String resultClass, MIResult[] results, String line) {
        this.token = token;
        this.resultClass = resultClass;
        this.results = results;
        this.line = line;
    }

    public int getToken() {
        return token;
    }

    public String getResultClass() {
        return resultClass;
    }

    public MIResult[] getMIResults() {
        return results;
    }

    /** The value of the result of that name, or null. */
    public MIValue getField(String name) {
        return MIResult.find(results, name);
    }

    @Override
    public String toString() {
        return line + "\n";
    }
}
