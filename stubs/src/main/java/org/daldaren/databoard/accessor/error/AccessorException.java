/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.databoard.accessor.error;

public class AccessorException extends Exception {

    private static final long serialVersionUID = 1L;

    public AccessorException(Throwable cause) {
        super(cause);
    }
}
