/*
 * Checks EventQueue ordering after in-place time changes, and Coordinator's loop running events
 * and the runnables they schedule.
 */
package org.daldaren.devs3.solver.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.daldaren.devs3.solver.api.Event;
import org.junit.Test;

public class CoordinatorTest {

    /**
     * Only its time matters, so execute does nothing.
     */
    static class Timed extends Event {
        @Override
        public void execute() {
        }
    }

    @Test
    public void theQueueGivesEventsInTimeOrderAfterAdjusts() {
        EventQueue<Timed> queue = new EventQueue<Timed>();
        // Seed 1 makes the times the same on every run.
        Random random = new Random(1);
        List<Timed> events = new ArrayList<>();
        for(int i = 0; i < 100; i++) {
            Timed e = new Timed();
            e.time = random.nextDouble();
            queue.add(e);
            events.add(e);
        }
        for(int i = 0; i < 100; i += 3) {
            // Every third event moves into [-0.5, 1.5), so some land before or after all others;
            // adjust must restore heap order.
            events.get(i).time = random.nextDouble() * 2 - 0.5;
            queue.adjust(events.get(i));
        }
        List<Timed> ties = new ArrayList<>();
        // heads gathers the events tied at the earliest time; random doubles give exactly one.
        queue.heads(ties);
        assertEquals(1, ties.size());
        double previous = Double.NEGATIVE_INFINITY;
        while(!queue.isEmpty()) {
            Timed head = queue.head();
            // The head sits at queue position 0, and pop clears its inQueue flag.
            assertEquals(0, head.queuePos);
            assertTrue(head.time >= previous);
            previous = head.time;
            queue.pop();
            assertFalse(head.inQueue());
        }
    }

    @Test
    public void untilRunsEventsUpToItsTimeAndTheirRunnables() {
        Coordinator coordinator = new Coordinator();
        List<String> log = new ArrayList<>();
        // Scheduled out of order; execution must follow times 1, 2, 3.
        for(double t : new double[] { 3, 1, 2 }) {
            Event e = new Event() {
                @Override
                public void execute() {
                    log.add("event " + coordinator.getTime());
                    // A runnable scheduled during an event runs at that event's time, before the
                    // next event.
                    coordinator.schedule(() -> log.add("runnable " + coordinator.getTime()));
                }
            };
            e.time = t;
            coordinator.schedule(e);
        }
        coordinator.until(2.0);
        // The bound is inclusive: the event at 2.0 runs, the one at 3.0 stays queued.
        assertEquals(List.of("event 1.0", "runnable 1.0", "event 2.0", "runnable 2.0"), log);
        assertEquals(3.0, coordinator.nextTime(), 0);
        coordinator.until(10.0);
        // An empty queue reports infinity as its next time.
        assertEquals(Double.POSITIVE_INFINITY, coordinator.nextTime(), 0);
    }
}
