/*
 * Binary min-heap of schedulable items ordered by time, kept in an array where the children of
 * slot i are 2i+1 and 2i+2. Each item stores its own slot in queuePos, so adjust can move an item
 * whose time changed without searching for it; pop sets it to -1. The earliest item sits at slot
 * 0.
 */
package org.daldaren.devs3.solver.impl;

import java.util.Arrays;
import java.util.Collection;

import org.daldaren.devs3.solver.api.Schedulable;

public class EventQueue<E extends Schedulable> {

    Schedulable events[] = new Schedulable[16];
    int size = 0;

    @SuppressWarnings("unchecked")
    public E head() {
        // Gives null on an empty queue, because the slot is cleared when the last item leaves.
        return (E) events[0];
    }

    public void pop() {
        // The last item moves to the root and sinks, and the vacated end slot is cleared.
        events[0].queuePos = -1;
        size--;
        if(size > 0) {
            E e = (E) events[size];
            events[0] = e;
            e.queuePos = 0;
            adjustDown(e);
        }
        events[size] = null;
    }

    @SuppressWarnings("unchecked")
    private void heads(int i, double t, Collection<E> accum) {
        // Under heap order, a later node has only later items below it, so the recursion stops
        // there. heads(accum) therefore collects every item tied with the head's time.
        if(events[i].time <= t) {
            accum.add((E) events[i]);
            i = i * 2 + 1;
            if(i >= size) return;
            heads(i, t, accum);
            i = i + 1;
            if(i >= size) return;
            heads(i, t, accum);
        }
    }

    public void heads(Collection<E> accum) {
        heads(0, events[0].time, accum);
    }

    public void add(E e) {
        // Grows by half its size: 16 slots become 24.
        if(size == events.length)
            events = Arrays.copyOf(events, size + size/2);
        events[size] = e;
        e.queuePos = size;
        size++;
        adjustUp(e);
    }

    public boolean adjustUp(E e) {
        int pos = e.queuePos;
        for(;;) {
            if(pos <= 0) break;
            int upId = (pos-1)/2;
            @SuppressWarnings("unchecked")
            E upE = (E)events[upId];
            // An item whose time equals its parent's stays below it.
            if(e.time >= upE.time) break;
            events[pos] = upE;
            upE.queuePos = pos;
            pos = upId;
        }
        // True only if the item moved, which tells adjust to skip sinking.
        if(e.queuePos != pos) {
            events[pos] = e;
            e.queuePos = pos;
            return true;
        }
        return false;
    }

    public void adjustDown(E e) {
        int pos = e.queuePos;
        for(;;) {
            int downId = pos*2+1;
            if(downId >= size) break;
            // Picks the earlier child so that the node rising above its sibling keeps heap order.
            if((downId + 1 < size) && (events[downId].time > events[downId+1].time)) downId++;
            @SuppressWarnings("unchecked")
            E downE = (E)events[downId];
            if(e.time > downE.time) {
                events[pos] = downE;
                downE.queuePos = pos;
                pos = downId;
            } else {
                break;
            }
        }
        if(e.queuePos != pos) {
            events[pos] = e;
            e.queuePos = pos;
        }
    }

    public void adjust(E e) {
        if(!adjustUp(e))
            adjustDown(e);
    }

    public boolean isEmpty() {
        if(size == 0)
            return true;
        else
            return false;
    }

}
