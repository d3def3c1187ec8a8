/*
 * Stand-in for java-unrar's RarException: carries the junrar error it wraps.
 */
package de.innosystec.unrar.exception;

public class RarException extends Exception {
    public RarException(Throwable cause) {
        super(cause);
    }
}
