/*
 * Sequential event scheduler. Timed events wait in a time-ordered queue, and next() takes the
 * earliest one, moves the clock to its time and runs it. It then drains the runnables queued for
 * immediate execution, which may schedule further events. until(t) repeats this for every event at
 * or before t.
 */
package org.daldaren.devs3.solver.impl;

import java.util.ArrayDeque;

import org.daldaren.devs3.solver.api.Event;
import org.daldaren.devs3.solver.api.ICoordinator;

public class Coordinator implements ICoordinator {

    private EventQueue<Event> events = new EventQueue<Event>();
    private ArrayDeque<Runnable> immediateEvents = new ArrayDeque<Runnable>();
    protected double time;

    @Override
    public void schedule(Event event) {
        // An event already in the queue has had its time changed, so it is moved to its new
        // position instead of being added twice.
        if(event.inQueue())
            events.adjust(event);
        else
            events.add(event);
    }

    @Override
    public void schedule(Runnable runnable) {
        immediateEvents.add(runnable);
    }

    @Override
    public double getTime() {
        return time;
    }

    /**
     * Needs a non-empty queue; callers check nextTime() first, which is positive infinity when
     * nothing is scheduled.
     */
    public void next() {
        Event e = events.head();
        events.pop();
        time = e.time;
        e.execute();
        executeImmediate();

    }

    public void executeImmediate() {
        while(!immediateEvents.isEmpty())
            immediateEvents.pop().run();
    }

    public void until(double time) {
        while(nextTime() <= time)
            next();
    }

    public double nextTime() {
        if(events.isEmpty())
            return Double.POSITIVE_INFINITY;
        else
            return events.head().time;
    }

}
