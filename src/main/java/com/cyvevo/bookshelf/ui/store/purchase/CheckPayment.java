/*
 * Declares an empty class with no fields or methods.
 */
package com.cyvevo.bookshelf.ui.store.purchase;

public class CheckPayment {
}
