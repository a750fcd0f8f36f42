// Stand-in for the host IDE's API: only what this plug-in calls.
package org.eclipse.cdt.dsf.mi.service.command.output;

/** A value: a const c-string, a tuple {...} or a list [...]. */
public abstract class MIValue {
}
