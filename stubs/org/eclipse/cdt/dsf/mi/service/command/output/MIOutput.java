// Stand-in for the host IDE's API: only what this plug-in calls.
package org.eclipse.cdt.dsf.mi.service.command.output;

/** The output of one command up to the prompt: its out-of-band records and its result record. */
public class MIOutput {
    private final MIResultRecord resultRecord;
    private final MIOOBRecord[] oobRecords;

    public MIOutput(MIResultRecord resultRecord, MIOOBRecord[] oobRecords) {
        this.resultRecord = resultRecord;
        this.oobRecords = oobRecords;
    }

    public MIResultRecord getMIResultRecord() {
        return resultRecord;
    }

    public MIOOBRecord[] getMIOOBRecords() {
        return oobRecords;
    }

    /** The records' lines as received, the result record last. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (MIOOBRecord record : oobRecords) {
            text.append(record);
        }
        return resultRecord == null ? text.toString() : text.append(resultRecord).toString();
    }
}
