/*
 * Builds the IntelliJ formatting block tree for C++ source, with one block per AST node that is
 * not whitespace or a line break. Each block links back to its parent and passes the same ordered
 * list of spacing rules down to every child, so the whole tree shares them. The formatter then
 * asks each block for its spacing, indent, wrap and the attributes of a newly typed child. Indent,
 * wrap and alignment are chosen from the node's element type, its parent's type and the common and
 * C++ code style settings.
 */
package com.huawei.ideacpp.editor.formatter;

import com.huawei.ideacpp.editor.CPPCodeStyleSettings;
import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPAddExpression;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPBitAndExpression;
import com.huawei.ideacpp.psi.CPPBitOrExpression;
import com.huawei.ideacpp.psi.CPPBitXorExpression;
import com.huawei.ideacpp.psi.CPPCommaExpression;
import com.huawei.ideacpp.psi.CPPDivideExpression;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEqualExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPGreaterThanExpression;
import com.huawei.ideacpp.psi.CPPGreaterThanOrEqualExpression;
import com.huawei.ideacpp.psi.CPPLeftShiftExpression;
import com.huawei.ideacpp.psi.CPPLessThanExpression;
import com.huawei.ideacpp.psi.CPPLessThanOrEqualExpression;
import com.huawei.ideacpp.psi.CPPLogicalAndExpression;
import com.huawei.ideacpp.psi.CPPLogicalOrExpression;
import com.huawei.ideacpp.psi.CPPMinusExpression;
import com.huawei.ideacpp.psi.CPPModuloExpression;
import com.huawei.ideacpp.psi.CPPMultiplyExpression;
import com.huawei.ideacpp.psi.CPPNewExpression;
import com.huawei.ideacpp.psi.CPPNotEqualExpression;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.CPPRightShiftExpression;
import com.huawei.ideacpp.psi.CPPStructAccessSpecifier;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.impl.CPPLabeledStatementImpl;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.IndentImpl;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.templateLanguages.BlockWithParent;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPBlock extends AbstractBlock implements BlockWithParent {
  /**
   * Whitespace and line-break nodes never become blocks; buildChildren drops them, so the
   * formatter sees them only as gaps between blocks.
   */
  private static final TokenSet skippedTokens =
      TokenSet.create(TokenType.WHITE_SPACE, CPPElementTypes.LINE_BREAK);
  /**
   * Tokens that follow the preceding text without a space: separators, closing brackets and
   * member access.
   */
  public static final TokenSet noSpaceBeforeTokens = TokenSet.create(
      CPPElementTypes.COMMA, CPPElementTypes.SEMICOLON, CPPElementTypes.RPAREN, CPPElementTypes.RBRACKET,
      CPPElementTypes.DOT, CPPElementTypes.ARROW);
  public static final TokenSet classBodyTokens = TokenSet.create(
      CPPElementTypes.SIMPLE_DECLARATION,
      CPPElementTypes.FUNCTION_DEFINITION,
      CPPElementTypes.NAMESPACE_DEFINITION,
      CPPElementTypes.STRUCT_DECLARATION
  );
  public static final TokenSet declarationTokens = TokenSet.create(
      CPPElementTypes.LABELED_STATEMENT,
      CPPElementTypes.CASE_STATEMENT,
      CPPElementTypes.DECLARATION_STATEMENT,
      CPPElementTypes.EXPRESSION_STATEMENT,
      CPPElementTypes.IF_STATEMENT,
      CPPElementTypes.SWITCH_STATEMENT,
      CPPElementTypes.WHILE_STATEMENT,
      CPPElementTypes.DO_STATEMENT,
      CPPElementTypes.FOR_STATEMENT,
      CPPElementTypes.GOTO_STATEMENT,
      CPPElementTypes.CONTINUE_STATEMENT,
      CPPElementTypes.BREAK_STATEMENT,
      CPPElementTypes.RETURN_STATEMENT);
  public static final TokenSet modifierTokens = TokenSet.create(
      CPPElementTypes.AMP_ASSIGN,
      CPPElementTypes.ASSIGN,
      CPPElementTypes.DIV_ASSIGN,
      CPPElementTypes.LEFT_SHIFT_ASSIGN,
      CPPElementTypes.MUL_ASSIGN,
      CPPElementTypes.MINUS_ASSIGN,
      CPPElementTypes.MOD_ASSIGN,
      CPPElementTypes.PLUS_ASSIGN,
      CPPElementTypes.RIGHT_SHIFT_ASSIGN,
      CPPElementTypes.OR_ASSIGN,
      CPPElementTypes.XOR_ASSIGN);
  public static final TokenSet specifierTokens = TokenSet.create(
      CPPElementTypes.LOGICAL_AND,
      CPPElementTypes.LOGICAL_OR);
  public static final TokenSet templateTokens = TokenSet.create(
      CPPElementTypes.EQ,
      CPPElementTypes.NOT_EQ
  );
  public static final TokenSet literalTokens = TokenSet.create(
      CPPElementTypes.GE,
      CPPElementTypes.GT,
      CPPElementTypes.LE,
      CPPElementTypes.LT
  );
  public static final TokenSet labelTokens = TokenSet.create(
      CPPElementTypes.AMP,
      CPPElementTypes.OR,
      CPPElementTypes.XOR
  );
  public static final TokenSet jumpTokens = TokenSet.create(
      CPPElementTypes.MINUS,
      CPPElementTypes.PLUS
  );
  public static final TokenSet unaryTokens = TokenSet.create(
      CPPElementTypes.DIV,
      CPPElementTypes.MOD
  );
  public static final TokenSet prefixTokens = TokenSet.create(
      CPPElementTypes.LEFT_SHIFT,
      CPPElementTypes.RIGHT_SHIFT
  );
  public static final TokenSet keywordTokens = TokenSet.create(
      CPPElementTypes.FOR,
      CPPElementTypes.IF,
      CPPElementTypes.SWITCH,
      CPPElementTypes.WHILE,
      CPPElementTypes.CATCH,
      CPPElementTypes.RETURN
  );
  /**
   * Parents of these four statement kinds give a nested statement a normal indent in getIndent,
   * and give a newly typed child a normal indent in getChildAttributes.
   */
  public static final TokenSet operatorTokens = TokenSet.create(
      CPPElementTypes.IF_STATEMENT,
      CPPElementTypes.SWITCH_STATEMENT,
      CPPElementTypes.WHILE_STATEMENT,
      CPPElementTypes.FOR_STATEMENT
  );
  /**
   * Statement kinds that take a normal indent in getIndent when they sit directly under an
   * operatorTokens statement, except for an if directly inside an if.
   */
  private static TokenSet binaryOperatorTokens = TokenSet.create(
      CPPElementTypes.LABELED_STATEMENT,
      CPPElementTypes.CASE_STATEMENT,
      CPPElementTypes.DECLARATION_STATEMENT,
      CPPElementTypes.EXPRESSION_STATEMENT,
      CPPElementTypes.IF_STATEMENT,
      CPPElementTypes.SWITCH_STATEMENT,
      CPPElementTypes.WHILE_STATEMENT,
      CPPElementTypes.DO_STATEMENT,
      CPPElementTypes.FOR_STATEMENT,
      CPPElementTypes.GOTO_STATEMENT,
      CPPElementTypes.CONTINUE_STATEMENT,
      CPPElementTypes.BREAK_STATEMENT,
      CPPElementTypes.RETURN_STATEMENT);
  public static final TokenSet controlFlowTokens = TokenSet.create(
      CPPElementTypes.INCREMENT,
      CPPElementTypes.DECREMENT,
      CPPElementTypes.AMP,
      CPPElementTypes.MUL,
      CPPElementTypes.PLUS,
      CPPElementTypes.MINUS,
      CPPElementTypes.NOT,
      CPPElementTypes.COMPLEMENT,
      CPPElementTypes.SIZEOF
  );
  public static final TokenSet statementTokens = TokenSet.create(
      CPPElementTypes.OPERATOR_FUNCTION_ID,
      CPPElementTypes.OPAQUE_ENUM_DECLARATION,
      CPPElementTypes.ALIAS_DECLARATION,
      CPPElementTypes.DELETE_EXPRESSION,
      CPPElementTypes.PARAMETER_PACK,
      CPPElementTypes.NAMESPACE_ALIAS_DEFINITION,
      CPPElementTypes.PACK_EXPANSION,
      CPPElementTypes.CATCH_HANDLER,
      CPPElementTypes.STATIC_ASSERT_DECLARATION
  );
  public static final TokenSet loopTokens = TokenSet.create(
      CPPElementTypes.LBRACKET,
      CPPElementTypes.LPAREN,
      CPPElementTypes.DOT,
      CPPElementTypes.ARROW,
      CPPElementTypes.INCREMENT,
      CPPElementTypes.DECREMENT
  );
  /**
   * Ordered rules; getSpacing returns the result of the first rule that gives a non-null Spacing,
   * so an earlier rule takes precedence over a later one.
   */
  private final List<BiFunction<CPPBlock, CPPBlock, Spacing>> spacingRules;
  /**
   * Both settings objects are resolved once per block from the root settings, and buildChildren
   * passes that same root on to each child.
   */
  private final CommonCodeStyleSettings commonSettings;
  private final CPPCodeStyleSettings cppSettings;
  /**
   * Set by the parent's buildChildren through setParent; the root block has none, which is why
   * getIndent gives it no indent.
   */
  private BlockWithParent parentBlock;

  /**
   * The wrap argument is not stored; getWrap computes the wrap on demand from the node's type and
   * position.
   */
  CPPBlock(ASTNode node, Wrap wrap, Alignment align,
           List<BiFunction<CPPBlock, CPPBlock, Spacing>> rules,
           CodeStyleSettings settings) {
    super(node, null, align);
    this.commonSettings = settings.getCommonSettings(CPPLanguage.INSTANCE);
    this.cppSettings = settings.getCustomSettings(CPPCodeStyleSettings.class);
    spacingRules = rules;
  }

  /**
   * Picks at most one alignment rule for this node, then makes a block for each child that is not
   * whitespace. One Alignment object is created per parent, so only the matching children of that
   * one node line up with each other. For example, with ALIGN_MULTILINE_PARAMETERS on, both
   * parameter declarations in "(int a,\n int b)" share one alignment, so b lines up under a.
   */
  @Override
  protected List<Block> buildChildren() {
    // A node with no children has no sub-blocks.
    if (isLeaf()) {
      return EMPTY;
    }
    List<Block> children = new ArrayList<>();
    @SuppressWarnings("all") ASTNode myNode = this.myNode;
    CPPBlock block = this;
    IElementType elementType = myNode.getElementType();
    Pair<Function<ASTNode, Boolean>, Alignment> alignFunction;
    // The conditions are tested in order, so a node that matches more than one takes the first
    // rule that applies.
    if (block.commonSettings.ALIGN_MULTILINE_PARAMETERS && elementType == CPPElementTypes.PARAMETER_LIST) {
      alignFunction = Pair.create(
          childNode -> childNode.getElementType() == CPPElementTypes.PARAMETER_DECLARATION,
          Alignment.createAlignment()
      );
    } else if (block.commonSettings.ALIGN_MULTILINE_PARAMETERS_IN_CALLS
        && elementType == CPPElementTypes.ARGUMENT_LIST) {
      // In an argument list the arguments themselves align, but the parentheses and commas do not.
      alignFunction = Pair.create(
          childNode -> childNode.getElementType() != CPPElementTypes.LPAREN &&
              childNode.getElementType() != CPPElementTypes.RPAREN &&
              childNode.getElementType() != CPPElementTypes.COMMA,
          Alignment.createAlignment()
      );
    } else if (block.commonSettings.ALIGN_MULTILINE_BINARY_OPERATION && isBinaryExpression(myNode.getPsi())) {
      // Only children that have child nodes of their own join the alignment, so leaf tokens such
      // as the operator sign stay unaligned.
      alignFunction = Pair.create(
          childNode -> childNode.getChildren(TokenSet.ANY).length != 0,
          Alignment.createAlignment()
      );
    } else if (block.commonSettings.ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION
        && elementType == CPPElementTypes.INITIALIZER_LIST) {
      alignFunction = Pair.create(
          childNode -> childNode.getChildren(TokenSet.ANY).length != 0,
          Alignment.createAlignment()
      );
    } else if (block.commonSettings.ALIGN_MULTILINE_EXTENDS_LIST && elementType == CPPElementTypes.BASE_CLAUSE) {
      alignFunction = Pair.create(
          childNode -> childNode.getElementType() == CPPElementTypes.BASE_SPECIFIER,
          Alignment.createAlignment()
      );
    } else {
      alignFunction = null;
    }
    // Children are walked in tree order, so the sub-block list keeps source order minus the
    // skipped tokens.
    for (ASTNode child = getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (!skippedTokens.contains(child.getElementType())) {
        Alignment align = alignFunction != null &&
            alignFunction.first.apply(child) ? alignFunction.second : null;
        // Each child gets the same rule list and root settings, and no wrap is passed in.
        CPPBlock childBlock = new CPPBlock(child, null, align, spacingRules,
            commonSettings.getRootSettings());
        // The parent link must be set before the formatter asks for indents, because getIndent
        // inspects the parent's element type.
        childBlock.setParent(this);
        children.add(childBlock);
      }
    }
    return children;
  }

  /**
   * Spacing is decided only when both neighbours are C++ blocks; otherwise, or when no rule
   * answers, the result is null.
   */
  @Nullable
  @Override
  public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
    if (child1 instanceof CPPBlock && child2 instanceof CPPBlock) {
      CPPBlock b1 = (CPPBlock) child1;
      CPPBlock b2 = (CPPBlock) child2;
      Spacing spacing;
      for (BiFunction<CPPBlock, CPPBlock, Spacing> rule : spacingRules) {
        if ((spacing = rule.apply(b1, b2)) != null) {
          return spacing;
        }
      }
    }
    return null;
  }

  /**
   * A cascade in which the first matching case wins: preprocessor lines first, then members of
   * classes and structs, labels, normal-indent cases, continuation cases, and finally no indent.
   */
  @Override
  public Indent getIndent() {
    BlockWithParent parent = getParent();
    if (!(parent instanceof CPPBlock)) {
      return Indent.getNoneIndent();
    }
    if (this.myNode.getElementType() == CPPElementTypes.PREPROCESSOR_LINE) {
      // Absolute indent of zero, so a preprocessor line starts at the left margin however deeply
      // it is nested.
      return new IndentImpl(Indent.Type.NONE, true, 0, false, true);
    }
    if (this.myNode.getPsi() instanceof CPPPpDirective) {
      return new IndentImpl(Indent.Type.NONE, true, 0, false, true);
    }
    CPPBlock parentBlock = (CPPBlock) parent;

    // isInClass looks at this node's own place in a struct body. A struct whose parent block holds
    // an access specifier counts as a class here, and this check runs before the plain-struct one.
    if (isInClass(parentBlock) &&
        (this.myNode.getElementType() == CPPElementTypes.STRUCT_DECLARATION ||
            this.myNode.getElementType() == CPPElementTypes.FUNCTION_DEFINITION ||
            this.myNode.getElementType() == CPPElementTypes.TEMPLATE_DECLARATION)) {
      return Indent.getSpaceIndent(cppSettings.INDENT_MEMBERS_OF_CLASSES);
    }
    // A struct body with no access specifier among the parent's sub-blocks uses the
    // plain-structure member indent.
    if (isInStruct(parentBlock) &&
        (this.myNode.getElementType() == CPPElementTypes.STRUCT_DECLARATION ||
            this.myNode.getElementType() == CPPElementTypes.FUNCTION_DEFINITION ||
            this.myNode.getElementType() == CPPElementTypes.TEMPLATE_DECLARATION)) {
      return Indent.getSpaceIndent(cppSettings.INDENT_MEMBERS_OF_PLAIN_STRUCTURES);
    }
    PsiElement parent1 = this.myNode.getPsi().getParent();
    PsiElement sibl = this.myNode.getPsi().getNextSibling();
    // The next sibling is the raw PSI sibling, so the colon must follow the label directly, with
    // no whitespace node between them, for the label indent to apply.
    if (sibl != null && parent1.getFirstChild() == this.myNode.getPsi() &&
        parent1 instanceof CPPLabeledStatementImpl && sibl.getText().equals(":")) {
      return getLabelIndent();
    }
    @SuppressWarnings("all") CPPBlock block = parentBlock;
    CPPBlock blocks = this;
    boolean normalIndent;
    // If INDENT_ACCESS_MODIFIERS is off, the specifier goes on to the continuation checks below
    // and normally ends with no indent.
    if (this.myNode.getElementType() == CPPElementTypes.STRUCT_ACCESS_SPECIFIER) {
      normalIndent = blocks.cppSettings.INDENT_ACCESS_MODIFIERS;
    } else if ((block.getNode().getElementType() == CPPElementTypes.NAMESPACE_DEFINITION) &&
        blocks.myNode.getElementType() != CPPElementTypes.RBRACE &&
        blocks.myNode.getElementType() != CPPElementTypes.LBRACE &&
        blocks.myNode.getElementType() != CPPElementTypes.NAMESPACE &&
        blocks.myNode.getElementType() != CPPElementTypes.IDENTIFIER) {
      normalIndent = true;
    } else if ((block.getNode().getElementType() == CPPElementTypes.COMPOUND_STATEMENT ||
        block.getNode().getElementType() == CPPElementTypes.STRUCT_BODY) &&
        blocks.myNode.getElementType() != CPPElementTypes.RBRACE &&
        blocks.myNode.getElementType() != CPPElementTypes.LBRACE) {
      normalIndent = true;
    } else if (blocks.myNode.getElementType() == CPPElementTypes.INITIALIZER_LIST) {
      normalIndent = true;
    } else if ((binaryOperatorTokens.contains(blocks.myNode.getElementType()) && operatorTokens
        .contains(block.getNode().getElementType()))) {
      normalIndent = blocks.myNode.getElementType() != CPPElementTypes.IF_STATEMENT ||
          block.getNode().getElementType() != CPPElementTypes.IF_STATEMENT;
    } else if (block.getNode().getElementType() == CPPElementTypes.ENUM_SPECIFIER &&
        blocks.myNode.getElementType() != CPPElementTypes.ENUM &&
        blocks.myNode.getElementType() != CPPElementTypes.LBRACE &&
        blocks.myNode.getElementType() != CPPElementTypes.RBRACE) {
      normalIndent = true;
    } else {
      normalIndent = false;
    }
    if (normalIndent) {
      return Indent.getNormalIndent();
    }

    block = parentBlock;
    blocks = this;
    boolean continuationIndent;
    // Under an ARROW_EXPRESSION the arrow token itself is flagged, and so is the node right after
    // the arrow. For example, in "p\n->x" both the arrow and x get a continuation indent.
    boolean isDefaultParameter = block.getNode().getElementType() == CPPElementTypes.ARROW_EXPRESSION &&
        blocks.myNode.getElementType() == CPPElementTypes.ARROW;
    if (!isDefaultParameter &&
        block.getNode().getElementType() == CPPElementTypes.ARROW_EXPRESSION &&
        blocks.myNode.getElementType() != CPPElementTypes.ARROW) {
      // look at the previous non-whitespace sibling
      PsiElement left;
      // The search starts from the raw previous sibling; if there is none, the flag stays false.
      PsiElement ps = blocks.myNode.getPsi().getPrevSibling();
      if (ps != null &&
          (left = CPPPsiUtils.getNonWhitespaceSibling(ps, false)) != null) {
        isDefaultParameter = left.getNode().getElementType() == CPPElementTypes.ARROW;
      }
    }
    if (isDefaultParameter) {
      continuationIndent = true;
    } else if (blocks.myNode.getElementType() == CPPElementTypes.PARAMETER_DECLARATION) {
      continuationIndent = true;
    } else if (blocks.myNode.getTreeParent() != null &&
        blocks.myNode.getTreeParent().getElementType() == CPPElementTypes.ARGUMENT_LIST &&
        blocks.myNode.getElementType() != CPPElementTypes.LPAREN &&
        blocks.myNode.getElementType() != CPPElementTypes.RPAREN &&
        blocks.myNode.getElementType() != CPPElementTypes.COMMA &&
        blocks.myNode.getElementType() != CPPElementTypes.LPAREN &&
        blocks.myNode.getElementType() != CPPElementTypes.RPAREN) {
      continuationIndent = true;
    } else if (blocks.isBinaryOperation()) {
      continuationIndent = true;
    } else if (blocks.myNode.getElementType() == CPPElementTypes.MEMBER_INITIALIZER ||
        blocks.myNode.getElementType() == CPPElementTypes.BASE_SPECIFIER ||
        blocks.myNode.getElementType() == CPPElementTypes.TEMPLATE_ARGUMENT ||
        blocks.myNode.getElementType() == CPPElementTypes.TYPE_PARAMETER) {
      continuationIndent = true;
    } else if (blocks.myNode.getElementType() == CPPElementTypes.GT &&
        (block.getNode().getElementType() == CPPElementTypes.TEMPLATE_DECLARATION ||
            block.getNode().getElementType() == CPPElementTypes.SIMPLE_TEMPLATE_ID)) {
      continuationIndent = true;
    } else {
      continuationIndent = blocks.myNode.getElementType() == CPPElementTypes.RPAREN &&
          (block.getNode().getElementType() == CPPElementTypes.ARGUMENT_LIST ||
              block.getNode().getElementType() == CPPElementTypes.PARAMETER_CLAUSE);
    }
    if (continuationIndent) {
      return Indent.getContinuationIndent();
    }
    return Indent.getNoneIndent();
  }

  /**
   * With LABEL_INDENT_ABSOLUTE on, the label is placed LABEL_INDENT_SIZE spaces from the start of
   * the line whatever its nesting; for example, a size of 2 always puts it at column 2. Otherwise
   * the same number of spaces is added relative to the parent.
   */
  private Indent getLabelIndent() {
    if (cppSettings.LABEL_INDENT_ABSOLUTE) {
      return new IndentImpl(Indent.Type.SPACES, true, cppSettings.LABEL_INDENT_SIZE, false, false
      );
    }
    return Indent.getSpaceIndent(cppSettings.LABEL_INDENT_SIZE);
  }

  /**
   * True when this node is a member directly inside a class body, or inside a struct body whose
   * parent block has an access specifier among its direct sub-blocks.
   */
  private boolean isInClass(CPPBlock parentBlock) {
    boolean result = false;
    if (hasStructType(myNode.getPsi(), "class")) {
      result = true;
    } else if (hasStructType(myNode.getPsi(), "struct") && hasAccessSpecifier(parentBlock)) {
      result = true;
    }
    return result;
  }

  /**
   * True only for a struct body member, or the struct body itself, when no access specifier is
   * found among the given block's direct sub-blocks.
   */
  private boolean isInStruct(CPPBlock parentBlock) {
    boolean result = false;
    if (hasStructType(myNode.getPsi(), "struct") && !hasAccessSpecifier(parentBlock)) {
      result = true;
    }
    return result;
  }

  /**
   * Gives the indent for a child inserted at newChildIndex, for example when Enter is pressed.
   * Here the struct and class checks look at this block and its own sub-blocks, because
   * hasStructType also accepts a struct body node itself.
   */
  @NotNull
  @Override
  public ChildAttributes getChildAttributes(int newChildIndex) {
    IElementType elementType = myNode.getElementType();
    if (isInStruct(this)) {
      return new ChildAttributes(Indent.getSpaceIndent(cppSettings.INDENT_MEMBERS_OF_PLAIN_STRUCTURES), null);
    }
    if (isInClass(this)) {
      return new ChildAttributes(Indent.getSpaceIndent(cppSettings.INDENT_MEMBERS_OF_CLASSES), null);
    }
    IElementType type = elementType;
    // Brace-delimited containers and the four operatorTokens statements indent new children one
    // level, with the exception handled below.
    if (type == CPPElementTypes.COMPOUND_STATEMENT ||
        type == CPPElementTypes.STRUCT_BODY ||
        operatorTokens.contains(type) ||
        type == CPPElementTypes.NAMESPACE_DEFINITION ||
        type == CPPElementTypes.ENUM_SPECIFIER ||
        type == CPPElementTypes.BRACED_INIT_LIST) {
      // When the node ends in a null statement, a child inserted just after a closing-brace
      // sub-block gets no indent. For example, if newChildIndex is 3 and sub-block 2 is "}", the
      // new child gets no indent. An index of 0 or past the end skips this check.
      if (myNode.getLastChildNode() != null &&
          myNode.getLastChildNode().getElementType() == CPPElementTypes.NULL_STATEMENT) {
        elementType = CPPElementTypes.RBRACE;
        int i = newChildIndex;
        CPPBlock block = this;
        List<Block> subBlocks = block.getSubBlocks();
        boolean needToAdd = false;
        // a child inserted right after the closing brace gets no indent
        if (i <= 0 || i > subBlocks.size()) {
          needToAdd = false;
        } else {
          Block pre = subBlocks.get(i - 1);
          if (pre instanceof AbstractBlock &&
              (((AbstractBlock) pre).getNode().getElementType()) == elementType) {
            needToAdd = true;
          }
        }
        if (needToAdd) {
          return new ChildAttributes(Indent.getNoneIndent(), null);
        }
      }
      return new ChildAttributes(Indent.getNormalIndent(), null);
    }
    // New operands of binary expressions, and new entries of member initializer lists and base
    // clauses, continue the line with a continuation indent.
    if (isBinaryExpression(myNode.getPsi()) ||
        myNode.getElementType() == CPPElementTypes.MEMBER_INITIALIZER_LIST ||
        myNode.getElementType() == CPPElementTypes.BASE_CLAUSE) {
      return new ChildAttributes(Indent.getContinuationIndent(), null);
    }
    IElementType type1 = elementType;
    if (type1 == CPPElementTypes.TEMPLATE_PARAMETER_LIST ||
        type1 == CPPElementTypes.TEMPLATE_ARGUMENT_LIST ||
        type1 == CPPElementTypes.PARAMETER_LIST ||
        type1 == CPPElementTypes.ARGUMENT_LIST) {
      return new ChildAttributes(Indent.getContinuationIndent(), null);
    }
    // An error node that starts with else indents the statement typed after it by one level.
    if (myNode instanceof PsiErrorElement &&
        myNode.getFirstChildNode() != null &&
        myNode.getFirstChildNode().getElementType() == CPPElementTypes.ELSE) {
      return new ChildAttributes(Indent.getNormalIndent(), null);
    }
    return new ChildAttributes(Indent.getNoneIndent(), null);
  }

  /**
   * Accepts either a struct body node, or a struct declaration, function definition or template
   * declaration sitting directly in a struct body, and returns false for any other node. It then
   * finds the nearest enclosing struct specifier above that body and asks whether it is a class or
   * a struct. Any type string other than "class" or "struct" gives false.
   */
  private static boolean hasStructType(PsiElement root, String type) {
    CPPStructBody structBody;
    if (root instanceof CPPStructBody) {
      structBody = (CPPStructBody) root;
    } else if (root.getParent() instanceof CPPStructBody &&
        (root instanceof CPPStructDeclaration ||
            root instanceof CPPFunctionDefinition ||
            root instanceof CPPTemplateDeclaration)) {
      structBody = (CPPStructBody) root.getParent();
    } else {
      return false;
    }

    CPPStructSpecifier ss = PsiTreeUtil.getParentOfType(structBody, CPPStructSpecifier.class);
    if (ss == null) {
      return false;
    }
    if (type.equals("class")) {
      return ss.isClass();
    } else if (type.equals("struct")) {
      return ss.isStruct();
    }
    return false;
  }

  /**
   * Looks only at the block's direct sub-blocks, which getSubBlocks builds on its first call, and
   * returns true as soon as one wraps an access specifier node.
   */
  private static boolean hasAccessSpecifier(Block block) {
    for (int i = 0, blockSize = block.getSubBlocks().size(); i < blockSize; i++) {
      Block b = block.getSubBlocks().get(i);
      if (b instanceof AbstractBlock) {
        PsiElement psi = ((AbstractBlock) b).getNode().getPsi();
        if (psi instanceof CPPStructAccessSpecifier) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The first matching case decides: parameter declarations, call arguments, binary operands,
   * initializer list elements other than commas, and base specifiers. Each call creates a new Wrap
   * that may also wrap the first element; every other node returns null.
   */
  @Nullable
  @Override
  public Wrap getWrap() {
    if (myNode.getElementType() == CPPElementTypes.PARAMETER_DECLARATION) {
      return Wrap.createWrap(commonSettings.METHOD_PARAMETERS_WRAP, true);
    }
    if (isCallParameters()) {
      return Wrap.createWrap(commonSettings.CALL_PARAMETERS_WRAP, true);
    }
    if (isBinaryOperation()) {
      return Wrap.createWrap(commonSettings.BINARY_OPERATION_WRAP, true);
    }
    if (myNode.getTreeParent() != null &&
        myNode.getTreeParent().getElementType() == CPPElementTypes.INITIALIZER_LIST &&
        myNode.getElementType() != CPPElementTypes.COMMA) {
      return Wrap.createWrap(commonSettings.ARRAY_INITIALIZER_WRAP, true);
    }
    if (myNode.getPsi() instanceof CPPBaseSpecifier) {
      return Wrap.createWrap(commonSettings.EXTENDS_LIST_WRAP, true);
    }
    return null;
  }

  /**
   * The left operand is excluded because it has no previous tree sibling, and leaf children such
   * as the operator token are excluded because they have no children. In a + b*c, only the b*c
   * node qualifies.
   */
  private boolean isBinaryOperation() {
    if (this.myNode.getTreeParent() != null &&
        isBinaryExpression(this.myNode.getTreeParent().getPsi()) &&
        this.myNode.getTreePrev() != null &&
        this.myNode.getChildren(TokenSet.ANY).length != 0 &&
        this.myNode.getElementType() != CPPElementTypes.ARGUMENT_LIST) {
      return true;
    }
    return false;
  }

  /**
   * True for every child of an argument list other than its parentheses and commas, which are
   * exactly the arguments that getWrap and getIndent treat as call parameters.
   */
  private boolean isCallParameters() {
    if (this.myNode.getTreeParent() != null &&
        this.myNode.getTreeParent().getElementType() == CPPElementTypes.ARGUMENT_LIST &&
        this.myNode.getElementType() != CPPElementTypes.LPAREN &&
        this.myNode.getElementType() != CPPElementTypes.RPAREN &&
        this.myNode.getElementType() != CPPElementTypes.COMMA &&
        this.myNode.getElementType() != CPPElementTypes.LPAREN &&
        this.myNode.getElementType() != CPPElementTypes.RPAREN) {
      return true;
    }
    return false;
  }

  /**
   * Only these listed expression kinds count as binary, and the list includes comma and new
   * expressions; any other expression or PSI element returns false.
   */
  private static boolean isBinaryExpression(PsiElement expr) {
    if (!(expr instanceof CPPExpression)) {
      return false;
    }
    if (expr instanceof CPPMinusExpression
        || expr instanceof CPPBitOrExpression
        || expr instanceof CPPAddExpression
        || expr instanceof CPPLeftShiftExpression
        || expr instanceof CPPGreaterThanExpression
        || expr instanceof CPPLogicalOrExpression
        || expr instanceof CPPNewExpression
        || expr instanceof CPPMultiplyExpression
        || expr instanceof CPPEqualExpression
        || expr instanceof CPPLessThanExpression
        || expr instanceof CPPLogicalAndExpression
        || expr instanceof CPPLessThanOrEqualExpression
        || expr instanceof CPPRightShiftExpression
        || expr instanceof CPPNotEqualExpression
        || expr instanceof CPPCommaExpression
        || expr instanceof CPPDivideExpression
        || expr instanceof CPPBitXorExpression
        || expr instanceof CPPBitAndExpression
        || expr instanceof CPPModuloExpression
        || expr instanceof CPPGreaterThanOrEqualExpression) {
      return true;
    }
    return false;
  }

  /**
   * Matches the AST: any node with at least one child node is treated as a container.
   */
  @Override
  public boolean isLeaf() {
    if (myNode.getFirstChildNode() == null) {
      return true;
    }
    return false;
  }

  /**
   * Returns the parent that buildChildren stored, or null for the root block.
   */
  @Override
  public BlockWithParent getParent() {
    return parentBlock;
  }

  @Override
  public void setParent(BlockWithParent newParent) {
    parentBlock = newParent;
  }
}
