/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.simulation.project;

import java.util.function.Consumer;

import org.daldaren.db.Resource;
import org.daldaren.db.Session;
import org.daldaren.db.VirtualGraph;
import org.daldaren.db.WriteGraph;
import org.daldaren.db.common.request.WriteRequest;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.layer0.Layer0;
import org.daldaren.simulation.experiment.IExperiment;

public class ExperimentRuns {

    /**
     * Makes a run of the run type, named by exp's identifier, under the experiment; then hands the
     * run on and reports once to the listener.
     */
    public static void createRun(Session session, VirtualGraph graph, Resource experiment, IExperiment exp, String runTypeUri,
            IExperimentActivationListener listener, Consumer<Resource> external) {
        Resource[] run = new Resource[1];
        session.asyncRequest(new WriteRequest(graph) {
            @Override
            public void perform(WriteGraph graph) throws DatabaseException {
                Layer0 L0 = Layer0.getInstance(graph);
                run[0] = graph.newResource();
                graph.claim(run[0], L0.InstanceOf, graph.getResource(runTypeUri));
                graph.claimLiteral(run[0], L0.HasName, exp.getIdentifier());
                graph.claim(experiment, L0.ConsistsOf, run[0]);
            }
        }, error -> {
            if(error != null) {
                listener.onFailure(error);
            } else {
                external.accept(run[0]);
                listener.onExperimentActivated(exp);
            }
        });
    }
}
