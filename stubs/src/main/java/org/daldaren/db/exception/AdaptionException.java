/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db.exception;

public class AdaptionException extends DatabaseException {

    private static final long serialVersionUID = 1L;

    public AdaptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
