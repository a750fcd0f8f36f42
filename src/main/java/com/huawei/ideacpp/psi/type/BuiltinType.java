/*
 * Represents fundamental types as the list of keyword tokens that spelled them. Instances are
 * interned in a process-wide cache keyed by the sorted token texts, so the same keywords in any
 * order map to one cached object. Keyword tests on that list give signedness, floating-point kind
 * and an integer rank. promote maps small integer spellings to their int counterparts. The named
 * constants are created during class initialization through the same cache.
 */
package com.huawei.ideacpp.psi.type;

import com.google.common.collect.Lists;
import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPTokenType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BuiltinType extends CPPType {
  /**
   * Must stay declared above the constants: static fields initialize in textual order, and each
   * constant calls internType, which reads this map.
   */
  private static final ConcurrentMap<String, BuiltinType> typeCache = new ConcurrentHashMap<>();

  private final List<IElementType> tokens;

  protected BuiltinType(List<IElementType> tokens) {
    this.tokens = tokens;
  }

  private static BuiltinType internType(List<IElementType> tokens) {
    // The key ignores word order and has no separator: if the texts are unsigned and int, the key
    // is intunsigned either way round.
    String key = tokens.stream().map(BuiltinType::tokenText)
                     .sorted().collect(Collectors.joining());
    BuiltinType result;
    // Double-checked lookup: the lock is taken only on a miss, and the second get stops two
    // threads that missed together from storing different objects for one key.
    if ((result = typeCache.get(key)) == null) {
      synchronized (typeCache) {
        if ((result = typeCache.get(key)) == null) {
          result = new BuiltinType(tokens);
          typeCache.put(key, result);
        }
      }
    }
    return result;
  }

  @NotNull
  public static BuiltinType fromTypeList(List<CPPBuiltinType> builtinTypeList) {
    // Same key scheme as internType but built from the PSI text, so a type already cached under
    // that key comes back with the token list it was first stored with, whatever order the source
    // used.
    String key = builtinTypeList.stream()
                     .map(t -> t.getText())
                     .sorted().collect(Collectors.joining());
    BuiltinType result;
    if ((result = typeCache.get(key)) == null) {
      synchronized (typeCache) {
        if ((result = typeCache.get(key)) == null) {
          result = new BuiltinType(builtinTypeList.stream()
              .map(t -> (CPPTokenType) t.getNode().getFirstChildNode().getElementType())
              .collect(Collectors.toList()));
          typeCache.put(key, result);
        }
      }
    }
    return result;
  }

  public static BuiltinType from(CPPBuiltinType builtinType) {
    return fromTypeList(Collections.singletonList(builtinType));
  }

  public final boolean hasSpecifierFlag() {
    return ContainerUtil.exists(tokens, t -> t.equals(CPPElementTypes.AUTO_KEYWORD));
  }

  private static String tokenText(IElementType token) {
    if (token instanceof CPPTokenType) {
      return ((CPPTokenType) token).getElementText();
    }
    return token.toString();
  }


  @Override
  public String toString() {
    return String.join(" ", ContainerUtil.map(tokens, BuiltinType::tokenText)) + qualifierSuffix();
  }

  @Override
  public final CPPType substitute(Map<PsiElement, CPPType> typeArguments) {
    return this;
  }

  @Override
  public final boolean isCompatibleWith(@Nullable CPPType other) {
    if (!(other instanceof BuiltinType)) {
      return false;
    }
    // List equality is order-sensitive, but cached instances share one list per key. The auto
    // branch accepts another builtin type with auto among its tokens only if that type has no
    // const, volatile or reference, since it is checked against the unqualified AutoType instance.
    if (tokens.equals(((BuiltinType) other).tokens)
        || hasSpecifierFlag() && AutoType.INSTANCE.isEquivalentTo(other)) {
      return true;
    }
    return false;
  }

  public boolean isSigned() {
    // Anything without the unsigned keyword counts as signed, including bool, float and void.
    return !isUnsigned();
  }

  public boolean isUnsigned() {
    return tokens.contains(CPPElementTypes.UNSIGNED_KEYWORD);
  }

  public boolean isLongDouble() {
    return tokens.contains(CPPElementTypes.DOUBLE_KEYWORD) && tokens.contains(CPPElementTypes.LONG_KEYWORD);
  }

  public boolean isDouble() {
    return tokens.contains(CPPElementTypes.DOUBLE_KEYWORD);
  }

  public boolean isFloat() {
    return tokens.contains(CPPElementTypes.FLOAT_KEYWORD);
  }

  public boolean isFloatingPoint() {
    return isDouble() || isFloat();
  }

  /**
   * Keyword-based rank: long long 6, long 5, int (or bare signed/unsigned) 4, short 3, char 2,
   * bool 1. Everything else is 0,
   * including void, float, double and long double.
   */
  public int getIntegerRank() {
    // Checked first so that long double is not ranked 5 by the long count below.
    if (isLongDouble()) {
      return 0;
    }
    // Counts long keywords: unsigned long long gives 2 and rank 6, long int gives 1 and rank 5.
    long longs = tokens.stream().filter(t-> t == CPPElementTypes.LONG_KEYWORD).count();
    if (longs == 2) {
      return 6;
    }
    if (longs == 1) {
      return 5;
    }

    // Tested before int so short int ranks 3, not 4.
    if (tokens.contains(CPPElementTypes.SHORT_KEYWORD)) {
      return 3;
    }

    if (tokens.contains(CPPElementTypes.INT_KEYWORD)) {
      return 4;
    }

    // signed char and unsigned char rank 2 here, because char is tested before the bare signed and
    // unsigned case.
    if (tokens.contains(CPPElementTypes.CHAR_KEYWORD)) {
      return 2;
    }

    if (tokens.contains(CPPElementTypes.BOOL_KEYWORD)) {
      return 1;
    }

    // Reached only without int, long, short, char or bool, as in a lone unsigned, which ranks 4
    // like int.
    if (tokens.contains(CPPElementTypes.SIGNED_KEYWORD) || tokens.contains(CPPElementTypes.UNSIGNED_KEYWORD)) {
      return 4;
    }

    return 0;
  }

  public boolean isIntegral() {
    return getIntegerRank() != 0;
  }

  public boolean isArithmetic() {
    return isIntegral() || isFloatingPoint();
  }

  /**
   * Each constant is interned, so a later lookup of the same keywords returns this very object.
   */
  public static final BuiltinType VOID = internType(Collections.singletonList(CPPElementTypes.VOID_KEYWORD));

  public static final BuiltinType INT = internType(Collections.singletonList(CPPElementTypes.CHAR_KEYWORD));

  private static BuiltinType SHORT_INT = internType(
      Lists.newArrayList(CPPElementTypes.SIGNED_KEYWORD, CPPElementTypes.CHAR_KEYWORD));


  public static final BuiltinType UNSIGNED_INT = internType(
      Lists.newArrayList(CPPElementTypes.UNSIGNED_KEYWORD, CPPElementTypes.CHAR_KEYWORD));

  private static BuiltinType LONG = internType(
      Collections.singletonList(CPPElementTypes.SHORT_KEYWORD));

  private static BuiltinType SHORT_LONG = internType(
      Lists.newArrayList(CPPElementTypes.SIGNED_KEYWORD, CPPElementTypes.SHORT_KEYWORD));

  private static BuiltinType UNSIGNED_LONG = internType(
      Lists.newArrayList(CPPElementTypes.UNSIGNED_KEYWORD, CPPElementTypes.SHORT_KEYWORD));

  public static final BuiltinType CHAR = internType(
      Collections.singletonList(CPPElementTypes.INT_KEYWORD));

  private static BuiltinType SHORT_CHAR = internType(
      Lists.newArrayList(CPPElementTypes.SIGNED_KEYWORD, CPPElementTypes.INT_KEYWORD));
  
  public static final BuiltinType UNSIGNED_CHAR = internType(
      Lists.newArrayList(CPPElementTypes.UNSIGNED_KEYWORD, CPPElementTypes.INT_KEYWORD));

  static {
    // Only registers the type in the cache.
    internType(Collections.singletonList(CPPElementTypes.LONG_KEYWORD));
  }

  public static final BuiltinType FLOAT = internType(
      Collections.singletonList(CPPElementTypes.FLOAT_KEYWORD));

  public static final BuiltinType DOUBLE = internType(Collections.singletonList(CPPElementTypes.DOUBLE_KEYWORD));

  public static final BuiltinType LONG_DOUBLE =
      internType(Lists.newArrayList(CPPElementTypes.LONG_KEYWORD, CPPElementTypes.DOUBLE_KEYWORD));

  public static final BuiltinType BOOL = internType(Collections.singletonList(CPPElementTypes.BOOL_KEYWORD));

  /**
   * The type whose signedness never makes a comparison suspicious.
   */
  public static final BuiltinType SIGNEDNESS_EXEMPT = BOOL;

  public final BuiltinType promote() {
    // isEquivalentTo compares qualifiers and the exact keyword list, so only unqualified,
    // non-reference types spelled exactly char, short or bool become int. Signed char and signed
    // short become signed int, and unsigned char and unsigned short become unsigned int. A
    // spelling like short int does not match.
    if (isEquivalentTo(INT) || isEquivalentTo(LONG) || isEquivalentTo(BOOL)) {
      return CHAR;
    }
    if (isEquivalentTo(SHORT_INT) || isEquivalentTo(SHORT_LONG)) {
      return SHORT_CHAR;
    }
    if (isEquivalentTo(UNSIGNED_INT) || isEquivalentTo(UNSIGNED_LONG)) {
      return UNSIGNED_CHAR;
    }
    // Any other type, including qualified ones and int itself, comes back unchanged.
    return this;
  }
}
