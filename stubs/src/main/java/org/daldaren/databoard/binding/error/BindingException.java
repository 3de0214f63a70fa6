/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.databoard.binding.error;

public class BindingException extends Exception {

    private static final long serialVersionUID = 1L;

    public BindingException(String message) {
        super(message);
    }
}
