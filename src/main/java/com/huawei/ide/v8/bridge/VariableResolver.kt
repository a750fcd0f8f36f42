/*
 * Turns Chrome DevTools Protocol `RemoteObject` values into lsp4j debug `Variable` entries, each
 * with a short display string. The public `create*` methods choose a formatter by kind. Primitives
 * show their value or description. Functions are cut off at their body. Objects get
 * subtype-specific text or a preview of at most three properties. No state is shared between calls
 * except the compiled index-name pattern.
 */
package com.huawei.ide.v8.bridge

import com.github.kklisura.cdt.protocol.types.runtime.PropertyPreview
import com.github.kklisura.cdt.protocol.types.runtime.PropertyPreviewType
import com.github.kklisura.cdt.protocol.types.runtime.RemoteObject
import com.github.kklisura.cdt.protocol.types.runtime.RemoteObjectSubtype
import com.github.kklisura.cdt.protocol.types.runtime.RemoteObjectType
import com.huawei.ide.v8.util.V8Utils
import org.eclipse.lsp4j.debug.Variable
import java.util.regex.Pattern
import kotlin.math.min

object VariableResolver {

    /**
     * Matches property names made only of decimal digits, such as "0" or "12" but not "length".
     * Array previews use it to keep element entries.
     */
    private val INDEX_NAME_PATTERN = Pattern.compile("^\\d+$")

    /**
     * The display text comes from `getRemoteObjectDesc4Object`, and the type is `result.type`
     * passed through `V8Utils.uppercaseFirstLetter`.
     */
    fun createObjectVariable(name: String, result: RemoteObject, evaluateName: String,
                             context: VariableContext = VariableContext.VARIABLES): Variable {
        // Null is shown as fixed text with no children, before any preview formatting. (V8's
        // internal subtypes are not in the protocol library's list; its client hands them on as null.)
        if (result.subtype == RemoteObjectSubtype.NULL) {
            return createPrimitiveVariableWithValue(name, "null", evaluateName)
        }

        var value = getRemoteObjectDesc4Object(result)
        val propCount = PropCount(0, 0)

        if (result.subtype == RemoteObjectSubtype.ARRAY || result.subtype == RemoteObjectSubtype.TYPEDARRAY ||
            result.subtype == RemoteObjectSubtype.SET || result.subtype == RemoteObjectSubtype.MAP) {

        }

        return Variable().apply {
            this.name           = name
            this.value          = value
            this.type           = V8Utils.uppercaseFirstLetter(result.type)
            this.indexedVariables  = propCount.indexedVariables
            this.namedVariables    = propCount.namedVariables
        }
    }

    /**
     * A `variablesReference` of 0 tells a Debug Adapter Protocol client that the variable has no
     * children to expand.
     */
    fun createPrimitiveVariableWithValue(name: String, value: String, evaluateName: String) : Variable {
        return Variable().apply {
            this.name = name
            this.value = value
            this.variablesReference = 0
        }
    }

    /**
     * Numbers prefer the description over the raw value. Values that are absent fall back to the
     * description, or to an empty string.
     */
    fun createPrimitiveVariable(name: String, result: RemoteObject, evaluateName: String = "") : Variable {
        var variable = createPrimitiveVariableWithValue(name, getRemoteObjectDesc4Primitive(result), evaluateName)
        variable.type = V8Utils.uppercaseFirstLetter(result.type)
        return variable
    }

    fun createFunctionVariable(name: String, result: RemoteObject,
                               context: VariableContext = VariableContext.VARIABLES, evaluateName: String = ""): Variable {
        // The null check is needed because `getRemoteObjectDesc4Function` calls `indexOf` on the
        // description directly. A missing description gets the fixed placeholder.
        var value = if (result.description != null) {
            getRemoteObjectDesc4Function(result) ?: "function(){ ... }"
        } else {
            "function(){ ... }"
        }

        return Variable().apply {
            this.name = name
            this.value = value
            this.type = V8Utils.uppercaseFirstLetter(result.type)
        }
    }

    /**
     * For an error, only the first line is kept: "TypeError: x\n    at f" gives "TypeError: x". A
     * description that starts with a newline has index 0 and is returned whole. For a promise, a
     * preview status of "pending" with description "Promise" gives "Promise { pending }".
     */
    private fun getRemoteObjectDesc4Object(result: RemoteObject): String {
        val desc = result.description ?: ""
        when (result.subtype) {
            RemoteObjectSubtype.NULL -> return "null"
            RemoteObjectSubtype.ARRAY, RemoteObjectSubtype.TYPEDARRAY -> return getArrayPreview(result)
            RemoteObjectSubtype.ERROR -> {
                var firstLineIndex = desc.indexOf('\n')
                return if (firstLineIndex > 0) desc.substring(0, firstLineIndex) else desc
            }
            RemoteObjectSubtype.PROMISE -> {
                var promiseStatus = result.preview?.properties?.filter { it: PropertyPreview -> it.name == "[[PromiseStatus]]" }?.firstOrNull()
                return if (promiseStatus != null) { "$desc { ${promiseStatus.value} }"  } else { desc }
            }
            RemoteObjectSubtype.GENERATOR -> {
                var generatorStatus = result.preview?.properties?.filter { it.name == "[[GeneratorStatus]]" }?.firstOrNull()
                return if (generatorStatus != null) "$desc { ${generatorStatus.value} }"  else desc
            }
            else -> {}
        }

        // Any other object with a preview is shown with its properties. Without a preview, the
        // description is used, or an empty string if it is missing.
        return if (result.type == RemoteObjectType.OBJECT && result.preview != null) getObjectPreview(result) else {
            desc
        }
    }

    private fun getRemoteObjectDesc4Primitive(result: RemoteObject): String {
        return when {
            result.value == null -> return result.description ?: ""
            result.type == RemoteObjectType.NUMBER -> result.description ?: result.value?.toString() ?: ""
            result.type == RemoteObjectType.BOOLEAN -> result.value.toString()
            else -> {
                result.value?.toString() ?: ""
            }
        }
    }

    /**
     * The brace is checked before the arrow. So "function add(a, b) { return a + b }" gives
     * "function add(a, b) {...}", and "(x) => { ... }" is also cut at its brace. Only a brace-less
     * arrow like "(x) => x * 2" becomes "(x) => ...".
     */
    private fun getRemoteObjectDesc4Function(result: RemoteObject): String? {
        var desc = result.description
        val firstBraceIdx = desc.indexOf('{')
        if (firstBraceIdx >= 0) {
            return desc.substring(0, firstBraceIdx) + "{...}"
        } else {
            val firstArrorIdx = desc.indexOf("=>")
            if (firstArrorIdx >= 0) {
                return desc.substring(0, firstArrorIdx + 2) + " ..."
            } else {
                return result.description
            }
        }
    }

    /**
     * The first three preview properties are shown in preview order, and ",..." is added when more
     * exist or the preview overflowed. Example: description "Object" with a=1, b="x", c=true, d=2
     * gives Object{a: 1, b: "x", c: true,...}.
     */
    private fun getObjectPreview(result: RemoteObject, context: VariableContext = VariableContext.VARIABLES): String {
        val defaultLength = 3

        val desc = result.description
        val preview = result.preview

        if (preview != null) {
            var props =
                preview.properties.subList(0, min(preview.properties.size, defaultLength))
                    .map { p: PropertyPreview -> (p.name ?: "") + ": " + propertyPreviewToString(p) }.joinToString(", ")
            if (preview.overflow || preview.properties.size > defaultLength) {
                props = "$props,..."
            }
            return "$desc{$props}"
        } else return desc
    }

    private fun propertyPreviewToString(propertyPreview: PropertyPreview): String {
        // A missing value, or the text "undefined", is shown as the preview type in angle
        // brackets. String-typed entries are then wrapped in double quotes.
        var value = if (propertyPreview.value != null && propertyPreview.value != "undefined") trimProperty(propertyPreview.value) else "<${propertyPreview.type}>"
        if (propertyPreview.type == PropertyPreviewType.STRING) {
            return "\"$value\""
        }
        return value;
    }

    private fun trimProperty(value: String) : String {

        return value
    }

    /**
     * Non-index entries such as "length" are dropped before the first three elements are taken.
     * They are joined by "," without a space. Example: "Array(5)" with elements 1 to 5 gives
     * "Array(5)[1,2,3, ...]".
     */
    private fun getArrayPreview(result: RemoteObject, context: VariableContext = VariableContext.VARIABLES): String {
        val defaultLength = 3;
        var value = result.description
        val preview = result.preview
        if (preview != null) {
            val indexedProp = preview.getProperties().filter { p: PropertyPreview -> isIndexedPropName(p.name) }
            var propPreview = indexedProp.subList(0, min(defaultLength, indexedProp.size))
                    .map { p -> p.value }.joinToString(",")
            if (preview.overflow || indexedProp.size > defaultLength) {
                propPreview = "$propPreview, ..."
            }
            value = "$value[$propPreview]"
        }
        return value
    }

    private fun isIndexedPropName(name: String): Boolean {
        return INDEX_NAME_PATTERN.matcher(name).find()
    }
}
