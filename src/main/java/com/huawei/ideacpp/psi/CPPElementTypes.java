/*
 * Defines the constants that name each kind of syntax node and token for the C family, then turns
 * parsed nodes into PSI objects. Node kinds are CPPElementType objects bound to CPPLanguage,
 * except a few made by their own element-type classes. Tokens are CPPTokenType objects named by
 * their spelling or by a category. Factory.createElement reads a node's type and compares it by
 * identity with node kinds in turn, returning the matching implementation or a generic
 * ASTWrapperPsiElement. Interface fields are initialized top to bottom, so a constant copied from
 * another must come after it, or the code will not compile.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.impl.*;
import com.huawei.ideacpp.psi.stub.*;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

/**
 * The C family's token and node types. Where the code spells one type in several ways, the
 * spellings are the same object, as are the short names the editor code uses for the braces,
 * brackets and parentheses and for the block comment.
 */
public interface CPPElementTypes {
  /**
   * Each plain node kind is a fresh CPPElementType whose debug name repeats the constant's name.
   * Its language is always CPPLanguage.INSTANCE, because the CPPElementType constructor fixes it.
   * IElementType.toString returns that debug name, which is what tree dumps show.
   */
  IElementType ABSTRACT_DECLARATOR = new CPPElementType("ABSTRACT_DECLARATOR");
  IElementType ACCESS_SPECIFIER = new CPPElementType("ACCESS_SPECIFIER");
  IElementType ADD_ASSIGN_EXPRESSION = new CPPElementType("ADD_ASSIGN_EXPRESSION");
  IElementType ADD_EXPRESSION = new CPPElementType("ADD_EXPRESSION");
  IElementType ADDRESS_OF_EXPRESSION = new CPPElementType("ADDRESS_OF_EXPRESSION");
  IElementType ALIAS_DECLARATION = new CPPElementType("ALIAS_DECLARATION");
  IElementType ALIGNMENT_SPECIFIER = new CPPElementType("ALIGNMENT_SPECIFIER");
  /**
   * The three ambiguous kinds that follow are separate objects; CPPAmbiguousBlockItem exposes two
   * of them as nullable children, AMBIGUOUS_DECL_OR_FUNCTION and AMBIGUOUS_DECL_OR_MULTIPLY.
   */
  IElementType AMBIGUOUS_BLOCK_ITEM = new CPPElementType("AMBIGUOUS_BLOCK_ITEM");
  IElementType AMBIGUOUS_DECL_OR_FUNCTION = new CPPElementType("AMBIGUOUS_DECL_OR_FUNCTION");
  IElementType AMBIGUOUS_DECL_OR_MULTIPLY = new CPPElementType("AMBIGUOUS_DECL_OR_MULTIPLY");
  IElementType AMBIGUOUS_DIRECT_DECL = new CPPElementType("AMBIGUOUS_DIRECT_DECL");
  IElementType AMBIGUOUS_IDENTIFIER = new CPPElementType("AMBIGUOUS_IDENTIFIER");
  IElementType ARGUMENT_LIST = new CPPElementType("ARGUMENT_LIST");
  IElementType ARRAY_INDEX_EXPRESSION = new CPPElementType("ARRAY_INDEX_EXPRESSION");
  IElementType ARROW_EXPRESSION = new CPPElementType("ARROW_EXPRESSION");
  IElementType ASM_DEFINITION = new CPPElementType("ASM_DEFINITION");
  /**
   * ASSIGN_EXPRESSION and ASSIGNMENT_EXPRESSION are two distinct objects, not one kind under two
   * names. A test against one never matches a node of the other, and each has its own factory
   * branch and PSI interface.
   */
  IElementType ASSIGN_EXPRESSION = new CPPElementType("ASSIGN_EXPRESSION");
  IElementType ASSIGNMENT_EXPRESSION = new CPPElementType("ASSIGNMENT_EXPRESSION");
  IElementType ATTRIBUTE = new CPPElementType("ATTRIBUTE");
  IElementType ATTRIBUTE_ARGUMENT_CLAUSE = new CPPElementType("ATTRIBUTE_ARGUMENT_CLAUSE");
  IElementType ATTRIBUTE_ARGUMENT_TEXT = new CPPElementType("ATTRIBUTE_ARGUMENT_TEXT");
  IElementType ATTRIBUTE_DECLARATION = new CPPElementType("ATTRIBUTE_DECLARATION");
  IElementType ATTRIBUTE_SPECIFIER = new CPPElementType("ATTRIBUTE_SPECIFIER");
  IElementType ATTRIBUTE_SPECIFIER_SEQ = new CPPElementType("ATTRIBUTE_SPECIFIER_SEQ");
  IElementType ATTRIBUTE_TOKEN = new CPPElementType("ATTRIBUTE_TOKEN");
  IElementType BASE_CLAUSE = new CPPElementType("BASE_CLAUSE");
  IElementType BASE_SPECIFIER = new CPPElementType("BASE_SPECIFIER");
  IElementType BIT_AND_ASSIGN_EXPRESSION = new CPPElementType("BIT_AND_ASSIGN_EXPRESSION");
  IElementType BIT_AND_EXPRESSION = new CPPElementType("BIT_AND_EXPRESSION");
  IElementType BIT_OR_ASSIGN_EXPRESSION = new CPPElementType("BIT_OR_ASSIGN_EXPRESSION");
  IElementType BIT_OR_EXPRESSION = new CPPElementType("BIT_OR_EXPRESSION");
  IElementType BIT_XOR_ASSIGN_EXPRESSION = new CPPElementType("BIT_XOR_ASSIGN_EXPRESSION");
  IElementType BIT_XOR_EXPRESSION = new CPPElementType("BIT_XOR_EXPRESSION");
  /**
   * BOGUS_BLOCK_ITEM and BOGUS_DECLARATION are separate kinds, and their PSI interfaces declare no
   * getters of their own.
   */
  IElementType BOGUS_BLOCK_ITEM = new CPPElementType("BOGUS_BLOCK_ITEM");
  IElementType BOGUS_DECLARATION = new CPPElementType("BOGUS_DECLARATION");
  IElementType BOOLEAN_LITERAL = new CPPElementType("BOOLEAN_LITERAL");
  IElementType BRACED_INIT_LIST = new CPPElementType("BRACED_INIT_LIST");
  IElementType BRACKETED_EXPRESSION = new CPPElementType("BRACKETED_EXPRESSION");
  IElementType BREAK_STATEMENT = new CPPElementType("BREAK_STATEMENT");
  IElementType BUILTIN_TYPE = new CPPElementType("BUILTIN_TYPE");
  IElementType CALL_EXPRESSION = new CPPElementType("CALL_EXPRESSION");
  IElementType CAPTURE = new CPPElementType("CAPTURE");
  IElementType CASE_STATEMENT = new CPPElementType("CASE_STATEMENT");
  IElementType CAST_EXPRESSION = new CPPElementType("CAST_EXPRESSION");
  IElementType CATCH_HANDLER = new CPPElementType("CATCH_HANDLER");
  IElementType CHAR_CONSTANT = new CPPElementType("CHAR_CONSTANT");
  IElementType CLASS_OR_DECLTYPE = new CPPElementType("CLASS_OR_DECLTYPE");
  IElementType COMMA_EXPRESSION = new CPPElementType("COMMA_EXPRESSION");
  IElementType COMPLEMENT_EXPRESSION = new CPPElementType("COMPLEMENT_EXPRESSION");
  IElementType COMPOUND_STATEMENT = new CPPElementType("COMPOUND_STATEMENT");
  IElementType CONDITION_DECLARATION = new CPPElementType("CONDITION_DECLARATION");
  IElementType CONDITIONAL_EXPRESSION = new CPPElementType("CONDITIONAL_EXPRESSION");
  IElementType CONST_CAST_EXPRESSION = new CPPElementType("CONST_CAST_EXPRESSION");
  IElementType CONSTANT_EXPRESSION = new CPPElementType("CONSTANT_EXPRESSION");
  IElementType CONTINUE_STATEMENT = new CPPElementType("CONTINUE_STATEMENT");
  IElementType CONVERSION_FUNCTION_ID = new CPPElementType("CONVERSION_FUNCTION_ID");
  IElementType DECLARATION_LIST = new CPPElementType("DECLARATION_LIST");
  IElementType DECLARATION_PREFIX = new CPPElementType("DECLARATION_PREFIX");
  IElementType DECLARATION_SPECIFIERS = new CPPElementType("DECLARATION_SPECIFIERS");
  IElementType DECLTYPE_SPECIFIER = new CPPElementType("DECLTYPE_SPECIFIER");
  IElementType DEFAULT_STATEMENT = new CPPElementType("DEFAULT_STATEMENT");
  IElementType DELETE_EXPRESSION = new CPPElementType("DELETE_EXPRESSION");
  IElementType DEREFERENCE_EXPRESSION = new CPPElementType("DEREFERENCE_EXPRESSION");
  IElementType DESTRUCTOR_ID = new CPPElementType("DESTRUCTOR_ID");
  IElementType DIRECT_ABSTRACT_DECLARATOR = new CPPElementType("DIRECT_ABSTRACT_DECLARATOR");
  IElementType DIRECT_ABSTRACT_DECLARATOR_ARRAY = new CPPElementType("DIRECT_ABSTRACT_DECLARATOR_ARRAY");
  IElementType DIRECT_DECLARATOR = new CPPElementType("DIRECT_DECLARATOR");
  IElementType DIRECT_DECLARATOR_ARRAY = new CPPElementType("DIRECT_DECLARATOR_ARRAY");
  IElementType DIRECT_FUNCTION_DECLARATOR = new CPPElementType("DIRECT_FUNCTION_DECLARATOR");
  IElementType DIVIDE_ASSIGN_EXPRESSION = new CPPElementType("DIVIDE_ASSIGN_EXPRESSION");
  IElementType DIVIDE_EXPRESSION = new CPPElementType("DIVIDE_EXPRESSION");
  /**
   * Also reachable as DO_STATEMENT further down, which copies this reference, so a node built
   * under either name is this one kind.
   */
  IElementType DO_WHILE_STATEMENT = new CPPElementType("DO_WHILE_STATEMENT");
  IElementType DYNAMIC_CAST_EXPRESSION = new CPPElementType("DYNAMIC_CAST_EXPRESSION");
  IElementType ELABORATED_TYPE_SPECIFIER = new CPPElementType("ELABORATED_TYPE_SPECIFIER");
  IElementType EMPTY_DECLARATION = new CPPElementType("EMPTY_DECLARATION");
  IElementType ENUM_BASE = new CPPElementType("ENUM_BASE");
  /**
   * Made by CPPEnumSpecifierElementType.createElementType instead of the CPPElementType
   * constructor, as are seven other kinds here. The field is still typed IElementType, so the
   * factory below matches it by identity like any other.
   */
  IElementType ENUM_SPECIFIER = CPPEnumSpecifierElementType.createElementType("ENUM_SPECIFIER");
  IElementType ENUMERATOR = CPPEnumeratorElementType.createElementType("ENUMERATOR");
  IElementType EQUAL_EXPRESSION = new CPPElementType("EQUAL_EXPRESSION");
  IElementType EXCEPTION_DECLARATION = new CPPElementType("EXCEPTION_DECLARATION");
  IElementType EXPLICIT_INSTANTIATION = new CPPElementType("EXPLICIT_INSTANTIATION");
  IElementType EXPLICIT_SPECIALIZATION = new CPPElementType("EXPLICIT_SPECIALIZATION");
  IElementType EXPRESSION = new CPPElementType("EXPRESSION");
  IElementType EXPRESSION_STATEMENT = new CPPElementType("EXPRESSION_STATEMENT");
  IElementType EXT_LOCATION_DIRECTIVE = new CPPElementType("EXT_LOCATION_DIRECTIVE");
  IElementType FLOAT_CONSTANT = new CPPElementType("FLOAT_CONSTANT");
  IElementType FOR_RANGE_DECLARATION = new CPPElementType("FOR_RANGE_DECLARATION");
  IElementType FOR_RANGE_STATEMENT = new CPPElementType("FOR_RANGE_STATEMENT");
  IElementType FOR_STATEMENT = new CPPElementType("FOR_STATEMENT");
  IElementType FUNCTION_DECLARATOR = new CPPElementType("FUNCTION_DECLARATOR");
  /**
   * The one kind made through a method named create rather than createElementType. The field holds
   * whatever that call returns, and the factory compares nodes with that exact object.
   */
  IElementType FUNCTION_DEFINITION = CPPFunctionDefinitionElementType.create("FUNCTION_DEFINITION");
  IElementType FUNCTION_SPECIFIER = new CPPElementType("FUNCTION_SPECIFIER");
  IElementType GOTO_STATEMENT = new CPPElementType("GOTO_STATEMENT");
  IElementType GREATER_THAN_EXPRESSION = new CPPElementType("GREATER_THAN_EXPRESSION");
  IElementType GREATER_THAN_OR_EQUAL_EXPRESSION = new CPPElementType("GREATER_THAN_OR_EQUAL_EXPRESSION");
  IElementType ID_EXPRESSION = new CPPElementType("ID_EXPRESSION");
  /**
   * IDENTIFIER is a node kind, while the IDENT token kind declared among the tokens is a different
   * object, so a check for one never matches the other.
   */
  IElementType IDENTIFIER = new CPPElementType("IDENTIFIER");
  IElementType IDENTIFIER_LIST = new CPPElementType("IDENTIFIER_LIST");
  IElementType IF_STATEMENT = new CPPElementType("IF_STATEMENT");
  IElementType INDEXER = new CPPElementType("INDEXER");
  IElementType INIT_DECLARATOR = CPPInitDeclaratorElementType.createElementType("INIT_DECLARATOR");
  IElementType INIT_DECLARATOR_LIST = new CPPElementType("INIT_DECLARATOR_LIST");
  IElementType INITIALIZER_LIST = new CPPElementType("INITIALIZER_LIST");
  IElementType INTEGER_CONSTANT = new CPPElementType("INTEGER_CONSTANT");
  IElementType LABELED_STATEMENT = new CPPElementType("LABELED_STATEMENT");
  IElementType LAMBDA_CAPTURE = new CPPElementType("LAMBDA_CAPTURE");
  IElementType LAMBDA_DECLARATOR = new CPPElementType("LAMBDA_DECLARATOR");
  IElementType LAMBDA_EXPRESSION = new CPPElementType("LAMBDA_EXPRESSION");
  IElementType LEFT_SHIFT_ASSIGN_EXPRESSION = new CPPElementType("LEFT_SHIFT_ASSIGN_EXPRESSION");
  IElementType LEFT_SHIFT_EXPRESSION = new CPPElementType("LEFT_SHIFT_EXPRESSION");
  IElementType LEGACY_ATTRIBUTE_SPECIFIER = new CPPElementType("LEGACY_ATTRIBUTE_SPECIFIER");
  IElementType LESS_THAN_EXPRESSION = new CPPElementType("LESS_THAN_EXPRESSION");
  IElementType LESS_THAN_OR_EQUAL_EXPRESSION = new CPPElementType("LESS_THAN_OR_EQUAL_EXPRESSION");
  IElementType LINKAGE_SPECIFICATION = new CPPElementType("LINKAGE_SPECIFICATION");
  IElementType LITERAL_OPERATOR_ID = new CPPElementType("LITERAL_OPERATOR_ID");
  IElementType LOGICAL_AND_EXPRESSION = new CPPElementType("LOGICAL_AND_EXPRESSION");
  IElementType LOGICAL_OR_EXPRESSION = new CPPElementType("LOGICAL_OR_EXPRESSION");
  IElementType MACROISH_DECLARATION = new CPPElementType("MACROISH_DECLARATION");
  IElementType MEM_INITIALIZER = new CPPElementType("MEM_INITIALIZER");
  IElementType MEM_INITIALIZER_CLAUSE = new CPPElementType("MEM_INITIALIZER_CLAUSE");
  IElementType MEM_INITIALIZER_TARGET = new CPPElementType("MEM_INITIALIZER_TARGET");
  IElementType MEMBER_EXPRESSION = new CPPElementType("MEMBER_EXPRESSION");
  IElementType MEMBER_ID = new CPPElementType("MEMBER_ID");
  IElementType MINUS_ASSIGN_EXPRESSION = new CPPElementType("MINUS_ASSIGN_EXPRESSION");
  IElementType MINUS_EXPRESSION = new CPPElementType("MINUS_EXPRESSION");
  IElementType MODULO_ASSIGN_EXPRESSION = new CPPElementType("MODULO_ASSIGN_EXPRESSION");
  IElementType MODULO_EXPRESSION = new CPPElementType("MODULO_EXPRESSION");
  IElementType MULTIPLY_ASSIGN_EXPRESSION = new CPPElementType("MULTIPLY_ASSIGN_EXPRESSION");
  IElementType MULTIPLY_EXPRESSION = new CPPElementType("MULTIPLY_EXPRESSION");
  IElementType NAMED_TYPE = new CPPElementType("NAMED_TYPE");
  IElementType NAMESPACE_ALIAS_DEFINITION = new CPPElementType("NAMESPACE_ALIAS_DEFINITION");
  IElementType NAMESPACE_DEFINITION = CPPNamespaceDefinitionElementType.createElementType("NAMESPACE_DEFINITION");
  IElementType NEGATE_EXPRESSION = new CPPElementType("NEGATE_EXPRESSION");
  IElementType NEW_CLAUSE = new CPPElementType("NEW_CLAUSE");
  IElementType NEW_CLAUSE_ALL = new CPPElementType("NEW_CLAUSE_ALL");
  IElementType NEW_CLAUSE_TYPE_INIT = new CPPElementType("NEW_CLAUSE_TYPE_INIT");
  IElementType NEW_DECLARATOR = new CPPElementType("NEW_DECLARATOR");
  IElementType NEW_EXPRESSION = new CPPElementType("NEW_EXPRESSION");
  IElementType NEW_INITIALIZER = new CPPElementType("NEW_INITIALIZER");
  IElementType NEW_TYPE_ID = new CPPElementType("NEW_TYPE_ID");
  IElementType NOEXCEPT_EXPRESSION = new CPPElementType("NOEXCEPT_EXPRESSION");
  IElementType NOEXCEPT_SPECIFICATION = new CPPElementType("NOEXCEPT_SPECIFICATION");
  IElementType NOT_EQUAL_EXPRESSION = new CPPElementType("NOT_EQUAL_EXPRESSION");
  IElementType NOT_EXPRESSION = new CPPElementType("NOT_EXPRESSION");
  IElementType NUMIFY_EXPRESSION = new CPPElementType("NUMIFY_EXPRESSION");
  IElementType OPAQUE_ENUM_DECLARATION = new CPPElementType("OPAQUE_ENUM_DECLARATION");
  IElementType OPERATOR_FUNCTION_ID = new CPPElementType("OPERATOR_FUNCTION_ID");
  IElementType PARAMETER_DECLARATION = new CPPElementType("PARAMETER_DECLARATION");
  IElementType PARAMETER_LIST = new CPPElementType("PARAMETER_LIST");
  IElementType PARAMETER_TYPE_LIST = new CPPElementType("PARAMETER_TYPE_LIST");
  IElementType PARAMETERS_AND_QUALIFIERS = new CPPElementType("PARAMETERS_AND_QUALIFIERS");
  IElementType POINTER_ABSTRACT_DECLARATOR = new CPPElementType("POINTER_ABSTRACT_DECLARATOR");
  IElementType POINTER_DECLARATOR = new CPPElementType("POINTER_DECLARATOR");
  IElementType POINTER_FUNCTION_DECLARATOR = new CPPElementType("POINTER_FUNCTION_DECLARATOR");
  IElementType POINTER_LITERAL = new CPPElementType("POINTER_LITERAL");
  IElementType POINTER_OPERATOR = new CPPElementType("POINTER_OPERATOR");
  IElementType POST_DECREMENT_EXPRESSION = new CPPElementType("POST_DECREMENT_EXPRESSION");
  IElementType POST_INCREMENT_EXPRESSION = new CPPElementType("POST_INCREMENT_EXPRESSION");
  /**
   * Named three ways: PREPROCESSOR_DIRECTIVE and PREPROCESSOR_LINE below both copy this reference.
   */
  IElementType PP_DIRECTIVE = CPPPPDirectiveElementType.createElementType("PP_DIRECTIVE");
  IElementType PRE_DECREMENT_EXPRESSION = new CPPElementType("PRE_DECREMENT_EXPRESSION");
  IElementType PRE_INCREMENT_EXPRESSION = new CPPElementType("PRE_INCREMENT_EXPRESSION");
  IElementType QUALIFIED_ID = new CPPElementType("QUALIFIED_ID");
  IElementType QUALIFIED_NAMESPACE_SPECIFIER = new CPPElementType("QUALIFIED_NAMESPACE_SPECIFIER");
  IElementType REINTERPRET_CAST_EXPRESSION = new CPPElementType("REINTERPRET_CAST_EXPRESSION");
  IElementType RETURN_STATEMENT = new CPPElementType("RETURN_STATEMENT");
  IElementType RIGHT_SHIFT_ASSIGN_EXPRESSION = new CPPElementType("RIGHT_SHIFT_ASSIGN_EXPRESSION");
  IElementType RIGHT_SHIFT_EXPRESSION = new CPPElementType("RIGHT_SHIFT_EXPRESSION");
  IElementType SIMPLE_DECLARATION = new CPPElementType("SIMPLE_DECLARATION");
  IElementType SIMPLE_TEMPLATE_ID = new CPPElementType("SIMPLE_TEMPLATE_ID");
  IElementType STATIC_ASSERT_DECLARATION = new CPPElementType("STATIC_ASSERT_DECLARATION");
  IElementType STATIC_CAST_EXPRESSION = new CPPElementType("STATIC_CAST_EXPRESSION");
  IElementType STORAGE_CLASS_SPECIFIER = new CPPElementType("STORAGE_CLASS_SPECIFIER");
  IElementType STRUCT_ACCESS_SPECIFIER = new CPPElementType("STRUCT_ACCESS_SPECIFIER");
  IElementType STRUCT_BODY = new CPPElementType("STRUCT_BODY");
  IElementType STRUCT_DECLARATION = new CPPElementType("STRUCT_DECLARATION");
  IElementType STRUCT_DECLARATOR = CPPStructDeclaratorElementType.createElementType("STRUCT_DECLARATOR");
  IElementType STRUCT_SPECIFIER = CPPStructSpecifierElementType.createElementType("STRUCT_SPECIFIER");
  IElementType SWITCH_STATEMENT = new CPPElementType("SWITCH_STATEMENT");
  IElementType TARGET_SPECIFIER = new CPPElementType("TARGET_SPECIFIER");
  IElementType TEMPLATE_ARGUMENT = new CPPElementType("TEMPLATE_ARGUMENT");
  IElementType TEMPLATE_ARGUMENT_LIST = new CPPElementType("TEMPLATE_ARGUMENT_LIST");
  IElementType TEMPLATE_DECLARATION = new CPPElementType("TEMPLATE_DECLARATION");
  IElementType TEMPLATE_ID = new CPPElementType("TEMPLATE_ID");
  IElementType TEMPLATE_NAME = new CPPElementType("TEMPLATE_NAME");
  IElementType TEMPLATE_PARAMETER = new CPPElementType("TEMPLATE_PARAMETER");
  IElementType TEMPLATE_PARAMETER_LIST = new CPPElementType("TEMPLATE_PARAMETER_LIST");
  IElementType THIS_EXPRESSION = new CPPElementType("THIS_EXPRESSION");
  IElementType THROW_EXPRESSION = new CPPElementType("THROW_EXPRESSION");
  IElementType TRAILING_RETURN_TYPE = new CPPElementType("TRAILING_RETURN_TYPE");
  IElementType TRAILING_TYPE_SPECIFIER_SEQ = new CPPElementType("TRAILING_TYPE_SPECIFIER_SEQ");
  IElementType TRY_STATEMENT = new CPPElementType("TRY_STATEMENT");
  IElementType TYPE_ID = new CPPElementType("TYPE_ID");
  IElementType TYPE_ID_EXPRESSION = new CPPElementType("TYPE_ID_EXPRESSION");
  IElementType TYPE_NAME = new CPPElementType("TYPE_NAME");
  IElementType TYPE_PARAMETER = new CPPElementType("TYPE_PARAMETER");
  IElementType TYPE_QUALIFIER = new CPPElementType("TYPE_QUALIFIER");
  IElementType TYPENAME_SPECIFIER = new CPPElementType("TYPENAME_SPECIFIER");
  IElementType USING_DECLARATION = new CPPElementType("USING_DECLARATION");
  IElementType USING_DIRECTIVE = new CPPElementType("USING_DIRECTIVE");
  IElementType WHILE_STATEMENT = new CPPElementType("WHILE_STATEMENT");
  /**
   * The ten kinds from here to PARAMETER_CLAUSE have no branch in Factory.createElement, so a node
   * of any of them becomes a plain ASTWrapperPsiElement with no typed getters.
   */
  IElementType BALANCED_TOKEN_SEQ = new CPPElementType("BALANCED_TOKEN_SEQ");
  IElementType SKIPPED_REGION = new CPPElementType("SKIPPED_REGION");
  /**
   * CV_QUALIFIER_SEQ is its own kind, whereas CV_QUALIFIER below copies TYPE_QUALIFIER, so the two
   * similar names are unrelated objects.
   */
  IElementType CV_QUALIFIER_SEQ = new CPPElementType("CV_QUALIFIER_SEQ");
  IElementType BASE_CLASS_NAME = new CPPElementType("BASE_CLASS_NAME");
  IElementType DECLARATION_STATEMENT = new CPPElementType("DECLARATION_STATEMENT");
  IElementType NULL_STATEMENT = new CPPElementType("NULL_STATEMENT");
  IElementType PARAMETER_PACK = new CPPElementType("PARAMETER_PACK");
  IElementType PACK_EXPANSION = new CPPElementType("PACK_EXPANSION");
  /**
   * Distinct from STORAGE_CLASS_SPECIFIER, which has a factory branch; a node of this kind falls
   * back to the generic wrapper.
   */
  IElementType STORAGE_CLASS_KEYWORD = new CPPElementType("STORAGE_CLASS_KEYWORD");
  IElementType PARAMETER_CLAUSE = new CPPElementType("PARAMETER_CLAUSE");
  /**
   * CATCH_CLAUSE is CATCH_HANDLER itself. A node whose type is read as CATCH_CLAUSE therefore
   * passes the type == CATCH_HANDLER test and becomes a CPPCatchHandlerImpl.
   */
  IElementType CATCH_CLAUSE = CATCH_HANDLER;
  /**
   * CTOR_INITIALIZER and MEMBER_INITIALIZER_LIST both copy MEM_INITIALIZER_CLAUSE, giving that
   * kind three names. MEMBER_INITIALIZER copies the separate MEM_INITIALIZER, so mixing up the two
   * groups would test against the wrong object.
   */
  IElementType CTOR_INITIALIZER = MEM_INITIALIZER_CLAUSE;
  IElementType CV_QUALIFIER = TYPE_QUALIFIER;
  IElementType DO_STATEMENT = DO_WHILE_STATEMENT;
  IElementType MEMBER_INITIALIZER = MEM_INITIALIZER;
  IElementType MEMBER_INITIALIZER_LIST = MEM_INITIALIZER_CLAUSE;
  /**
   * Both preprocessor names copy PP_DIRECTIVE, so a check against any of the three accepts the
   * same nodes.
   */
  IElementType PREPROCESSOR_DIRECTIVE = PP_DIRECTIVE;
  IElementType PREPROCESSOR_LINE = PP_DIRECTIVE;

  /**
   * Token kinds start here. A keyword's debug name is its source spelling, so toString on ALIGNAS
   * gives alignas. Each field is typed IElementType, which compiles only because CPPTokenType is
   * an IElementType.
   */
  IElementType ALIGNAS = new CPPTokenType("alignas");
  IElementType ALIGNOF = new CPPTokenType("alignof");
  IElementType ASM = new CPPTokenType("asm");
  IElementType BREAK = new CPPTokenType("break");
  IElementType CASE = new CPPTokenType("case");
  /**
   * char8_t, char16_t and char32_t each get their own kind separate from CHAR_KEYWORD, so a test
   * for one character type does not accept the others.
   */
  IElementType CHAR8_T = new CPPTokenType("char8_t");
  IElementType CHAR16_T = new CPPTokenType("char16_t");
  IElementType CHAR32_T = new CPPTokenType("char32_t");
  IElementType CLASS = new CPPTokenType("class");
  IElementType CONCEPT = new CPPTokenType("concept");
  IElementType CONSTEVAL = new CPPTokenType("consteval");
  IElementType CONSTEXPR = new CPPTokenType("constexpr");
  IElementType CONSTINIT = new CPPTokenType("constinit");
  IElementType CONST_CAST = new CPPTokenType("const_cast");
  IElementType CONTINUE = new CPPTokenType("continue");
  IElementType CO_AWAIT = new CPPTokenType("co_await");
  IElementType CO_RETURN = new CPPTokenType("co_return");
  IElementType CO_YIELD = new CPPTokenType("co_yield");
  IElementType DECLTYPE = new CPPTokenType("decltype");
  IElementType DEFAULT = new CPPTokenType("default");
  IElementType DELETE = new CPPTokenType("delete");
  IElementType DYNAMIC_CAST = new CPPTokenType("dynamic_cast");
  IElementType ENUM = new CPPTokenType("enum");
  IElementType EXPLICIT = new CPPTokenType("explicit");
  IElementType EXPORT = new CPPTokenType("export");
  IElementType EXTERN = new CPPTokenType("extern");
  IElementType FALSE = new CPPTokenType("false");
  IElementType FINAL = new CPPTokenType("final");
  IElementType FRIEND = new CPPTokenType("friend");
  IElementType GOTO = new CPPTokenType("goto");
  IElementType IMPORT = new CPPTokenType("import");
  IElementType INLINE = new CPPTokenType("inline");
  /**
   * The fixed-width names int8_t through uint64_t are token kinds in their own right, apart from
   * INT_KEYWORD, LONG_KEYWORD and the other builtin keywords.
   */
  IElementType INT8_T = new CPPTokenType("int8_t");
  IElementType INT16_T = new CPPTokenType("int16_t");
  IElementType INT32_T = new CPPTokenType("int32_t");
  IElementType INT64_T = new CPPTokenType("int64_t");
  IElementType MODULE = new CPPTokenType("module");
  IElementType MUTABLE = new CPPTokenType("mutable");
  IElementType NAMESPACE = new CPPTokenType("namespace");
  IElementType NEW = new CPPTokenType("new");
  IElementType NOEXCEPT = new CPPTokenType("noexcept");
  /**
   * The nullptr token kind is a different object from the POINTER_LITERAL node kind above.
   */
  IElementType NULLPTR = new CPPTokenType("nullptr");
  IElementType OVERRIDE = new CPPTokenType("override");
  IElementType PRIVATE = new CPPTokenType("private");
  IElementType PROTECTED = new CPPTokenType("protected");
  IElementType PUBLIC = new CPPTokenType("public");
  IElementType REGISTER = new CPPTokenType("register");
  IElementType REINTERPRET_CAST = new CPPTokenType("reinterpret_cast");
  IElementType REQUIRES = new CPPTokenType("requires");
  IElementType SIZEOF = new CPPTokenType("sizeof");
  IElementType STATIC = new CPPTokenType("static");
  IElementType STATIC_ASSERT = new CPPTokenType("static_assert");
  IElementType STATIC_CAST = new CPPTokenType("static_cast");
  IElementType STRUCT = new CPPTokenType("struct");
  IElementType TEMPLATE = new CPPTokenType("template");
  IElementType THIS = new CPPTokenType("this");
  IElementType THREAD_LOCAL = new CPPTokenType("thread_local");
  IElementType THROW = new CPPTokenType("throw");
  IElementType TYPEDEF = new CPPTokenType("typedef");
  IElementType TYPEID = new CPPTokenType("typeid");
  IElementType TYPENAME = new CPPTokenType("typename");
  IElementType UINT8_T = new CPPTokenType("uint8_t");
  IElementType UINT16_T = new CPPTokenType("uint16_t");
  IElementType UINT32_T = new CPPTokenType("uint32_t");
  IElementType UINT64_T = new CPPTokenType("uint64_t");
  IElementType UNION = new CPPTokenType("union");
  IElementType USING = new CPPTokenType("using");
  IElementType VIRTUAL = new CPPTokenType("virtual");
  IElementType WCHAR_T = new CPPTokenType("wchar_t");
  /**
   * The constants ending in _KEYWORD hold the objects. The short names such as BOOL and INT are
   * copies made in the alias block at the end of the token list.
   */
  IElementType BOOL_KEYWORD = new CPPTokenType("bool");
  IElementType CATCH_KEYWORD = new CPPTokenType("catch");
  IElementType CHAR_KEYWORD = new CPPTokenType("char");
  IElementType CONST_KEYWORD = new CPPTokenType("const");
  IElementType DO_KEYWORD = new CPPTokenType("do");
  IElementType ELSE_KEYWORD = new CPPTokenType("else");
  IElementType FLOAT_KEYWORD = new CPPTokenType("float");
  IElementType FOR_KEYWORD = new CPPTokenType("for");
  IElementType IF_KEYWORD = new CPPTokenType("if");
  IElementType INT_KEYWORD = new CPPTokenType("int");
  IElementType LONG_KEYWORD = new CPPTokenType("long");
  IElementType OPERATOR_KEYWORD = new CPPTokenType("operator");
  IElementType RESTRICT_KEYWORD = new CPPTokenType("restrict");
  IElementType RETURN_KEYWORD = new CPPTokenType("return");
  IElementType SHORT_KEYWORD = new CPPTokenType("short");
  IElementType SIGNED_KEYWORD = new CPPTokenType("signed");
  IElementType SWITCH_KEYWORD = new CPPTokenType("switch");
  IElementType TRUE_KEYWORD = new CPPTokenType("true");
  IElementType TRY_KEYWORD = new CPPTokenType("try");
  IElementType UNSIGNED_KEYWORD = new CPPTokenType("unsigned");
  IElementType VOID_KEYWORD = new CPPTokenType("void");
  IElementType VOLATILE_KEYWORD = new CPPTokenType("volatile");
  IElementType WHILE_KEYWORD = new CPPTokenType("while");
  IElementType AUTO_KEYWORD = new CPPTokenType("auto");
  IElementType DOUBLE_KEYWORD = new CPPTokenType("double");
  /**
   * Underscore-prefixed spellings; the debug names are exactly _Noreturn and _Complex.
   */
  IElementType NORETURN = new CPPTokenType("_Noreturn");
  IElementType COMPLEX = new CPPTokenType("_Complex");
  /**
   * Punctuators are named by spelling too, so LBRACE's debug name is a single open brace.
   */
  IElementType LBRACE = new CPPTokenType("{");
  IElementType RBRACE = new CPPTokenType("}");
  IElementType LPAREN = new CPPTokenType("(");
  IElementType RPAREN = new CPPTokenType(")");
  IElementType LBRACKET = new CPPTokenType("[");
  IElementType RBRACKET = new CPPTokenType("]");
  IElementType SEMICOLON = new CPPTokenType(";");
  IElementType COMMA = new CPPTokenType(",");
  /**
   * DOUBLE_COLON and COLON are different objects, as are ELLIPSIS and DOT, so a test for one never
   * accepts the other.
   */
  IElementType DOUBLE_COLON = new CPPTokenType("::");
  IElementType COLON = new CPPTokenType(":");
  IElementType QUESTION = new CPPTokenType("?");
  IElementType ELLIPSIS = new CPPTokenType("...");
  IElementType DOT = new CPPTokenType(".");
  IElementType ARROW = new CPPTokenType("->");
  IElementType INCREMENT = new CPPTokenType("++");
  IElementType DECREMENT = new CPPTokenType("--");
  /**
   * Compound-assignment token kinds; each is a different object from the node kind with a similar
   * name above, such as ADD_ASSIGN_EXPRESSION.
   */
  IElementType PLUS_ASSIGN = new CPPTokenType("+=");
  IElementType MINUS_ASSIGN = new CPPTokenType("-=");
  IElementType STAR_ASSIGN = new CPPTokenType("*=");
  IElementType DIV_ASSIGN = new CPPTokenType("/=");
  IElementType MOD_ASSIGN = new CPPTokenType("%=");
  /**
   * AND_ASSIGN is also reachable as AMP_ASSIGN from the alias block.
   */
  IElementType AND_ASSIGN = new CPPTokenType("&=");
  IElementType OR_ASSIGN = new CPPTokenType("|=");
  IElementType XOR_ASSIGN = new CPPTokenType("^=");
  /**
   * LEFT_SHIFT_ASSIGN and RIGHT_SHIFT_ASSIGN are their own kinds, not LEFT_SHIFT or RIGHT_SHIFT
   * combined with ASSIGN.
   */
  IElementType LEFT_SHIFT_ASSIGN = new CPPTokenType("<<=");
  IElementType RIGHT_SHIFT_ASSIGN = new CPPTokenType(">>=");
  IElementType LEFT_SHIFT = new CPPTokenType("<<");
  /**
   * RIGHT_SHIFT is also named RSHIFT below; it and GT are separate objects, so the two never
   * compare equal.
   */
  IElementType RIGHT_SHIFT = new CPPTokenType(">>");
  IElementType LE = new CPPTokenType("<=");
  IElementType GE = new CPPTokenType(">=");
  IElementType EQ = new CPPTokenType("==");
  IElementType NOT_EQ = new CPPTokenType("!=");
  /**
   * LOGICAL_AND is also named DOUBLE_AMPERSAND, while AND and AMP point at the single-character
   * AMPERSAND.
   */
  IElementType LOGICAL_AND = new CPPTokenType("&&");
  IElementType LOGICAL_OR = new CPPTokenType("||");
  IElementType PLUS = new CPPTokenType("+");
  /**
   * MINUS is also UNARY_MINUS, so no token kind separates the unary and binary uses.
   */
  IElementType MINUS = new CPPTokenType("-");
  /**
   * STAR is shared by MUL and MULTIPLY, and STAR_ASSIGN by MUL_ASSIGN.
   */
  IElementType STAR = new CPPTokenType("*");
  IElementType DIV = new CPPTokenType("/");
  IElementType PERCENT = new CPPTokenType("%");
  /**
   * AMP and AND below both hold this object, so all three names are one kind.
   */
  IElementType AMPERSAND = new CPPTokenType("&");
  /**
   * PIPE is the single bar; OR below copies this, not LOGICAL_OR.
   */
  IElementType PIPE = new CPPTokenType("|");
  IElementType CARET = new CPPTokenType("^");
  /**
   * TILDE also serves as COMPLEMENT.
   */
  IElementType TILDE = new CPPTokenType("~");
  IElementType NOT = new CPPTokenType("!");
  IElementType LT = new CPPTokenType("<");
  IElementType GT = new CPPTokenType(">");
  IElementType ASSIGN = new CPPTokenType("=");
  IElementType HASH = new CPPTokenType("#");
  IElementType DOUBLE_HASH = new CPPTokenType("##");
  /**
   * The Java literal holds one escaped backslash, so the debug name is a single backslash
   * character.
   */
  IElementType BACKSLASH = new CPPTokenType("\\");
  /**
   * From here the kinds are named by category rather than spelling: IDENT and the literal kinds
   * each stand for many different texts.
   */
  IElementType IDENT = new CPPTokenType("IDENT");
  /**
   * Number literals are split by base into decimal, hex, octal and binary, plus two floating
   * kinds. INTEGER_LITERAL further down is yet another separate object.
   */
  IElementType DECIMAL_LITERAL = new CPPTokenType("DECIMAL_LITERAL");
  IElementType HEX_LITERAL = new CPPTokenType("HEX_LITERAL");
  IElementType OCTAL_LITERAL = new CPPTokenType("OCTAL_LITERAL");
  IElementType BINARY_LITERAL = new CPPTokenType("BINARY_LITERAL");
  IElementType FLOAT_LITERAL = new CPPTokenType("FLOAT_LITERAL");
  IElementType FLOAT_HEX_LITERAL = new CPPTokenType("FLOAT_HEX_LITERAL");
  /**
   * STRING_LITERAL is declared with the token kinds, and Factory.createElement also tests for it,
   * so a node carrying this type becomes a CPPStringLiteralImpl.
   */
  IElementType STRING_LITERAL = new CPPTokenType("STRING_LITERAL");
  /**
   * The content kinds are separate from their literal kinds, so a test for STRING_LITERAL does not
   * accept STRING_CONTENT.
   */
  IElementType STRING_CONTENT = new CPPTokenType("STRING_CONTENT");
  IElementType CHAR_LITERAL = new CPPTokenType("CHAR_LITERAL");
  IElementType WIDE_CHAR_LITERAL = new CPPTokenType("WIDE_CHAR_LITERAL");
  IElementType CHAR_CONTENT = new CPPTokenType("CHAR_CONTENT");
  IElementType RAW_STRING_LITERAL = new CPPTokenType("RAW_STRING_LITERAL");
  IElementType RAW_STRING_CONTENT = new CPPTokenType("RAW_STRING_CONTENT");
  IElementType ESCAPE_SEQUENCE = new CPPTokenType("ESCAPE_SEQUENCE");
  /**
   * INVALID_ESCAPE_SEQUENCE is its own kind, apart from ESCAPE_SEQUENCE.
   */
  IElementType INVALID_ESCAPE_SEQUENCE = new CPPTokenType("INVALID_ESCAPE_SEQUENCE");
  /**
   * Three comment kinds, each a distinct object; a test for BLOCK_COMMENT does not accept
   * DOC_COMMENT.
   */
  IElementType LINE_COMMENT = new CPPTokenType("LINE_COMMENT");
  IElementType BLOCK_COMMENT = new CPPTokenType("BLOCK_COMMENT");
  IElementType DOC_COMMENT = new CPPTokenType("DOC_COMMENT");
  /**
   * NEW_LINE and LINE_BREAK are different objects, as is PP_EOL below.
   */
  IElementType NEW_LINE = new CPPTokenType("NEW_LINE");
  IElementType LINE_BREAK = new CPPTokenType("LINE_BREAK");
  IElementType IGNORED_TOKEN = new CPPTokenType("IGNORED_TOKEN");
  IElementType PP_TEXT = new CPPTokenType("PP_TEXT");
  IElementType PP_EOL = new CPPTokenType("PP_EOL");
  IElementType MALFORMED_DIRECTIVE_TOKEN = new CPPTokenType("MALFORMED_DIRECTIVE_TOKEN");
  /**
   * SKIPPED_REGION_START and SKIPPED_REGION_END are token kinds, apart from the SKIPPED_REGION
   * node kind, which the factory turns into a plain wrapper.
   */
  IElementType SKIPPED_REGION_START = new CPPTokenType("SKIPPED_REGION_START");
  IElementType SKIPPED_REGION_END = new CPPTokenType("SKIPPED_REGION_END");
  IElementType INTEGER_LITERAL = new CPPTokenType("INTEGER_LITERAL");
  /**
   * Directive kinds carry the hash sign in their debug name, for example #define. Within this
   * block, PP_INVALID_DIRECTIVE is the only one named without it.
   */
  IElementType PP_DEFINE = new CPPTokenType("#define");
  IElementType PP_ELIF = new CPPTokenType("#elif");
  IElementType PP_ELSE = new CPPTokenType("#else");
  IElementType PP_ENDIF = new CPPTokenType("#endif");
  IElementType PP_ERROR = new CPPTokenType("#error");
  IElementType PP_IFDEF = new CPPTokenType("#ifdef");
  IElementType PP_IFNDEF = new CPPTokenType("#ifndef");
  IElementType PP_IMPORT = new CPPTokenType("#import");
  IElementType PP_INCLUDE = new CPPTokenType("#include");
  /**
   * PP_INCLUDE_NEXT is a kind of its own, separate from PP_INCLUDE.
   */
  IElementType PP_INCLUDE_NEXT = new CPPTokenType("#include_next");
  IElementType PP_LINE = new CPPTokenType("#line");
  IElementType PP_INVALID_DIRECTIVE = new CPPTokenType("PP_INVALID_DIRECTIVE");
  IElementType PP_PRAGMA = new CPPTokenType("#pragma");
  IElementType PP_UNDEF = new CPPTokenType("#undef");
  IElementType PP_IF = new CPPTokenType("#if");
  IElementType PP_WARNING = new CPPTokenType("#warning");
  /**
   * Every constant from here on copies an earlier field instead of calling new, so each adds a
   * name but no new kind. Each must stay below the field it copies, since a forward reference here
   * fails to compile. A new CPPTokenType in its place would make a second, unequal kind.
   */
  IElementType AMP = AMPERSAND;
  IElementType AMP_ASSIGN = AND_ASSIGN;
  IElementType AND = AMPERSAND;
  IElementType AUTO = AUTO_KEYWORD;
  IElementType BOOL = BOOL_KEYWORD;
  IElementType CATCH = CATCH_KEYWORD;
  IElementType CHAR = CHAR_KEYWORD;
  IElementType COMPLEMENT = TILDE;
  IElementType CONST = CONST_KEYWORD;
  IElementType DO = DO_KEYWORD;
  IElementType DOUBLE = DOUBLE_KEYWORD;
  IElementType DOUBLE_AMPERSAND = LOGICAL_AND;
  IElementType ELSE = ELSE_KEYWORD;
  IElementType FLOAT = FLOAT_KEYWORD;
  IElementType FOR = FOR_KEYWORD;
  IElementType IF = IF_KEYWORD;
  IElementType INT = INT_KEYWORD;
  IElementType LONG = LONG_KEYWORD;
  IElementType MOD = PERCENT;
  IElementType MUL = STAR;
  IElementType MULTIPLY = STAR;
  IElementType MUL_ASSIGN = STAR_ASSIGN;
  IElementType NE = NOT_EQ;
  /**
   * NOT_OP is NOT, the single exclamation mark, while NE is NOT_EQ.
   */
  IElementType NOT_OP = NOT;
  IElementType OPERATOR = OPERATOR_KEYWORD;
  IElementType OR = PIPE;
  IElementType PLUS_OP = PLUS;
  /**
   * PLUS_PLUS copies INCREMENT, not PLUS.
   */
  IElementType PLUS_PLUS = INCREMENT;
  IElementType RESTRICT = RESTRICT_KEYWORD;
  IElementType RETURN = RETURN_KEYWORD;
  IElementType RSHIFT = RIGHT_SHIFT;
  IElementType SHORT = SHORT_KEYWORD;
  IElementType SIGNED = SIGNED_KEYWORD;
  IElementType SWITCH = SWITCH_KEYWORD;
  /**
   * TRUE copies TRUE_KEYWORD, while FALSE above was made directly, so it has no _KEYWORD twin.
   */
  IElementType TRUE = TRUE_KEYWORD;
  IElementType TRY = TRY_KEYWORD;
  /**
   * UNARY_MINUS is MINUS itself, so a check against it matches every minus token.
   */
  IElementType UNARY_MINUS = MINUS;
  IElementType UNSIGNED = UNSIGNED_KEYWORD;
  IElementType VOID = VOID_KEYWORD;
  IElementType VOLATILE = VOLATILE_KEYWORD;
  IElementType WHILE = WHILE_KEYWORD;
  /**
   * XOR copies CARET; the XOR_ASSIGN token is a separate kind with no short copy here.
   */
  IElementType XOR = CARET;

  /**
   * A class nested in an interface is implicitly public and static, so callers use
   * CPPElementTypes.Factory.createElement without an instance.
   */
  class Factory {
    /**
     * Returns a new PSI object on each call and never null, because an unmatched type falls
     * through to the last line. The chain tests node kinds in order, so kinds near the end, such
     * as WHILE_STATEMENT, are found only after every earlier test fails.
     */
    public static PsiElement createElement(ASTNode node) {
      // Read once and reused, so each test below is a plain reference comparison. Copied names
      // need no branches of their own.
      IElementType type = node.getElementType();
      // Identity comparison is enough because each kind exists as one shared object.
      if (type == ABSTRACT_DECLARATOR) {
        return new CPPAbstractDeclaratorImpl(node);
      }
      else if (type == ACCESS_SPECIFIER) {
        return new CPPAccessSpecifierImpl(node);
      }
      else if (type == ADD_ASSIGN_EXPRESSION) {
        return new CPPAddAssignExpressionImpl(node);
      }
      else if (type == ADD_EXPRESSION) {
        return new CPPAddExpressionImpl(node);
      }
      else if (type == ADDRESS_OF_EXPRESSION) {
        return new CPPAddressOfExpressionImpl(node);
      }
      else if (type == ALIAS_DECLARATION) {
        return new CPPAliasDeclarationImpl(node);
      }
      else if (type == ALIGNMENT_SPECIFIER) {
        return new CPPAlignmentSpecifierImpl(node);
      }
      else if (type == AMBIGUOUS_BLOCK_ITEM) {
        return new CPPAmbiguousBlockItemImpl(node);
      }
      else if (type == AMBIGUOUS_DECL_OR_FUNCTION) {
        return new CPPAmbiguousDeclOrFunctionImpl(node);
      }
      else if (type == AMBIGUOUS_DECL_OR_MULTIPLY) {
        return new CPPAmbiguousDeclOrMultiplyImpl(node);
      }
      else if (type == AMBIGUOUS_DIRECT_DECL) {
        return new CPPAmbiguousDirectDeclImpl(node);
      }
      else if (type == AMBIGUOUS_IDENTIFIER) {
        return new CPPAmbiguousIdentifierImpl(node);
      }
      else if (type == ARGUMENT_LIST) {
        return new CPPArgumentListImpl(node);
      }
      else if (type == ARRAY_INDEX_EXPRESSION) {
        return new CPPArrayIndexExpressionImpl(node);
      }
      else if (type == ARROW_EXPRESSION) {
        return new CPPArrowExpressionImpl(node);
      }
      else if (type == ASM_DEFINITION) {
        return new CPPAsmDefinitionImpl(node);
      }
      else if (type == ASSIGN_EXPRESSION) {
        // ASSIGN_EXPRESSION and ASSIGNMENT_EXPRESSION get separate classes in consecutive
        // branches, and a node of either type reaches only its own.
        return new CPPAssignExpressionImpl(node);
      }
      else if (type == ASSIGNMENT_EXPRESSION) {
        return new CPPAssignmentExpressionImpl(node);
      }
      else if (type == ATTRIBUTE) {
        return new CPPAttributeImpl(node);
      }
      else if (type == ATTRIBUTE_ARGUMENT_CLAUSE) {
        return new CPPAttributeArgumentClauseImpl(node);
      }
      else if (type == ATTRIBUTE_ARGUMENT_TEXT) {
        return new CPPAttributeArgumentTextImpl(node);
      }
      else if (type == ATTRIBUTE_DECLARATION) {
        return new CPPAttributeDeclarationImpl(node);
      }
      else if (type == ATTRIBUTE_SPECIFIER) {
        return new CPPAttributeSpecifierImpl(node);
      }
      else if (type == ATTRIBUTE_SPECIFIER_SEQ) {
        return new CPPAttributeSpecifierSeqImpl(node);
      }
      else if (type == ATTRIBUTE_TOKEN) {
        return new CPPAttributeTokenImpl(node);
      }
      else if (type == BASE_CLAUSE) {
        return new CPPBaseClauseImpl(node);
      }
      else if (type == BASE_SPECIFIER) {
        return new CPPBaseSpecifierImpl(node);
      }
      else if (type == BIT_AND_ASSIGN_EXPRESSION) {
        return new CPPBitAndAssignExpressionImpl(node);
      }
      else if (type == BIT_AND_EXPRESSION) {
        return new CPPBitAndExpressionImpl(node);
      }
      else if (type == BIT_OR_ASSIGN_EXPRESSION) {
        return new CPPBitOrAssignExpressionImpl(node);
      }
      else if (type == BIT_OR_EXPRESSION) {
        return new CPPBitOrExpressionImpl(node);
      }
      else if (type == BIT_XOR_ASSIGN_EXPRESSION) {
        return new CPPBitXorAssignExpressionImpl(node);
      }
      else if (type == BIT_XOR_EXPRESSION) {
        return new CPPBitXorExpressionImpl(node);
      }
      else if (type == BOGUS_BLOCK_ITEM) {
        return new CPPBogusBlockItemImpl(node);
      }
      else if (type == BOGUS_DECLARATION) {
        return new CPPBogusDeclarationImpl(node);
      }
      else if (type == BOOLEAN_LITERAL) {
        return new CPPBooleanLiteralImpl(node);
      }
      else if (type == BRACED_INIT_LIST) {
        return new CPPBracedInitListImpl(node);
      }
      else if (type == BRACKETED_EXPRESSION) {
        return new CPPBracketedExpressionImpl(node);
      }
      else if (type == BREAK_STATEMENT) {
        return new CPPBreakStatementImpl(node);
      }
      else if (type == BUILTIN_TYPE) {
        return new CPPBuiltinTypeImpl(node);
      }
      else if (type == CALL_EXPRESSION) {
        return new CPPCallExpressionImpl(node);
      }
      else if (type == CAPTURE) {
        return new CPPCaptureImpl(node);
      }
      else if (type == CASE_STATEMENT) {
        return new CPPCaseStatementImpl(node);
      }
      else if (type == CAST_EXPRESSION) {
        return new CPPCastExpressionImpl(node);
      }
      else if (type == CATCH_HANDLER) {
        // Also taken for nodes typed CATCH_CLAUSE, which is this same object.
        return new CPPCatchHandlerImpl(node);
      }
      else if (type == CHAR_CONSTANT) {
        return new CPPCharConstantImpl(node);
      }
      else if (type == CLASS_OR_DECLTYPE) {
        return new CPPClassOrDecltypeImpl(node);
      }
      else if (type == COMMA_EXPRESSION) {
        return new CPPCommaExpressionImpl(node);
      }
      else if (type == COMPLEMENT_EXPRESSION) {
        return new CPPComplementExpressionImpl(node);
      }
      else if (type == COMPOUND_STATEMENT) {
        return new CPPCompoundStatementImpl(node);
      }
      else if (type == CONDITION_DECLARATION) {
        return new CPPConditionDeclarationImpl(node);
      }
      else if (type == CONDITIONAL_EXPRESSION) {
        return new CPPConditionalExpressionImpl(node);
      }
      else if (type == CONST_CAST_EXPRESSION) {
        return new CPPConstCastExpressionImpl(node);
      }
      else if (type == CONSTANT_EXPRESSION) {
        return new CPPConstantExpressionImpl(node);
      }
      else if (type == CONTINUE_STATEMENT) {
        return new CPPContinueStatementImpl(node);
      }
      else if (type == CONVERSION_FUNCTION_ID) {
        return new CPPConversionFunctionIdImpl(node);
      }
      else if (type == DECLARATION_LIST) {
        return new CPPDeclarationListImpl(node);
      }
      else if (type == DECLARATION_PREFIX) {
        return new CPPDeclarationPrefixImpl(node);
      }
      else if (type == DECLARATION_SPECIFIERS) {
        return new CPPDeclarationSpecifiersImpl(node);
      }
      else if (type == DECLTYPE_SPECIFIER) {
        return new CPPDecltypeSpecifierImpl(node);
      }
      else if (type == DEFAULT_STATEMENT) {
        return new CPPDefaultStatementImpl(node);
      }
      else if (type == DELETE_EXPRESSION) {
        return new CPPDeleteExpressionImpl(node);
      }
      else if (type == DEREFERENCE_EXPRESSION) {
        return new CPPDereferenceExpressionImpl(node);
      }
      else if (type == DESTRUCTOR_ID) {
        return new CPPDestructorIdImpl(node);
      }
      else if (type == DIRECT_ABSTRACT_DECLARATOR) {
        return new CPPDirectAbstractDeclaratorImpl(node);
      }
      else if (type == DIRECT_ABSTRACT_DECLARATOR_ARRAY) {
        return new CPPDirectAbstractDeclaratorArrayImpl(node);
      }
      else if (type == DIRECT_DECLARATOR) {
        return new CPPDirectDeclaratorImpl(node);
      }
      else if (type == DIRECT_DECLARATOR_ARRAY) {
        return new CPPDirectDeclaratorArrayImpl(node);
      }
      else if (type == DIRECT_FUNCTION_DECLARATOR) {
        return new CPPDirectFunctionDeclaratorImpl(node);
      }
      else if (type == DIVIDE_ASSIGN_EXPRESSION) {
        return new CPPDivideAssignExpressionImpl(node);
      }
      else if (type == DIVIDE_EXPRESSION) {
        return new CPPDivideExpressionImpl(node);
      }
      else if (type == DO_WHILE_STATEMENT) {
        // Taken for DO_STATEMENT nodes as well, since that constant copies DO_WHILE_STATEMENT.
        return new CPPDoWhileStatementImpl(node);
      }
      else if (type == DYNAMIC_CAST_EXPRESSION) {
        return new CPPDynamicCastExpressionImpl(node);
      }
      else if (type == ELABORATED_TYPE_SPECIFIER) {
        return new CPPElaboratedTypeSpecifierImpl(node);
      }
      else if (type == EMPTY_DECLARATION) {
        return new CPPEmptyDeclarationImpl(node);
      }
      else if (type == ENUM_BASE) {
        return new CPPEnumBaseImpl(node);
      }
      else if (type == ENUM_SPECIFIER) {
        // ENUM_SPECIFIER comes from CPPEnumSpecifierElementType rather than the plain constructor,
        // but the test is the same identity check.
        return new CPPEnumSpecifierImpl(node);
      }
      else if (type == ENUMERATOR) {
        return new CPPEnumeratorImpl(node);
      }
      else if (type == EQUAL_EXPRESSION) {
        return new CPPEqualExpressionImpl(node);
      }
      else if (type == EXCEPTION_DECLARATION) {
        return new CPPExceptionDeclarationImpl(node);
      }
      else if (type == EXPLICIT_INSTANTIATION) {
        return new CPPExplicitInstantiationImpl(node);
      }
      else if (type == EXPLICIT_SPECIALIZATION) {
        return new CPPExplicitSpecializationImpl(node);
      }
      else if (type == EXPRESSION) {
        // Only nodes typed exactly EXPRESSION arrive here; each more specific expression kind has
        // its own branch.
        return new CPPExpressionImpl(node);
      }
      else if (type == EXPRESSION_STATEMENT) {
        return new CPPExpressionStatementImpl(node);
      }
      else if (type == EXT_LOCATION_DIRECTIVE) {
        return new CPPExtLocationDirectiveImpl(node);
      }
      else if (type == FLOAT_CONSTANT) {
        return new CPPFloatConstantImpl(node);
      }
      else if (type == FOR_RANGE_DECLARATION) {
        return new CPPForRangeDeclarationImpl(node);
      }
      else if (type == FOR_RANGE_STATEMENT) {
        return new CPPForRangeStatementImpl(node);
      }
      else if (type == FOR_STATEMENT) {
        return new CPPForStatementImpl(node);
      }
      else if (type == FUNCTION_DECLARATOR) {
        return new CPPFunctionDeclaratorImpl(node);
      }
      else if (type == FUNCTION_DEFINITION) {
        // FUNCTION_DEFINITION holds the object built by CPPFunctionDefinitionElementType.create,
        // and only nodes carrying that exact object land here.
        return new CPPFunctionDefinitionImpl(node);
      }
      else if (type == FUNCTION_SPECIFIER) {
        return new CPPFunctionSpecifierImpl(node);
      }
      else if (type == GOTO_STATEMENT) {
        return new CPPGotoStatementImpl(node);
      }
      else if (type == GREATER_THAN_EXPRESSION) {
        return new CPPGreaterThanExpressionImpl(node);
      }
      else if (type == GREATER_THAN_OR_EQUAL_EXPRESSION) {
        return new CPPGreaterThanOrEqualExpressionImpl(node);
      }
      else if (type == ID_EXPRESSION) {
        return new CPPIdExpressionImpl(node);
      }
      else if (type == IDENTIFIER) {
        // Only the IDENTIFIER node kind matches here. An IDENT token passed in would find no
        // branch and get the generic wrapper.
        return new CPPIdentifierImpl(node);
      }
      else if (type == IDENTIFIER_LIST) {
        return new CPPIdentifierListImpl(node);
      }
      else if (type == IF_STATEMENT) {
        return new CPPIfStatementImpl(node);
      }
      else if (type == INDEXER) {
        return new CPPIndexerImpl(node);
      }
      else if (type == INIT_DECLARATOR) {
        return new CPPInitDeclaratorImpl(node);
      }
      else if (type == INIT_DECLARATOR_LIST) {
        return new CPPInitDeclaratorListImpl(node);
      }
      else if (type == INITIALIZER_LIST) {
        return new CPPInitializerListImpl(node);
      }
      else if (type == INTEGER_CONSTANT) {
        return new CPPIntegerConstantImpl(node);
      }
      else if (type == LABELED_STATEMENT) {
        return new CPPLabeledStatementImpl(node);
      }
      else if (type == LAMBDA_CAPTURE) {
        return new CPPLambdaCaptureImpl(node);
      }
      else if (type == LAMBDA_DECLARATOR) {
        return new CPPLambdaDeclaratorImpl(node);
      }
      else if (type == LAMBDA_EXPRESSION) {
        return new CPPLambdaExpressionImpl(node);
      }
      else if (type == LEFT_SHIFT_ASSIGN_EXPRESSION) {
        return new CPPLeftShiftAssignExpressionImpl(node);
      }
      else if (type == LEFT_SHIFT_EXPRESSION) {
        return new CPPLeftShiftExpressionImpl(node);
      }
      else if (type == LEGACY_ATTRIBUTE_SPECIFIER) {
        return new CPPLegacyAttributeSpecifierImpl(node);
      }
      else if (type == LESS_THAN_EXPRESSION) {
        return new CPPLessThanExpressionImpl(node);
      }
      else if (type == LESS_THAN_OR_EQUAL_EXPRESSION) {
        return new CPPLessThanOrEqualExpressionImpl(node);
      }
      else if (type == LINKAGE_SPECIFICATION) {
        return new CPPLinkageSpecificationImpl(node);
      }
      else if (type == LITERAL_OPERATOR_ID) {
        return new CPPLiteralOperatorIdImpl(node);
      }
      else if (type == LOGICAL_AND_EXPRESSION) {
        return new CPPLogicalAndExpressionImpl(node);
      }
      else if (type == LOGICAL_OR_EXPRESSION) {
        return new CPPLogicalOrExpressionImpl(node);
      }
      else if (type == MACROISH_DECLARATION) {
        return new CPPMacroishDeclarationImpl(node);
      }
      else if (type == MEM_INITIALIZER) {
        // MEM_INITIALIZER also answers for MEMBER_INITIALIZER. The next branch,
        // MEM_INITIALIZER_CLAUSE, answers for CTOR_INITIALIZER and MEMBER_INITIALIZER_LIST.
        return new CPPMemInitializerImpl(node);
      }
      else if (type == MEM_INITIALIZER_CLAUSE) {
        return new CPPMemInitializerClauseImpl(node);
      }
      else if (type == MEM_INITIALIZER_TARGET) {
        return new CPPMemInitializerTargetImpl(node);
      }
      else if (type == MEMBER_EXPRESSION) {
        return new CPPMemberExpressionImpl(node);
      }
      else if (type == MEMBER_ID) {
        return new CPPMemberIdImpl(node);
      }
      else if (type == MINUS_ASSIGN_EXPRESSION) {
        return new CPPMinusAssignExpressionImpl(node);
      }
      else if (type == MINUS_EXPRESSION) {
        return new CPPMinusExpressionImpl(node);
      }
      else if (type == MODULO_ASSIGN_EXPRESSION) {
        return new CPPModuloAssignExpressionImpl(node);
      }
      else if (type == MODULO_EXPRESSION) {
        return new CPPModuloExpressionImpl(node);
      }
      else if (type == MULTIPLY_ASSIGN_EXPRESSION) {
        return new CPPMultiplyAssignExpressionImpl(node);
      }
      else if (type == MULTIPLY_EXPRESSION) {
        return new CPPMultiplyExpressionImpl(node);
      }
      else if (type == NAMED_TYPE) {
        return new CPPNamedTypeImpl(node);
      }
      else if (type == NAMESPACE_ALIAS_DEFINITION) {
        return new CPPNamespaceAliasDefinitionImpl(node);
      }
      else if (type == NAMESPACE_DEFINITION) {
        return new CPPNamespaceDefinitionImpl(node);
      }
      else if (type == NEGATE_EXPRESSION) {
        return new CPPNegateExpressionImpl(node);
      }
      else if (type == NEW_CLAUSE) {
        return new CPPNewClauseImpl(node);
      }
      else if (type == NEW_CLAUSE_ALL) {
        return new CPPNewClauseAllImpl(node);
      }
      else if (type == NEW_CLAUSE_TYPE_INIT) {
        return new CPPNewClauseTypeInitImpl(node);
      }
      else if (type == NEW_DECLARATOR) {
        return new CPPNewDeclaratorImpl(node);
      }
      else if (type == NEW_EXPRESSION) {
        return new CPPNewExpressionImpl(node);
      }
      else if (type == NEW_INITIALIZER) {
        return new CPPNewInitializerImpl(node);
      }
      else if (type == NEW_TYPE_ID) {
        return new CPPNewTypeIdImpl(node);
      }
      else if (type == NOEXCEPT_EXPRESSION) {
        return new CPPNoexceptExpressionImpl(node);
      }
      else if (type == NOEXCEPT_SPECIFICATION) {
        return new CPPNoexceptSpecificationImpl(node);
      }
      else if (type == NOT_EQUAL_EXPRESSION) {
        return new CPPNotEqualExpressionImpl(node);
      }
      else if (type == NOT_EXPRESSION) {
        return new CPPNotExpressionImpl(node);
      }
      else if (type == NUMIFY_EXPRESSION) {
        return new CPPNumifyExpressionImpl(node);
      }
      else if (type == OPAQUE_ENUM_DECLARATION) {
        return new CPPOpaqueEnumDeclarationImpl(node);
      }
      else if (type == OPERATOR_FUNCTION_ID) {
        return new CPPOperatorFunctionIdImpl(node);
      }
      else if (type == PARAMETER_DECLARATION) {
        return new CPPParameterDeclarationImpl(node);
      }
      else if (type == PARAMETER_LIST) {
        return new CPPParameterListImpl(node);
      }
      else if (type == PARAMETER_TYPE_LIST) {
        return new CPPParameterTypeListImpl(node);
      }
      else if (type == PARAMETERS_AND_QUALIFIERS) {
        return new CPPParametersAndQualifiersImpl(node);
      }
      else if (type == POINTER_ABSTRACT_DECLARATOR) {
        return new CPPPointerAbstractDeclaratorImpl(node);
      }
      else if (type == POINTER_DECLARATOR) {
        return new CPPPointerDeclaratorImpl(node);
      }
      else if (type == POINTER_FUNCTION_DECLARATOR) {
        return new CPPPointerFunctionDeclaratorImpl(node);
      }
      else if (type == POINTER_LITERAL) {
        return new CPPPointerLiteralImpl(node);
      }
      else if (type == POINTER_OPERATOR) {
        return new CPPPointerOperatorImpl(node);
      }
      else if (type == POST_DECREMENT_EXPRESSION) {
        return new CPPPostDecrementExpressionImpl(node);
      }
      else if (type == POST_INCREMENT_EXPRESSION) {
        return new CPPPostIncrementExpressionImpl(node);
      }
      else if (type == PP_DIRECTIVE) {
        // One branch serves all three preprocessor names, since PREPROCESSOR_DIRECTIVE and
        // PREPROCESSOR_LINE copy PP_DIRECTIVE.
        return new CPPPpDirectiveImpl(node);
      }
      else if (type == PRE_DECREMENT_EXPRESSION) {
        return new CPPPreDecrementExpressionImpl(node);
      }
      else if (type == PRE_INCREMENT_EXPRESSION) {
        return new CPPPreIncrementExpressionImpl(node);
      }
      else if (type == QUALIFIED_ID) {
        return new CPPQualifiedIdImpl(node);
      }
      else if (type == QUALIFIED_NAMESPACE_SPECIFIER) {
        return new CPPQualifiedNamespaceSpecifierImpl(node);
      }
      else if (type == REINTERPRET_CAST_EXPRESSION) {
        return new CPPReinterpretCastExpressionImpl(node);
      }
      else if (type == RETURN_STATEMENT) {
        return new CPPReturnStatementImpl(node);
      }
      else if (type == RIGHT_SHIFT_ASSIGN_EXPRESSION) {
        return new CPPRightShiftAssignExpressionImpl(node);
      }
      else if (type == RIGHT_SHIFT_EXPRESSION) {
        return new CPPRightShiftExpressionImpl(node);
      }
      else if (type == SIMPLE_DECLARATION) {
        return new CPPSimpleDeclarationImpl(node);
      }
      else if (type == SIMPLE_TEMPLATE_ID) {
        return new CPPSimpleTemplateIdImpl(node);
      }
      else if (type == STATIC_ASSERT_DECLARATION) {
        return new CPPStaticAssertDeclarationImpl(node);
      }
      else if (type == STATIC_CAST_EXPRESSION) {
        return new CPPStaticCastExpressionImpl(node);
      }
      else if (type == STORAGE_CLASS_SPECIFIER) {
        // STORAGE_CLASS_KEYWORD nodes do not match here; that kind is a different object with no
        // branch.
        return new CPPStorageClassSpecifierImpl(node);
      }
      else if (type == STRING_LITERAL) {
        // The only constant made by CPPTokenType that this chain tests; a node carrying it becomes
        // a CPPStringLiteralImpl.
        return new CPPStringLiteralImpl(node);
      }
      else if (type == STRUCT_ACCESS_SPECIFIER) {
        return new CPPStructAccessSpecifierImpl(node);
      }
      else if (type == STRUCT_BODY) {
        return new CPPStructBodyImpl(node);
      }
      else if (type == STRUCT_DECLARATION) {
        return new CPPStructDeclarationImpl(node);
      }
      else if (type == STRUCT_DECLARATOR) {
        return new CPPStructDeclaratorImpl(node);
      }
      else if (type == STRUCT_SPECIFIER) {
        return new CPPStructSpecifierImpl(node);
      }
      else if (type == SWITCH_STATEMENT) {
        return new CPPSwitchStatementImpl(node);
      }
      else if (type == TARGET_SPECIFIER) {
        return new CPPTargetSpecifierImpl(node);
      }
      else if (type == TEMPLATE_ARGUMENT) {
        return new CPPTemplateArgumentImpl(node);
      }
      else if (type == TEMPLATE_ARGUMENT_LIST) {
        return new CPPTemplateArgumentListImpl(node);
      }
      else if (type == TEMPLATE_DECLARATION) {
        return new CPPTemplateDeclarationImpl(node);
      }
      else if (type == TEMPLATE_ID) {
        return new CPPTemplateIdImpl(node);
      }
      else if (type == TEMPLATE_NAME) {
        return new CPPTemplateNameImpl(node);
      }
      else if (type == TEMPLATE_PARAMETER) {
        return new CPPTemplateParameterImpl(node);
      }
      else if (type == TEMPLATE_PARAMETER_LIST) {
        return new CPPTemplateParameterListImpl(node);
      }
      else if (type == THIS_EXPRESSION) {
        return new CPPThisExpressionImpl(node);
      }
      else if (type == THROW_EXPRESSION) {
        return new CPPThrowExpressionImpl(node);
      }
      else if (type == TRAILING_RETURN_TYPE) {
        return new CPPTrailingReturnTypeImpl(node);
      }
      else if (type == TRAILING_TYPE_SPECIFIER_SEQ) {
        return new CPPTrailingTypeSpecifierSeqImpl(node);
      }
      else if (type == TRY_STATEMENT) {
        return new CPPTryStatementImpl(node);
      }
      else if (type == TYPE_ID) {
        return new CPPTypeIdImpl(node);
      }
      else if (type == TYPE_ID_EXPRESSION) {
        return new CPPTypeIdExpressionImpl(node);
      }
      else if (type == TYPE_NAME) {
        return new CPPTypeNameImpl(node);
      }
      else if (type == TYPE_PARAMETER) {
        return new CPPTypeParameterImpl(node);
      }
      else if (type == TYPE_QUALIFIER) {
        // CV_QUALIFIER nodes land here too, since that name copies TYPE_QUALIFIER.
        return new CPPTypeQualifierImpl(node);
      }
      else if (type == TYPENAME_SPECIFIER) {
        return new CPPTypenameSpecifierImpl(node);
      }
      else if (type == USING_DECLARATION) {
        return new CPPUsingDeclarationImpl(node);
      }
      else if (type == USING_DIRECTIVE) {
        return new CPPUsingDirectiveImpl(node);
      }
      else if (type == WHILE_STATEMENT) {
        // The last specific branch, so a WHILE_STATEMENT node is tested against every kind above
        // first.
        return new CPPWhileStatementImpl(node);
      }
      // Reached by any node kind without a branch, for example SKIPPED_REGION or PACK_EXPANSION,
      // and by token kinds other than STRING_LITERAL. The result is a generic PSI element with no
      // C-specific getters.
      return new ASTWrapperPsiElement(node);
    }
  }
}
