/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.simulation.project;

import org.daldaren.simulation.experiment.IExperiment;

/**
 * Passes one activation on after n reports, and the first failure at once; nothing after a
 * failure.
 */
public class CountingExperimentActivationListener implements IExperimentActivationListener {

    final IExperimentActivationListener listener;
    int remaining;

    public CountingExperimentActivationListener(IExperimentActivationListener listener, int n) {
        this.listener = listener;
        this.remaining = n;
    }

    @Override
    public synchronized void onExperimentActivated(IExperiment experiment) {
        if(--remaining == 0)
            listener.onExperimentActivated(experiment);
    }

    @Override
    public synchronized void onFailure(Throwable e) {
        if(remaining > 0) {
            remaining = -1;
            listener.onFailure(e);
        }
    }
}
