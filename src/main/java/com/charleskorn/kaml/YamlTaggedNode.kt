/*
 * Pairs a tag with an inner YAML node whose path it shares; changing the path rebuilds only the
 * inner node.
 */
package com.charleskorn.kaml

public data class YamlTaggedNode(
    val tag: String,
    val innerNode: YamlNode,
) : YamlNode(path = innerNode.path) {
    override fun withPath(newPath: YamlPath): YamlNode = copy(innerNode = innerNode.withPath(newPath))
    override fun toString(): String {
        return "tagged '$tag': $innerNode"
    }
}
