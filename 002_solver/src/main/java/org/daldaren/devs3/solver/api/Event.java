/*
 * Adds an execute action to a Schedulable, which carries the time and the queue position.
 */
package org.daldaren.devs3.solver.api;

public abstract class Event extends Schedulable {
    public abstract void execute();
}
