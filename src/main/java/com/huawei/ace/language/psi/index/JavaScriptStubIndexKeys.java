/*
 * Declares the stub index keys under which the plugin's stub-based JavaScript elements are stored
 * and looked up. Each key pairs a String lookup key with the PSI interface its entries resolve to,
 * so a query through one key yields elements of that type only. The index implementations that
 * fill these indexes and the code that reads them must use the same constant, since the key's text
 * name identifies the index.
 */
package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.intellij.psi.stubs.StubIndexKey;

/**
 * Holds only static constants; nothing here creates or reads index data.
 */
public class JavaScriptStubIndexKeys {
  /**
   * The name passed to createIndexKey identifies the index; all names here share the
   * ace.javascript prefix and differ from each other, so a new key needs a name distinct from all
   * of them.
   */
  public static final StubIndexKey<String, JavaScriptIdentifierName> IDENTIFIER_NAME = StubIndexKey.createIndexKey("ace.javascript.identifiername");
  
  public static final StubIndexKey<String, JavaScriptMethodDefinition> METHOD_DEFINITION = StubIndexKey.createIndexKey("ace.javascript.methoddefinition");
  
  public static final StubIndexKey<String, JavaScriptFunctionDeclaration> FUNCTION_DECLARATION = StubIndexKey.createIndexKey("ace.javascript.functiondeclaration");
  
  /**
   * The X declaration key, like FUNCTION_X_EXPRESSION, is an index separate from the plain
   * function keys, so finding every function by a name means querying each relevant key.
   */
  public static final StubIndexKey<String, JavaScriptFunctionXDeclaration> FUNCTION_X_DECLARATION = StubIndexKey.createIndexKey("ace.javascript.functionxdeclaration");
  
  public static final StubIndexKey<String, JavaScriptAsyncFunctionDeclaration> ASYNC_FUNCTION_DECLARATION = StubIndexKey.createIndexKey("ace.javascript.asyncfunctiondeclaration");
  
  public static final StubIndexKey<String, JavaScriptAsyncGeneratorDeclaration> ASYNC_GENERATOR_DECLARATION = StubIndexKey.createIndexKey("ace.javascript.asyncgeneratordeclaration");
  
  public static final StubIndexKey<String, JavaScriptVariableDeclaration> VARIABLE_DECLARATION = StubIndexKey.createIndexKey("ace.javascript.variabledeclaration");
  
  public static final StubIndexKey<String, JavaScriptClassDeclaration> CLASS_DECLARATION = StubIndexKey.createIndexKey("ace.javascript.classdeclaration");
  
  /**
   * Expression forms get keys apart from the matching declarations, so a declaration and an
   * expression with the same lookup key land in different indexes.
   */
  public static final StubIndexKey<String, JavaScriptAsyncGeneratorExpression> ASYNC_GENERATOR_EXPRESSION = StubIndexKey.createIndexKey("ace.javascript.asyncgeneratorexpression");
  
  public static final StubIndexKey<String, JavaScriptAsyncFunctionExpression> ASYNC_FUNCTION_EXPRESSION = StubIndexKey.createIndexKey("ace.javascript.asyncfunctionexpression");
  
  public static final StubIndexKey<String, JavaScriptClassExpression> CLASS_EXPRESSION = StubIndexKey.createIndexKey("ace.javascript.classexpression");
  
  public static final StubIndexKey<String, JavaScriptFunctionExpression> FUNCTION_EXPRESSION = StubIndexKey.createIndexKey("ace.javascript.functionexpression");
  
  public static final StubIndexKey<String, JavaScriptFunctionXExpression> FUNCTION_X_EXPRESSION = StubIndexKey.createIndexKey("ace.javascript.functionxexpression");
  
  /**
   * Async methods are kept apart from METHOD_DEFINITION, so a method lookup that should include
   * them queries both keys.
   */
  public static final StubIndexKey<String, JavaScriptAsyncMethod> ASYNC_METHOD = StubIndexKey.createIndexKey("ace.javascript.asyncmethod");
}
