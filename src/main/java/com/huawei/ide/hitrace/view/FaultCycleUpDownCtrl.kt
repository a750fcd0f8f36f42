/*
 * Drives previous/next fault navigation in a tree. The constructor adds two toolbar actions to the
 * group. Fault cycles are collected from trace chains into a list, and each action moves an index
 * into that list. It then expands, selects and scrolls to that cycle's tree node. Call reset
 * before loading new chains, because adding only appends. Until the first click there is no
 * position, and the first click of either button jumps to index 0.
 */
package com.huawei.ide.hitrace.view

import com.huawei.ide.hitrace.entity.TraceChain
import com.huawei.ide.hitrace.entity.TraceCycle
import com.huawei.ide.hitrace.entity.getFaultCycles
import com.huawei.ide.hitrace.entity.getTreeNodeData
import com.huawei.ide.hitrace.run.FaultCycleManager
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import javax.swing.JTree
import javax.swing.tree.TreePath

class FaultCycleUpDownCtrl(actionGroup: DefaultActionGroup, private val myTree: JTree)
    : FaultCycleManager {

    init {
        actionGroup.add(UpAction())
        actionGroup.add(DownAction())
    }

    private val faultCycles: MutableList<TraceCycle> = mutableListOf()
    /**
     * False until the first Prev or Next click; while false, both buttons are enabled exactly when
     * any fault cycle is held.
     */
    private var initialized: Boolean = false
    private var currentIndex: Int = -1

    override fun reset() {
        faultCycles.clear()
        initialized = false
        currentIndex = -1
    }

    override fun addFaultCycles(cycles: List<TraceCycle>) {
        faultCycles.addAll(cycles)
    }

    /**
     * Gathers the fault cycles of every chain in chain order and appends them after any cycles
     * already held.
     */
    fun getFaultCyclesWithChain(chains: List<TraceChain>) {
        val cycles = mutableListOf<TraceCycle>()
        chains.forEach {
            cycles.addAll(it.getFaultCycles())
        }
        addFaultCycles(cycles)
    }

    private inner class UpAction : AnAction("Prev Fault Item", "Prev Fault Item",
        AllIcons.Actions.PreviousOccurence) {

        override fun update(e: AnActionEvent) {
            if (!initialized) {
                e.presentation.isEnabled = faultCycles.isNotEmpty()
                return
            }
            // At index 0 Prev is disabled unless only one cycle exists; with one cycle, (0 - 1) %
            // 1 evaluates to 0, so the click reselects it.
            e.presentation.isEnabled = faultCycles.size == 1 || currentIndex > 0
        }

        override fun actionPerformed(e: AnActionEvent) {
            if (!initialized) {
                initialized = true
                currentIndex = 0
                doControl()
                return
            }
            currentIndex = (currentIndex - 1) % faultCycles.size
            doControl()
        }
    }

    private inner class DownAction : AnAction("Next Fault Item", "Next Fault Item",
        AllIcons.Actions.NextOccurence) {

        override fun update(e: AnActionEvent) {
            if (!initialized) {
                e.presentation.isEnabled = faultCycles.isNotEmpty()
                return
            }
            e.presentation.isEnabled = faultCycles.size == 1 || currentIndex < faultCycles.size - 1
        }

        override fun actionPerformed(e: AnActionEvent) {
            if (!initialized) {
                initialized = true
                currentIndex = 0
                doControl()
                return
            }
            currentIndex = (currentIndex + 1) % faultCycles.size
            doControl()
        }
    }

    private fun doControl() {
        val item = faultCycles[currentIndex]
        // A cycle with no tree node leaves the selection unchanged, although the index has already
        // moved.
        val node = item.getTreeNodeData() ?: return
        val path = TreePath(node.path)
        myTree.expandPath(path)
        val selectedModel = myTree.selectionModel
        selectedModel.selectionPath = path
        // scroll
        myTree.scrollPathToVisible(path)
    }
}
