/*
 * Supplies Java identifier completion items in IntelliJ by asking a pluggable suggestion service
 * for proposals at the caret. The provider builds an ExecutableInvocationContext from the caret
 * position, the visible variables, the scope and the typed prefix. It then queries the service and
 * drops proposals whose imported types do not resolve. Each remaining proposal becomes a
 * prioritized lookup element that carries the suggestion, context and service as user data.
 * fillCompletionVariants runs this provider first and then filters later contributors against the
 * shared `suggested` set. The first completion in a document also schedules a full-text change
 * event and, for tracking services, attaches a document listener.
 */
package com.huawei.codecomplete.contributors;

import com.huawei.code.complete.context.ContextType;
import com.huawei.code.complete.context.ExecutableInvocationContext;
import com.huawei.code.complete.context.IScope;
import com.huawei.code.complete.local.LargeChangeEvent;
import com.huawei.code.complete.suggestions.ChainSuggestion;
import com.huawei.code.complete.suggestions.DelegateSuggestion;
import com.huawei.code.complete.suggestions.ISuggestion;
import com.huawei.code.complete.suggestions.ISuggestionService;
import com.huawei.code.complete.suggestions.ISuggestionWithResult;
import com.huawei.code.complete.suggestions.ITrackingSuggestionService;
import com.huawei.code.complete.suggestions.IdentifierSuggestion;
import com.huawei.code.complete.suggestions.InvocationSuggestion;
import com.huawei.code.complete.suggestions.ReturnSuggestion;
import com.huawei.code.complete.suggestions.ThrowSuggestion;
import com.huawei.code.complete.suggestions.VarExtractSuggestion;
import com.huawei.code.complete.util.TypeNameUtil;
import com.huawei.codecomplete.app.IndexChangesListener;
import com.huawei.codecomplete.app.PluginDebugUtil;
import com.huawei.codecomplete.app.UsageStatsUtil;
import com.huawei.codecomplete.contributors.settings.SmartAssistSettings;
import com.huawei.codecomplete.imports.SmartImportUtil;
import com.huawei.codecomplete.psi.InvocationContextUtil;
import com.huawei.codecomplete.psi.MethodUtil;
import com.huawei.codecomplete.psi.ScopeCreator;
import com.huawei.codecomplete.psi.StructureUtil;
import com.huawei.codecomplete.psi.VariableUtil;
import com.huawei.codecomplete.service.SuggestionServiceProvider;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiJavaCodeReferenceCodeFragment;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiReferenceList;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.codeStyle.FixingLayoutMatcher;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ProcessingContext;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class JavaAssistContributor extends CompletionContributor {

    /**
     * Maximum length passed to SuggestionUtil.shortenSuggestion when building the text shown in
     * the lookup list.
     */
    private static final int MAX_PRESENTATION_LEN = 100;

    /**
     * These three keys attach the suggestion, its context and the producing service to each lookup
     * element, so code that handles the chosen element can read them back.
     */
    public static final Key<ISuggestion> SUGGESTION_KEY = new Key<>("SUGGESTION");
    public static final Key<ExecutableInvocationContext> CONTEXT_KEY = new Key<>("CONTEXT");
    public static final Key<ISuggestionService> SUGGESTION_SERVICE_KEY = new Key<>("SUGGESTION_SERVICE");
    /**
     * Marks a Document whose change listener is already installed; the marker is cleared when the
     * project is disposed.
     */
    private static final Key<Object> LISTENER_KEY = new Key<>("smart_assist_change_listener");

    /**
     * Holds identifiers and suggestion strings added during the current completion pass. It is
     * cleared at the start of each pass, filled by createLookupElement and read by the duplicate
     * filter in fillCompletionVariants.
     */
    private final Set<String> suggested = new HashSet<>();

    /**
     * When true, any suggestion with an import that IntelliJ cannot resolve is dropped; only the
     * package-private setter turns it off.
     */
    private boolean doResolveTypeCheck = true;

    private final Logger logger = Logger.getInstance(getClass());

    public JavaAssistContributor() {
        // Registers the provider for basic completion only where the element at the caret is a
        // PsiIdentifier.
        extend(CompletionType.BASIC, PlatformPatterns.psiElement(PsiIdentifier.class), new ContributorProvider());
    }

    /**
     * ProcessCanceledException is rethrown so the platform can still cancel completion. Any other
     * failure from the service is logged, so a broken service yields no items instead of breaking
     * the completion session.
     */
    private void addSuggestions(ExecutableInvocationContext executableInvocationContext, CompletionResultSet result,
                                PsiElement position, boolean wrapWithReturn, boolean wrapWithThrow) {
        if (PluginDebugUtil.isDebugMode()) {
            PluginDebugUtil.print(executableInvocationContext);
        }
        logger.debug("Query for proposals");
        try {
            addSuggestions(result, position, wrapWithReturn, wrapWithThrow,
                    querySuggestions(executableInvocationContext, getSuggestionService(position.getProject())),
                    executableInvocationContext);
        } catch (ProcessCanceledException e) {
            throw e;
        } catch (Throwable e) {
            logger.error("Error computing Intellectual Java suggestions", e);
        }
    }

    /**
     * Times the service call and records the elapsed milliseconds in UsageStatsUtil. A null result
     * is logged as an error and returned as is; the receiving addSuggestions then adds nothing.
     */
    private List<ISuggestion> querySuggestions(ExecutableInvocationContext executableInvocationContext, ISuggestionService service) {
        long start = System.currentTimeMillis();
        // This local list shadows the `suggested` field, so the duplicate-filter set is not
        // touched here.
        List<ISuggestion> suggested = service.suggest(executableInvocationContext);
        if (suggested != null) {
            long timeout = System.currentTimeMillis() - start;
            UsageStatsUtil.getInstance().setLastTimeout(timeout);
            logger.debug("Obtained " + suggested.size() + " proposals in " + timeout + " ms");
        } else {
            logger.error(service.getClass() + ".suggest() returned null value, which is invalid");
        }
        return suggested;
    }

    /**
     * Synchronized so two concurrent completion runs cannot both install a listener on the same
     * document. The full document text is sent as a LargeChangeEvent under a canonical,
     * forward-slash path. The marker is set only for an ITrackingSuggestionService, so for other
     * services the event is scheduled again on every completion in that document.
     */
    private synchronized void ensureListeners(@Nonnull CompletionParameters parameters) {
        Project project = parameters.getPosition().getProject();
        Document document = parameters.getEditor().getDocument();
        if (document.getUserData(LISTENER_KEY) == null) {
            File localFile = VfsUtilCore.virtualToIoFile(parameters.getPosition().getContainingFile().getOriginalFile().getVirtualFile());
            ISuggestionService suggestionService = getSuggestionService(project);
            try {
                IndexChangesListener.scheduleDocumentEvent(project,
                        new LargeChangeEvent(FilenameUtils.separatorsToUnix(localFile.getCanonicalPath()), document.getText()));
            } catch (IOException e) {
                logger.error(e);
            }
            if (suggestionService instanceof ITrackingSuggestionService) {
                try {
                    DocumentChangeNotifier listener = new DocumentChangeNotifier((ITrackingSuggestionService) suggestionService, localFile.getCanonicalPath(), project);
                    // The project is the parent disposable, so the listener is removed together
                    // with the project.
                    document.addDocumentListener(listener, project);
                    document.putUserData(LISTENER_KEY, listener);
                    // Clears the marker on project disposal so a later project reopening the same
                    // document installs a fresh listener.
                    Disposer.register(project, () -> document.putUserData(LISTENER_KEY, null));
                } catch (IOException e) {
                    logger.error(e);
                }
            }
        }
    }

    /**
     * The score starts at 9 and drops before each suggestion, giving 8, 7, 6 and so on in service
     * order. It becomes 0 at the ninth item and negative after that. Skipped or filtered
     * suggestions still use up a score.
     */
    private void addSuggestions(@NotNull CompletionResultSet result, PsiElement position, boolean wrapWithReturn, boolean wrapWithThrow, List<ISuggestion> suggested, ExecutableInvocationContext executableInvocationContext) {
        int score = 9;
        if (suggested != null) {
            for (ISuggestion suggestion : suggested) {
                score--;
                // Skips a proposal that equals the name being assigned when completing the right
                // side of an assignment, so `x = x` is not offered.
                if (suggestion.suggestionString().equals(executableInvocationContext.getResultName()) && executableInvocationContext.isAsRightSideOfAssignment()) {
                    continue;
                }
                Project project = position.getProject();
                // exclude suggestions which types are not resolved by IntelliJ.
                long unresolved = !doResolveTypeCheck ? 0 : suggestion.imports().stream()
                        .map(type -> PsiType.getTypeByName(type, project, GlobalSearchScope.allScope(project)).resolve())
                        .filter(Objects::isNull).count();
                if (unresolved == 0) {
                    // This must run before the lookup element is built, because it changes the
                    // needs-import flag that createLookupElement reads to decide the presentation.
                    checkQualify(suggestion, position);
                    if (wrapWithReturn) {
                        // Return wins over throw when both flags are set; the wrapped suggestion
                        // is what gets stored in the lookup element.
                        suggestion = new ReturnSuggestion(suggestion);
                        result.addElement(createLookupElement(suggestion, project, executableInvocationContext, score));
                    } else if (wrapWithThrow) {
                        suggestion = new ThrowSuggestion(suggestion);
                        result.addElement(createLookupElement(suggestion, project, executableInvocationContext, score));
                    } else {
                        result.addElement(createLookupElement(suggestion, project, executableInvocationContext, score));
                    }
                }
            }
            // The service's answer depends on the prefix baked into the context, so any prefix
            // change must rerun completion instead of only refiltering these items. This happens
            // only when the list is non-null.
            result.restartCompletionOnAnyPrefixChange();
        }
    }

    /**
     * Type identifiers that would clash with an existing import at the position are marked as not
     * needing an import. createLookupElement then presents them with their qualifier split into
     * the tail text.
     */
    private void checkQualify(ISuggestion suggestion, PsiElement position) {
        List<IdentifierSuggestion> typeSuggestions = SmartImportUtil.getTypeSuggestions(suggestion);
        for (IdentifierSuggestion typeSuggestion : typeSuggestions) {
            if (SmartImportUtil.hasImportConflict(typeSuggestion, position)) {
                typeSuggestion.setNeedsImport(false);
            }
        }
    }

    /**
     * Returns true only for a Java reference code fragment with no `this` type; completion is
     * skipped there, and any other file gives false.
     */
    private boolean isNoTypeFragment(PsiElement position) {
        PsiFile containingFile = position.getContainingFile();
        if (containingFile instanceof PsiJavaCodeReferenceCodeFragment) {
            return ((PsiJavaCodeReferenceCodeFragment) containingFile).getThisType() == null;
        }
        return false;
    }

    @NotNull
    private ISuggestionService getSuggestionService(@NotNull Project project) {
        return SuggestionServiceProvider.getInstance().getSuggestionService(project);
    }

    /**
     * Builds the lookup element from the suggestion string and records it for duplicate filtering.
     * An invocation that still needs arguments gets its argument types as tail text, which
     * overrides the qualifier tail.
     */
    private LookupElement createLookupElement(ISuggestion suggestion, Project project,
                                              ExecutableInvocationContext executableInvocationContext, int score) {
        String suggestionString = suggestion.suggestionString();
        String presentableString = SuggestionUtil.shortenSuggestion(suggestionString, MAX_PRESENTATION_LEN);
        String tailStr = "";

        InvocationSuggestion invocation = getInvocation(suggestion);

        if (suggestion instanceof IdentifierSuggestion) {
            String identifier = ((IdentifierSuggestion) suggestion).getIdentifier();
            // If the identifier does not end with the suggestion string, removeEnd returns it
            // unchanged. The later `!qualifier.equals(identifier)` check then stops a tail from
            // being shown.
            String qualifier = StringUtils.removeEnd(identifier, suggestionString);

            // The diamond is stripped so the recorded name matches a class's qualified name in the
            // duplicate filter, for example "java.util.ArrayList<>" becomes "java.util.ArrayList".
            if (identifier.endsWith("<>")) {
                identifier = identifier.substring(0, identifier.length() - "<>".length());
            }

            suggested.add(identifier);
            // For example "java.util.List" without an import shows "List" with tail " java.util".
            // The condition `indexOf('.') > 0` ignores a string that starts with a dot.
            if (!((IdentifierSuggestion) suggestion).isNeedsImport() && suggestionString.indexOf('.') > 0) {
                int lastDot = suggestionString.lastIndexOf('.');
                presentableString = suggestionString.substring(lastDot + 1);
                tailStr = " " + suggestionString.substring(0, lastDot);
            } else {
                // For example identifier "Map.Entry" with suggestion string "Entry" gives
                // qualifier "Map.", which is shown as tail " Map".
                if (identifier.length() > suggestionString.length() && !qualifier.equals(identifier)) {
                    if (qualifier.endsWith(".")) {
                        qualifier = qualifier.substring(0, qualifier.length() - 1);
                    }
                    tailStr = " " + qualifier;
                }
            }
        } else if (suggestion instanceof VarExtractSuggestion){
            // Shows the statement text before the extraction point, then "[..].", then the
            // suggestion.
            presentableString = ((VarExtractSuggestion)suggestion).getBeforeStatementStr() + "[..]." + suggestionString;
        } else {
            // Non-identifier suggestions are recorded by their full string, so "size()" matches
            // the method filter that appends "()" to a method name.
            suggested.add(suggestionString);
        }


        if (invocation != null) {
            if (!invocation.complete()
                    && !invocation.getArgTypes().isEmpty()) {
                // Cuts the shown text at its last "(" and lists the argument types, each passed
                // through TypeNameUtil.shorten and joined by commas. For example, arg types "K"
                // and "V" give tail "(K,V)".
                presentableString = presentableString.substring(0, presentableString.lastIndexOf("("));

                List<String> argTypes = invocation.getArgTypes();
                tailStr = "(" + argTypes.stream()
                        .map(TypeNameUtil::shorten)
                        .collect(Collectors.joining(",")) + ")";
            }
        }

        // Besides the presentable text, the score string such as "8" and the leading identifier
        // run are added as lookup strings, so the prefix matcher can hit any of them.
        LookupElementBuilder elementBuilder = LookupElementBuilder.create(suggestionString)
                .withPresentableText(presentableString)
                .withTailText(tailStr)
                .withLookupString(score + "")
                .withLookupString(presentableString)
                .withIcon(PlatformIcons.ASPECT_ICON);

        // Null when the suggestion does not start with an identifier character, in which case no
        // extra lookup string is added.
        String lookupString = calcLookupString(suggestionString);
        if (lookupString != null) {
            elementBuilder = elementBuilder.withLookupString(lookupString);
        }

        // Only suggestions that expose a result type get type text; a null or empty label leaves
        // it out.
        String returnTypeLabel = suggestion instanceof ISuggestionWithResult ? labelizeType(((ISuggestionWithResult) suggestion).getResultType()) : null;
        if (!StringUtils.isEmpty(returnTypeLabel)) {
            elementBuilder = elementBuilder.withTypeText(returnTypeLabel);
        }

        elementBuilder.putUserData(SUGGESTION_KEY, suggestion);
        elementBuilder.putUserData(CONTEXT_KEY, executableInvocationContext);
        elementBuilder.putUserData(SUGGESTION_SERVICE_KEY, getSuggestionService(project));

        // The priority equals the score, so earlier service results sort higher. The insert
        // handler depends on whether this is an identifier suggestion.
        return PrioritizedLookupElement.withPriority(
                LookupElementDecorator.withInsertHandler(elementBuilder, getBaseInsertHandler(suggestion)), score);
    }

    /**
     * Unwraps only one level: a delegate's direct wrapped suggestion or a chain's last element;
     * otherwise it returns null.
     */
    private InvocationSuggestion getInvocation(ISuggestion suggestion) {
        if (suggestion instanceof InvocationSuggestion) {
            return (InvocationSuggestion) suggestion;
        } else if (suggestion instanceof DelegateSuggestion
                && ((DelegateSuggestion) suggestion).getWrappedSuggestion() instanceof InvocationSuggestion) {
            return (InvocationSuggestion) ((DelegateSuggestion) suggestion).getWrappedSuggestion();
        } else if (suggestion instanceof ChainSuggestion
                && ((ChainSuggestion) suggestion).getLastSuggestion() instanceof InvocationSuggestion) {
            return (InvocationSuggestion) (((ChainSuggestion) suggestion).getLastSuggestion());
        }
        return null;
    }

    /**
     * Identifier suggestions get IdentifierInsertHandler; every other kind, wrappers included,
     * gets SmartSuggestionInsertHandler.
     */
    private BaseInsertHandler getBaseInsertHandler(ISuggestion suggestion) {
        return suggestion instanceof IdentifierSuggestion ? new IdentifierInsertHandler((IdentifierSuggestion) suggestion)
                : new SmartSuggestionInsertHandler(suggestion);
    }

    /**
     * Returns the leading run of Java identifier characters, for example "list.size()" gives
     * "list"; it returns null when the first character is not one, such as "(".
     */
    private String calcLookupString(String suggestionString) {
        int idx = 0;
        while(idx < suggestionString.length() && Character.isJavaIdentifierPart(suggestionString.charAt(idx))) {
            idx++;
        }
        return (idx > 0 ? suggestionString.substring(0, idx) : null);
    }

    /**
     * A null type passes through as null so the caller adds no type text.
     */
    private static String labelizeType(String resultType) {
        if (resultType == null) {
            return null;
        }
        return TypeNameUtil.shorten(resultType);
    }

    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet resultSet) {
        suggested.clear();
        super.fillCompletionVariants(parameters, resultSet);
        if (suggested.size() > 0) {
            // drop items of other contributors that duplicate our own suggestions
            resultSet.runRemainingContributors(parameters, result -> {
                Object obj = result.getLookupElement().getObject();
                // A class is dropped by qualified name, a variable by simple name and a method by
                // name plus "()", so only methods recorded as no-argument strings are matched.
                if (obj instanceof PsiClass) {
                    String qualifiedName = ((PsiClass) obj).getQualifiedName();
                    if (suggested.contains(qualifiedName)) return;
                }
                if (obj instanceof PsiVariable) {
                    if(suggested.contains(((PsiNamedElement) obj).getName()))
                        return;
                }

                if (obj instanceof PsiMethod) {
                    if(suggested.contains(((PsiNamedElement) obj).getName() + "()"))
                        return;
                }

                resultSet.consume(result.getLookupElement());
            });
        }
    }

    public boolean invokeAutoPopup(@NotNull PsiElement position, char typeChar) {
        // Also opens the completion popup right after '=' or '.' is typed, on top of the default
        // triggers.
        return (typeChar == '=' || typeChar == '.') || super.invokeAutoPopup(position, typeChar);
    }

    /**
     * Inner provider that shares the enclosing contributor's `suggested` set, logger and service
     * lookup.
     */
    class ContributorProvider extends CompletionProvider<CompletionParameters> {
        protected void addCompletions(@NotNull CompletionParameters parameters,
                                      @NotNull ProcessingContext context,
                                      @NotNull CompletionResultSet result) {
            // Cleared again because the provider can run without going through
            // fillCompletionVariants.
            suggested.clear();
            try {
                if (PluginDebugUtil.isDebugMode()) {
                    // Debug mode turns off cancellation checks for the duration of the call; the
                    // finally block turns them back on even on error.
                    PluginDebugUtil.changePCEEnabledStatus(false);
                }
                doContribute(parameters, result);
            } catch (ProcessCanceledException pce) {
                throw pce;
            } catch (Exception e) {
                logger.error("Error computing intellectual proposals", e);
            } finally {
                if (PluginDebugUtil.isDebugMode()) {
                    PluginDebugUtil.changePCEEnabledStatus(true);
                }
            }
        }

        private void doContribute(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
            if (!SmartAssistSettings.getInstance().isEnablePlugin()) {
                return;
            }
            PsiElement position = parameters.getPosition();
            // Code fragments without a `this` type are skipped before listeners are set up.
            if (isNoTypeFragment(position)) return;
            ensureListeners(parameters);
            // Stops when the identifier has no parent or is the name identifier of a class
            // declaration.
            if (position.getParent() == null || (position.getParent() instanceof PsiClass && position instanceof PsiIdentifier)) {
                return;
            }
            // FixingLayoutMatcher.fixLayout maps a prefix typed in another keyboard layout; when
            // it returns null the raw prefix is used.
            String fixed = FixingLayoutMatcher.fixLayout(result.getPrefixMatcher().getPrefix());
            String prefix = fixed != null ? fixed : result.getPrefixMatcher().getPrefix();
            List<PsiVariable> variables = VariableUtil.getVariablesVisibleAt(parameters.getOriginalPosition(), "");
            // The visible variables are reversed in place, and this order is what ScopeCreator
            // receives.
            Collections.reverse(variables);

            PsiVariable assignVariable = PsiTreeUtil.getParentOfType(position, PsiVariable.class);
            // An enclosing variable whose type VariableUtil judges bad aborts completion entirely.
            if (assignVariable != null && VariableUtil.hasBadType(assignVariable)) {
                return;
            }

            // Removes every visible variable with the same name as the variable being declared,
            // including outer ones with that name.
            List<PsiVariable> previousVars = assignVariable != null
                    ? variables.stream().filter(var -> !Objects.equals(var.getName(), assignVariable.getName())).collect(Collectors.toList())
                    : variables;

            List<PsiVariable> variablesAfter = VariableUtil.getVariablesAfter(parameters.getOriginalPosition());
            int offset = parameters.getOffset();
            Document document = parameters.getEditor().getDocument();
            int line = document.getLineNumber(offset);
            // Zero-based line and column: offset 120 on a line starting at offset 100 gives column
            // 20.
            int column = offset - document.getLineStartOffset(line);
            IScope scope = ScopeCreator.create(position, previousVars, variablesAfter, offset, line, column);

            if (PluginDebugUtil.isDebugMode()) {
                PluginDebugUtil.print(scope);
            }

            // These names feed result configuration and the check for whether the prefix looks
            // like a variable.
            Set<String> varNames = previousVars.stream().map(PsiNamedElement::getName).collect(Collectors.toSet());

            // The special handler is tried only under a field, parameter or reference parent. The
            // general builder runs if the handler declines or the parent is anything else.
            if ((!(position.getParent() instanceof PsiField) && !(position.getParent() instanceof PsiParameter) && !(position.getParent() instanceof PsiJavaCodeReferenceElement))
                    || !handleParent(parameters, result, position, prefix, scope)) {
                makeBuilder(parameters, result, position, prefix, scope, varNames);
            }
        }

        /**
         * Returns true when it has added suggestions itself. Field and parameter declarations use
         * their declared type as the result type. A reference qualifies only inside a reference
         * list or type element, such as an extends clause or a declared type. This path never
         * wraps with return or throw.
         */
        private boolean handleParent(@Nonnull CompletionParameters parameters, @NotNull CompletionResultSet result,
                                     PsiElement position, String prefix, IScope scope) {
            ExecutableInvocationContext.Builder builder = ExecutableInvocationContext.builder()
                    .withScope(scope)
                    .withPrefix(prefix);

            InvocationContextUtil.configureContextType(parameters.getPosition(), parameters.getOriginalPosition(), builder);
            InvocationContextUtil.configureBase(parameters.getPosition(), builder);

            boolean isNeedAddSuggestions;
            if (position.getParent() instanceof PsiField || position.getParent() instanceof PsiParameter) {
                isNeedAddSuggestions = true;
                builder.withResultType(((PsiVariable) position.getParent()).getType().getCanonicalText());
            } else {
                PsiElement grandParent = position.getParent().getParent();
                isNeedAddSuggestions = grandParent instanceof PsiReferenceList || grandParent instanceof PsiTypeElement;
            }
            if (isNeedAddSuggestions) {
                List<ISuggestion> suggested = querySuggestions(builder.create(), getSuggestionService(position.getProject()));
                // A second context is built here, and that one is stored in the lookup elements;
                // exceptions from this path are caught by addCompletions.
                addSuggestions(result, position, false, false, suggested, builder.create());
                return true;
            }
            return false;
        }

        private void makeBuilder(@Nonnull CompletionParameters parameters, @NotNull CompletionResultSet result, PsiElement position, String prefix, IScope scope, Set<String> varNames) {
            ExecutableInvocationContext.Builder builder = ExecutableInvocationContext.builder()
                    .withScope(scope)
                    .withPrefix(prefix);

            InvocationContextUtil.configureContextType(position, parameters.getOriginalPosition(), builder);
            InvocationContextUtil.configureResult(position, parameters.getOffset(), varNames, prefix, builder);
            InvocationContextUtil.configureBase(position, builder);

            boolean wrapWithReturn = false;
            boolean wrapWithThrow = false;

            // True only when the prefix has at least two characters and no visible variable name
            // starts with it.
            boolean noVarsWithPrefix = prefix.length() > 1 && varNames.stream().noneMatch(x -> x.startsWith(prefix));
            if (noVarsWithPrefix
                    && MethodUtil.getParentMethodOrLambda(position) != null
                    && StructureUtil.isInStatementStart(position)) {
                // For example prefix "re" inside a method or lambda at statement start marks a
                // return context and wraps suggestions in ReturnSuggestion.
                if ("return".startsWith(prefix)) {
                    wrapWithReturn = true;
                    builder.withContext(ContextType.IS_IN_RETURN);
                }

                // "th" is not treated as throw where `this` is usable, while "thr" is. "return"
                // and "throws" share no two-letter prefix, so both flags cannot be set together.
                if ("throws".startsWith(prefix) && !(prefix.length() <= 2 && StructureUtil.canUseThis(position))) {
                    builder.withContext(ContextType.IS_IN_THROW);
                    wrapWithThrow = true;
                }

                // For example "fo" in an expression statement asks the service for a for-loop
                // declaration context.
                if ("for".startsWith(prefix) && SuggestionUtil.inExpressionStatement(position)) {
                    builder.withInForDeclaration(true);
                }
            }

            // Goes through the exception-catching overload, so a service failure is logged instead
            // of propagated.
            addSuggestions(builder.create(), result, position, wrapWithReturn, wrapWithThrow);
        }
    }

    public boolean isDoResolveTypeCheck() {
        return doResolveTypeCheck;
    }

    /**
     * Package-private so code in this package can turn off the import resolution check.
     */
    void setDoResolveTypeCheck(boolean doResolveTypeCheck) {
        this.doResolveTypeCheck = doResolveTypeCheck;
    }
}
