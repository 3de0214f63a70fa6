/*
 * Runs one experiment headless and prints its results. The loaded graph is searched for the first
 * DEVS Model with an Experiment part, and the model's IModel adapter loads that experiment. The
 * activation listener completes a CompletableFuture, so the main thread waits for the experiment
 * without polling. A state listener and a latch then block until the run stops, after which the
 * trend is printed. An async read prints the run's event log and sampler values, and the
 * experiment is shut down only after that read has finished.
 */
package org.daldaren.devs3.example;

import java.nio.file.Paths;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.daldaren.charts.TrendSupport;
import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.db.Session;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.db.layer0.variable.Variable;
import org.daldaren.db.layer0.variable.Variables;
import org.daldaren.devs3.ontology.DevsResource;
import org.daldaren.event.ontology.EventResource;
import org.daldaren.layer0.Layer0;
import org.daldaren.simulation.experiment.ExperimentState;
import org.daldaren.simulation.experiment.IDynamicExperiment;
import org.daldaren.simulation.experiment.IExperiment;
import org.daldaren.simulation.model.IModel;
import org.daldaren.simulation.ontology.SimulationResource;
import org.daldaren.simulation.project.IExperimentActivationListener;

/**
 * Does the platform's part: loads a model file, activates its experiment, runs it for a duration,
 * then prints the trend, the run's event log and each Sampler's Value read through the run.
 * Arguments: model file, duration (default 3).
 */
public class Main {

    public static void main(String[] args) throws Exception {
        Session session = new Session();
        // args[0] is required; a second argument such as "5" sets the duration, otherwise it is
        // 3.0.
        Collection<Resource> loaded = session.load(Paths.get(args[0]));
        double duration = args.length > 1 ? Double.parseDouble(args[1]) : 3.0;

        // onFailure completes this exceptionally, which surfaces below as an ExecutionException
        // from get.
        CompletableFuture<IExperiment> activation = new CompletableFuture<>();
        IExperimentActivationListener listener = new IExperimentActivationListener() {
            @Override
            public void onExperimentActivated(IExperiment experiment) {
                activation.complete(experiment);
            }

            @Override
            public void onFailure(Throwable e) {
                activation.completeExceptionally(e);
            }
        };
        // The read returns at the first match: the first loaded subject that is a DEVS Model and,
        // among its ConsistsOf parts, the first Experiment. Later models are not looked at.
        session.syncRequest(graph -> {
            Layer0 L0 = Layer0.getInstance(graph);
            for(Resource model : loaded)
                if(graph.isInstanceOf(model, DevsResource.getInstance(graph).Model))
                    for(Resource experiment : graph.getObjects(model, L0.ConsistsOf))
                        if(graph.isInstanceOf(experiment, SimulationResource.getInstance(graph).Experiment))
                            return graph.getPossibleUniqueAdapter(model, IModel.class).loadExperiment(graph, experiment, listener);
            // Reached only when no model with an experiment was found; the exception leaves main,
            // which declares throws Exception.
            throw new DatabaseException("No DEVS model with an experiment in " + args[0]);
        });

        IDynamicExperiment experiment;
        try {
            // Waits at most 10 seconds; a TimeoutException is not caught and ends main. The cast
            // requires a dynamic experiment.
            experiment = (IDynamicExperiment) activation.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            System.err.println("Activation failed: " + e.getCause());
            System.exit(1);
            // Java's definite-assignment rule needs this return, because System.exit is an
            // ordinary method call and experiment would otherwise be unassigned below.
            return;
        }

        CountDownLatch stopped = new CountDownLatch(1);
        // The listener is added before simulateDuration, so a STOPPED state reached during the run
        // still counts the latch down. await has no timeout.
        experiment.addListener(state -> {
            if(state == ExperimentState.STOPPED)
                stopped.countDown();
        });
        experiment.simulateDuration(duration);
        stopped.await();

        TrendSupport trend = TrendSupport.get(experiment);
        System.out.println("time " + String.join(" ", trend.getItems()));
        // row[0] is the time, printed as is; every other column uses four decimals, e.g. 2 prints
        // as " 2.0000".
        for(double[] row : trend.getHistory()) {
            StringBuilder line = new StringBuilder().append(row[0]);
            for(int i = 1; i < row.length; i++)
                line.append(String.format(" %.4f", row[i]));
            System.out.println(line);
        }

        // Asynchronous, so that the event writes queued before it are done first.
        session.asyncRequest(graph -> {
            Layer0 L0 = Layer0.getInstance(graph);
            EventResource EVENT = EventResource.getInstance(graph);
            // The run is named by the experiment's identifier under the experiment.
            Resource run = Variables.getVariable(graph, experiment.getResource()).getPossibleChild(graph, experiment.getIdentifier()).getRepresents(graph);
            System.out.println("Event log: order component time tag message return");
            // getSingleObject requires exactly one event log on the run; each entry is a
            // ConsistsOf part of it.
            for(Resource e : graph.getObjects(graph.getSingleObject(run, EVENT.HasEventLog), L0.ConsistsOf))
                System.out.println(graph.getRelatedValue(e, EVENT.HasOrder) + " " + graph.getRelatedValue(e, EVENT.HasSource) + " "
                        + graph.getRelatedValue(e, EVENT.HasTime) + " " + graph.getRelatedValue(e, EVENT.HasTag) + " \""
                        + graph.getRelatedValue(e, EVENT.HasMessage) + "\" " + graph.getRelatedValue(e, EVENT.IsReturnEvent));
            printSamplers(graph, Variables.getVariable(graph, run), "");
            return null;
        }).get();
        experiment.shutdown(new NullProgressMonitor());
    }

    /**
     * Walks the variable tree depth first and builds paths such as "/model/sampler2". The walk
     * stops at each Sampler, so a Sampler's own children are never visited.
     */
    static void printSamplers(ReadGraph graph, Variable variable, String path) throws DatabaseException {
        for(Variable child : variable.getChildren(graph)) {
            String childPath = path + "/" + child.getName(graph);
            if(graph.isInstanceOf(child.getRepresents(graph), DevsResource.getInstance(graph).Components_Sampler))
                System.out.println(childPath + "#Value through the run: " + child.getPossiblePropertyValue(graph, "Value"));
            else
                printSamplers(graph, child, childPath);
        }
    }
}
