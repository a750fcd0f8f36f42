// Stand-in for the host IDE's API: only what this plug-in calls.
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIResult {
}
