// Stand-in for the host IDE's API: only what this plug-in calls.
package org.eclipse.cdt.dsf.mi.service.command.output;

/** A tuple {variable=value,...}. */
public class MITuple extends MIValue {
    private final MIResult[] results;

    public MITuple(MIResult[] results) {
        this.results = results;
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
        StringBuilder text = new StringBuilder("{");
        for (int i = 0; i < results.length; i++) {
            text.append(i == 0 ? "" : ",").append(results[i]);
        }
        return text.append('}').toString();
    }
}
