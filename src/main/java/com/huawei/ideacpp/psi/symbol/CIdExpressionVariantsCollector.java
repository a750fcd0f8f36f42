/*
 * Gathers symbols into a map keyed by the name to show in a completion list, then turns them into
 * IntelliJ lookup elements. Symbols arrive one at a time through collect and addNamedSymbols. On
 * the first getVariants call that has a symbol table, they also come from the inherited
 * symbolTable, where each entry is renamed relative to the enclosing namespaces of the referrer.
 * The collecting methods and getVariants share three pieces of state: symbolsByName holds the
 * candidates, qualifiedNames holds the full names shown as tail text, and maxNameLength holds the
 * width used to align that text. getVariants then decorates each symbol with call parentheses,
 * type text, an insert handler and strikeout.
 */
package com.huawei.ideacpp.psi.symbol;

import com.huawei.histudio.cpp.constant.Constants;
import com.huawei.histudio.cpp.extended.CppLookupInsertHandler;
import com.huawei.histudio.cpp.extended.LookupInsertHandlerWithOne;
import com.huawei.ideacpp.CPPIcons;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.references.ISymbolTable;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.intellij.codeInsight.lookup.AutoCompletionPolicy;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

/**
 * Collects variants to add them in completion list
 *
 * 在补全列表中添加变体并收集
 */
public class CIdExpressionVariantsCollector extends BaseSymbolCollector {
    /**
     * Maps each display key to the symbols registered under it. addNamedSymbols lets the first
     * writer win, but putSymbols itself replaces any existing list.
     */
    private Map<String, List<ISymbol>> symbolsByName = new HashMap<>();
    /**
     * Maps a display key to the full name of the table entry it came from. It is only filled for
     * symbols taken from the symbol table with a known full name.
     */
    private Map<String, String> qualifiedNames = new HashMap<>();
    /**
     * Longest key seen so far, used to pad tail text so that qualified names line up in one
     * column.
     */
    private int maxNameLength = 0;
    /**
     * The element completion was invoked at; its language and its enclosing struct decide skipping
     * and strikeout.
     */
    private CPPPsiElement contextElement;

    /**
     * Constructor
     *
     * 构造函数
     *
     * @param elem     elem
     * @param nameKind nameKind
     */
    public CIdExpressionVariantsCollector(CPPPsiElement elem, SymbolCollector.NameKind nameKind) {
        super(nameKind);
        contextElement = elem;
    }

    /**
     * Returns false regardless of how many symbols have been collected.
     */
    @Override
    public boolean isSatisfied() {
        return false;
    }

    /**
     * Adds a single symbol under its own name
     *
     * @param symbol symbol
     */
    @Override
    public final void collect(ISymbol symbol) {
        // The symbol is registered under the simple part of its own name; a null name adds
        // nothing.
        CPPName cppName = symbol.getCPPName();
        ISymbol valueTMP = symbol;
        addNamedSymbols(cppName, Collections.singletonList(valueTMP));
    }

    @Override
    public final void addNamedSymbols(CPPName cppName, List<ISymbol> symbols) {
        // Names already present keep their first symbols, so later symbols with the same simple
        // name are ignored here.
        if (cppName != null && !symbolsByName.containsKey(cppName.getSimpleName())) {
            putSymbols(symbols, cppName.getSimpleName(), null);
        }
    }

    private void putSymbols(List<ISymbol> symbols, String simpleName, CPPRootName fqn) {
        // Symbols rejected by the inherited accepts filter are dropped. The key is stored even
        // when none remain, so later containsKey checks treat that name as taken.
        List<ISymbol> elements =
                symbols.stream().filter(this::accepts).collect(Collectors.toList());
        symbolsByName.put(simpleName, elements);
        // Only callers that pass a full name get tail text later; collect and the "::" fallback
        // pass null.
        if (fqn != null) {
            qualifiedNames.put(simpleName, fqn.getSimpleName());
        }
        if (simpleName.length() > maxNameLength) {
            maxNameLength = simpleName.length();
        }
    }

    @Override
    public final boolean shouldContinue() {
        return false;
    }

    public Object[] getVariants() {
        // The symbol table is walked only on the first call that has one. Later calls reuse
        // symbolsByName, so symbols added afterwards through collect still show up.
        if (!dirty && symbolTable != null) {
            dirty = true;
            ISymbolTable table = symbolTable;
            CPPRootName rootName = referrer.getNamespace();
            // The entries are copied so matched ones can be removed while walking. Each entry is
            // placed once, under the first ancestor for which removePrefix succeeds, and later
            // ancestors never see it again.
            Set<Map.Entry<CPPRootName, List<ISymbol>>> set = new HashSet<>(table.getEntries());
            // Ancestors are tried in the order ancestors() returns them, and each one is a
            // candidate prefix to strip from the entry names.
            for (CPPRootName cppRootName : rootName.ancestors()) {
                Iterator<Map.Entry<CPPRootName, List<ISymbol>>> iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<CPPRootName, List<ISymbol>> entry = iterator.next();
                    CPPRootName entryName = entry.getKey();
                    CPPName name = entryName.removePrefix(cppRootName);
                    if (name != null) {
                        iterator.remove();
                        // if no such symbol was found yet lets add it ...
                        if (!symbolsByName.containsKey(name.getSimpleName())) {
                            putSymbols(entry.getValue(), name.getSimpleName(), entryName);

                            continue;
                        }

                        // The relative name is already taken, so it is re-qualified with each
                        // prefix of the current ancestor until a free key turns up.
                        boolean putToMap = false;

                        // lets test absolute names
                        for (CPPRootName prefix : cppRootName.prefixes()) {
                            String simpleName = prefix.appendToRoot(name).getSimpleName();
                            if (!symbolsByName.containsKey(simpleName)) {
                                putToMap = true;
                                putSymbols(entry.getValue(), simpleName, entryName);
                                break;
                            }
                        }

                        // if such symbol was found already lets add it as absolute name
                        if (!putToMap) {
                            // Last resort is the full entry name. If that key is also taken, a
                            // leading "::" gives the global spelling. The null full name means no
                            // tail text is shown for it.
                            String simpleName = entryName.getSimpleName();
                            String namePrefix = symbolsByName.containsKey(simpleName) ? "::" : "";
                            putSymbols(entry.getValue(), namePrefix + simpleName, null);
                        }
                    }
                }
            }
        }
        // Produces one lookup element per accepted symbol, except C struct fields outside member
        // access. The entries come from a HashMap, so the array has no defined order.
        return symbolsByName.entrySet().stream().flatMap(
                stringListEntry -> {
                    String key = stringListEntry.getKey();

                    final List<LookupElementBuilder> lookupElements = new ArrayList<>();
                    for (ISymbol symbol : stringListEntry.getValue()) {
                        Icon icon = CPPIcons.getSymbolIcon(symbol);
                        // Every symbol's PSI must be a CPPPsiElement, or this cast throws
                        // ClassCastException.
                        CPPPsiElement element = (CPPPsiElement) symbol.getPsi();

                        // skip struct/union fields referenced without member access (for C language)
                        boolean skipFieldSymbol = nameKind != SymbolCollector.NameKind.MEMBER_ACCESS
                                && element instanceof CPPStructDeclarator
                                && (contextElement.getContainingFile().getLanguage().is(CLanguage.INSTANCE)
                                || element.getContainingFile().getLanguage().is(CLanguage.INSTANCE));
                        if (skipFieldSymbol) {
                            continue;
                        }

                        String tailText = null;
                        String typeText = null;
                        String suffix = null;

                        // A function gets "()" appended to the inserted text, its parameter types
                        // as tail text and its return type as type text.
                        if (element instanceof Functionish && ((Functionish) element).isFunction()) {
                            suffix = "()";
                            tailText = "(" + ((Functionish) element).getParamTypesText() + ")";
                            typeText = ((Functionish) element).getReturnTypeText();
                        } else if (element instanceof Declarator) {
                            if (element instanceof CPPPpDirective) {
                                icon = Constants.MACRO_ICON;
                            }
                            // A non-function declarator with a known type gets empty type text. A
                            // function-typed declarator, such as a function pointer, gets "()" and
                            // its argument list.
                            CPPType type = ((Declarator) element).getTypeOfDeclarator();
                            if (type != null) {
                                typeText = "";
                                if (type instanceof FunctionType) {
                                    suffix = "()";
                                    tailText = ((FunctionType) type).argumentsToString();
                                }
                            }
                        }
                        // For example, key "max" for a function with parameters "int, int" gives
                        // name "max()" and presentName "max(int, int)".
                        String name = key;
                        if (suffix != null) {
                            name += suffix;
                        }
                        String presentName = key;
                        if (tailText != null) {
                            presentName += tailText;
                        }
                        // Struct and enum symbols are looked up as "struct name" or "enum name".
                        // The plain name, with a space after each "::", is added as a second
                        // lookup string, so typing the bare name also matches.
                        String lookupString = name;
                        if (symbol instanceof StructSymbol) {
                            lookupString = "struct " + lookupString;
                        } else if (symbol instanceof EnumSymbol) {
                            lookupString = "enum " + lookupString;
                        }
                        LookupElementBuilder value = LookupElementBuilder.create(lookupString)
                                .withPresentableText(presentName)
                                .withPsiElement(element)
                                .withLookupString(toLookupString(name))
                                .withTypeText(typeText)
                                .withIcon(icon);
                        // A non-empty parameter list picks LookupInsertHandlerWithOne: "(int)"
                        // gives 4 - 0 = 4, which exceeds 1. "()" gives 1 and, like a missing tail
                        // text, falls to CppLookupInsertHandler. The flag is set on the shared
                        // INSTANCE, so it applies to every element that uses it.
                        if (tailText != null && tailText.indexOf(")") - tailText.indexOf("(") > 1) {
                            LookupInsertHandlerWithOne insertHandler = LookupInsertHandlerWithOne.INSTANCE;
                            insertHandler.setDoInsertHandle(true);
                            value =
                                    value.withInsertHandler(insertHandler);
                        } else {
                            value =
                                    value.withInsertHandler(
                                            CppLookupInsertHandler.INSTANCE);
                        }
                        // For example, maxNameLength 10 and key "foo" give the format "%-8s%s", so
                        // eight spaces come before the qualified name and names of all lengths
                        // align. The qualified name also becomes a lookup string.
                        if (qualifiedNames.containsKey(key) && !qualifiedNames.get(key).equals(key)) {
                            String tailTextFormat = "%-" + ((maxNameLength - key.length()) + 1) + "s%s";
                            String qualifiedName = qualifiedNames.get(key);
                            value = value.withTailText(String.format(tailTextFormat, "", qualifiedName));
                            value = value.withLookupString(toLookupString(qualifiedName));
                        }

                        // strike out static fields reached by member access and instance fields
                        // used outside of their own struct
                        boolean strikeout = false;
                        if (element instanceof CPPStructDeclarator) {
                            CPPStructDeclarator strDeclarator =
                                    (CPPStructDeclarator) element;
                            if (nameKind == SymbolCollector.NameKind.MEMBER_ACCESS
                                    && isStaticMember(strDeclarator)) {
                                strikeout = true;
                            } else if (nameKind != SymbolCollector.NameKind.MEMBER_ACCESS
                                    && !isStaticMember(strDeclarator)) {
                                // The enclosing structs are compared by identity. When the field
                                // and the context are both outside any struct, both sides are null
                                // and the field is not struck out.
                                strikeout = getEnclosingStruct(element)
                                        != getEnclosingStruct(contextElement);
                            }
                        }

                        if (strikeout) {
                            value = value.strikeout();
                        }
                        // Whether a sole candidate is inserted automatically is left to the user's
                        // IDE completion settings.
                        value = value.withAutoCompletionPolicy(AutoCompletionPolicy.SETTINGS_DEPENDENT);
                        lookupElements.add(value);
                    }
                    return lookupElements.stream();
                }).toArray();
    }

    /**
     * Returns true only when the field's enclosing struct declaration has specifiers marked
     * static. A missing declaration or missing specifiers count as non-static.
     */
    private static boolean isStaticMember(CPPStructDeclarator strDeclarator) {
        CPPStructDeclaration strDcl = PsiTreeUtil.getParentOfType(strDeclarator, CPPStructDeclaration.class);
        if (strDcl == null) {
            return false;
        }

        CPPDeclarationSpecifiers declSpecs = strDcl.getDeclarationSpecifiers();
        if (declSpecs == null) {
            return false;
        }

        return declSpecs.isStatic();
    }

    @Nullable
    private static StructSpecifierLike getEnclosingStruct(CPPPsiElement element) {
        // Searches from the element itself upward for the nearest function definition or struct
        // specifier. A struct specifier is returned as it is, a function definition yields the
        // struct it belongs to, and anything else gives null.
        CPPNamedElement enclosingStruct = (CPPNamedElement) PsiTreeUtil.getNonStrictParentOfType(element,
                new Class[]{CPPFunctionDefinition.class, CPPStructSpecifier.class});
        if (enclosingStruct instanceof CPPStructSpecifier) {
            return (StructSpecifierLike) enclosingStruct;
        }
        if (enclosingStruct instanceof CPPFunctionDefinition) {
            return ((CPPFunctionDefinition) enclosingStruct).getContainingStruct();
        }
        return null;
    }

    /* Adds a space after every "::" so that qualified names can also be
     * matched by a lookup prefix typed after the separator. */
    private static String toLookupString(String text) {
        // For example, "ns::Type::f" becomes "ns:: Type:: f".
        String tmpTS = text;
        String replace = "::";
        String replacement = ":: ";
        return StringUtil.replace(tmpTS, replace, replacement);
    }
}
