/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.databoard.binding.error;

public class BindingConstructionException extends Exception {

    private static final long serialVersionUID = 1L;

    public BindingConstructionException(String message) {
        super(message);
    }
}
