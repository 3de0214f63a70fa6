/*
 * Loads the test models from a graph file into a new session before each test and activates a
 * model's experiment through its IModel adapter, waiting on an Activation listener. Each test
 * drives the experiment with simulate or simulateDuration and polls its state. The tests check the
 * built component tree, a failed load, unbounded, paused and bounded runs, shutdown, the
 * datasource and trend history, and the run's event log. They also cover property variables bound
 * to the solver, writes and refresh. Every activated experiment is recorded so close shuts it down
 * after each test.
 */
package org.daldaren.devs3.solver.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.daldaren.charts.TrendSupport;
import org.daldaren.databoard.Bindings;
import org.daldaren.db.Resource;
import org.daldaren.db.RequestProcessor;
import org.daldaren.db.Session;
import org.daldaren.db.WriteGraph;
import org.daldaren.db.common.request.WriteRequest;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.db.layer0.variable.Variable;
import org.daldaren.db.layer0.variable.Variables;
import org.daldaren.db.procedure.Listener;
import org.daldaren.devs3.ontology.DevsResource;
import org.daldaren.devs3.solver.component.Coupled;
import org.daldaren.devs3.solver.impl.Coordinator;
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
import org.daldaren.utils.datastructures.Pair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The experiment as the platform drives it: a session with the shipped ontology and adapters, and
 * the test models.
 */
public class ExperimentTest {

    /**
     * Model names and the suffix /Experiment are appended to build resource URIs.
     */
    static final String T = "http://www.daldaren.org/Test/";

    Session session;
    List<DevsExperiment> experiments = new ArrayList<>();

    /**
     * The future completes on the first callback, success or failure; calls counts every callback,
     * so tests can check there was exactly one.
     */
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
        // Read from the test classpath, so it needs that resource on the path.
        session.load(Paths.get(getClass().getResource("/test-model.graph").toURI()));
    }

    @After
    public void close() {
        // Shuts each experiment down so coordinator threads do not outlive the test.
        for(DevsExperiment experiment : experiments)
            experiment.shutdown(new NullProgressMonitor());
    }

    DevsExperiment activate(String model, Activation activation) throws Exception {
        // loadExperiment reports its result through the listener, so the experiment is taken from
        // the future, with a 10 second limit.
        session.syncRequest(g -> g.getPossibleUniqueAdapter(g.getResource(T + model), IModel.class)
                .loadExperiment(g, g.getResource(T + model + "/Experiment"), activation));
        DevsExperiment experiment = (DevsExperiment) activation.done.get(10, TimeUnit.SECONDS);
        // Recorded before any assertion, so close shuts it down even when the test fails.
        experiments.add(experiment);
        return experiment;
    }

    static void await(DevsExperiment experiment, ExperimentState state) throws InterruptedException {
        // Polls every 10 ms up to 1000 times, about 10 seconds, then asserts, so a timeout fails
        // showing the state reached.
        for(int i = 0; i < 1000 && experiment.getState() != state; i++)
            Thread.sleep(10);
        assertEquals(state, experiment.getState());
    }

    Resource run(DevsExperiment experiment) throws Exception {
        // The run is the child, named by the experiment's identifier, of the experiment resource's
        // variable; its represented resource is returned.
        return session.syncRequest(g -> Variables.getVariable(g, experiment.getResource()).getPossibleChild(g, experiment.getIdentifier()).getRepresents(g));
    }

    /** The run's event log, read after the event writes queued so far. */
    List<Object[]> events(DevsExperiment experiment) throws Exception {
        Resource run = run(experiment);
        return session.asyncRequest(g -> {
            Layer0 L0 = Layer0.getInstance(g);
            EventResource EVENT = EventResource.getInstance(g);
            List<Object[]> result = new ArrayList<>();
            // getSingleObject expects exactly one event log on the run.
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
        // Parallel arrays: the child named names[i] must be of class types[i].
        Class<?>[] types = { SetValue.class, Integral.class, Sampler.class, GreaterOrEqualThan.class, EventLogger.class, LessOrEqualThan.class, BooleanSampler.class };
        String[] names = { "Set", "Int", "S", "Ge", "Log", "Le", "B" };
        for(int i = 0; i < names.length; i++)
            assertEquals(types[i], root.child(names[i]).getClass());
        assertEquals(Gain.class, root.child("Sub").child("Gain").getClass());
        assertEquals(3.0, root.child("Sub").child("Gain").variable("Scale").value());
        assertEquals(1.0, root.child("Ge").variable("Limit").value());
        assertNotNull(run(experiment));
        // The pause gives a late second callback time to arrive before calls is counted.
        Thread.sleep(100);
        assertEquals(1, activation.calls.get());
    }

    @Test
    public void aModelThatCannotBeReadFails() throws Exception {
        Activation activation = new Activation();
        // Built on the configuration instead of the model, so loading fails inside the call: it
        // returns null and completes the listener exceptionally.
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
        // Unbounded; the run stops by itself when no event is left, here at 0.5.
        experiment.simulate(true);
        await(experiment, ExperimentState.STOPPED);
        assertEquals(0.5, experiment.getSimulationTime(), 1e-9);
        assertTrue(times.size() > 1);
        // The last time passed to listeners is the final simulation time.
        assertEquals(0.5, times.get(times.size() - 1), 1e-9);
    }

    @Test
    public void pausedRunStaysAtItsTime() throws Exception {
        DevsExperiment experiment = activate("Model", new Activation());
        long begin = System.nanoTime();
        experiment.simulate(true);
        // After 0.3 s at 0.2 s a unit, elapsed 0.31 s bounds time by 0.31 / 0.2 + 0.1 = 1.65, and
        // time must exceed 0.5.
        Thread.sleep(300);
        experiment.simulate(false);
        double elapsed = (System.nanoTime() - begin) / 1e9;
        double time = experiment.getSimulationTime();
        // Paced at 0.2 s a unit.
        assertTrue(time > 0.5 && time <= elapsed / 0.2 + 0.1);
        // Once paused, the state is STOPPED and the time does not move.
        Thread.sleep(200);
        assertEquals(ExperimentState.STOPPED, experiment.getState());
        assertEquals(time, experiment.getSimulationTime(), 0);
    }

    @Test
    public void boundedRunStopsAtItsEndWithoutStopEvents() throws Exception {
        DevsExperiment experiment = activate("Short", new Activation());
        // Stops at 0.25 before the event at 0.5, so every logged time is below 0.25.
        experiment.simulateDuration(0.25);
        await(experiment, ExperimentState.STOPPED);
        assertEquals(0.25, experiment.getSimulationTime(), 0);
        for(Object[] event : events(experiment))
            assertTrue((Double) event[2] < 0.25);
        // The crossing at 0.5 is still pending after the stop.
        experiment.simulateDuration(0.5);
        await(experiment, ExperimentState.STOPPED);
        // The duration counts from the current time: 0.25 + 0.5 = 0.75.
        assertEquals(0.75, experiment.getSimulationTime(), 1e-12);
        List<Object[]> events = events(experiment);
        assertEquals(0.5, (Double) events.get(events.size() - 1)[2], 1e-9);
    }

    @Test
    public void shutdownEndsTheCoordinatorThread() throws Exception {
        DevsExperiment experiment = activate("Model", new Activation());
        experiment.simulate(true);
        experiment.shutdown(new NullProgressMonitor());
        // The coordinator's worker thread.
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
        // Only these four values are published; Int's value is not, so its type is null.
        assertEquals(Set.of("/Set#Value", "/S#Value", "/B#Value", "/Sub/S#Value"), Set.copyOf(datasource.getVariables()));
        assertEquals(Bindings.DOUBLE.type(), datasource.getType("/S#Value"));
        assertNull(datasource.getType("/Int#Value"));
        // Read through an INTEGER binding, Set's value is 2.
        assertEquals(2, datasource.openHandle(null, "/Set#Value", Bindings.INTEGER).getValue());
        assertNull(datasource.openHandle(null, "/Nope#Value", Bindings.DOUBLE));

        TrendSupport trend = TrendSupport.get(experiment);
        List<String> items = trend.getItems();
        List<double[]> history = trend.getHistory();
        // Each row holds time in column 0 and the items from column 1 in getItems order; times
        // strictly increase from 0.
        assertEquals(0.0, history.get(0)[0], 0);
        for(int i = 1; i < history.size(); i++)
            assertTrue(history.get(i)[0] > history.get(i - 1)[0]);
        double[] last = history.get(history.size() - 1);
        // The last row is at the bound itself.
        assertEquals(1.05, last[0], 0);
        // Samplers hold the value of the sample at 1.0; Sub's is bound through its exposed point.
        assertEquals(2.0, last[1 + items.indexOf("/S#Value")], 1e-4);
        // 6.0 is 2 times the Gain Scale of 3.0, the relation the refresh test also checks.
        assertEquals(6.0, last[1 + items.indexOf("/Sub/S#Value")], 1e-3);
        // A false boolean sample shows as 0.0.
        assertEquals(0.0, last[1 + items.indexOf("/B#Value")], 0);
    }

    @Test
    public void eventLoggerEventsGoToTheRunsEventLog() throws Exception {
        DevsExperiment experiment = activate("Short", new Activation());
        experiment.simulate(true);
        await(experiment, ExperimentState.STOPPED);
        List<Object[]> events = events(experiment);
        Object[] event = events.get(events.size() - 1);
        // Columns follow NewEvent: order, source, time, tag, message and return flag.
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
        // After shutdown, EventSupport drops queued events, so the log size stays as it was.
        experiment.shutdown(new NullProgressMonitor());
        int before = events(experiment).size();
        experiment.simulate(true);
        Thread.sleep(300);
        assertEquals(before, events(experiment).size());
    }

    /** The variable of a component's property under the run, by path. */
    static Variable property(org.daldaren.db.ReadGraph g, Resource run, String property, String... path) throws DatabaseException {
        // Walks the path by child names from the run's variable, then takes the named property.
        Variable v = Variables.getVariable(g, run);
        for(String name : path)
            v = v.getPossibleChild(g, name);
        return v.getPossibleProperty(g, property);
    }

    double trendValue(DevsExperiment experiment, String item) {
        TrendSupport trend = TrendSupport.get(experiment);
        List<double[]> history = trend.getHistory();
        // Last row of the history; item columns start at 1.
        return history.get(history.size() - 1)[1 + trend.getItems().indexOf(item)];
    }

    @Test
    public void aSamplersValueIsTheSolversThroughTheRunAndTheStoredOneElsewhere() throws Exception {
        DevsExperiment experiment = activate("Model", new Activation());
        Resource run = run(experiment);
        List<Object> updates = new CopyOnWriteArrayList<>();
        AtomicBoolean disposed = new AtomicBoolean();
        // The listener gets every new value of S's Value until it reports itself disposed.
        session.syncRequest(g -> property(g, run, "Value", "S").getValue(g), new Listener<Object>() {
            @Override
            public void execute(Object value) {
                updates.add(value);
            }

            @Override
            public boolean isDisposed() {
                return disposed.get();
            }
        });
        experiment.simulateDuration(5.05);
        await(experiment, ExperimentState.STOPPED);
        // Samples only grow here, so the updates never decrease.
        assertTrue(updates.size() >= 3);
        for(int i = 1; i < updates.size(); i++)
            assertTrue((Double) updates.get(i) >= (Double) updates.get(i - 1));
        disposed.set(true);
        // An empty request handled after the listener's disposal; the further run below must add
        // no updates.
        session.asyncRequest(g -> null).get(10, TimeUnit.SECONDS);
        int count = updates.size();
        experiment.simulateDuration(1.0);
        await(experiment, ExperimentState.STOPPED);
        assertEquals(count, updates.size());

        session.syncRequest(new WriteRequest() {
            @Override
            public void perform(WriteGraph g) throws DatabaseException {
                property(g, run, "Value", "S").setValue(g, 7.0);
            }
        });
        session.syncRequest(g -> {
            // The run's property still gives the solver's value: 12.0 after 6.05 units, sampled at
            // 6.0 like 2.0 at 1.0 above, and Sub's is three times that. The write went to the
            // stored configuration value.
            assertEquals(12.0, (Double) property(g, run, "Value", "S").getValue(g), 1e-4);
            assertEquals(36.0, (Double) property(g, run, "Value", "Sub", "S").getValue(g), 1e-3);
            Variable stored = Variables.getVariable(g, g.getResource(T + "Model/Configuration/S"));
            assertEquals(7.0, stored.getPossiblePropertyValue(g, "Value"));
            // ParameterValueAccessor reports the stored value as a double.
            assertEquals(Bindings.DOUBLE.type(), new ParameterValueAccessor().getDatatype(g, stored.getPossibleProperty(g, "Value")));
            return null;
        });
    }

    @Test
    public void writingASetValueSendsTheNewLevelDownstream() throws Exception {
        DevsExperiment experiment = activate("Model", new Activation());
        Resource run = run(experiment);
        @SuppressWarnings("rawtypes")
        Pair<DevsExperiment, org.daldaren.devs3.solver.impl.Variable> set = session.syncRequest(g -> g.sync(new DevsExperiment.GetProperty(property(g, run, "Value", "Set"))));
        assertSame(experiment, set.first);
        assertTrue(set.second.isWritable());
        session.syncRequest(g -> {
            // The same Variable object found in the component tree.
            assertSame(experiment.component.child("Sub").child("S").variable("Value"), g.sync(new DevsExperiment.GetProperty(property(g, run, "Value", "Sub", "S"))).second);
            assertEquals(2.0, DevsExperiment.resolve(g, property(g, run, "Value", "Set")));
            // An unknown property name gives null.
            assertNull(g.sync(new DevsExperiment.GetProperty(property(g, run, "Nope", "Set"))));
            return null;
        });
        experiment.simulateDuration(0.55);
        await(experiment, ExperimentState.STOPPED);
        // The platform writes under the coordinator's lock and runs what the write queued.
        synchronized(experiment.getCoordinator()) {
            // write only queues the change; executeImmediate runs it while the lock is held.
            set.second.write(5.0);
            ((Coordinator) experiment.getCoordinator()).executeImmediate();
        }
        experiment.simulateDuration(0.5);
        await(experiment, ExperimentState.STOPPED);
        // The run stops at 0.55 with S at 2 × 0.55 = 1.1, then climbs at 5 until the sample at
        // 1.0: 1.1 + 5 × 0.45 = 3.35.
        assertEquals(1.1 + 5 * 0.45, trendValue(experiment, "/S#Value"), 1e-4);
        assertEquals(5.0, trendValue(experiment, "/Set#Value"), 0);
    }

    @Test
    public void refreshReadsTheChangedModelAgain() throws Exception {
        DevsExperiment experiment = activate("Model", new Activation());
        // Two rounds, Scale 10 then 1, each calling a different refresh overload.
        for(double scale : new double[] { 10.0, 1.0 }) {
            experiment.simulateDuration(0.3);
            await(experiment, ExperimentState.STOPPED);
            Thread old = ((DevsExperiment.DevsCoordinator) experiment.getCoordinator()).thread;
            session.syncRequest(new WriteRequest() {
                @Override
                public void perform(WriteGraph g) throws DatabaseException {
                    // Changes the Gain's Scale in the configuration, which refresh reads again.
                    g.claimLiteral(g.getResource(T + "Model/Configuration/Sub/Gain"), DevsResource.getInstance(g).Components_Gain_Scale, scale);
                }
            });
            if(scale == 10.0)
                experiment.refresh(session);
            else
                experiment.refresh((RequestProcessor) session);
            // Waits on an empty request for pending session work, after which the old coordinator
            // thread must be gone.
            session.asyncRequest(g -> null).get(10, TimeUnit.SECONDS);
            assertFalse(old.isAlive());
            // A refreshed experiment starts again from time 0.
            assertEquals(0.0, experiment.getSimulationTime(), 0);
            experiment.simulateDuration(1.05);
            await(experiment, ExperimentState.STOPPED);
            // After 1.05 units the sampler of Sub holds 2 × scale: 20.0, then 2.0.
            assertEquals(2 * scale, trendValue(experiment, "/Sub/S#Value"), 1e-3);
        }
    }
}
