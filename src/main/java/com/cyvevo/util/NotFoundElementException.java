/*
 * Checked exception for an element that a search could not find; its four constructors mirror
 * those of Exception.
 */
package com.cyvevo.util;

public class NotFoundElementException extends Exception {
  private static final long serialVersionUID = 8518453005403033215L;

  public NotFoundElementException() {
  }

  public NotFoundElementException(String message) {
    super(message);
  }

  public NotFoundElementException(Throwable cause) {
    super(cause);
  }

  public NotFoundElementException(String message, Throwable cause) {
    super(message, cause);
  }

}
