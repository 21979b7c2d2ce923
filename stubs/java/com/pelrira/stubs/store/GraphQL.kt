// Stand-in for the store's GraphQL server (not to be had here): a small GraphQL document parser
// and executor that the stand-in store server answers the app's operations with.
package com.pelrira.stubs.store

/** A GraphQL error that goes into the response's "errors" list. */
class GraphQLError(message: String, val category: String = "graphql-input") : Exception(message)

sealed class Selection
class Field(val alias: String?, val name: String, val args: Map<String, Any?>, val selections: List<Selection>) : Selection() {
    val key: String get() = alias ?: name
}
class Spread(val name: String) : Selection()
class Inline(val type: String?, val selections: List<Selection>) : Selection()

/** A variable reference inside argument values. */
class Variable(val name: String)

class Operation(val kind: String, val name: String?, val defaults: Map<String, Any?>, val selections: List<Selection>)
class Fragment(val name: String, val type: String, val selections: List<Selection>)
class Document(val operations: List<Operation>, val fragments: Map<String, Fragment>)

/** Parses the executable documents the app sends (queries, mutations, fragments). */
class Parser(private val src: String) {
    private var pos = 0

    private fun skip() {
        while (pos < src.length) {
            val c = src[pos]
            if (c.isWhitespace() || c == ',') pos++
            else if (c == '#') { while (pos < src.length && src[pos] != '\n') pos++ }
            else break
        }
    }

    private fun peek(): Char? { skip(); return if (pos < src.length) src[pos] else null }

    private fun expect(c: Char) {
        if (peek() != c) throw GraphQLError("Syntax Error: expected '$c' at $pos")
        pos++
    }

    private fun name(): String {
        skip()
        val start = pos
        while (pos < src.length && (src[pos].isLetterOrDigit() || src[pos] == '_')) pos++
        if (start == pos) throw GraphQLError("Syntax Error: expected a name at $pos")
        return src.substring(start, pos)
    }

    fun document(): Document {
        val ops = mutableListOf<Operation>()
        val frags = mutableMapOf<String, Fragment>()
        while (peek() != null) {
            if (peek() == '{') { ops.add(Operation("query", null, emptyMap(), selectionSet())); continue }
            when (val word = name()) {
                "query", "mutation" -> {
                    val opName = if (peek()?.let { it.isLetter() || it == '_' } == true) name() else null
                    val defaults = if (peek() == '(') variableDefinitions() else emptyMap()
                    directives()
                    ops.add(Operation(word, opName, defaults, selectionSet()))
                }
                "fragment" -> {
                    val fname = name()
                    if (name() != "on") throw GraphQLError("Syntax Error: expected 'on'")
                    val type = name()
                    directives()
                    frags[fname] = Fragment(fname, type, selectionSet())
                }
                else -> throw GraphQLError("Syntax Error: unexpected '$word'")
            }
        }
        return Document(ops, frags)
    }

    private fun variableDefinitions(): Map<String, Any?> {
        val defaults = mutableMapOf<String, Any?>()
        expect('(')
        while (peek() != ')') {
            expect('$')
            val v = name()
            expect(':')
            // The declared type is read and dropped, so this stub never checks or coerces a
            // variable against it, unlike GraphQL, which rejects a variable value of the wrong
            // type.
            type()
            if (peek() == '=') { pos++; defaults[v] = value() }
        }
        expect(')')
        return defaults
    }

    private fun type() {
        if (peek() == '[') { pos++; type(); expect(']') } else name()
        if (peek() == '!') pos++
    }

    private fun directives() {
        // Directives are parsed and then ignored here, so @skip and @include never drop a field,
        // unlike GraphQL, where @skip(if: true) leaves the field out.
        while (peek() == '@') { pos++; name(); if (peek() == '(') arguments() }
    }

    private fun selectionSet(): List<Selection> {
        expect('{')
        val out = mutableListOf<Selection>()
        while (peek() != '}') {
            if (src.startsWith("...", pos)) {
                pos += 3
                if (peek() == '{') out.add(Inline(null, selectionSet()))
                else {
                    val n = name()
                    if (n == "on") { val t = name(); directives(); out.add(Inline(t, selectionSet())) }
                    else { directives(); out.add(Spread(n)) }
                }
            } else {
                var n = name()
                var alias: String? = null
                if (peek() == ':') { pos++; alias = n; n = name() }
                val args = if (peek() == '(') arguments() else emptyMap()
                directives()
                val sel = if (peek() == '{') selectionSet() else emptyList()
                out.add(Field(alias, n, args, sel))
            }
        }
        expect('}')
        return out
    }

    private fun arguments(): Map<String, Any?> {
        val out = mutableMapOf<String, Any?>()
        expect('(')
        while (peek() != ')') {
            val n = name()
            expect(':')
            out[n] = value()
        }
        expect(')')
        return out
    }

    private fun value(): Any? {
        when (val c = peek()) {
            '$' -> { pos++; return Variable(name()) }
            '"' -> {
                pos++
                val sb = StringBuilder()
                while (src[pos] != '"') {
                    if (src[pos] == '\\') { pos++; sb.append(when (src[pos]) { 'n' -> '\n'; 't' -> '\t'; else -> src[pos] }) }
                    else sb.append(src[pos])
                    pos++
                }
                pos++
                return sb.toString()
            }
            '[' -> {
                pos++
                val list = mutableListOf<Any?>()
                while (peek() != ']') list.add(value())
                pos++
                return list
            }
            '{' -> {
                pos++
                val obj = mutableMapOf<String, Any?>()
                while (peek() != '}') { val n = name(); expect(':'); obj[n] = value() }
                pos++
                return obj
            }
            else -> {
                if (c != null && (c.isDigit() || c == '-')) {
                    val start = pos
                    pos++
                    while (pos < src.length && (src[pos].isDigit() || src[pos] in ".eE+-")) pos++
                    val text = src.substring(start, pos)
                    return if (text.any { it in ".eE" }) text.toDouble() else text.toLong()
                }
                return when (val n = name()) { "true" -> true; "false" -> false; "null" -> null; else -> n }
            }
        }
    }
}

/** A field of an object whose value depends on the field's arguments. */
fun interface Resolver {
    fun resolve(args: Map<String, Any?>): Any?
}

/**
 * Runs an operation against root resolvers. Objects are maps with "__typename" (and
 * "__interfaces" for fragments on interfaces); a map value may be a [Resolver].
 */
class Executor(private val doc: Document, private val variables: Map<String, Any?>) {
    val errors = mutableListOf<Map<String, Any?>>()

    fun run(operationName: String?, roots: Map<String, Resolver>): Map<String, Any?> {
        // With no operation name, the first operation runs even when the document holds several,
        // where GraphQL answers with an error instead.
        val op = doc.operations.firstOrNull { operationName == null || it.name == operationName }
            ?: throw GraphQLError("Unknown operation named \"$operationName\".")
        val vars = op.defaults + variables
        val out = linkedMapOf<String, Any?>()
        for (f in fields(op.selections, null)) {
            val resolver = roots[f.name]
            out[f.key] = try {
                if (resolver == null) throw GraphQLError("Cannot query field \"${f.name}\" on type \"${op.kind}\".")
                complete(resolver.resolve(args(f.args, vars)), f.selections, vars)
            } catch (e: GraphQLError) {
                // The error path holds only the root field's key, even when the failure came from
                // a nested field, whereas GraphQL's path leads down to the failing field itself.
                errors.add(mapOf("message" to e.message, "path" to listOf(f.key), "extensions" to mapOf("category" to e.category)))
                null
            } catch (e: RuntimeException) {
                errors.add(mapOf("message" to "Invalid request: ${e.message}", "path" to listOf(f.key), "extensions" to mapOf("category" to "graphql-input")))
                null
            }
        }
        return out
    }

    private fun args(a: Map<String, Any?>, vars: Map<String, Any?>): Map<String, Any?> = a.mapValues { resolveValue(it.value, vars) }

    private fun resolveValue(v: Any?, vars: Map<String, Any?>): Any? = when (v) {
        is Variable -> vars[v.name]
        is Map<*, *> -> v.entries.associate { it.key as String to resolveValue(it.value, vars) }
        is List<*> -> v.map { resolveValue(it, vars) }
        else -> v
    }

    private fun matches(type: String?, obj: Map<*, *>?): Boolean {
        if (type == null || obj == null) return true
        if (obj["__typename"] == type) return true
        return (obj["__interfaces"] as? List<*>)?.contains(type) == true
    }

    private fun fields(selections: List<Selection>, obj: Map<*, *>?): List<Field> {
        val out = mutableListOf<Field>()
        for (s in selections) when (s) {
            is Field -> out.add(s)
            is Spread -> {
                val fr = doc.fragments[s.name] ?: throw GraphQLError("Unknown fragment \"${s.name}\".")
                if (matches(fr.type, obj)) out.addAll(fields(fr.selections, obj))
            }
            is Inline -> if (matches(s.type, obj)) out.addAll(fields(s.selections, obj))
        }
        return out
    }

    private fun complete(value: Any?, selections: List<Selection>, vars: Map<String, Any?>): Any? {
        if (value == null || selections.isEmpty()) return value
        if (value is List<*>) return value.map { complete(it, selections, vars) }
        val obj = value as Map<*, *>
        val out = linkedMapOf<String, Any?>()
        for (f in fields(selections, obj)) {
            if (out.containsKey(f.key) && f.selections.isEmpty()) continue
            val raw = obj[f.name]
            val v = if (raw is Resolver) raw.resolve(args(f.args, vars)) else raw
            val done = complete(v, f.selections, vars)
            val prev = out[f.key]
            // A field selected twice (from a fragment and beside it) merges its sub-selections.
            out[f.key] = if (prev is Map<*, *> && done is Map<*, *>) prev + done else done
        }
        return out
    }
}
