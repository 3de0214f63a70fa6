package org.daldaren.devs3.solver.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.daldaren.charts.TrendSupport;
import org.daldaren.databoard.Bindings;
import org.daldaren.db.Resource;
import org.daldaren.db.Session;
import org.daldaren.devs3.solver.component.Coupled;
import org.daldaren.devs3.solver.impl.DevsModel;
import org.daldaren.devs3.solver.qss.BooleanSampler;
import org.daldaren.devs3.solver.qss.EventLogger;
import org.daldaren.devs3.solver.qss.GreaterOrEqualThan;
import org.daldaren.devs3.solver.qss.Integral;
import org.daldaren.devs3.solver.qss.LessOrEqualThan;
import org.daldaren.devs3.solver.qss.Sampler;
import org.daldaren.devs3.solver.qss.SetValue;
import org.daldaren.devs3.solver.qss.Gain;
import org.daldaren.event.ontology.EventResource;
import org.daldaren.layer0.Layer0;
import org.daldaren.simulation.experiment.ExperimentState;
import org.daldaren.simulation.experiment.IDynamicExperimentListener;
import org.daldaren.simulation.experiment.IExperiment;
import org.daldaren.simulation.model.IModel;
import org.daldaren.simulation.project.IExperimentActivationListener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The experiment as the platform drives it: a session with the shipped ontology and adapters, and
 * the test models.
 */
public class ExperimentTest {

    static final String T = "http://www.daldaren.org/Test/";

    Session session;
    List<DevsExperiment> experiments = new ArrayList<>();

    static class Activation implements IExperimentActivationListener {
        final CompletableFuture<IExperiment> done = new CompletableFuture<>();
        final AtomicInteger calls = new AtomicInteger();

        @Override
        public void onExperimentActivated(IExperiment experiment) {
            calls.incrementAndGet();
            done.complete(experiment);
        }

        @Override
        public void onFailure(Throwable e) {
            calls.incrementAndGet();
            done.completeExceptionally(e);
        }
    }

    @Before
    public void open() throws Exception {
        session = new Session();
        session.load(Paths.get(getClass().getResource("/test-model.graph").toURI()));
    }

    @After
    public void close() {
        for(DevsExperiment experiment : experiments)
            experiment.shutdown(new NullProgressMonitor());
    }

    DevsExperiment activate(String model, Activation activation) throws Exception {
        session.syncRequest(g -> g.getPossibleUniqueAdapter(g.getResource(T + model), IModel.class)
                .loadExperiment(g, g.getResource(T + model + "/Experiment"), activation));
        DevsExperiment experiment = (DevsExperiment) activation.done.get(10, TimeUnit.SECONDS);
        experiments.add(experiment);
        return experiment;
    }

    static void await(DevsExperiment experiment, ExperimentState state) throws InterruptedException {
        for(int i = 0; i < 1000 && experiment.getState() != state; i++)
            Thread.sleep(10);
        assertEquals(state, experiment.getState());
    }

    Resource run(DevsExperiment experiment) throws Exception {
        return session.syncRequest(g -> {
            Layer0 L0 = Layer0.getInstance(g);
            for(Resource r : g.getObjects(experiment.getResource(), L0.ConsistsOf))
                if(experiment.getIdentifier().equals(g.getPossibleRelatedValue(r, L0.HasName)))
                    return r;
            return null;
        });
    }

    /** The run's event log, read after the event writes queued so far. */
    List<Object[]> events(DevsExperiment experiment) throws Exception {
        Resource run = run(experiment);
        return session.asyncRequest(g -> {
            Layer0 L0 = Layer0.getInstance(g);
            EventResource EVENT = EventResource.getInstance(g);
            List<Object[]> result = new ArrayList<>();
            for(Resource e : g.getObjects(g.getSingleObject(run, EVENT.HasEventLog), L0.ConsistsOf))
                result.add(new Object[] { g.getRelatedValue(e, EVENT.HasOrder), g.getRelatedValue(e, EVENT.HasSource), g.getRelatedValue(e, EVENT.HasTime),
                        g.getRelatedValue(e, EVENT.HasTag), g.getRelatedValue(e, EVENT.HasMessage), g.getRelatedValue(e, EVENT.IsReturnEvent) });
            return result;
        }).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void activationBuildsTheComponentTreeAndARun() throws Exception {
        Activation activation = new Activation();
        DevsExperiment experiment = activate("Model", activation);
        Coupled root = (Coupled) experiment.component;
        Class<?>[] types = { SetValue.class, Integral.class, Sampler.class, GreaterOrEqualThan.class, EventLogger.class, LessOrEqualThan.class, BooleanSampler.class };
        String[] names = { "Set", "Int", "S", "Ge", "Log", "Le", "B" };
        for(int i = 0; i < names.length; i++)
            assertEquals(types[i], root.child(names[i]).getClass());
        assertEquals(Gain.class, root.child("Sub").child("Gain").getClass());
        assertEquals(3.0, root.child("Sub").child("Gain").variable("Scale").value());
        assertEquals(1.0, root.child("Ge").variable("Limit").value());
        assertNotNull(run(experiment));
        Thread.sleep(100);
        assertEquals(1, activation.calls.get());
    }

    @Test
    public void aModelThatCannotBeReadFails() throws Exception {
        Activation activation = new Activation();
        IExperiment experiment = session.syncRequest(g -> new DevsModel(g.getResource(T + "Model/Configuration"))
                .loadExperiment(g, g.getResource(T + "Model/Experiment"), activation));
        assertNull(experiment);
        assertTrue(activation.done.isCompletedExceptionally());
        Thread.sleep(100);
        assertEquals(1, activation.calls.get());
    }

    @Test
    public void unboundedRunStopsWhenNoEventIsLeft() throws Exception {
        DevsExperiment experiment = activate("Short", new Activation());
        List<Double> times = new CopyOnWriteArrayList<>();
        experiment.addListener(new IDynamicExperimentListener() {
            @Override
            public void timeChanged(double time) {
                times.add(time);
            }

            @Override
            public void stateChanged(ExperimentState state) {
            }
        });
        experiment.simulate(true);
        await(experiment, ExperimentState.STOPPED);
        assertEquals(0.5, experiment.getSimulationTime(), 1e-9);
        assertTrue(times.size() > 1);
        assertEquals(0.5, times.get(times.size() - 1), 1e-9);
    }

    @Test
    public void pausedRunStaysAtItsTime() throws Exception {
        DevsExperiment experiment = activate("Model", new Activation());
        long begin = System.nanoTime();
        experiment.simulate(true);
        Thread.sleep(300);
        experiment.simulate(false);
        double elapsed = (System.nanoTime() - begin) / 1e9;
        double time = experiment.getSimulationTime();
        // Paced at 0.2 s a unit.
        assertTrue(time > 0.5 && time <= elapsed / 0.2 + 0.1);
        Thread.sleep(200);
        assertEquals(ExperimentState.STOPPED, experiment.getState());
        assertEquals(time, experiment.getSimulationTime(), 0);
    }

    @Test
    public void boundedRunStopsAtItsEndWithoutStopEvents() throws Exception {
        DevsExperiment experiment = activate("Short", new Activation());
        experiment.simulateDuration(0.25);
        await(experiment, ExperimentState.STOPPED);
        assertEquals(0.25, experiment.getSimulationTime(), 0);
        for(Object[] event : events(experiment))
            assertTrue((Double) event[2] < 0.25);
        // The crossing at 0.5 is still pending after the stop.
        experiment.simulateDuration(0.5);
        await(experiment, ExperimentState.STOPPED);
        assertEquals(0.75, experiment.getSimulationTime(), 1e-12);
        List<Object[]> events = events(experiment);
        assertEquals(0.5, (Double) events.get(events.size() - 1)[2], 1e-9);
    }

    @Test
    public void shutdownEndsTheCoordinatorThread() throws Exception {
        DevsExperiment experiment = activate("Model", new Activation());
        experiment.simulate(true);
        experiment.shutdown(new NullProgressMonitor());
        Thread thread = ((DevsExperiment.DevsCoordinator) experiment.getCoordinator()).thread;
        thread.join(2000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void datasourceAndTrendFollowTheRun() throws Exception {
        DevsExperiment experiment = activate("Model", new Activation());
        experiment.simulateDuration(1.05);
        await(experiment, ExperimentState.STOPPED);
        DevsDatasource datasource = (DevsDatasource) experiment.getDatasource();
        assertEquals(Set.of("/Set#Value", "/S#Value", "/B#Value", "/Sub/S#Value"), Set.copyOf(datasource.getVariables()));
        assertEquals(Bindings.DOUBLE.type(), datasource.getType("/S#Value"));
        assertNull(datasource.getType("/Int#Value"));
        assertEquals(2, datasource.openHandle(null, "/Set#Value", Bindings.INTEGER).getValue());
        assertNull(datasource.openHandle(null, "/Nope#Value", Bindings.DOUBLE));

        TrendSupport trend = TrendSupport.get(experiment);
        List<String> items = trend.getItems();
        List<double[]> history = trend.getHistory();
        assertEquals(0.0, history.get(0)[0], 0);
        for(int i = 1; i < history.size(); i++)
            assertTrue(history.get(i)[0] > history.get(i - 1)[0]);
        double[] last = history.get(history.size() - 1);
        assertEquals(1.05, last[0], 0);
        // Samplers hold the value of the sample at 1.0; Sub's is bound through its exposed point.
        assertEquals(2.0, last[1 + items.indexOf("/S#Value")], 1e-4);
        assertEquals(6.0, last[1 + items.indexOf("/Sub/S#Value")], 1e-3);
        assertEquals(0.0, last[1 + items.indexOf("/B#Value")], 0);
    }

    @Test
    public void eventLoggerEventsGoToTheRunsEventLog() throws Exception {
        DevsExperiment experiment = activate("Short", new Activation());
        experiment.simulate(true);
        await(experiment, ExperimentState.STOPPED);
        List<Object[]> events = events(experiment);
        Object[] event = events.get(events.size() - 1);
        assertEquals(1, event[0]);
        assertEquals("Log", event[1]);
        assertEquals(0.5, (Double) event[2], 1e-9);
        assertEquals("tag", event[3]);
        assertEquals("message", event[4]);
        assertEquals(true, event[5]);
    }

    @Test
    public void eventsAfterShutdownAreDropped() throws Exception {
        DevsExperiment experiment = activate("Short", new Activation());
        experiment.shutdown(new NullProgressMonitor());
        int before = events(experiment).size();
        experiment.simulate(true);
        Thread.sleep(300);
        assertEquals(before, events(experiment).size());
    }
}
