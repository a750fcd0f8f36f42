/*
 * Stub-based PSI element for preprocessor directives. For #include it resolves the named file and
 * feeds that file's symbols to a SymbolCollector. The search tries the directory of the including
 * file first, then the per-file include directories from the module's compile info, then fallback
 * directories tied to the module's SDK. For #define it extracts the macro name and parameters and
 * derives a symbol kind and a declarator type. Most text queries split the raw directive text on a
 * keyword taken from a TokenSet's string form, so they work on text rather than on a parsed AST.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.externals.CompileInfoComponent;
import com.huawei.ideacpp.externals.HuaweiExternalInfo;
import com.huawei.ideacpp.externals.PreprocessedHeaderCacheComponent;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.stub.CPPPPDirectiveElementType;
import com.huawei.ideacpp.psi.stub.CPPPPDirectiveStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CNullPointerType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.psi.type.UnknownType;
import com.huawei.ideacpp.sdk.CishSdkTypeBase;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.tree.TokenSet;
import com.intellij.testFramework.LightVirtualFile;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPPPDirectiveMixin extends StubBasedPsiElementBase<CPPPPDirectiveStub> implements CPPPpDirective, Declarator, SymbolicElement {
  /**
   * These sets serve two purposes: findChildByType tests whether the directive is an include or a
   * define, and their toString output gives the keyword that getTokenArgument splits on.
   */
  private static TokenSet includeToken = TokenSet.create(CPPElementTypes.PP_INCLUDE);
  private static TokenSet defineToken = TokenSet.create(CPPElementTypes.PP_DEFINE);
  private static final Pattern identifierPattern = Pattern.compile("[_A-Za-z][_A-Za-z0-9]*");
  private static final Pattern macroSignaturePattern = Pattern.compile("([_A-Za-z][_A-Za-z0-9]*?)\\((.*?)\\)");
  /**
   * A macro with this name is typed as a null pointer, whatever its body is.
   */
  private static final CPPName nullMacroName = CPPName.fromString("NULL");

  @Override
  public String toString() {
    return getClass().getSimpleName()
        + '('
        + getNode().getElementType().toString()
        + ')';
  }

  public CPPPPDirectiveMixin(@NotNull ASTNode node) {
    super(node);
  }

  public CPPPPDirectiveMixin(CPPPPDirectiveStub stub, CPPPPDirectiveElementType type) {
    super(stub, type);
  }

  @Override
  public boolean isMacroDefinition() {
    // Any directive whose text splits into more than one piece on the define keyword counts as a
    // macro definition.
    return getTokenArgument(defineToken) != null;
  }

  public String getDefineMacroName() {
    // Returns the first IDENTIFIER child, which for #define is the macro name. The result is ""
    // when there is no define child or no identifier.
    return getChildTokenText(defineToken);
  }

  public List<String> getDefineMacroParam() {
    return getParameterList(defineToken);
  }

  @Override
  public final void collectSymbols(SymbolCollector collector, CPPPsiElement referrer) {
    String includeFileName = getIncludeFile();
    // Non-include directives contribute no symbols.
    if (includeFileName == null) {
      return;
    }
    // Search relative to current file
    VirtualFile contextFile = getContainingFile().getOriginalFile().getViewProvider().getVirtualFile();
    // An in-memory copy of a file is mapped back to its original, so the relative lookup uses the
    // real directory.
    if (contextFile instanceof LightVirtualFile) {
      contextFile = ((LightVirtualFile) contextFile).getOriginalFile();
    }
    if (contextFile == null) {
      return;
    }
    VirtualFile parent = contextFile.getParent();
    VirtualFile includePsi = null;
    if (parent != null) {
      // First attempt: the include path is taken relative to the including file's directory.
      includePsi = parent.findFileByRelativePath(includeFileName);
    }

    if (includePsi == null) {
      // Figure out the other loadpaths.
      VirtualFile vf = contextFile;
      Module module = ProjectFileIndex.getInstance(getProject()).getModuleForFile(vf);
      // Without a module there are no content roots, compile info or SDK, so the search stops
      // here.
      if (module != null) {
        VirtualFile[] contentRoots = ModuleRootManager.getInstance(module).getContentRoots();
        Sdk sdk = ModuleRootManager.getInstance(module).getSdk();
        CompileInfoComponent compileInfo = module.getComponent(CompileInfoComponent.class);
        if (compileInfo != null) {
          // Absolute directories are searched directly. Relative ones are tried under each content
          // root in order. The first hit ends both loops.
          List<String> includeDirs = compileInfo.getIncludeDirectories(vf);
          for (String directory : includeDirs) {
            if (Paths.get(directory).isAbsolute()) {
              VirtualFile fileDir = LocalFileSystem.getInstance().findFileByPath(directory);
              if (fileDir == null || !fileDir.exists()) {
                continue;
              }
              includePsi = findIncludeFile(fileDir, false, includeFileName, contentRoots, sdk);
            } else {
              for (VirtualFile contentRoot : contentRoots) {
                VirtualFile fileDir = contentRoot.findFileByRelativePath(directory);
                if (fileDir == null || !fileDir.exists()) {
                  continue;
                }
                includePsi = findIncludeFile(fileDir, false, includeFileName, contentRoots, sdk);
                if (includePsi != null) {
                  break;
                }
              }
            }
            if (includePsi != null) {
              break;
            }
          }
        }

        // Fallback, used only while the file is still unresolved and the module has an SDK.
        List<String> includeDirs = new ArrayList<>();
        // Fall back to the native and external include directories
        if (includePsi == null && sdk != null) {
          SdkTypeId sdkType = sdk.getSdkType();
          List<String> compilerIncludes;
          // The fallback runs when the SDK type is not a CishSdkTypeBase, or when it is one and
          // getIncludePaths returns non-null for the SDK home.
          if (!(sdkType instanceof CishSdkTypeBase)
              || (compilerIncludes = ((CishSdkTypeBase) sdkType).getIncludePaths(sdk.getHomePath())) != null) {
            String nativeDlibcPath = HuaweiExternalInfo.getNativeDir(module.getProject());
            if (!nativeDlibcPath.equals("")) {
              // For example, the native directory <dir> contributes <dir>/llvm/include/c++/v1,
              // which is searched before the external include directories.
              includeDirs.add(Paths.get(nativeDlibcPath, "llvm", "include", "c++", "v1").toString());
            }
            if (compileInfo != null) {
              includeDirs.addAll(compileInfo.getAllExternalIncludeDirectories());
            }
            VirtualFile includeDir;

            if (!includeDirs.isEmpty()) {
              // The existing include directories are searched in order, and the first hit wins
              for (String include : includeDirs) {
                includeDir = LocalFileSystem.getInstance().findFileByPath(include);
                if (includeDir == null || !includeDir.exists()) {
                  continue;
                }
                // Unlike findIncludeFile, this lookup does not check content roots or consult the
                // header cache.
                includePsi = includeDir.findFileByRelativePath(includeFileName);
                if (includePsi == null || !includePsi.exists()) {
                  includePsi = null;
                } else {
                  break;
                }
              }
            }
          }

        }
      }
    }

    if (includePsi == null) {
      return;
    }
    // The collector can decline a file; then neither its table nor its own includes are visited.
    if (!collector.acceptsFile(includePsi)) {
      return;
    }
    PsiFile includePsiFile = PsiManager.getInstance(getProject()).findFile(includePsi);
    if (includePsiFile instanceof CPPFile) {
      CPPFile cppFile = (CPPFile) includePsiFile;
      // The file-level table is visited first. The recursive collectSymbols call then follows the
      // included file's own #include directives.
      collector.visitSymbolTable(cppFile.getFileSymbolTable(), referrer);
      cppFile.collectSymbols(collector, referrer);
    }
  }

  /**
   * Returns the match directly when its canonical path lies under a content root's path.
   * Otherwise it is found only through the SDK's preprocessed header cache. A content root without
   * a canonical path ends the lookup with null.
   */
  private static VirtualFile findIncludeFile(VirtualFile rootDir, boolean isSystemInclude, String includePathString, VirtualFile[] contentRoots, Sdk sdk) {
    VirtualFile retval = rootDir.findFileByRelativePath(includePathString);
    if (retval != null && retval.exists()) {
      String canonicalPath = retval.getCanonicalPath();
      if (canonicalPath == null) {
        return null;
      }
      for (VirtualFile cr : contentRoots) {
        String crCanonicalPath = cr.getCanonicalPath();
        if (crCanonicalPath == null) {
          return null;
        }
        // With strict set to false, a file equal to the root also counts as inside it.
        if (FileUtil.isAncestor(crCanonicalPath, canonicalPath, false)) {
          return retval;
        }
      }
      PreprocessedHeaderCacheComponent preprocessedHeaderCacheComponent;
      String includeFileInfo;
      if (sdk != null) {
        preprocessedHeaderCacheComponent =
            ServiceManager.getService(PreprocessedHeaderCacheComponent.class);
        // Files outside the project resolve only when the cache maps the SDK and canonical path to
        // a preprocessed file; that path can still fail to resolve to a file.
        includeFileInfo = preprocessedHeaderCacheComponent.getPreprocessedHeader(sdk, canonicalPath, false);
      } else {
        includeFileInfo = null;
      }
      if (includeFileInfo != null) {
        return LocalFileSystem.getInstance().findFileByPath(includeFileInfo);
      }
    }
    return null;
  }

  @Override
  public String getIncludeFile() {
    CPPPPDirectiveStub stub = getStub();
    // The stub's value avoids parsing the AST for indexed files.
    if (stub != null) {
      return stub.getIncludeFile();
    }
    String tokenArgument = getTokenArgument(includeToken);
    if (tokenArgument != null && tokenArgument.endsWith("\n")) {
      tokenArgument = tokenArgument.substring(0, tokenArgument.length() - 2);
    }
    // The delimiters are removed without matching the closing one: "foo/bar.h" gives foo/bar.h,
    // and <vector> gives vector. Arguments shorter than three characters give null.
    if (tokenArgument != null && tokenArgument.length() >= 3 &&
        (tokenArgument.startsWith("\"") || tokenArgument.startsWith("<"))) {
      return tokenArgument.substring(1, tokenArgument.length() - 1);
    }
    return null;
  }

  private String getTokenArgument(TokenSet token) {
    String define = this.getNode().getText();
    // The keyword is taken from the part of the TokenSet's string form after its first '.', with
    // the last character dropped.
    String defYytoken = token.toString().split("\\.")[1];
    String splitedTokenText = defYytoken.substring(0, defYytoken.length() - 1);
    // The keyword is used as a regex. Only the text between its first and second occurrence is
    // returned, trimmed; null means the keyword did not occur, or nothing followed it.
    String[] twoSection = define.split(splitedTokenText);
    return twoSection.length > 1 ? twoSection[1].trim() : null;
  }

  private String getChildTokenText(TokenSet token) {
    if (this.getNode().findChildByType(token) == null) {
      return "";
    }
    ASTNode result = this.getNode().findChildByType(TokenSet.create(CPPElementTypes.IDENTIFIER));
    if (result == null) {
      return "";
    }
    return result.getText();
  }

  /**
   * Parameters are the identifier children whose offsets fall strictly between the first '(' and
   * the first ')' of the directive text, when that '(' directly follows the macro name. Offsets are
   * relative to this directive, so they match
   * indexOf on its text.
   */
  private List<String> getParameterList(TokenSet token) {
    if (getNode().findChildByType(token) == null) {
      return Collections.emptyList();
    }
    String macroDefinition = getNode().getText();
    // These are the first '(' and ')' anywhere in the text. In #define MAX(a, b)
    // ((a)>(b)?(a):(b)), they enclose a and b, so the result is [a, b]. In #define FOO (x), the
    // space after FOO makes the list empty.
    int splitL = macroDefinition.indexOf("(");
    int splitR = macroDefinition.indexOf(")");
    ASTNode[] childNodes = getNode().getChildren(TokenSet.create(CPPElementTypes.IDENTIFIER));
    if (childNodes.length == 0
        || splitL != childNodes[0].getPsi().getStartOffsetInParent() + childNodes[0].getTextLength()) {
      return Collections.emptyList();
    }
    List<PsiElement> elements = Arrays.stream(childNodes).map(ASTNode::getPsi).
        filter(ele -> ele.getStartOffsetInParent() < splitR &&
            ele.getStartOffsetInParent() > splitL).collect(Collectors.toList());
    // Collecting to a list keeps the encounter order, so parameters stay in declaration order.
    return elements.parallelStream().map(ele -> ele.getText()).collect(Collectors.toList());
  }


  @Override
  public @NotNull SymbolKind getSymbolKind() {
    String macroName = getTokenArgument(defineToken);
    if (macroName != null) {
      Matcher m = identifierPattern.matcher(macroName);
      // Function only when the macro name is directly followed by '(', as in "FOO(x) x". Anything
      // else, such as "#define FOO" or "FOO 1", gives Variable.
      return m.lookingAt() && macroName.startsWith("(", m.end()) ? SymbolKind.Function : SymbolKind.Variable;
    }
    // Includes and other non-define directives are also reported as Variable.
    return SymbolKind.Variable;
  }

  @Override
  public @Nullable CPPName getCPPName() {
    String text = getChildTokenText(defineToken);
    return text != null ? CPPName.fromString(text) : null;
  }

  @Override
  public @Nullable CPPType getTypeOfDeclarator() {
    String macroValue = getTokenArgument(defineToken);
    // NULL is checked before the parameters are read, so its kind of definition does not matter.
    if (nullMacroName.equals(getCPPName())) {
      return CNullPointerType.INSTANCE;
    }

    if (macroValue != null) {
      List<String> signatureParams = getParameterList(defineToken);
      // Object-like macros, and function-like macros with an empty list such as FOO(), get no
      // type.
      if(signatureParams == null || signatureParams.size() == 0){
        return null;
      }
      List<CPPType> typeList = new ArrayList<>();
      for(String str : signatureParams){
        // Each parameter becomes an UnknownType named after it that is compatible with, and can
        // bind to, any type, so any argument type is accepted for it.
        UnknownType unknownType = new UnknownType(str){
          @Override
          public final boolean isCompatibleWith(CPPType type) { return true; }

          @Override
          public final boolean canBindTo(CPPType type) { return true; }
        };
        typeList.add(unknownType);
      }
      // The first argument is passed as null; the parameter types follow in declaration order, so
      // MAX(a, b) gives two permissive parameters.
      return FunctionType.fromTypes(null, typeList);
    }
    return null;
  }

  private static class MacroSignature {}
}
