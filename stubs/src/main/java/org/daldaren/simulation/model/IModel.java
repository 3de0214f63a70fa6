/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.simulation.model;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.simulation.experiment.IExperiment;
import org.daldaren.simulation.project.IExperimentActivationListener;

public interface IModel {
    IExperiment loadExperiment(ReadGraph graph, Resource experiment, IExperimentActivationListener listener);
}
