/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.databoard.adapter;

public class AdapterConstructionException extends Exception {

    private static final long serialVersionUID = 1L;

    public AdapterConstructionException(String message) {
        super(message);
    }
}
