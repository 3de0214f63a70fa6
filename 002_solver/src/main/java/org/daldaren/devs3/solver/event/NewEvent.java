/*
 * Immutable entry holding order, source, time, tag, message and return flag; EventSupport.queue
 * copies each field into a literal of a new event resource.
 */
package org.daldaren.devs3.solver.event;

/**
 * One entry of a run's event log.
 */
public class NewEvent {

    public final int order;
    public final String source;
    public final double time;
    public final String tag;
    public final String message;
    public final boolean returnEvent;

    public NewEvent(int order, String source, double time, String tag, String message, boolean returnEvent) {
        this.order = order;
        this.source = source;
        this.time = time;
        this.tag = tag;
        this.message = message;
        this.returnEvent = returnEvent;
    }

}
