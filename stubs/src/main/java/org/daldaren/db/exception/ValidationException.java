/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db.exception;

public class ValidationException extends DatabaseException {

    private static final long serialVersionUID = 1L;

    public ValidationException(Throwable cause) {
        super(cause);
    }
}
