/*
 * Empty marker class with no state or behaviour of its own.
 */
package com.huawei.ide.hitrace.view.tree

class TraceRoot
