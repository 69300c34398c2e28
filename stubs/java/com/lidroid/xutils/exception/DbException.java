// Stand-in for xUtils 2 (com.lidroid.xutils): checked error thrown by DbUtils.
package com.lidroid.xutils.exception;

/**
 * Thrown by DbUtils when an entity cannot be mapped or a statement fails.
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
