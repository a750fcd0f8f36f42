package com.huawei.ide.qjs.bridge

/**
 * Shows the engine's names as they are.
 */
class VariableNameResolverImpl : VariableNameResolver
