/*
 * Database read whose result is a counter. Each fire() increments it and pushes the new count to
 * every registered listener that is not disposed; once the read is unregistered, fire does
 * nothing.
 */
package org.daldaren.devs3.solver.internal;

import java.util.concurrent.CopyOnWriteArrayList;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.common.request.SingletonPrimitiveRead;
import org.daldaren.db.procedure.Listener;

class TriggeringRead extends SingletonPrimitiveRead<Integer> {

    private boolean alive = true;
    private Integer counter = 0;
    /**
     * Copy-on-write lets fire iterate while register adds listeners.
     */
    private CopyOnWriteArrayList<Listener<Integer>> listeners = new CopyOnWriteArrayList<Listener<Integer>>();

    public TriggeringRead() {
    }

    @Override
    public void register(ReadGraph graph, Listener<Integer> procedure) {
        // A new listener gets the current count at once and is kept only if it is still not
        // disposed.
        procedure.execute(counter);
        if (!procedure.isDisposed())
            listeners.add(procedure);
    }

    @Override
    public void unregistered() {
        alive = false;
        listeners.clear();
    }

    public void fire() {
        if (!alive)
            return;
        counter = counter + 1;
        for (Listener<Integer> listener : listeners) {
            if (listener.isDisposed())
                continue;
            listener.execute(counter);
        }
    }
}
