package org.daldaren.devs3.solver.event;

import org.daldaren.db.Resource;
import org.daldaren.db.Session;
import org.daldaren.db.WriteGraph;
import org.daldaren.db.common.request.WriteRequest;
import org.daldaren.db.exception.DatabaseException;
import org.daldaren.event.ontology.EventResource;
import org.daldaren.layer0.Layer0;

/**
 * Stores the events of a run in the run's event log in the graph.
 */
public class EventSupport {

    Resource model;
    Resource run;
    Session session;
    Resource log;
    volatile boolean disposed = false;

    public EventSupport(Resource model, Resource run) {
        this.model = model;
        this.run = run;
    }

    /**
     * Creates the run's event log. Runs inside a write request.
     */
    public void initialize(WriteGraph graph) throws DatabaseException {
        session = graph.getSession();
        EventResource EVENT = EventResource.getInstance(graph);
        log = graph.newResource();
        graph.claim(log, Layer0.getInstance(graph).InstanceOf, EVENT.EventLog);
        graph.claim(run, EVENT.HasEventLog, log);
    }

    /**
     * Stores the event in an asynchronous write, so the coordinator thread never waits for the
     * session. Events queued after dispose are dropped.
     */
    public void queue(NewEvent event) {
        if(disposed)
            return;
        session.asyncRequest(new WriteRequest() {
            @Override
            public void perform(WriteGraph graph) throws DatabaseException {
                Layer0 L0 = Layer0.getInstance(graph);
                EventResource EVENT = EventResource.getInstance(graph);
                Resource e = graph.newResource();
                graph.claim(e, L0.InstanceOf, EVENT.Event);
                graph.claimLiteral(e, EVENT.HasOrder, event.order);
                graph.claimLiteral(e, EVENT.HasSource, event.source);
                graph.claimLiteral(e, EVENT.HasTime, event.time);
                graph.claimLiteral(e, EVENT.HasTag, event.tag);
                graph.claimLiteral(e, EVENT.HasMessage, event.message);
                graph.claimLiteral(e, EVENT.IsReturnEvent, event.returnEvent);
                graph.claim(log, L0.ConsistsOf, e);
            }
        }, error -> {
            if(error != null)
                error.printStackTrace();
        });
    }

    public void dispose() {
        disposed = true;
    }

}
