/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.event.ontology;

import org.daldaren.db.ReadGraph;
import org.daldaren.db.Resource;
import org.daldaren.db.Session;

/**
 * The host's event log: a run HasEventLog a log, which ConsistsOf its events in order.
 */
public class EventResource {

    public static final String BASE = "http://www.daldaren.org/Event-1.2/";

    public final Resource HasEventLog;
    public final Resource EventLog;
    public final Resource Event;
    public final Resource HasOrder;
    public final Resource HasSource;
    public final Resource HasTime;
    public final Resource HasTag;
    public final Resource HasMessage;
    public final Resource IsReturnEvent;

    public EventResource(Session session) {
        HasEventLog = session.resource(BASE + "HasEventLog");
        EventLog = session.resource(BASE + "EventLog");
        Event = session.resource(BASE + "Event");
        HasOrder = session.resource(BASE + "HasOrder");
        HasSource = session.resource(BASE + "HasSource");
        HasTime = session.resource(BASE + "HasTime");
        HasTag = session.resource(BASE + "HasTag");
        HasMessage = session.resource(BASE + "HasMessage");
        IsReturnEvent = session.resource(BASE + "IsReturnEvent");
    }

    public static EventResource getInstance(ReadGraph graph) {
        return graph.getService(EventResource.class);
    }
}
