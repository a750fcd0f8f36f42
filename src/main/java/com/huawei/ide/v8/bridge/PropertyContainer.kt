/*
 * Wraps a plain object id so its properties can be expanded.
 */
package com.huawei.ide.v8.bridge

class PropertyContainer(
        objectId: String
) : BaseVariableContainer(objectId)
