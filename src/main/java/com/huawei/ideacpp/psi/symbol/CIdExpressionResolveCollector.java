/*
 * Resolves a possibly qualified or template name to symbols. The constructor splits the wanted
 * name into a plain name and template arguments. During a walk, collect and addNamedSymbols record
 * matching candidates and set satisfied once a match is found that is neither a template, a
 * function definition nor only a forward declaration. getResolution may then look the name up in
 * the gathered table. It instantiates templates when arguments were given and drops forward
 * declarations of any root name that also has a real declaration.
 */
package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.references.ISymbolTable;
import com.huawei.ideacpp.psi.template.InstantiatedPsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class CIdExpressionResolveCollector extends BaseSymbolCollector {
    // filter results
    private final boolean fromRoot;
    private final CPPName wantedName;
    private CPPTemplateArgument[] templateArgs;

    // collected results
    private List<ISymbol> results = new ArrayList<>();
    private boolean satisfied = false;

    public CIdExpressionResolveCollector(CPPName wanted, NameKind nameKind) {
        super(nameKind);

        // A name starting from the root is never matched during the walk, only by the table lookup
        // in getResolution.
        fromRoot = wanted.isFromRoot();
        CPPName.TemplateSplitResult splitResult = wanted.splitTemplateArguments();
        this.templateArgs = splitResult.templateArguments;
        this.wantedName = splitResult.name;
    }

    @Override
    public boolean isSatisfied() {
        return satisfied;
    }

    @Override
    public final void collect(ISymbol symbol) {
        // Once satisfied, later symbols are ignored, so the first definite match wins.
        if (satisfied || fromRoot) {
            return;
        }
        if (wantedName.equals(symbol.getCPPName()) && isCandidate(symbol)) {
            results.add(symbol);
            // Templates and function definitions are kept but do not end the search, so further
            // overloads or declarations can still be added.
            if (symbol.getPsi() instanceof CPPTemplateDeclaration ||
                    symbol.getPsi() instanceof CPPFunctionDefinition) {
                return;
            }
            if (symbol instanceof ForwardDeclarableSymbol &&
                    ((ForwardDeclarableSymbol)symbol).isForwardDeclaration()) {
                return;
            }
            satisfied = true;
        }
    }

    @Override
    public final void addNamedSymbols(CPPName name, List<ISymbol> symbols) {
        // Non-candidates are removed first, so a list holding only constructors or wrong kinds
        // changes nothing.
        symbols = symbols.stream().filter(it -> isCandidate(it)).collect(Collectors.toList());
        if (symbols.size() == 0) {
            return;
        }

        if (!satisfied && !fromRoot && wantedName.equals(name)) {
            // This replaces, rather than extends, anything gathered earlier by collect.
            results = symbols;
            // Stays unsatisfied when every symbol is a forward declaration, so a later real
            // declaration can still be found.
            if (!ContainerUtil.all(symbols, it -> (it instanceof ForwardDeclarableSymbol) &&
                    ((ForwardDeclarableSymbol) it).isForwardDeclaration())) {
                satisfied = true;
            }
        }
    }

    @Override
    public final boolean shouldContinue() {
        // A walk keeps going for root names and for qualified names with more than one segment,
        // because those are not settled by a local simple-name match.
        return fromRoot || wantedName.segmentCount() > 1;
    }

    @NotNull
    public List<ISymbol> getResolution() {
        // A lookup runs only when a table was visited since the last change; referrer was set by
        // that first visit.
        if (!dirty) {
            CIdExpressionResolveCollector self = this;
            ISymbolTable symbolTable;
            if ((symbolTable = this.symbolTable) != null) {
                List<ISymbol> symbols;
                if ((symbols = symbolTable.lookup(fromRoot ? CPPRootName.ROOT : referrer.getNamespace(), wantedName, referrer)) != null) {
                    results.addAll(ContainerUtil.filter(symbols, it -> self.isCandidate(it)));
                }
            }
        }
        List<ISymbol> resolution = new ArrayList<>();

        Map<CPPRootName, List<ISymbol>> forward = new HashMap<>();
        List<CPPRootName> nonForward = new ArrayList<>();
        for (ISymbol candidate : results) {
            CPPTemplateDeclaration templateDeclaration = ((CPPPsiElement) candidate.getPsi()).getTemplateDeclaration();
            // With template arguments, a templated candidate is replaced by its instantiation; if
            // instantiation returns null, the plain candidate is handled below.
            if (templateArgs != null && templateDeclaration != null) {

                InstantiatedPsiElement instantiatedPsiElement = InstantiatedPsiElement.instantiate((CPPPsiElement) candidate.getPsi(),
                        templateDeclaration, templateArgs);
                if (instantiatedPsiElement != null) {
                    resolution.add(new Symbol(instantiatedPsiElement));
                    continue;
                }
            }
            if ( !(candidate instanceof ForwardDeclarableSymbol) ) {
                resolution.add(candidate);
            } else {
                ForwardDeclarableSymbol symbol = (ForwardDeclarableSymbol) candidate;
                if (symbol.isForwardDeclaration()) {
                    // Forward declarations are grouped by root name, so only one per name can
                    // reach the result.
                    forward.computeIfAbsent(candidate.getRootName(), it -> new ArrayList<>()).add(candidate);
                } else {
                    nonForward.add(candidate.getRootName());
                    resolution.add(candidate);
                }
            }
        }

        // For example, two forward declarations of A and no full declaration of A add just the
        // first of the two.
        for (Map.Entry<CPPRootName, List<ISymbol>> entry : forward.entrySet()) {
            if (!nonForward.contains(entry.getKey())) {
                resolution.add(entry.getValue().get(0));
            }
        }
        return resolution;

    }

    private boolean isCandidate(ISymbol symbol) {
        if (!accepts(symbol)) {
            return false;
        }
        PsiElement psi = symbol.getPsi();
        // Constructors are dropped even when the symbol itself passed accepts, by checking the
        // kind on the PSI element.
        return !(psi instanceof SymbolicElement) ||
                ((SymbolicElement)psi).getSymbolKind() != SymbolKind.Constructor;
    }
}
