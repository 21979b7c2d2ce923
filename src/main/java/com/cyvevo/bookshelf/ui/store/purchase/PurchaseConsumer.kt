/*
 * Wraps a Kotlin lambda as an RxJava Consumer, forwarding each accepted value unchanged.
 */
package com.cyvevo.bookshelf.ui.store.purchase

import io.reactivex.functions.Consumer

class PurchaseConsumer(private val function: (Any?) -> Unit) : Consumer<Any?> {

    override fun accept(t: Any?) {
        function.invoke(t)
    }

}
