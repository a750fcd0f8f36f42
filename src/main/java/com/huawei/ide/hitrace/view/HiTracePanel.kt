/*
 * Turns the device log into finished call chains and shows them. The capture toggle starts one
 * pooled thread per online device; each runs the hilog shell command and passes every parsed line
 * to onLogLineReceived. That method keeps the chains still open, keyed by trace id: a begin line
 * opens one, trace lines add items to it, and an end line closes it, builds its cycle tree and
 * hands it to onTraceChainReceive, which updates the tree on the UI thread. Selecting a tree node
 * draws that node's chain in the graph beside the tree.
 */
package com.huawei.ide.hitrace.view

import com.android.ddmlib.AndroidDebugBridge
import com.android.ddmlib.IDevice
import com.android.ddmlib.MultiLineReceiver
import com.huawei.ide.extensions.DeviceLogListener
import com.huawei.ide.extensions.SimpleDeviceInfo
import com.huawei.ide.hilog.LogHeader
import com.huawei.ide.hilog.LogMessage
import com.huawei.ide.hilog.run.HiLogMessageParser
import com.huawei.ide.hitrace.HiTraceUtil
import com.huawei.ide.hitrace.entity.TraceChain
import com.huawei.ide.hitrace.entity.TraceCycle
import com.huawei.ide.hitrace.run.SimpleDeviceInfoResolver
import com.huawei.ide.hitrace.run.TraceChainReceiver
import com.huawei.ide.hitrace.run.TraceParser
import com.huawei.ide.hitrace.view.graph.ClientVertexContext
import com.huawei.ide.hitrace.view.graph.GraphStyleManager
import com.huawei.ide.hitrace.view.graph.ServerVertexContext
import com.huawei.ide.hitrace.view.graph.TraceGraph
import com.huawei.ide.hitrace.view.graph.TraceGraphComponent
import com.huawei.ide.hitrace.view.graph.TraceGraphUtil
import com.huawei.ide.hitrace.view.tree.TraceChainNode
import com.huawei.ide.hitrace.view.tree.TraceCycleNode
import com.huawei.ide.hitrace.view.tree.TraceRoot
import com.huawei.ide.hitrace.view.tree.TraceTreeModel
import com.huawei.ide.hitrace.view.tree.renderer.TimeRenderer
import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Splitter
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.treeStructure.Tree
import java.awt.BorderLayout
import java.util.concurrent.TimeUnit
import javax.swing.JPanel
import javax.swing.tree.DefaultMutableTreeNode

/**
 * Finds HiTrace call chains in the device log: a chain runs from its HiTraceBegin line to its
 * HiTraceEnd line, and its trace points (CS, SR, SS, CR) of one span make a call cycle, nested under
 * the cycle whose server span called it. Chains are listed in a tree; the selected one is drawn as a
 * graph.
 */
class HiTracePanel(private val project: Project, private val view: HiTraceView) :
    JPanel(BorderLayout()), TraceChainReceiver, DeviceLogListener {
    private val parser = TraceParser()
    /**
     * Chains whose end line has not come yet, keyed by trace id. Lines whose trace id has no entry
     * here are dropped. It is only touched inside the synchronized onLogLineReceived, because each
     * captured device calls that method from its own thread.
     */
    private val openChains = LinkedHashMap<String, TraceChain>()
    private val chainTree = Tree()
    val treeModel = TraceTreeModel(chainTree, DefaultMutableTreeNode(TraceRoot()))
    private val actions = DefaultActionGroup()
    private val faultCycles = FaultCycleUpDownCtrl(actions, chainTree)
    private val graph = TraceGraph()
    private val splitter = Splitter(false, 0.4f)

    /**
     * The graph's view is made when a chain is first drawn.
     */
    private val graphComponent by lazy { TraceGraphComponent(graph) }

    /**
     * Written by the toolbar toggle on the UI thread and read by every capture thread through
     * isCancelled; volatile so a switch-off is seen there.
     */
    @Volatile
    private var capturing = false

    init {
        GraphStyleManager(graph.stylesheet).resetStyles()
        chainTree.model = treeModel
        chainTree.isRootVisible = false
        chainTree.cellRenderer = TimeRenderer()
        // A cycle node draws its whole chain, so any node of one chain shows the same graph; other
        // nodes change nothing.
        chainTree.addTreeSelectionListener { event ->
            when (val node = event.path?.lastPathComponent) {
                is TraceChainNode -> drawChain(node.userObject as TraceChain)
                is TraceCycleNode -> drawChain((node.userObject as TraceCycle).chain)
            }
        }
        actions.add(CaptureAction())
        // The false argument makes the toolbar vertical, which suits the WEST side it is placed
        // on.
        val toolbar = ActionManager.getInstance().createActionToolbar("HiTrace", actions, false)
        add(toolbar.component, BorderLayout.WEST)
        splitter.firstComponent = ScrollPaneFactory.createScrollPane(chainTree)
        add(splitter, BorderLayout.CENTER)
    }

    @Synchronized
    override fun onLogLineReceived(line: LogMessage, deviceInfo: SimpleDeviceInfo) {
        when {
            // A begin line with no readable trace id is ignored. A second begin line with the same
            // id replaces the open chain and drops its items.
            HiTraceUtil.isHitraceBegin(line) -> parser.getTraceIdFromMeta(line)?.let {
                openChains[it] = TraceChain(it, line, deviceInfo)
            }
            // An end line with no open chain gets null from remove and is skipped. The chain is
            // taken out of the map before it is published, so later lines with its id are dropped.
            // setEnd and buildCycles run first, so receivers only see a complete chain.
            HiTraceUtil.isHitraceEnd(line) -> parser.getTraceIdFromMeta(line)?.let { openChains.remove(it) }?.let {
                it.setEnd(line)
                it.traceCycles = buildCycles(it)
                onTraceChainReceive(it)
            }
            // This branch comes after the begin and end checks, so those lines are never parsed as
            // items even if they also look like trace lines.
            HiTraceUtil.isHitraceLog(line) -> parser.parseItem(line, deviceInfo)?.let { item ->
                openChains[item.traceId]?.traceItems?.add(item)
            }
        }
    }

    /**
     * Runs on a capture thread while the lock is held; invokeLater moves the tree and control
     * updates onto the UI thread.
     */
    override fun onTraceChainReceive(traceChain: TraceChain) {
        ApplicationManager.getApplication().invokeLater {
            treeModel.addModel(traceChain)
            faultCycles.getFaultCyclesWithChain(listOf(traceChain))
            view.stopRefresh()
        }
    }

    /**
     * One cycle for each span that has trace points of at least two kinds; a cycle is the child of
     * the cycle whose server span is its client span, and the others are the chain's top cycles.
     */
    private fun buildCycles(chain: TraceChain): List<TraceCycle> {
        // Items are grouped by their trace-point span. Groups that createTraceCycle rejects with
        // IllegalArgumentException or NullPointerException are dropped. Sorting by start time
        // keeps the top list and each children list in time order.
        val cycles = chain.traceItems.groupBy { it.tpSpan }.values.mapNotNull {
            try {
                TraceCycle.createTraceCycle(it, chain)
            } catch (e: IllegalArgumentException) {
                null
            } catch (e: NullPointerException) {
                null
            }
        }.sortedBy { it.startIntant }
        // If two cycles share a server span, associateBy keeps the later one.
        val byServerSpan = cycles.associateBy { it.serverSpan }
        val top = mutableListOf<TraceCycle>()
        for (cycle in cycles) {
            val parent = byServerSpan[cycle.clientSpan]
            // Example: A (client 0, server 1) and B (client 1, server 2). B's client span 1 finds
            // A, so A.children=[B]; nothing has server span 0, so top=[A]. The !== check sends a
            // cycle whose client span equals its own server span to the top instead of making it
            // its own child, which would make draw recurse forever.
            if (parent != null && parent !== cycle) parent.children.add(cycle) else top.add(cycle)
        }
        return top
    }

    private fun drawChain(chain: TraceChain) {
        // The graph's view is only created and placed the first time a chain is drawn.
        if (splitter.secondComponent == null) {
            splitter.secondComponent = graphComponent
        }
        graph.startDrawer()
        try {
            // A single row counter for the whole recursion gives each cycle its own row in
            // depth-first order. A at depth 0 gets client (0,0) and server (300,0); its child B
            // gets client (40,90) and server (340,90). 60-high boxes on a 90 step leave 30 between
            // rows.
            var row = 0
            fun draw(cycles: List<TraceCycle>, depth: Int, caller: Any?) {
                for (cycle in cycles) {
                    val y = (row++ * 90).toDouble()
                    val client = graph.insertVertex(graph.defaultParent, TraceGraphUtil.getCycleId(cycle, true),
                        ClientVertexContext(cycle), depth * 40.0, y, 220.0, 60.0, CYCLE_STYLE)
                    val server = graph.insertVertex(graph.defaultParent, TraceGraphUtil.getCycleId(cycle, false),
                        ServerVertexContext(cycle), depth * 40.0 + 300, y, 220.0, 60.0, CYCLE_STYLE)
                    graph.insertEdge(graph.defaultParent, null, "", client, server, EDGE_STYLE)
                    // Links the caller's server box to this cycle's client box; top cycles have no
                    // caller.
                    caller?.let { graph.insertEdge(graph.defaultParent, null, "", it, client, EDGE_STYLE) }
                    draw(cycle.children, depth + 1, server)
                }
            }
            draw(chain.traceCycles.orEmpty(), 0, null)
        } finally {
            // In finally, so endDraw also runs when an insert throws.
            graph.endDraw()
        }
    }

    /**
     * While on, reads the log of every connected device.
     */
    private inner class CaptureAction : ToggleAction("Capture", "Read HiTrace chains from the device log", AllIcons.Actions.Execute) {
        override fun isSelected(e: AnActionEvent): Boolean = capturing

        /**
         * Switching on reads only the devices online at that moment. Switching off just clears the
         * flag; the receivers then stop through isCancelled.
         */
        override fun setSelected(e: AnActionEvent, state: Boolean) {
            capturing = state
            if (state) {
                AndroidDebugBridge.getBridge()?.devices?.filter { it.isOnline }?.forEach { capture(it) }
            }
        }
    }

    private fun capture(device: IDevice) {
        ApplicationManager.getApplication().executeOnPooledThread {
            val deviceInfo = SimpleDeviceInfoResolver().getSimpleDeviceInfo(device)
            val lineParser = HiLogMessageParser()
            // The last parsed header is passed in with each line. A line the parser rejects is
            // skipped and leaves it unchanged.
            var header: LogHeader? = null
            val receiver = object : MultiLineReceiver() {
                override fun processNewLines(lines: Array<out String>) {
                    for (text in lines) {
                        val message = lineParser.parseOriginMessage(text, header) ?: continue
                        header = message.header
                        onLogLineReceived(message, deviceInfo)
                    }
                }

                override fun isCancelled(): Boolean = !capturing
            }
            try {
                // In ddmlib a timeout of 0 means waiting for output without limit; the command
                // runs until cancelled or it fails.
                device.executeShellCommand(LOG_COMMAND, receiver, 0, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                // The flag is shared, so a failure on one device also ends capture on all the
                // others.
                capturing = false
            }
        }
    }

    companion object {
        const val LOG_COMMAND = "hilog"
        private const val CYCLE_STYLE = "CYCLE_STYLE"
        private const val EDGE_STYLE = "EDGE_STYLE"
    }
}
