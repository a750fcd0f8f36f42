/*
 * Tree model whose root holds one TraceChainNode for each added chain, with that chain's cycles
 * nested below it by following their children recursively. addModel and clear change the node
 * structure directly and then call reload, so the attached JTree redraws from the root.
 */
package com.huawei.ide.hitrace.view.tree

import com.huawei.ide.hitrace.entity.TraceChain
import com.huawei.ide.hitrace.entity.TraceCycle
import com.huawei.ide.hitrace.entity.addTreeNodeData
import com.intellij.openapi.diagnostic.Logger
import javax.swing.JTree
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreePath

class TraceTreeModel(private val myTree: JTree, rootNode: DefaultMutableTreeNode) : DefaultTreeModel(rootNode) {
    private val rootNode: DefaultMutableTreeNode

    init {
        this.rootNode = rootNode
    }

    fun addModel(chain: TraceChain) {
        val chainNode = TraceChainNode(chain)
        this.rootNode.add(chainNode)
        // A chain without cycles still shows up, as a leaf node.
        chain.traceCycles?.let {
            this.addChildren(it, chainNode)
        }
        this.reload(this.rootNode)
        // reload replaces the structure below the root, so the root is expanded again to show the
        // chain nodes.
        this.myTree.expandPath(TreePath(this.rootNode.path))
    }

    fun clear() {
        this.rootNode.removeAllChildren()
        this.reload(this.rootNode)
    }

    private fun addChildren(cycles: List<TraceCycle>, parentNode: DefaultMutableTreeNode) {
        cycles.forEach{
            val cycleNode = TraceCycleNode(it)
            parentNode.add(cycleNode)
            this.addChildren(it.children, cycleNode)
            // Runs after the cycle's whole subtree has been attached.
            it.addTreeNodeData(cycleNode)
        }
    }

    companion object {
        val LOG: Logger = Logger.getInstance(TraceTreeModel.javaClass)
    }
}
