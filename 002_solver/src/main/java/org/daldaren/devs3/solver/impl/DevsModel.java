/*
 * Model entry point that builds a DEVS experiment for a model resource and an experiment resource,
 * then initialises it from the database graph.
 */
package org.daldaren.devs3.solver.impl;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.devs3.solver.internal.DevsExperiment;
import org.daldaren.simulation.experiment.IExperiment;
import org.daldaren.simulation.model.IModel;
import org.daldaren.simulation.project.IExperimentActivationListener;

public class DevsModel implements IModel {
    Resource model;

    public DevsModel(Resource model) {
        this.model = model;
    }

    @Override
    public IExperiment loadExperiment(ReadGraph g, Resource experiment, IExperimentActivationListener listener) {
        DevsExperiment exp = new DevsExperiment(model, experiment);
        try {
            exp.init(g, listener);
        } catch (Exception e) {
            listener.onFailure(e);
            return null;
        }
        return exp;
    }
}
