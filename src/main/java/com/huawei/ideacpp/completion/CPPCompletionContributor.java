/*
 * Offers keyword completion items for C and C++ source files during basic completion.
 * fillCompletionVariants first drops contexts where no keyword fits, then picks the C or C++ path
 * from the file language. Each path finds the nearest enclosing PSI element among a fixed list of
 * node types and adds keyword sets chosen by that element's type; for identifier expressions, a
 * further ancestor also decides. Every item goes through addKeywordSetExcluding or
 * addPredefineKeywords, which build lookup elements sharing one insert handler. The static keyword
 * sets are only read by the shown code and are shared by all instances.
 */
package com.huawei.ideacpp.completion;

import com.huawei.histudio.cpp.constant.Constants;
import com.huawei.histudio.cpp.extended.CppLookupInsertHandler;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPArrowExpression;
import com.huawei.ideacpp.psi.CPPAsmDefinition;
import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBogusBlockItem;
import com.huawei.ideacpp.psi.CPPBogusDeclaration;
import com.huawei.ideacpp.psi.CPPClassOrDecltype;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDeclarationPrefix;
import com.huawei.ideacpp.psi.CPPDoWhileStatement;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEnumBase;
import com.huawei.ideacpp.psi.CPPExplicitInstantiation;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIfStatement;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPMemberExpression;
import com.huawei.ideacpp.psi.CPPNewTypeId;
import com.huawei.ideacpp.psi.CPPOpaqueEnumDeclaration;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPTryStatement;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.lookup.AutoCompletionPolicy;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public class CPPCompletionContributor extends CompletionContributor {
    /**
     * The C path alone uses storageClassKeywords, qualifierKeywords, inlineKeywords and
     * statementKeywords, while builtinTypeKeywords serves C declarations, parameters and
     * statements.
     */
    private static Set<String> storageClassKeywords = Stream
            .of("typedef", "extern", "static", "auto")
            .collect(Collectors.toSet());
    private static Set<String> qualifierKeywords = Stream.of("restrict", "const", "volatile").collect(Collectors.toSet());
    private static Set<String> inlineKeywords = Stream.of("inline").collect(Collectors.toSet());
    private static Set<String> builtinTypeKeywords = Stream
            .of("void", "char", "short", "int", "long", "float", "double", "signed", "unsigned", "_Bool", "_Complex",
                    "struct", "enum", "union").collect(Collectors.toSet());
    private static Set<String> statementKeywords = Stream
            .of("break", "continue", "for", "switch", "case", "default", "goto", "do", "if", "return", "while")
            .collect(Collectors.toSet());
    /**
     * C++ storage classes omit "auto", which is offered through cppBuiltinTypeKeywords instead.
     */
    private static Set<String> cppStorageClassKeywords = Stream
            .of("typedef", "extern", "static", "constexpr", "thread_local", "mutable", "friend")
            .collect(Collectors.toSet());
    private static Set<String> classKeywords = Stream.of("class", "struct", "union").collect(Collectors.toSet());
    /**
     * "bool" is listed twice, but Collectors.toSet keeps one copy, so only one item is produced
     * from this set.
     */
    private static Set<String> cppBuiltinTypeKeywords = Stream
            .of("short", "bool", "int", "double", "long", "union", "char", "enum", "char16_t", "struct", "char32_t",
                    "wchar_t", "void", "float", "auto", "bool", "signed", "unsigned").collect(Collectors.toSet());
    /**
     * Single keywords kept as strings are passed to addKeywords together with other keywords.
     */
    private static String templateKeyword = "template";
    private static String operatorKeyword = "operator";
    private static String decltypeKeyword = "decltype";
    private static String namespaceKeyword = "namespace";
    private static String staticAssertKeyword = "static_assert";
    private static String usingKeyword = "using";
    private static String typenameKeyword = "typename";
    private static String asmKeyword = "asm";
    /**
     * Holds the same three words as qualifierKeywords but is used only on the C++ path.
     */
    private static Set<String> cvQualifierKeywords = Stream.of("const", "restrict", "volatile").collect(Collectors.toSet());
    /**
     * Added through addPredefineKeywords, so these macro names carry an icon that sets them apart
     * from plain keywords.
     */
    private static Set<String> predefinedMacros = Stream
            .of("__LINE__", "__FILE__", "__DATE__", "__TIME__", "__STDC__")
            .collect(Collectors.toSet());
    private static Set<String> functionSpecifierKeywords = Stream.of("inline", "explicit", "virtual").collect(Collectors.toSet());
    private static Set<String> accessSpecifierKeywords = Stream.of("private", "protected", "public")
            .collect(Collectors.toSet());
    /**
     * Equals statementKeywords plus "try", for C++ statement positions.
     */
    private static Set<String> controlFlowKeywords = Stream
            .of("break", "continue", "for", "switch", "case", "default", "goto", "do", "if", "return", "while", "try")
            .collect(Collectors.toSet());
    private static Set<String> literalKeywords = Stream.of("true", "false", "nullptr").collect(Collectors.toSet());
    private static Set<String> expressionKeywords = Stream
            .of("const_cast", "reinterpret_cast", "static_cast", "dynamic_cast", "typeid", "throw", "delete", "new",
                    "noexcept", "alignof", "sizeof").collect(Collectors.toSet());
    private static Set<String> alternativeOperatorKeywords = Stream.of("and", "or", "not").collect(Collectors.toSet());
    private static String alignasKeyword = "alignas";
    private static Set<String> docTagKeywords = Stream
            .of("since", "param", "return", "see", "author", "version", "example", "extend", "throw", "throws",
                    "deprecated").collect(Collectors.toSet());


    /**
     * Returns after adding nothing in any rejected context; otherwise hands off to completeForC or
     * to the C++ branches below, which read only the PSI around the caret.
     */
    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        // Smart and other non-basic completion types get no keywords from this contributor.
        if (parameters.getCompletionType() != CompletionType.BASIC) {
            return;
        }

        PsiElement position = parameters.getPosition();
        PsiFile containingFile = position.getContainingFile();
        if (containingFile == null) {
            return;
        }

        // The document is needed only to compare line numbers in the preprocessor check below.
        Document document = containingFile.getViewProvider().getDocument();
        if (document == null) {
            return;
        }

        // no keywords right after a quote, inside a char literal or after a scope operator
        PsiElement leaf = containingFile.findElementAt(Math.max(0, position.getTextOffset() - 1));
        // The leaf is the element just before the caret offset, and Math.max keeps a caret at
        // offset 0 from asking for offset -1. A "::" without a previous sibling in its parent does
        // not stop completion.
        if (leaf.getText().equals("\"")
                || (leaf.getPrevSibling() != null && leaf.getPrevSibling().getText().equals("'"))
                || (leaf.getText().equals("::") && leaf.getPrevSibling() != null)) {
            return;
        }

        // Completion is suppressed only when the caret is on the same line where the directive
        // starts. For example, a caret on the line after an include directive whose PSI also
        // covers the line break still gets keywords, because the two line numbers differ.
        CPPPpDirective maybePreproc = PsiTreeUtil.getParentOfType(leaf, CPPPpDirective.class);
        if (maybePreproc != null &&
                document.getLineNumber(maybePreproc.getTextOffset()) == document.getLineNumber(position.getTextOffset())) {
            return;
        }

        Language lang = containingFile.getLanguage();

        // The C check runs first, so a language that is a kind of both C and C++ takes the C path.
        if (lang.isKindOf(CLanguage.INSTANCE)) {
            completeForC(position, result);
        } else if (lang.isKindOf(CPPLanguage.INSTANCE)) {
            // getParentOfType returns the nearest ancestor of any listed type, so the order of
            // this list does not matter. CPPBaseClause has no branch below, so when a base clause
            // is nearest, no keyword is added, instead of those of an outer compound statement.
            PsiElement statement = PsiTreeUtil.getParentOfType(position, CPPBogusDeclaration.class,
                    CPPIdExpression.class, CPPParameterDeclaration.class, CPPBogusBlockItem.class, CPPNewTypeId.class,
                    CPPCompoundStatement.class, CPPArrowExpression.class, CPPMemberExpression.class,
                    CPPBaseClause.class, CPPDeclarationPrefix.class, CPPClassOrDecltype.class,
                    CPPOpaqueEnumDeclaration.class);
            // After a member access through "." or "->", only members make sense, so no keywords
            // are added.
            if (statement instanceof CPPArrowExpression || statement instanceof CPPMemberExpression) {
                return;
            }
            // No return follows, so a doc comment can also receive the keywords of whatever
            // statement branch matches below.
            if (position.getNode().getElementType() == CPPElementTypes.BLOCK_COMMENT
                    && position.getText().startsWith("/**")) {
                addKeywordSet(result, docTagKeywords);
            }
            // Inside a struct body, member-only keywords come first and then the general
            // declaration keywords. Inside an explicit instantiation, only "template" and
            // "typename" are offered and the method stops. Whichever of the two is nearer decides.
            if (statement instanceof CPPBogusDeclaration) {
                PsiElement decl = statement;
                PsiElement structBody = PsiTreeUtil.getParentOfType(decl, CPPStructBody.class,
                        CPPExplicitInstantiation.class);
                if (structBody instanceof CPPStructBody) {
                    addKeywords(result, typenameKeyword);
                    addKeywordSet(result, accessSpecifierKeywords);
                    addKeywords(result, "delete", "catch");
                } else if (structBody instanceof CPPExplicitInstantiation) {
                    addKeywords(result, templateKeyword, typenameKeyword);
                    return;
                }
                addKeywordSet(result, cppStorageClassKeywords);
                addKeywordSet(result, cppBuiltinTypeKeywords);
                addKeywordSet(result, cvQualifierKeywords);
                addKeywordSet(result, functionSpecifierKeywords);
                addKeywordSet(result, classKeywords);
                addKeywords(result, templateKeyword, staticAssertKeyword, alignasKeyword, asmKeyword, namespaceKeyword,
                        usingKeyword, decltypeKeyword);
                addPredefineKeywords(result, predefinedMacros);
            } else if (statement instanceof CPPIdExpression) {
                PsiElement idExpression = statement;
                // The nearest of these ancestors decides which keywords fit the identifier being
                // typed.
                PsiElement parent = PsiTreeUtil
                        .getParentOfType(idExpression, CPPInitDeclarator.class, CPPFunctionDefinition.class,
                                CPPAsmDefinition.class, CPPDoWhileStatement.class,
                                CPPExpressionStatement.class, CPPForStatement.class, CPPIfStatement.class);
                if (parent instanceof CPPInitDeclarator) {
                    addKeywords(result, operatorKeyword);
                    addKeywordSet(result, cvQualifierKeywords);
                    addKeywordSet(result, functionSpecifierKeywords);
                    addKeywordSet(result, cppStorageClassKeywords);
                    addKeywordSet(result, expressionKeywords);
                    addPredefineKeywords(result, predefinedMacros);
                } else if (parent instanceof CPPFunctionDefinition) {
                    addKeywords(result, operatorKeyword);
                    addKeywords(result, asmKeyword, usingKeyword, staticAssertKeyword, namespaceKeyword);
                } else if (parent instanceof CPPAsmDefinition) {
                    addKeywords(result, "goto", "volatile");
                } else if (parent instanceof CPPDoWhileStatement) {
                    addKeywords(result, "while");
                } else {
                    // This branch covers an expression statement, for or if parent, or none at
                    // all. The parent's previous sibling, or null when there is no parent, is
                    // handed to CPPPsiUtils.getNonWhitespaceSibling. For example, in "if (x) f();
                    // el", the statement holding "el" follows an if statement, so "else" is
                    // offered along with the full C++ set.
                    PsiElement prevSibling = CPPPsiUtils.getNonWhitespaceSibling(parent == null ? null : parent.getPrevSibling(), false);
                    if (prevSibling instanceof CPPIfStatement) {
                        addKeywords(result, "else");
                    } else if (prevSibling instanceof CPPTryStatement) {
                        // After a try statement, only "catch" fits, so the general C++ keywords
                        // are skipped.
                        addKeywords(result, "catch");
                        return;
                    } else {
                        // "this" is offered only inside a function definition that reports itself
                        // as a method.
                        CPPFunctionDefinition function = PsiTreeUtil.getParentOfType(parent, CPPFunctionDefinition.class);
                        if (function != null && function.isMethod()) {
                            addKeywords(result, "this");
                        }
                    }
                    addCppKeywords(result);
                    return;
                }
            } else if (statement instanceof CPPParameterDeclaration) {
                // Parameter declarations accept only a type and "const" in this contributor.
                addKeywordSet(result, cppBuiltinTypeKeywords);
                addKeywords(result, "const");
            } else if (statement instanceof CPPBogusBlockItem) {
                // A bogus block item is a statement that does not yet parse, so type, operator,
                // namespace and typename keywords that could begin a declaration are offered.
                addKeywords(result, operatorKeyword);
                addKeywordSet(result, cppBuiltinTypeKeywords);
                addKeywords(result, namespaceKeyword, typenameKeyword);
            } else if (statement instanceof CPPNewTypeId) {
                addKeywordSet(result, cppBuiltinTypeKeywords);
            } else if (statement instanceof CPPCompoundStatement) {
                addCppKeywords(result);
            } else if (statement instanceof CPPClassOrDecltype) {
                addKeywordSet(result, accessSpecifierKeywords);
                addKeywords(result, "class", "decltype");
            } else if (statement instanceof CPPDeclarationPrefix) {
                // "try" is offered in every declaration prefix. The full C++ set is skipped inside
                // a function's parameters-and-qualifiers, and "namespace" is added only when the
                // prefix belongs to a simple declaration.
                addKeywords(result, "try");
                if (!(statement.getParent() instanceof CPPParametersAndQualifiers)) {
                    addCppKeywords(result);
                }
                if (statement.getParent() instanceof CPPSimpleDeclaration) {
                    addKeywords(result, namespaceKeyword);
                }
            } else if (statement instanceof CPPOpaqueEnumDeclaration) {
                // "struct" and "class" may follow "enum"; type keywords and "const" are added only
                // once the caret is inside the enum base after the colon.
                addKeywords(result, "struct", "class");
                if (PsiTreeUtil.getParentOfType(position, CPPEnumBase.class) != null) {
                    addKeywordSet(result, cppBuiltinTypeKeywords);
                    addKeywords(result, "const");
                }
            }
        }
    }

    /**
     * Mirrors the C++ branches with C keyword sets. CPPNewTypeId and CPPBaseClause are not
     * searched, and a nearest CPPClassOrDecltype matches no branch and adds nothing.
     */
    private void completeForC(PsiElement position, @NotNull CompletionResultSet result) {
        PsiElement statement = PsiTreeUtil.getParentOfType(position, CPPBogusBlockItem.class, CPPIdExpression.class,
                CPPBogusDeclaration.class, CPPParameterDeclaration.class, CPPCompoundStatement.class,
                CPPArrowExpression.class, CPPMemberExpression.class, CPPDeclarationPrefix.class,
                CPPClassOrDecltype.class, CPPOpaqueEnumDeclaration.class);
        if (statement instanceof CPPArrowExpression || statement instanceof CPPMemberExpression) {
            return;
        }
        // A C declaration that does not yet parse gets storage classes, types, qualifiers,
        // "inline" and "asm".
        if (statement instanceof CPPBogusDeclaration) {
            addKeywordSet(result, storageClassKeywords);
            addKeywordSet(result, builtinTypeKeywords);
            addKeywordSet(result, qualifierKeywords);
            addKeywordSet(result, inlineKeywords);
            addKeywords(result, asmKeyword);
        } else if (statement instanceof CPPIdExpression) {
            completeIdExpressionForC(statement, result);
        } else if (statement instanceof CPPParameterDeclaration) {
            addKeywordSet(result, builtinTypeKeywords);
            addKeywordSet(result, qualifierKeywords);
        } else if (statement instanceof CPPBogusBlockItem) {
            addKeywordSet(result, builtinTypeKeywords);
        } else if (statement instanceof CPPCompoundStatement) {
            addCommonKeywords(result);
        } else if (statement instanceof CPPDeclarationPrefix) {
            addCommonKeywords(result);
        } else if (statement instanceof CPPOpaqueEnumDeclaration) {
            addKeywords(result, "struct", "union", "enum");
            addKeywordSet(result, builtinTypeKeywords);
            addKeywordSet(result, qualifierKeywords);
        }
    }

    /**
     * Same ancestor choice as the C++ identifier branch, without the try/catch and "this" cases;
     * the else branch falls back to addCommonKeywords.
     */
    private void completeIdExpressionForC(PsiElement idExpression, @NotNull CompletionResultSet result) {
        PsiElement parent = PsiTreeUtil
                .getParentOfType(idExpression, CPPInitDeclarator.class, CPPFunctionDefinition.class,
                        CPPAsmDefinition.class, CPPExpressionStatement.class, CPPDoWhileStatement.class,
                        CPPForStatement.class, CPPIfStatement.class);
        if (parent instanceof CPPInitDeclarator) {
            addKeywordSet(result, qualifierKeywords);
            addKeywordSet(result, inlineKeywords);
            addKeywordSet(result, storageClassKeywords);
            addKeywords(result, "sizeof");
        } else if (parent instanceof CPPFunctionDefinition) {
            addKeywords(result, asmKeyword);
        } else if (parent instanceof CPPAsmDefinition) {
            addKeywords(result, "goto", "volatile");
        } else if (parent instanceof CPPDoWhileStatement) {
            addKeywords(result, "while");
        } else {
            // An identifier in a statement right after an if statement gets only "else", unlike
            // C++, which adds the full set as well.
            PsiElement prevSibling = CPPPsiUtils.getNonWhitespaceSibling(parent == null ? null : parent.getPrevSibling(), false);
            if (prevSibling instanceof CPPIfStatement) {
                addKeywords(result, "else");
            } else {
                addCommonKeywords(result);
            }
        }
    }

    /**
     * Base C set for statement positions: qualifiers, types, statement keywords, "sizeof" and
     * "asm".
     */
    private void addCommonKeywords(CompletionResultSet result) {
        addKeywordSet(result, qualifierKeywords);
        addKeywordSet(result, builtinTypeKeywords);
        addKeywordSet(result, statementKeywords);
        addKeywords(result, "sizeof", "asm");
    }

    /**
     * Full C++ set for statement and expression positions, including predefined macros. Callers
     * add context keywords such as "else" or "this" before calling it.
     */
    private void addCppKeywords(CompletionResultSet result) {
        addKeywordSet(result, cvQualifierKeywords);
        addKeywordSet(result, expressionKeywords);
        addKeywordSet(result, alternativeOperatorKeywords);
        addKeywords(result, operatorKeyword, usingKeyword, staticAssertKeyword, asmKeyword);
        addKeywordSet(result, cppBuiltinTypeKeywords);
        addKeywordSet(result, literalKeywords);
        addKeywordSet(result, controlFlowKeywords);
        addPredefineKeywords(result, predefinedMacros);
    }

    /**
     * Each call builds its own set, so duplicates merge only within one call. A word passed in two
     * calls is added to the result twice; for example, "try" is added both directly and through
     * controlFlowKeywords in the declaration-prefix branch.
     */
    private void addKeywords(@NotNull CompletionResultSet result, String... keywords) {
        addKeywordSet(result, Stream.of(keywords).collect(Collectors.toSet()));
    }

    private void addKeywordSet(@NotNull CompletionResultSet result, Set<String> keywords) {
        // An empty exclusion set means every keyword in the set is added.
        addKeywordSetExcluding(result, keywords, new HashSet<>());
    }

    /**
     * Keywords found in takenOnes are skipped.
     */
    private void addKeywordSetExcluding(@NotNull CompletionResultSet result, Set<String> keywords, Set<String> takenOnes) {
        keywords.stream().filter(k -> !takenOnes.contains(k)).forEach(keyword -> {
            // A keyword listed in Constants.KEYWORD_WITHSPACE gets a trailing space in its lookup
            // string, so the space is inserted with it. All other keywords are inserted bare.
            String keywordWithSpace = Constants.KEYWORD_WITHSPACE.contains(keyword) ? keyword + " " : keyword;
            // SETTINGS_DEPENDENT leaves auto-insertion of a single matching item to the user's
            // completion settings.
            result.addElement(LookupElementBuilder.create(keywordWithSpace)
                            .withInsertHandler(CppLookupInsertHandler.INSTANCE)
                            .withAutoCompletionPolicy(AutoCompletionPolicy.SETTINGS_DEPENDENT)
            );
        });
    }

    /**
     * Unlike addKeywordSetExcluding, this method applies no exclusion and no trailing space, and
     * it sets an icon on every item.
     */
    private static void addPredefineKeywords(@NotNull CompletionResultSet result, Set<String> keywords) {
        keywords.forEach(keyword -> {
            result.addElement(LookupElementBuilder.create(keyword)
                            .withIcon(AllIcons.Xml.Html_id)
                            .withInsertHandler(CppLookupInsertHandler.INSTANCE)
                            .withAutoCompletionPolicy(AutoCompletionPolicy.SETTINGS_DEPENDENT)
            );
        });
    }
}
