// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.groovy.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.plugins.groovy.lang.lexer.GroovyLexer;
import org.jetbrains.plugins.groovy.lang.psi.impl.GroovyFileImpl;
import org.jetbrains.plugins.groovy.lang.psi.impl.GroovyPsiElementImpl;
import org.jetbrains.plugins.groovy.lang.psi.impl.statements.arguments.GrArgumentListImpl;
import org.jetbrains.plugins.groovy.lang.psi.impl.statements.arguments.GrCommandArgumentListImpl;
import org.jetbrains.plugins.groovy.lang.psi.impl.statements.expressions.GrApplicationStatementImpl;
import org.jetbrains.plugins.groovy.lang.psi.impl.statements.expressions.GrReferenceExpressionImpl;
import org.jetbrains.plugins.groovy.lang.psi.impl.statements.expressions.literals.GrLiteralImpl;
import org.jetbrains.plugins.groovy.lang.psi.impl.statements.expressions.path.GrMethodCallExpressionImpl;

/** The host's Groovy parser: lexer, parser and the PSI of each node. */
public class GroovyParserDefinition implements ParserDefinition {
    @Override
    public Lexer createLexer(Project project) {
        return new GroovyLexer();
    }

    @Override
    public PsiParser createParser(Project project) {
        return new GroovyParser();
    }

    @Override
    public IFileElementType getFileNodeType() {
        return GroovyElementTypes.FILE;
    }

    @Override
    public TokenSet getCommentTokens() {
        // Only line and block comments count as comments here; the host's Groovy also has a doc
        // comment token.
        return TokenSet.create(GroovyElementTypes.LINE_COMMENT, GroovyElementTypes.BLOCK_COMMENT);
    }

    @Override
    public TokenSet getStringLiteralElements() {
        return TokenSet.create(GroovyElementTypes.STRING);
    }

    @Override
    public PsiElement createElement(ASTNode node) {
        IElementType type = node.getElementType();
        if (type == GroovyElementTypes.APPLICATION_STATEMENT) {
            return new GrApplicationStatementImpl(node);
        } else if (type == GroovyElementTypes.COMMAND_ARGUMENTS) {
            return new GrCommandArgumentListImpl(node);
        } else if (type == GroovyElementTypes.ARGUMENTS) {
            return new GrArgumentListImpl(node);
        } else if (type == GroovyElementTypes.METHOD_CALL) {
            return new GrMethodCallExpressionImpl(node);
        } else if (type == GroovyElementTypes.REFERENCE) {
            return new GrReferenceExpressionImpl(node);
        } else if (type == GroovyElementTypes.LITERAL) {
            return new GrLiteralImpl(node);
        }
        // Closures, lists, operations, named arguments and every other kind get the generic
        // element here; the host gives each its own PSI class.
        return new GroovyPsiElementImpl(node);
    }

    @Override
    public PsiFile createFile(FileViewProvider viewProvider) {
        return new GroovyFileImpl(viewProvider);
    }
}
