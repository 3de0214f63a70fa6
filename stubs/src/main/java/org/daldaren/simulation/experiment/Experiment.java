/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.simulation.experiment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.daldaren.db.Resource;

/**
 * An experiment on a model. Each instance has its own identifier; it starts STOPPED, and
 * changeState tells the subclass, then the listeners.
 */
public abstract class Experiment implements IExperiment {

    private static final AtomicInteger count = new AtomicInteger();

    protected final Resource experiment;
    protected final Resource model;
    protected volatile ExperimentState state = ExperimentState.STOPPED;
    protected final ListenerList listeners = new ListenerList();
    private final String identifier = "Experiment" + count.incrementAndGet();

    public Experiment(Resource experiment, Resource model) {
        this.experiment = experiment;
        this.model = model;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public Resource getResource() {
        return experiment;
    }

    @Override
    public Resource getModel() {
        return model;
    }

    @Override
    public ExperimentState getState() {
        return state;
    }

    @Override
    public void addListener(IExperimentListener listener) {
        listeners.add(listener);
    }

    protected void localStateChange() {
    }

    public void changeState(ExperimentState state) {
        this.state = state;
        localStateChange();
        for(IExperimentListener listener : listeners.getListeners())
            listener.stateChanged(state);
    }

    @Override
    public void shutdown(IProgressMonitor monitor) {
        changeState(ExperimentState.DISPOSED);
    }

    public static class ListenerList extends CopyOnWriteArrayList<IExperimentListener> {

        private static final long serialVersionUID = 1L;

        public List<IExperimentListener> getListeners() {
            return this;
        }
    }
}
