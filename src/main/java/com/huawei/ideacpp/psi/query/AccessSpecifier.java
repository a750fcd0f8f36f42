/*
 * Ranks C++ access levels by declaration order, from most open to least open.
 */
package com.huawei.ideacpp.psi.query;

public enum AccessSpecifier {
  PUBLIC,
  PROTECTED,
  PRIVATE;

  public final boolean canSee(final AccessSpecifier other) {
    return this.ordinal() >= other.ordinal();
  }

  public final AccessSpecifier laxest(final AccessSpecifier other) {
    // Returns the more open level: PROTECTED.laxest(PRIVATE) gives PROTECTED, and null gives this.
    return other == null ? this : canSee(other) ? other : this;
  }

  public final AccessSpecifier laxest(final AccessSpecifierTokenTypes other) {
    return other == null ? this : laxest(other.getAccessSpecifier());
  }

  @Override
  public final String toString() {
    return this == PUBLIC ? "public" : this == PROTECTED ? "protected" : "private";
  }
}
