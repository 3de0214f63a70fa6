/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.db.common.request;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.procedure.Listener;
import org.daldaren.db.request.Read;

/**
 * A read whose value is pushed by the subclass to the listeners that register. A plain read of it
 * registers a listener that takes the first value and is disposed at once.
 */
public abstract class SingletonPrimitiveRead<T> implements Read<T> {

    public abstract void register(ReadGraph graph, Listener<T> procedure);

    /**
     * Called when the platform drops the read.
     */
    public void unregistered() {
    }

    @Override
    public T perform(ReadGraph graph) {
        Object[] result = new Object[1];
        register(graph, new Listener<T>() {
            boolean done;

            @Override
            public void execute(T value) {
                result[0] = value;
                done = true;
            }

            @Override
            public boolean isDisposed() {
                return done;
            }
        });
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
