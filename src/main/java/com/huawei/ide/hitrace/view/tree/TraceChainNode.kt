/*
 * Tree node that carries a TraceChain as its user object.
 */
package com.huawei.ide.hitrace.view.tree

import com.huawei.ide.hitrace.entity.TraceChain
import javax.swing.tree.DefaultMutableTreeNode

class TraceChainNode(chain: TraceChain) : DefaultMutableTreeNode(chain)
