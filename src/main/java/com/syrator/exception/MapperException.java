package com.syrator.exception;

/**
 *
 * This Exception is thrown when issues in mapping from one object to other
 */
public class MapperException extends Exception {

    /**
     * The fixed value keeps the serialized form stable across edits.
     */
    private static final long serialVersionUID = 1L;

    public MapperException() {
        super();
    }

    public MapperException(String message) {
        super(message);
    }

    public MapperException(Throwable cause) {
        super(cause);
    }

    public MapperException(String message, Throwable cause) {
        super(message, cause);
    }
}
