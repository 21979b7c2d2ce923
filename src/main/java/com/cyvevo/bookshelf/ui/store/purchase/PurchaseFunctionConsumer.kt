/*
 * Module-internal RxJava Consumer that hands each accepted value, null included, to the wrapped
 * lambda.
 */
package com.cyvevo.bookshelf.ui.store.purchase

import io.reactivex.functions.Consumer

internal class PurchaseFunctionConsumer(private val function: (Any?) -> Unit) : Consumer<Any?> {

    override fun accept(t: Any?) {
        function.invoke(t)
    }

}
