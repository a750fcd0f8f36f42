/*
 * Lets an element pass each of its attributes to a callback.
 */
package com.huawei.ideacpp.psi.query;

import java.util.function.Consumer;

public interface Attributable {
  void forEachAttribute(Consumer<Attribute> callback);
}
