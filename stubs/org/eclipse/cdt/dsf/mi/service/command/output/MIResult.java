// Stand-in for the host IDE's API: only what this plug-in calls.
package org.eclipse.cdt.dsf.mi.service.command.output;

/** A result: variable=value. */
public class MIResult {
    private final String variable;
    private final MIValue value;

    public MIResult(String variable, MIValue value) {
        this.variable = variable;
        this.value = value;
    }

    public String getVariable() {
        return variable;
    }

    public MIValue getMIValue() {
        return value;
    }

    static MIValue find(MIResult[] results, String name) {
        for (MIResult result : results) {
            if (result.variable.equals(name)) {
                return result.value;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return variable + "=" + value;
    }
}
