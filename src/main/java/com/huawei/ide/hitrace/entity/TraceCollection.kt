/*
 * Declares TraceCollection, an empty class with no members or state.
 */
package com.huawei.ide.hitrace.entity

class TraceCollection
