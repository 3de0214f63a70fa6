/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db.procedure;

public interface Listener<T> {
    void execute(T result);
    boolean isDisposed();
}
