package com.huawei.ideacpp.ir.analyses;

import com.huawei.ideacpp.ir.AnalysisUnit;

import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * Useful for typical data-flow analyses where we need to store some state for each local variable in any versions
 * and in some cases also for temporaries.
 *
 * @param <TState> Type of the analysis-specific state to be tracked.
 */
public class VersionedVariableState<TState> {
    /**
     * Indexed [variable][version]. Row 0 stays null, so accessing variable 0 throws.
     */
    private final TState[][] states;
    private final TState[] temporaryStates;

    /**
     * NOTE: This constructor does not allow tracking of Temporaries.
     * If you need to track temporaries use the other constructor and specify the alsoTemporaries parameter
     * as <code>true</code>.
     *
     * @param ir The AnalysisUnit over which to perform the analysis.
     * @param initialValue Supplier which returns the initial state to place into each state element.
     */
    public VersionedVariableState(AnalysisUnit ir, Supplier<TState> initialValue) {
        this(ir, initialValue, false);
    }

    /**
     * @param ir The AnalysisUnit over which to perform the analysis;
     * @param initialValue Supplier which returns the initial state to place into each state element.
     * @param alsoTemporaries If <code>true</code> state is also tracked for any temporaries of the analysis unit.
     *                        Otherwise, it is not.
     */
    public VersionedVariableState(AnalysisUnit ir, Supplier<TState> initialValue, boolean alsoTemporaries) {
        List<AnalysisUnit.Local> locals = ir.getLocals();

        // TState erases to Object, so this unchecked cast succeeds at runtime. The array must not
        // be handed out as a concrete TState[].
        states = (TState[][])new Object[locals.size()][];

        // Row 0 is never allocated. The number of versions per local is fixed here and cannot grow
        // later.
        for (int var = 1; var < locals.size(); var++) {
            AnalysisUnit.Local local = locals.get(var);
            states[var] = (TState[]) new Object[local.getVersions()];
            for (int ver = 0; ver < local.getVersions(); ver++) {
                // The supplier is called once per element, so a mutable initial state is never
                // shared between versions.
                states[var][ver] = initialValue.get();
            }
        }

        if (alsoTemporaries) {
            // Temporary IDs are stored by their negated value, for example -3 at index 3. The
            // array must have one slot per temporary.
            temporaryStates = (TState[]) new Object[ir.getNumTemporaries()];
            for (int i = 0; i < temporaryStates.length; i++) {
                temporaryStates[i] = initialValue.get();
            }
        } else {
            // With no temporary tracking, any temporary access through get or set throws.
            temporaryStates = null;
        }
    }

    /**
     * Retrieves the state for <code>variable</code> in <code>version</code>
     * @param variable The variable to retrieve the state for
     * @param version  The version of <code>variable</code> to retrieve the state for.
     * @return The retrieved state.
     */
    public final TState getState(int variable, int version) {
        // Both indices must lie inside the ranges allocated in the constructor. Nothing here
        // checks them.
        return states[variable][version];
    }

    /**
     * Retrieves the state of the variable <code>variableOrTemporary</code>.
     * A positive value encodes the variable in its lower 16 bits and the version in the bits above;
     * any other value is the negated index of a temporary.
     *
     * @param variableOrTemporary The variable ID to retrieve;
     * @return The state information for <code>variableOrTemporary</code>
     */
    public TState get(int variableOrTemporary) {
        // Either a real variable:
        if (variableOrTemporary > 0)
            return getState(variableOrTemporary & 0xFFFF, variableOrTemporary >> 16);

        // Or a temporary:
        return temporaryStates[-variableOrTemporary];
    }


    /**
     * Sets the state for <code>variable</code> in <code>version</code> to <code>newState</code>.
     * @param variable The variable to set the state for
     * @param version  The version of the variable to set the state for.
     * @param newState The state to place into the specified variableVersion.
     */
    public final void setState(int variable, int version, TState newState) {
        states[variable][version] = newState;
    }

    /**
     * Sets the state of the variable <code>variableOrTemporary</code>.
     * A positive value encodes the variable in its lower 16 bits and the version in the bits above;
     * any other value is the negated index of a temporary.
     *
     * @param variableOrTemporary The variable ID to set;
     * @param newState The state to place into the variable.
     */
    public void set(int variableOrTemporary, TState newState) {
        // Either a real variable:
        if (variableOrTemporary > 0) {
            // For example, 0x00020005 decodes to variable 5, version 2. A positive int leaves 15
            // bits for the version.
            setState(variableOrTemporary & 0xFFFF, variableOrTemporary >> 16, newState);
        } else {
            // Or a temporary:
            int id = -variableOrTemporary;
            // Zero takes this branch too and addresses temporary index 0.
            temporaryStates[id] = newState;
        }
    }


    /**
     * Sets the state for <code>variable</code> in <code>version</code> to <code>newState</code>,
     * while tracking whether the value was changed at all.
     * The method also sets the <code>changed[0]</code> if the newly given <code>newState</code> is different
     * than the old state stored in this object.
     *
     * @param variable The variable to set the state for
     * @param version  The version of the variable to set the state for.
     * @param newState The state to place into the specified variableVersion.
     * @param changed Common data-flow analysis structure. This boolean array has to contain only one element.
     *                It is only ever set to <code>true</code>, never to <code>false</code>.
     */
    public final void setStateTracked(int variable, int version, TState newState, boolean[] changed) {
        // Objects.equals also compares null states, which the writers state uses for versions with
        // no writer. The flag is only ever raised here, never cleared.
        if (!Objects.equals(states[variable][version], newState)) {
            states[variable][version] = newState;
            changed[0] = true;
        }
    }
}
