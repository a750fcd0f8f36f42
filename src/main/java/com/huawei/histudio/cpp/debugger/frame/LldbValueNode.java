/*
 * Represents one variable in an LLDB-backed debugger tree and drives the debugger commands behind
 * it. The first presentation of a new node sends a variable-create command. Each expand requests
 * children in pages of PAGE_SIZE, with pageCount carried from one expand to the next. Edits send
 * an assignment through a temporary variable. When the node is inline, its source position comes
 * from a recorded declaration line or a PSI search of the enclosing function. A mute setting swaps
 * the value for a "show" link that re-renders an evaluated copy of the node.
 */
package com.huawei.histudio.cpp.debugger.frame;

import com.huawei.histudio.cpp.debugger.base.LldbDebugContext;
import com.huawei.histudio.cpp.debugger.base.commands.VarCreateCommand;
import com.huawei.histudio.cpp.debugger.base.commands.VarListChildrenCommand;
import com.huawei.histudio.cpp.debugger.constant.MiscConstants;
import com.huawei.histudio.cpp.debugger.mute.CppMuteVariablesSettings;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ThreeState;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XFullValueEvaluator;
import com.intellij.xdebugger.frame.XInlineDebuggerDataCallback;
import com.intellij.xdebugger.frame.XNavigatable;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueModifier;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XRegularValuePresentation;
import com.intellij.xdebugger.impl.ui.tree.nodes.HeadlessValueEvaluationCallback;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.Collection;
import java.util.UUID;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.contributors.navigation.GotoDeclaration;

/**
 * create value node and set node attribute
 *
 */
public class LldbValueNode extends XValue {
    private static final Logger LOG = Logger.getInstance(LldbValueNode.class);

    /**
     * Child page size; with pageCount n, computeChildren asks for 38 * n children (38, 76, 114,
     * ...).
     */
    public static final int PAGE_SIZE = 38;

    private final String myName;
    private final String myType;
    private final Icon myIcon;
    private final LldbStackFrame myFrame;
    private final LldbDebugContext myDebugContext;
    private final boolean isInline;

    private String myValue;
    private LldbValueNode myParent;
    /**
     * Debugger-side variable name used in the create and list-children commands, kept separate
     * from the displayed myName.
     */
    private String myVarName;
    private boolean hasChildren;
    private int numChild;
    /**
     * True until computePresentation has sent the create command for this instance.
     */
    private boolean isNewNode;
    /**
     * Evaluated nodes ignore the mute setting and always show their value.
     */
    private boolean isEval;
    private boolean isValid = Boolean.TRUE;
    /**
     * Page multiplier for computeChildren; it grows while children remain and drops back to 1 once
     * all are listed.
     */
    private int pageCount = 1;

    private String declaredFilePath;
    /**
     * Read by getVariableSourcePosition as a 1-based line; the value -1 selects the PSI search
     * instead.
     */
    private int declaredLine;
    private String declaredInfo;

    public LldbValueNode(String name, String type, String value, String varName,
                         boolean hasChildren, Icon icon, LldbStackFrame frame,
                         LldbDebugContext debugContext, boolean isInline,
                         LldbValueNode parent, boolean isNewNode, boolean isEval) {
        this(name, type, value, varName, hasChildren,
                icon, frame, debugContext, isInline, parent,
                isNewNode, isEval, 0);
    }

    public LldbValueNode(String name, String type, String value, String varName,
                         boolean hasChildren, Icon icon, LldbStackFrame frame, LldbDebugContext debugContext) {
        // Defaults to a non-inline, parentless, non-evaluated node that still needs its create
        // command, with numChild 0.
        this(name, type, value, varName, hasChildren,
                icon, frame, debugContext, false, null, true, false);
    }

    public LldbValueNode(String name, String type, String value, String varName,
                         boolean hasChildren, Icon icon, LldbStackFrame frame,
                         LldbDebugContext debugContext, boolean isInline,
                         LldbValueNode parent, boolean isNewNode, boolean isEval, int numChild) {
        this.myName = name;
        this.myValue = value;
        this.myVarName = varName;
        this.hasChildren = hasChildren;
        this.myFrame = frame;
        this.myIcon = icon;
        this.myType = type;
        this.myDebugContext = debugContext;
        this.isInline = isInline;
        this.myParent = parent;
        this.isNewNode = isNewNode;
        this.isEval = isEval;
        this.numChild = numChild;
    }

    /**
     * get the name of object instance
     *
     * @return name string
     */
    public String getName() {
        return myName;
    }

    /**
     * get the parent node
     *
     * @return parent node
     */
    public LldbValueNode getParent() {
        return this.myParent;
    }

    /**
     * get the myType parameter
     *
     * @return get the Type parameter string
     */
    public String getMyType() {
        return myType;
    }

    /**
     * get the myValue parameter
     *
     * @return get the Value parameter string
     */
    public String getMyValue() {
        return myValue;
    }

    /**
     * get the declared info
     *
     * @return the declared info string
     */
    public String getDeclaredInfo() {
        return declaredInfo;
    }

    /**
     * set declared info
     *
     * @param declaredInfo the declared info string
     */
    public void setDeclaredInfo(String declaredInfo) {
        this.declaredInfo = declaredInfo;
    }

    /**
     * get the declaredLine parameter
     *
     * @return get the declaredLine parameter
     */
    public int getDeclaredLine() {
        return declaredLine;
    }

    /**
     * set declared info
     *
     * @param declaredFilePath path of the file where the variable is declared
     * @param declaredLine     line where the variable is declared
     */
    public void setDeclaredInfo(String declaredFilePath, int declaredLine) {
        this.declaredFilePath = declaredFilePath;
        this.declaredLine = declaredLine;
        // Combined as "path:line", so "main.cpp" and 42 give "main.cpp:42".
        this.declaredInfo = this.declaredFilePath + ":" + this.declaredLine;
    }

    /**
     * get the numChild parameter
     *
     * @return get the numChild parameter string
     */
    public int getNumChild() {
        return this.numChild;
    }

    public boolean isValid() {
        return this.isValid;
    }

    public void setValid(boolean valid) {
        this.isValid = valid;
    }


    public void setValue(String value) {
        myValue = value;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public void computePresentation(@NotNull XValueNode node, @NotNull XValuePlace place) {
        if (node == null) {
            return;
        }

        if (this.isNewNode) {
            // create variable in new node
            VarCreateCommand command = new VarCreateCommand(myFrame, myVarName, myName, myValue, true);
            myDebugContext.sendCmd(command);

            // Cleared right after sending, so presenting the same node again does not create the
            // variable twice.
            this.isNewNode = false;
        }

        // When variables are muted, show only the type unless this node comes from an evaluation.
        if (!this.isEval && CppMuteVariablesSettings.getInstance().isMuteVariables()) {
            // The type is shown where the value would be, and the value text is empty.
            XRegularValuePresentation presentation = new XRegularValuePresentation("", myType);
            XFullValueEvaluator xFullValueEvaluator =  getFullValueEvaluator();
            node.setFullValueEvaluator(xFullValueEvaluator);
            // The final false marks the node as not expandable while muted.
            node.setPresentation(MiscConstants.valueMutedIcon, presentation, false);
        } else {
            // the value of a priority_queue comparator member is not shown
            if (myName.startsWith("comp") && myType.startsWith("std::__ndk1::priority_queue")) {
                // This overwrites the stored value too, so getMyValue returns "" afterwards.
                myValue = "";
            }
            if (this.hasChildren) {
                // Expandable nodes always use the generic value icon and ignore myIcon.
                node.setPresentation(AllIcons.Debugger.Value, this.myType, this.myValue, true);
            } else {
                node.setPresentation(myIcon, this.myType, this.myValue, false);
            }
        }
    }

    /**
     * get full value evaluator that shows the value on demand.
     *
     * @return XFullValueEvaluator evaluator presenting an evaluated copy of this node.
     */
    private XFullValueEvaluator getFullValueEvaluator() {
        LldbValueNode curNode = this;
        return new XFullValueEvaluator("show") {
            @Override
            public void startEvaluation(@NotNull XFullValueEvaluationCallback callback) {
                // Only headless callbacks expose the tree node to re-render, so other callback
                // kinds get no response.
                if (!(callback instanceof HeadlessValueEvaluationCallback)) {
                    return;
                }

                HeadlessValueEvaluationCallback headlessValueEvaluationCallback = (HeadlessValueEvaluationCallback) callback;
                XValueNodeImpl node = headlessValueEvaluationCallback.getNode();
                // Removing the "show" link first keeps the re-rendered node from offering it
                // again.
                node.clearFullValueEvaluator();
                // The copy has isEval true so the mute check is skipped, and isNewNode false so no
                // second create command is sent.
                LldbValueNode eval = new LldbValueNode(myName, myType, myValue, myVarName, hasChildren,
                        PlatformIcons.PARAMETER_ICON, myFrame, myDebugContext, true, curNode, false, true);
                eval.computePresentation(node, XValuePlace.TREE);
                // Completes the evaluation with empty text, because the node itself now shows the
                // value.
                callback.evaluated("");
            }
        }.setShowValuePopup(false);
    }

    @Override
    public void computeChildren(@NotNull XCompositeNode xCompositeNode) {
        // Example: pageCount 2 asks for 76 children.
        final int curChildrenNum = PAGE_SIZE * pageCount;
        final VarListChildrenCommand varListChildrenCommand = new VarListChildrenCommand(myFrame, myVarName, curChildrenNum, this);
        varListChildrenCommand.setPostHandler(() -> {
            int totalChildrenNum = varListChildrenCommand.getTotalChildrenNum();
            // Example: asking for 38 of 100 raises pageCount to 2 and reports 62 more; a later
            // request for 114 of 100 resets it to 1.
            if (curChildrenNum < totalChildrenNum) {
                pageCount++;
            } else {
                pageCount = 1;
            }

            final XValueChildrenList childrenList = varListChildrenCommand.getMyValueList();
            // Children are added only in the post handler, after the debugger has answered the
            // list command.
            xCompositeNode.addChildren(childrenList, true);

            if (curChildrenNum < totalChildrenNum) {
                xCompositeNode.tooManyChildren(totalChildrenNum - curChildrenNum);
            }
        });

        myDebugContext.sendCmd(varListChildrenCommand);
    }

    @Override
    public XValueModifier getModifier() {
        return new XValueModifier() {

            @Override
            public void setValue(@NotNull XExpression expression, @NotNull XModificationCallback callback) {
                // The displayed value is updated before the debugger confirms the assignment.
                myValue = expression.getExpression();
                // A random UUID with dashes removed gives a 32-character hex name for a throwaway
                // variable, so the assignment does not reuse an existing variable object.
                String varTemName = UUID.randomUUID().toString().replaceAll("-", "");
                String variableName = getVariableName();
                // The assignment goes through a variable-create whose expression is
                // "qualifiedName=value"; the modification callback runs only when the command's
                // post handler fires.
                VarCreateCommand command = new VarCreateCommand(myFrame, varTemName, variableName + '=' + myValue, "", false);
                command.setPostHandler(callback::valueModified);
                myDebugContext.sendCmd(command);
            }

            private String getVariableName() {
                String variableName = myName;

                for (LldbValueNode curNode = myParent; curNode != null; curNode = curNode.getParent()) {
                    // Names are joined with no separator, so each child name must carry its own
                    // member or index syntax.
                    variableName = curNode.getName() + variableName;
                }

                return variableName;
            }
        };
    }

    @Override
    @NotNull
    public ThreeState computeInlineDebuggerData(@NotNull XInlineDebuggerDataCallback callback) {
        // Always answers YES, but a position is supplied only for inline nodes.
        computeSourcePosition(callback::computed, true);

        return ThreeState.YES;
    }

    @Override
    public void computeSourcePosition(@NotNull XNavigatable navigatable) {
        computeSourcePosition(navigatable, true);
    }

    private void computeSourcePosition(@NotNull XNavigatable navigatable, boolean inline) {
        // Non-inline nodes leave the navigatable untouched, so no position is ever reported for
        // them.
        if (inline && isInline) {
            // A read action is required because the lookup may read the PSI tree.
            ApplicationManager.getApplication().runReadAction(() -> {
                XSourcePosition position = getVariableSourcePosition();
                navigatable.setSourcePosition(position);
            });
        }
    }

    /**
     * get value sourcePosition
     *
     * @return XSourcePosition
     */
    private XSourcePosition getVariableSourcePosition() {
        XDebugSession debugSession = myDebugContext.getDebugSession();
        XSourcePosition position = debugSession.getCurrentPosition();
        // The declared line is placed in the file of the current stop position, not in
        // declaredFilePath.
        VirtualFile file = position.getFile();
        int lineNum = getDeclaredLine();
        if (lineNum != -1) {
            return XDebuggerUtil.getInstance().createPosition(file, lineNum - 1);
        }

        return getVariableSourcePositionByPSI();
    }

    /**
     * parse PSI tree to get sourcePosition of variable
     *
     * @return XSourcePosition
     */
    private XSourcePosition getVariableSourcePositionByPSI() {
        XDebugSession debugSession = myDebugContext.getDebugSession();
        XSourcePosition currentPosition = debugSession.getCurrentPosition();

        final VirtualFile file = currentPosition.getFile();
        PsiManager psiManager = PsiManager.getInstance(debugSession.getProject());
        if (psiManager == null) {
            return null;
        }

        PsiFile psiFile = psiManager.findFile(file);
        if (psiFile == null) {
            return null;
        }

        // The lookup starts from the element at the current execution offset and climbs to its
        // enclosing function definition.
        PsiElement elementAt = psiFile.findElementAt(currentPosition.getOffset());
        if (elementAt == null) {
            LOG.info("Unable to parse the PSI tree.");
            return null;
        }

        CPPFunctionDefinition cppFunctionDefinition =
                PsiTreeUtil.getParentOfType(elementAt, CPPFunctionDefinition.class);
        Collection<CPPIdentifier> cppIdentifiers =
                PsiTreeUtil.findChildrenOfType(cppFunctionDefinition, CPPIdentifier.class);
        // Identifiers are matched by exact text against the display name, in the order PSI returns
        // them.
        for (CPPIdentifier cppIdentifier : cppIdentifiers) {
            if (!cppIdentifier.getText().equals(myName)) {
                continue;
            }

            // The declaration is resolved through the language-server go-to-declaration support; a
            // null result ends the search.
            PsiElement elementDeclaration = new GotoDeclaration().getDeclarationTarget(cppIdentifier);
            if (elementDeclaration == null) {
                LOG.info("Unable to open clangd.");
                return null;
            }

            final XSourcePosition variablePosition =
                    XDebuggerUtil.getInstance().createPositionByElement(elementDeclaration);
            String nodeFname = variablePosition.getFile().getName();
            String debugFname = file.getName();
            // A match in another file, or before the function's start offset, moves on to the next
            // identifier instead of ending the search.
            if ((nodeFname.equals(debugFname)) && (cppFunctionDefinition != null)
                    && variablePosition.getOffset() >= cppFunctionDefinition.getTextOffset()) {
                // Only a declaration above the stopped line counts; the first match that passes
                // the file and offset checks decides the result, even if that result is null.
                if (variablePosition.getLine() < currentPosition.getLine()) {
                    return variablePosition;
                }
                return null;
            }
        }

        return null;
    }

    @Nullable
    @Override
    public String getEvaluationExpression() {
        // The parent-qualified name is returned, built the same way as when assigning a value.
        String variableName = this.getName();
        // Walking from this node to the root prepends each parent name: a chain A (root), B, C
        // gives "ABC".
        for (LldbValueNode curNode = myParent; curNode != null; curNode = curNode.getParent()) {
            variableName = curNode.getName() + variableName;
        }
        return variableName;
    }
}
