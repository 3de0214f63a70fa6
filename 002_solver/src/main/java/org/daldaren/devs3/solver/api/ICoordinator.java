/*
 * Clock that components read the current time from, and scheduler they submit Events and Runnables
 * to.
 */
package org.daldaren.devs3.solver.api;

public interface ICoordinator {

    public double getTime();
    public void schedule(Event event);
    public void schedule(Runnable runnable);
}
