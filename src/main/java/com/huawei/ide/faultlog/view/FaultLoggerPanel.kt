/*
 * Builds a panel that lists fault log entries fetched from the selected device and prints the
 * selected entry's text in a console. Selecting an online device, the debounced Refresh action,
 * switching the filter off and the end of a run whose profile text contains "harmonyos" all call
 * updateEntryList. updateEntryList fetches off the event thread, keeps entries whose package name
 * contains the filter text, orders them by type, and then rebuilds the tree model on the EDT.
 * Selecting a leaf prints its content, loading it on a pool thread first when needed. Any other
 * selection clears the console.
 */
package com.huawei.ide.faultlog.view

import com.android.ddmlib.Client
import com.android.ddmlib.IDevice
import com.android.tools.idea.ddms.DeviceContext
import com.android.tools.idea.ddms.DevicePanel
import com.huawei.ide.ExecutorUtil
import com.huawei.ide.faultlog.FaultLogEntry
import com.huawei.ide.faultlog.FaultLogEntry.Content
import com.huawei.ide.faultlog.FaultLoggerService
import com.huawei.ide.faultlog.ModulePackageNameProvider
import com.huawei.ide.faultlog.PackageNameSelector
import com.huawei.ide.ui.BottomLineBorder
import com.intellij.execution.ExecutionListener
import com.intellij.execution.ExecutionManager
import com.intellij.execution.filters.TextConsoleBuilderFactory
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.icons.AllIcons
import com.intellij.ide.CommonActionsManager
import com.intellij.ide.TreeExpander
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Splitter
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.ui.IdeBorderFactory
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.SearchTextField
import com.intellij.ui.SideBorder
import com.intellij.ui.components.JBLoadingPanel
import com.intellij.ui.treeStructure.Tree
import com.intellij.util.concurrency.EdtExecutorService
import com.intellij.util.ui.tree.TreeUtil
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update

import java.awt.BorderLayout
import java.awt.Dimension
import java.util.concurrent.CompletableFuture

import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTree
import javax.swing.border.EmptyBorder
import javax.swing.event.TreeSelectionEvent
import javax.swing.event.TreeSelectionListener
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreeSelectionModel

/**
 * 故障日志提取窗口
 */
class FaultLoggerPanel(
    private val project: Project,
    private val parentDisposer: Disposable
) : JPanel(BorderLayout()) {


    /**
     * Shared fetch service: refreshList supplies the entry list and refreshEntry supplies one
     * entry's raw text.
     */
    private val myFetcherService: FaultLoggerService = FaultLoggerService.getInstance()

    /**
     * Covers the tree while a list fetch runs; both loading panels are released with
     * parentDisposer.
     */
    private val treeLoadingPanel = JBLoadingPanel(BorderLayout(), parentDisposer)
    /**
     * Covers the console while one entry's content loads in printLog.
     */
    private val consoleLoadingPanel = JBLoadingPanel(BorderLayout(), parentDisposer)

    /**
     * updateEntryList does nothing while this selector's packageName is an empty string.
     */
    private val myPackageNameSelectPanel = PackageNameSelector(project, ModulePackageNameProvider())

    private val consoleView: ConsoleView
    private val toolbarActions = DefaultActionGroup()
    private val myDeviceContext = DeviceContext()
    private val myFilterField = SearchTextField()
    /**
     * Its visibility doubles as the filter's on/off state, which getFilterText and FilterAction
     * read.
     */
    private val myFilterPanel = JPanel(BorderLayout()).apply { this.border = EmptyBorder(3, 3, 3, 0) }
    private val myTree: JTree
    private val myModel: EntryTreeModel

    /**
     * Set on every selection event, including null and offline devices, so later fetches use
     * whatever was picked last.
     */
    private var mySelectedDevice: IDevice? = null

    /**
     * Merges updates queued within 1500 ms, is active at once and runs them on the event dispatch
     * thread. This lets repeated Refresh clicks or Enter presses collapse into one fetch.
     */
    private val myUpdateQueue: MergingUpdateQueue = MergingUpdateQueue(
        "FaultLogUpdateQueue",
        1500,
        true,
        MergingUpdateQueue.ANY_COMPONENT,
        parentDisposer,
        null,
        true
    )


    /**
     * Order matters: the filter panel is filled before initToolbar binds Enter to it, and myModel
     * exists before the tree that shows it. Listeners are attached last, once every component they
     * touch exists.
     */
    init {
        // 1.创建内容显示控件
        val builder = TextConsoleBuilderFactory.getInstance().createBuilder(project)
        consoleView = builder.console
        // The console is disposed with the project rather than with parentDisposer.
        Disposer.register(project, consoleView)

        // 2.工具栏
        // 2.1 工具栏第一个区域：选择设备列表
        val devicePanel = DevicePanel(project, myDeviceContext)
        // 2.2 工具栏第二个区域：过滤条件Label
        initFilterPanel()
        // 2.3 工具栏第三个区域：日志条目列表
        myModel = EntryTreeModel()
        myTree = EntryTree(myModel).also {
            it.cellRenderer = FaultLogCellRenderer()
            it.border = EmptyBorder(0, 0, 0, 0)
            it.selectionModel.selectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION

            // 点击TreeNode显示日志内容
            it.selectionModel.addTreeSelectionListener(object : TreeSelectionListener {
                override fun valueChanged(e: TreeSelectionEvent?) {
                    if (e?.isAddedPath == true && e.path != null) {
                        val selectPath = e.path
                        if (selectPath.lastPathComponent is EntryTreeNode) {
                            // 打印日志内容
                            val node = selectPath.lastPathComponent as EntryTreeNode
                            // Safe to cast because EntryTreeNode is only ever built around a
                            // FaultLogEntry.
                            val entry = node.userObject as FaultLogEntry
                            printLog(entry)
                            return
                        }
                    }
                    // 其他情况下（选中非叶子节点结果）清空日志输出内容
                    clearLog()
                }
            })
        }
        // 2.4 工具栏按钮
        initToolbar()


        // 3.将第三个区域放进JScrollPane控件，放在filter下面，由于这个区域可调整宽度，放到最左侧
        JPanel(BorderLayout()).also {
            treeLoadingPanel.add(ScrollPaneFactory.createScrollPane(myTree, SideBorder.NONE), BorderLayout.CENTER)
            it.add(myFilterPanel, BorderLayout.NORTH)
            it.add(treeLoadingPanel, BorderLayout.CENTER)
        }.also { leftPanelWrapper ->
            // 置于工具栏后面，最左侧
            JPanel(BorderLayout()).also {
                // 工具栏
                val toolbar = ActionManager.getInstance().createActionToolbar("FaultLogger", toolbarActions, false)
                val toolbarComponent = toolbar.component
                toolbarComponent.border = IdeBorderFactory.createBorder(SideBorder.RIGHT)
                it.add(toolbarComponent, BorderLayout.WEST)
                // 日志条目列表放在工具栏右侧
                it.add(leftPanelWrapper, BorderLayout.CENTER)
            }.also { leftPanelWrapper1 ->
                consoleLoadingPanel.add(consoleView.component, BorderLayout.CENTER)
                // 4.日志内容显示区域
                // 创建分隔器，控制左右两部分的比例，可以拖动分隔器，使右侧日志显示区域变大
                // 左侧工具栏部分比例为0.3
                val splitter = Splitter(false, 0.3f).apply {
                    firstComponent = leftPanelWrapper1
                    secondComponent = consoleLoadingPanel
                }
                add(splitter, BorderLayout.CENTER)
            }
        }


        // 5.设备标签下拉列表作为工具栏第一个部分，在整个窗口的顶部
        JPanel(BorderLayout()).apply {
            val selectedPanel = this
            devicePanel.deviceComboBox.let {
                // Fixed preferred size, so the combo box keeps a 300-pixel width in the WEST slot.
                it.preferredSize = Dimension(300, 30)
                selectedPanel.add(it, BorderLayout.WEST)
            }
            border = BottomLineBorder(3, 2, 3, 2)
        }.also { component ->
            add(component, BorderLayout.NORTH)
        }

        initDeviceContext()

        initMessageBus()
    }

    /**
     * 清空日志内容
     */
    private fun clearLog() {
        consoleView.clear()
    }

    /**
     * 过滤框
     */
    private fun initFilterPanel() {
        myFilterPanel.add(JLabel("Process Filter: "), BorderLayout.WEST)
        myFilterPanel.add(myFilterField)
        // Hidden at start, so getFilterText returns an empty string until FilterAction shows the
        // panel.
        myFilterPanel.isVisible = false
    }

    /**
     * 刷新按钮和过滤按钮
     */
    private fun initToolbar() {
        // 过滤按钮
        val filterAction = FilterAction()
        // Reuses the IDE's Find shortcut to toggle the filter, active only while the tree has
        // focus.
        filterAction.registerCustomShortcutSet(ActionManager.getInstance().getAction("Find").shortcutSet, myTree)
        // 刷新按钮
        val refreshAction = RefreshAction().also {
            // 点击enter键触发刷新
            it.registerCustomShortcutSet(
                ActionManager.getInstance().getAction("EditorEnter").shortcutSet,
                myPackageNameSelectPanel.component
            )
            it.registerCustomShortcutSet(
                ActionManager.getInstance().getAction("EditorEnter").shortcutSet,
                myFilterPanel
            )

        }
        toolbarActions.add(filterAction)
        toolbarActions.add(refreshAction)
        MyTreeExpander().also { myTreeExpander ->
            toolbarActions.add(CommonActionsManager.getInstance().createExpandAllAction(myTreeExpander, this))
            toolbarActions.add(CommonActionsManager.getInstance().createCollapseAllAction(myTreeExpander, this))
        }
    }

    fun getPreferredFocusableComponent(): JComponent {
        return consoleView.component;
    }

    /**
     * 消息总线，HarmonyOS运行配置的进程结束时更新故障列表
     */
    private fun initMessageBus() {
        // The connection ends when parentDisposer is disposed, so no refreshes arrive after the
        // panel is gone.
        val messageBusConnection = project.messageBus.connect(parentDisposer)
        messageBusConnection.subscribe(ExecutionManager.EXECUTION_TOPIC, object : ExecutionListener {
            override fun processTerminated(
                executorId: String,
                env: ExecutionEnvironment,
                handler: ProcessHandler,
                exitCode: Int
            ) {
                // Matches on the run profile's string form, ignoring case. For example, "HarmonyOS
                // App" becomes "harmonyos app", which matches, so every such run that terminates
                // triggers a list refresh.
                val s = env.runProfile.toString()
                val lowercase = s.lowercase()
                if (lowercase.contains("harmonyos")) {
                    updateEntryList()
                }
            }
        })
    }

    private fun initDeviceContext() {
        myDeviceContext.addListener(object : DeviceContext.DeviceSelectionListener {
            override fun deviceSelected(device: IDevice?) {
                mySelectedDevice = device
                // Only an online device triggers a fetch. The console is cleared right after the
                // asynchronous fetch starts, because the old entry text belongs to the previous
                // device.
                mySelectedDevice?.takeIf { it.isOnline }?.let {
                    updateEntryList()
                    clearLog()
                }
            }

            override fun deviceChanged(device: IDevice, changeMask: Int) {}

            override fun clientSelected(client: Client?) {}
        }, parentDisposer)
    }


    private fun getFilterText(): String {
        // A hidden filter yields "", and since any string contains "", every entry passes the
        // package filter.
        if (!myFilterPanel.isVisible) {
            return ""
        }
        return myFilterField.text
    }

    /**
     * 按包名过滤，按类型分组并排序
     */
    private fun doFilterResult(result: List<FaultLogEntry>, filterText: String): List<FaultLogEntry> {
        // Filter by package name
        val processFiltered = result.filter {
            // Substring match that is case-sensitive, so a filter of "demo" keeps "com.demo.app"
            // but not "com.Demo.app".
            it.meta.packageName.contains(filterText)
        }

        // Category: different fault log type, distinct by type string
        val typeCategorized = processFiltered.groupBy { "${it.meta.type}" }
            .mapValues { item -> item.value.sortedBy { it.meta } }

        // Each type group is already sorted by meta, so its first element is its smallest. Groups
        // are ordered by that element. For groups A=[a1,a3] and B=[b2], the result is a1,a3,b2
        // when a1 sorts before b2. Entries of one type stay contiguous, which
        // EntryTreeModel.addEntryNode depends on.
        val canShow = typeCategorized.entries.sortedBy { it.value.first() }
            .flatMap { entry -> entry.value }

        return canShow
    }


    fun updateEntryList() {
        // Does nothing without a selected device or with an empty package name.
        mySelectedDevice?.takeIf { myPackageNameSelectPanel.packageName != "" }?.let { selectDevice ->
            treeLoadingPanel.startLoading()
            // The filter text is read here on the calling thread, before the background work
            // starts.
            val filterText = getFilterText()

            // No executor is given, so the fetch runs on the common fork-join pool.
            CompletableFuture.supplyAsync {
                // 获取所有故障条目
                val result = myFetcherService.refreshList(selectDevice)
                if (result.hasError()) {
                    // A thrown exception reaches exceptionally wrapped in a completion exception,
                    // which is why the handler reads it.cause.
                    throw Exception(result.error!!)
                }
                // 根据过滤条件过滤，并且根据类型来分类、排序
                doFilterResult(result.result!!, filterText)
            }.thenAccept {
                EdtExecutorService.getInstance().execute { treeLoadingPanel.stopLoading() }
                updateTree(it)
            }.exceptionally {
                EdtExecutorService.getInstance().execute { treeLoadingPanel.stopLoading() }
                // If the cause or its message is null, nothing is shown and the tree keeps its
                // previous nodes.
                it.cause?.message?.let { s ->
                    showError(s)
                }
                null
            }
        }
    }


    private fun showError(error: String) {
        // The error node replaces all existing nodes, so a failed fetch empties the list.
        EdtExecutorService.getInstance().execute { myModel.addErrorNode(error) }
    }


    /**
     * 显示故障日志条目列表
     * @param entries
     */
    private fun updateTree(entries: List<FaultLogEntry>) {
        // Model changes and expansion are posted to the EDT, because the caller runs on a pool
        // thread.
        EdtExecutorService.getInstance().execute {
            myModel.addEntryNode(entries)
            TreeUtil.expandAll(myTree)
        }
    }

    /**
     * 从设备读取条目内容并缓存到条目中
     */
    private fun loadContent(entry: FaultLogEntry) {
        // Runs on the pool thread started by printLog. With no device selected it loads nothing
        // and leaves the entry unchanged.
        mySelectedDevice?.let { selectDevice ->
            val result =
                myFetcherService.refreshEntry(selectDevice, entry)
            // 解析retrieve的结果，更新缓存
            val content = Content().apply {
                // A null result throws the fetch's error here and is routed to exceptionally, which
                // stops the console loading indicator and shows the error.
                this.raw = result.result ?: throw Exception(result.error)
            }
            // The parsed content is stored on the entry itself, so it is reused when the entry is
            // printed again.
            entry.content = content
        }
    }


    /**
     * 加载显示faultlog日志给定entry
     * @param entry Entry object
     */
    private fun printLog(entry: FaultLogEntry) {
        // The cached path prints at once on the thread of the selection listener.
        if (entry.hasSetContent) {
            entry.printToConsoleView(consoleView)
        } else {
            consoleLoadingPanel.startLoading()

            // The load runs on ExecutorUtil.poolExecutor. The thenAccept and exceptionally blocks
            // then run on whichever thread completes the future.
            CompletableFuture.supplyAsync({
                loadContent(entry)
            }, ExecutorUtil.poolExecutor).thenAccept {
                consoleLoadingPanel.stopLoading()
                // 显示日志内容
                entry.printToConsoleView(consoleView)
            }.exceptionally {
                consoleLoadingPanel.stopLoading()
                errorLoading(it)
                null
            }
        }
    }

    private fun errorLoading(throwable: Throwable) {
        // Unwraps the completion exception's cause when there is one. If the message is null, the
        // exception's string form is printed instead.
        val cause = throwable.cause ?: throwable
        consoleView.clear()
        consoleView.print("${cause.message ?: cause}\n", ConsoleViewContentType.ERROR_OUTPUT)
    }








    /**
     * 过滤按钮ToggleAction
     */
    private inner class FilterAction :
        ToggleAction("Filter", "Show only item with a specific string", AllIcons.General.Filter), DumbAware {
        override fun isSelected(e: AnActionEvent): Boolean {
            return myFilterPanel.isVisible
        }

        /**
         * Turning the filter on only focuses the field and selects its text; the filter applies at
         * the next refresh. Turning it off refreshes at once, because the filter text then becomes
         * "".
         */
        override fun setSelected(e: AnActionEvent, state: Boolean) {
            myFilterPanel.isVisible = state
            if (state) {
                val project = e.getData(CommonDataKeys.PROJECT)
                IdeFocusManager.getInstance(project).requestFocus(myFilterField, true)
                myFilterField.selectText()
            } else {
                // 关闭过滤器，重新刷新表格
                updateEntryList()
            }
        }
    }

    /**
     * 刷新按钮Action
     */
    inner class RefreshAction :
        AnAction("Refresh", "Refresh the item list", AllIcons.Actions.Refresh) {
        override fun actionPerformed(event: AnActionEvent) {
            // Each click creates a new Update with the same name. The queue merges these within
            // its 1500 ms span, so only one updateEntryList runs.
            val updatedContent = object : Update("faultlog update") {
                override fun run() {
                    updateEntryList()
                }
            }
            myUpdateQueue.queue(updatedContent)
        }

    }

    /**
     * 展开/折叠设置Expander
     */
    private inner class MyTreeExpander : TreeExpander {
        override fun expandAll() {
            TreeUtil.expandAll(myTree)
        }

        override fun canExpand(): Boolean {
            return true
        }

        override fun collapseAll() {
            TreeUtil.collapseAll(myTree, 1)
        }

        override fun canCollapse(): Boolean {
            return true
        }
    }


    /**
     * One shared Root holds either type group nodes with entry leaves under them, or a single
     * error node.
     */
    private class EntryTreeModel(val myRoot: Root = Root()) : DefaultTreeModel(myRoot) {

        /**
         * Splits the list into runs of equal type. For types [A,A,B], index 0 flushes an empty run
         * (skipped), index 2 adds group A with entries 0–1, and the final call adds group B with
         * entry 2. An empty list adds nothing. Types that are not contiguous would produce
         * duplicate group nodes.
         */
        fun addEntryNode(entries: List<FaultLogEntry>) {
            myRoot.removeAllChildren()
            var sourceType = ""
            var startIndex = 0
            for (index in entries.indices) {
                val entry = entries[index]
                if (entry.meta.type != sourceType) {
                    addEntryNode(myRoot, sourceType, entries.subList(startIndex, index))
                    sourceType = entry.meta.type
                    startIndex = index
                }
            }
            addEntryNode(myRoot, sourceType, entries.subList(startIndex, entries.size))
            // reload tells the tree that the whole structure under the root changed.
            reload(myRoot)
        }

        private fun addEntryNode(
            parentNode: DefaultMutableTreeNode,
            type: String,
            entries: List<FaultLogEntry>
        ) {
            // Skips the empty run flushed when the first type is met.
            if (entries.isEmpty()) {
                return
            }
            val sourceNode = PresentationTreeNode(type)
            entries.forEach {
                sourceNode.add(EntryTreeNode(it))
            }
            parentNode.add(sourceNode)
        }

        fun addErrorNode(error: String) {
            myRoot.removeAllChildren()
            myRoot.add(ErrorTreeNode(error))
            reload(myRoot)
        }
    }

    private inner class EntryTree(model: EntryTreeModel) : Tree(model) {

        /**
         * Hiding the root makes the type groups or the error node appear as top-level rows.
         */
        override fun isRootVisible(): Boolean {
            return false
        }

    }


    /**
     * Holds the error message as its user object.
     */
    open class ErrorTreeNode(
        val msg: String
    ) : DefaultMutableTreeNode(msg)

    /**
     * Group node whose user object is the entry type string.
     */
    open class PresentationTreeNode(
        val type: String
    ) : DefaultMutableTreeNode(type)

    open class EntryTreeNode(entry: FaultLogEntry) : DefaultMutableTreeNode(entry)
    /**
     * Empty-type group used only as the model root; its toString gives "Root " followed by the
     * empty user object.
     */
    class Root : PresentationTreeNode("") {
        override fun toString(): String {
            return "Root ${super.toString()}"
        }
    }

}
