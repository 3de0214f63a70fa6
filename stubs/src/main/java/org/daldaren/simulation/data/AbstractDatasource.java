/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.simulation.data;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * notifyStep tells each listener, such as the history collector, that a step was taken.
 */
public abstract class AbstractDatasource implements Datasource {

    private final CopyOnWriteArrayList<DatasourceListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(DatasourceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(DatasourceListener listener) {
        listeners.remove(listener);
    }

    public void notifyStep() {
        for(DatasourceListener listener : listeners)
            listener.onStep(this);
    }
}
