/*
 * Unchecked IllegalStateException; the constructors that take a cause attach it with initCause
 * after setting any message.
 */
package com.teltelix.persistence.exception;

public class TransactionContextAlreadySetException extends IllegalStateException {

  public TransactionContextAlreadySetException() {
  }

  public TransactionContextAlreadySetException(String msg) {
    super(msg);
  }

  public TransactionContextAlreadySetException(String msg, Throwable cause) {
    super(msg);
    initCause(cause);
  }

  public TransactionContextAlreadySetException(Throwable cause) {
    initCause(cause);
  }

}
