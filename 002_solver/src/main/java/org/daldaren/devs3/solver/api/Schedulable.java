/*
 * Base for queue entries: it holds a firing time and a queue index that stays at -1 until the
 * entry is queued.
 */
package org.daldaren.devs3.solver.api;

public abstract class Schedulable {
    public int queuePos = -1;
    public double time;

    public boolean inQueue() {
        if(queuePos >= 0)
            return true;
        else
            return false;
    }
}
