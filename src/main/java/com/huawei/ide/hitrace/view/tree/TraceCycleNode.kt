/*
 * Tree node that carries a TraceCycle as its user object.
 */
package com.huawei.ide.hitrace.view.tree

import com.huawei.ide.hitrace.entity.TraceCycle
import javax.swing.tree.DefaultMutableTreeNode

class TraceCycleNode(cycle: TraceCycle) : DefaultMutableTreeNode(cycle)
