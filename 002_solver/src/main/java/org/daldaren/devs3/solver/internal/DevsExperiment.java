/*
 * Runs a DEVS simulation on its own thread and connects it to the database and to trending. init
 * builds the component tree from the model's configuration, attaches it to a new DevsCoordinator,
 * publishes every collected Value variable through a DevsDatasource, starts the thread and sets up
 * history collection. The thread advances simulated time while the state is RUNNING, paces it
 * against the wall clock and sleeps while STOPPED; simulate and simulateDuration set endTime and
 * the state. A static registry keyed by identifier lets GetProperty and resolve reach a running
 * experiment's live values from database variables.
 */
package org.daldaren.devs3.solver.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.daldaren.charts.TrendSupport;
import org.daldaren.databoard.util.URIStringUtils;
import org.daldaren.db.ReadGraph;
import org.daldaren.db.RequestProcessor;
import org.daldaren.db.Resource;
import org.daldaren.db.Session;
import org.daldaren.db.WriteGraph;
import org.daldaren.db.common.request.ReadRequest;
import org.daldaren.db.common.request.UnaryRead;
import org.daldaren.db.common.request.WriteRequest;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.db.layer0.variable.RVI;
import org.daldaren.db.layer0.variable.Variable;
import org.daldaren.db.layer0.variable.Variables;
import org.daldaren.db.service.VirtualGraphSupport;
import org.daldaren.devs3.solver.api.IComponent;
import org.daldaren.devs3.solver.api.ICoordinator;
import org.daldaren.devs3.solver.api.IVariable;
import org.daldaren.devs3.solver.component.Coupled;
import org.daldaren.devs3.solver.event.EventSupport;
import org.daldaren.devs3.solver.impl.Coordinator;
import org.daldaren.simulation.data.Datasource;
import org.daldaren.simulation.experiment.Experiment;
import org.daldaren.simulation.experiment.ExperimentState;
import org.daldaren.simulation.experiment.IDynamicExperiment;
import org.daldaren.simulation.experiment.IDynamicExperimentListener;
import org.daldaren.simulation.experiment.IExperimentListener;
import org.daldaren.simulation.ontology.SimulationResource;
import org.daldaren.simulation.project.CountingExperimentActivationListener;
import org.daldaren.simulation.project.ExperimentRuns;
import org.daldaren.simulation.project.IExperimentActivationListener;
import org.daldaren.utils.datastructures.Pair;

public class DevsExperiment extends Experiment implements IDynamicExperiment {

    /**
     * Coordinator whose thread and step hook read the enclosing experiment's state, end time,
     * component tree, datasource and trigger.
     */
    public class DevsCoordinator extends Coordinator {

        public final Thread thread = new Thread() {

            // Pushes the time to the component first and then, recursively, to all of its
            // descendants.
            void synchronise(IComponent component, double time) {
                component.synchronise(time);
                for(IComponent child : component.children())
                    synchronise(child, time);
            }

            @Override
            public void run() {
                try {
                    // Runs the events at time zero before the loop, so the first step begins from
                    // the settled start state.
                    until(0.0);
                    for(;;) {
                        // The state is read again on each pass; init sets DISPOSED and joins this
                        // thread when it rebuilds the experiment.
                        if(state == ExperimentState.DISPOSED) {
                            System.out.println("Exit");
                            return;
                        } else if(state == ExperimentState.RUNNING) {

                            // The clock is at or past endTime and no event remains up to endTime,
                            // so the run is over: components are synchronised to endTime, a final
                            // step is reported and the state becomes STOPPED. The next pass then
                            // waits in the stopped branch.
                            if(time >= endTime && nextTime() > endTime) {
                                synchronise(component, endTime);
                                until(endTime);
                                onStep();
                                changeState(ExperimentState.STOPPED);
                                continue;
                            }

                            long begin = System.nanoTime();
                            double oldTime = time;

                            double nextTime = nextTime();
                            // Nothing is scheduled and there is no finite end to move towards, so
                            // the run stops instead of looping idly.
                            if(nextTime == Double.POSITIVE_INFINITY && endTime == Double.POSITIVE_INFINITY) {
                                changeState(ExperimentState.STOPPED);
                                continue;
                            }

                            synchronized(coordinator) {
                                // One step runs the next event plus every event up to 0.005 after
                                // it, capped at endTime. With the next event at 3.0 and endTime
                                // 10, events up to 3.005 run.
                                until(Math.min(endTime, nextTime + 0.005));
                                // No event is left up to endTime, so time moves on to it.
                                if(nextTime() > endTime)
                                    time = endTime;
                            }

                            long elapsed = System.nanoTime() - begin;
                            // One unit of simulated time counts as 200,000,000 ns, or 0.2 s of
                            // wall clock. Advancing by 0.1 gives 20,000,000 ns; if the step took 2
                            // ms, the thread waits 18 ms. It waits only when it is more than 1 ms
                            // ahead.
                            long simulationElapsed = (long) ((time - oldTime) *200000000);
                            if(simulationElapsed > elapsed+1000000) {
                                synchronized(this) {
                                    // The wait is on the thread object, so the notify in
                                    // localStateChange ends the pause early.
                                    wait((simulationElapsed - elapsed) / 1000000);
                                }
                            }

                            // Listeners hear of a time change and a step only if the clock
                            // actually moved.
                            if(oldTime < time) {
                                timeChanged();
                                onStep();
                            }

                        } else {
                            // Stopped: sleeps until localStateChange notifies this thread. The
                            // state is read again under the lock, so a change just before is not
                            // missed.
                            synchronized(this) {
                                if(state == ExperimentState.STOPPED)
                                    wait();
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // Interruption ends the thread.
                    return;
                }
            }

        };

        /**
         * The datasource hears of every step, but the trigger fires at most once per
         * VARIABLE_UPDATE_INTERVAL; steps in between only set skippedVariableUpdate.
         */
        protected void onStep() {
            datasource.notifyStep();
            long time = System.nanoTime();
            if(time - previousVariableUpdateTime > VARIABLE_UPDATE_INTERVAL) {
                trigger.fire();
                previousVariableUpdateTime = time;
            }
            else {
                skippedVariableUpdate = true;
            }
        }

        public EventSupport getEventSupport() {
            return eventSupport;
        }

    }

    /**
     * Compared against differences of System.nanoTime.
     */
    public static final long VARIABLE_UPDATE_INTERVAL = 500000000L; // 0.5s

    /**
     * Root of the component tree, rebuilt by each init.
     */
    IComponent component;
    /**
     * Simulated time at which running stops; positive infinity means no limit.
     */
    double endTime;

    /**
     * Live experiments by identifier: the constructor adds each one, and shutdown removes it.
     */
    private static Map<String, DevsExperiment> experiments = Collections.synchronizedMap(new HashMap<String, DevsExperiment>());

    private TriggeringRead trigger = new TriggeringRead();
    private DevsCoordinator coordinator;
    private DevsDatasource datasource;
    volatile long previousVariableUpdateTime = 0;
    volatile boolean skippedVariableUpdate = true;
    private TrendSupport trendSupport;
    private EventSupport eventSupport;

    public DevsExperiment(Resource model, Resource experiment) {
        super(experiment, model);
        experiments.put(getIdentifier(), this);
    }

    @Override
    public void shutdown(IProgressMonitor monitor) {
        if (trendSupport != null) {
            trendSupport.dispose();
            trendSupport = null;
        }
        if (eventSupport != null) {
            eventSupport.dispose();
            eventSupport = null;
        }
        // The two-argument remove leaves the entry alone if another experiment has since taken
        // this identifier.
        experiments.remove(getIdentifier(), this);
        super.shutdown(monitor);
    }

    /**
     * Rebuilds the simulation from the current graph on a later asynchronous read, replacing the
     * running coordinator.
     */
    public void refresh(Session session) {
        session.asyncRequest(new ReadRequest() {
            @Override
            public void run(ReadGraph graph) throws DatabaseException {
                init(graph);
            }
        });
    }

    @Override
    public void refresh(RequestProcessor processor) {
        processor.getSession().asyncRequest(new ReadRequest() {
            @Override
            public void run(ReadGraph graph) throws DatabaseException {
                init(graph);
            }
        });
    }

    public void init(ReadGraph graph, IExperimentActivationListener listener) {

        Session session = graph.getSession();
        VirtualGraphSupport support = session.getService(VirtualGraphSupport.class);
        // The counter is created for three reports. Two are sent here, after the event-support
        // write and at the end of this method, and the counter also goes to createRun.
        CountingExperimentActivationListener counter = new CountingExperimentActivationListener(listener, 3);
        ExperimentRuns.createRun(session, support.getMemoryPersistent("transientExperiments"), experiment, this, "http://www.daldaren.org/Structural-1.2/Run", counter, run -> {
            session.asyncRequest(new WriteRequest(support.getWorkspacePersistent("experiments")) {

                @Override
                public void perform(WriteGraph graph) throws DatabaseException {

                    // Event support is created inside the write, so it is initialised against the
                    // run that was just created.
                    eventSupport = new EventSupport(getModel(), run);
                    eventSupport.initialize(graph);

                }

            }, error -> {
                if(error != null) {
                    counter.onFailure(error);
                } else {
                    counter.onExperimentActivated(this);
                }
            });
        });

        // The simulation is built synchronously, while the run and event support finish
        // asynchronously.
        init(graph);
        counter.onExperimentActivated(this);
    }

    public void init(ReadGraph g) {

        // The earlier coordinator thread is set to DISPOSED and joined, so it has exited before a
        // new one starts.
        if(coordinator != null) {
            changeState(ExperimentState.DISPOSED);
            try {
                coordinator.thread.join();
            } catch (InterruptedException e) {
                Activator.get().getLog().log(new Status(IStatus.WARNING, "org.daldaren.devs.solver", "Failed to kill previous simulation coordinator thread.", e));
            }
        }

        coordinator = new DevsCoordinator();

        // Set before the thread starts, so the new thread idles until simulate or simulateDuration
        // runs it.
        changeState(ExperimentState.STOPPED);

        try {
            Resource configuration = g.getSingleObject(model, SimulationResource.getInstance(g).HasConfiguration);
            Variable var = Variables.getVariable(g, configuration);
            component = new Coupled(g, var);
        } catch (Exception e) {
            Activator.get().getLog().log(new Status(IStatus.ERROR, "org.daldaren.devs.solver", "Failed to initialize simulation components from the model hierarchy. See exception for details.", e));
        }
        // Components receive the coordinator before variables are collected and before the thread
        // starts.
        component.init(coordinator);

        // Collects every Value variable in the tree, keyed by its path from the root.
        datasource = new DevsDatasource(this, getValues("/", "Value"));

        coordinator.thread.start();

        if (trendSupport != null)
            trendSupport.dispose();
        trendSupport = new TrendSupport(this, "devs");

        // A failure here is logged, and the simulation itself remains usable.
        try {
            trendSupport.initializeHistoryCollection(g);
            datasource.notifyStep();
        } catch (Exception e) {
            Activator.get().getLog().log(new Status(IStatus.ERROR, "org.daldaren.devs.solver", "Failed to initialize history collection and trending. See exception for details.", e));
        }

    }

    @Override
    public Datasource getDatasource() {
        return datasource;
    }

    public ICoordinator getCoordinator() {
        return coordinator;
    }

    public Map<String,IVariable> getValues(String prefix, String collectedVariable) {
        return getValues(prefix, collectedVariable, component, new HashMap<String,IVariable>());
    }

    /**
     * Depth-first walk. A child that has the collected variable is recorded and not searched
     * further; any other child is searched with its name added to the prefix. For example, child A
     * without Value that holds child B with Value gives "/" + A + the child identifier + B + the
     * property identifier + "Value".
     */
    private Map<String, IVariable> getValues(String prefix, String collectedVariable, IComponent component, Map<String, IVariable> result) {
        for(IComponent child : component.children()) {
            IVariable var = child.variable(collectedVariable);
            if(var != null)
                result.put(prefix + URIStringUtils.escape(child.name()) + Variables.Role.PROPERTY.getIdentifier() + collectedVariable, var);
            else
                getValues(prefix + URIStringUtils.escape(child.name()) + Variables.Role.CHILD.getIdentifier(), collectedVariable, child, result);
        }
        return result;
    }

    @Override
    protected void localStateChange() {
        // Wakes the coordinator thread from either wait so it acts on the new state at once.
        synchronized (coordinator.thread) {
            coordinator.thread.notify();
        }
    }

    @Override
    public void rewindTo(double time) {

    }

    @Override
    public void saveState() {

    }

    @Override
    public void simulate(boolean enabled) {
        if(enabled) {
            endTime = Double.POSITIVE_INFINITY;
            changeState(ExperimentState.RUNNING);
        } else {
            changeState(ExperimentState.STOPPED);
        }
    }

    @Override
    public void simulateDuration(double duration) {
        // The end is relative to the current simulated time: at time 4, a duration of 2 stops at
        // 6.
        endTime = coordinator.getTime() + duration;
        changeState(ExperimentState.RUNNING);
    }

    @Override
    public void addListener(IExperimentListener listener) {
        super.addListener(listener);
        // A dynamic listener gets the current time at once instead of waiting for the next step.
        if(listener instanceof IDynamicExperimentListener) {
            ((IDynamicExperimentListener) listener).timeChanged(coordinator.getTime());
        }
    }

    /**
     * Called from the coordinator thread after a step that moved the clock.
     */
    void timeChanged() {
        for(IExperimentListener listener : listeners.getListeners())
            if(listener instanceof IDynamicExperimentListener)
                ((IDynamicExperimentListener) listener).timeChanged(coordinator.getTime());
    }

    /**
     * Maps a database property variable to its running experiment and solver variable; any lookup
     * that fails gives null.
     */
    public static class GetProperty extends UnaryRead<Variable, Pair<DevsExperiment, org.daldaren.devs3.solver.impl.Variable>> {

        public GetProperty(Variable parameter) {
            super(parameter);
        }

        @Override
        public Pair<DevsExperiment, org.daldaren.devs3.solver.impl.Variable> perform(ReadGraph graph) throws DatabaseException {

            Variable context = Variables.getPossibleContext(graph, parameter);
            if(context == null)
                return null;
            String name = context.getName(graph);

            // The context variable's name serves as the experiment identifier.
            DevsExperiment experiment = experiments.get(name);
            if(experiment == null)
                return null;

            IComponent comp = experiment.component;

            RVI rvi = Variables.getRVI2(graph, parameter);
            // Child parts walk down the component tree, and the first property part ends the walk.
            for(RVI.RVIPart part : rvi.parts) {
                context = context.resolvePossible(graph, part);
                if(context == null)
                    return null;
                name = context.getName(graph);
                if(Variables.Role.CHILD.equals(part.getRole())) {
                    IComponent possibleComponent = comp.child(name);
                    // If the name is not a direct child, the name of the part's parent is tried as
                    // a child and the name is looked up beneath it, allowing one extra level.
                    if(possibleComponent == null) {
                        String parentName = context.getParent(graph).getName(graph);
                        possibleComponent = comp.child(parentName);
                        if(possibleComponent == null)
                            return null;
                        possibleComponent = possibleComponent.child(name);
                        if(possibleComponent == null)
                            return null;
                    }
                    comp = possibleComponent;
                } else {
                    // The first property part names the solver variable of the current component
                    org.daldaren.devs3.solver.impl.Variable property = (org.daldaren.devs3.solver.impl.Variable) comp.variable(name);
                    if(property != null)
                        return Pair.make(experiment, property);
                    else
                        return null;
                }
            }

            return null;

        }

    }

    public static Object resolve(ReadGraph graph, Variable var) throws DatabaseException {
        @SuppressWarnings("unchecked")
        Pair<DevsExperiment, org.daldaren.devs3.solver.impl.Variable> property = graph.sync(new GetProperty(var));
        if(property == null)
            return null;
        // Reads the trigger before the value, so this request also depends on the counter that
        // onStep increments.
        graph.syncRequest(property.first.trigger);
        return property.second.value();
    }

    @Override
    public double getSimulationTime() {
        return coordinator.getTime();
    }

}
