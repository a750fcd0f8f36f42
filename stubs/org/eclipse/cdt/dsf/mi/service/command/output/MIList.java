// Stand-in for the host IDE's API: only what this plug-in calls.
package org.eclipse.cdt.dsf.mi.service.command.output;

/** A list [value,...] or [variable=value,...]. */
public class MIList extends MIValue {
    private final MIValue[] values;
    private final MIResult[] results;

    public MIList(MIValue[] values, MIResult[] results) {
        this.values = values;
        this.results = results;
    }

    public MIValue[] getMIValues() {
        return values;
    }

    public MIResult[] getMIResults() {
        return results;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[");
        Object[] items = values.length > 0 ? values : results;
        for (int i = 0; i < items.length; i++) {
            text.append(i == 0 ? "" : ",").append(items[i]);
        }
        return text.append(']').toString();
    }
}
