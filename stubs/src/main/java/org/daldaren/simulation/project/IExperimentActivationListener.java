/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.simulation.project;

import org.daldaren.simulation.experiment.IExperiment;

public interface IExperimentActivationListener {
    void onExperimentActivated(IExperiment experiment);
    void onFailure(Throwable e);
}
