/*
 * Delays each input by Length time units: pending values wait in arrival order, and only the head
 * of the queue has an internal event scheduled.
 */
package org.daldaren.devs3.solver.component;

import java.util.ArrayDeque;

import org.daldaren.devs3.solver.api.annotations.Input;
import org.daldaren.devs3.solver.api.annotations.Output;
import org.daldaren.devs3.solver.api.annotations.Parameter;
import org.daldaren.devs3.solver.ports.Port;
import org.daldaren.devs3.solver.qss.SlopedValue;

public class Delay extends Component {

	@Input Object Input;
	@Output Port<Object> Output = new Port<Object>();
	@Parameter double Length;

	static class Item {
		Object item;
		double time;
		public Item(Object item, double time) {
			this.item = item;
			this.time = time;
		}
	}

	ArrayDeque<Item> queue = new ArrayDeque<Item>();

	@Override
	protected void external() {
		double time = getTime() + Length;
		Object in = Input;
		// A sloped value is rebuilt with its reference time moved forward by Length, keeping its
		// value at its own time and its slope.
		if (Input instanceof SlopedValue) {
			SlopedValue i = (SlopedValue) Input;
			in = new SlopedValue(i.time() + Length, i.value(i.time()), i.derivate());
		}
		// A new event is needed only for an empty queue; otherwise the event already pending for
		// the head schedules the rest in turn.
		if (queue.isEmpty()) {
			scheduleInternal(time);
			queue.add(new Item(in, time));
		} else {
			// Inputs due at the same time collapse, e.g. with Length 2, two inputs at t=5 are both
			// due at 7, and only the later one is sent.
			if (queue.getLast().time == time)
				queue.getLast().item = in;
			else
				queue.add(new Item(in, time));
		}
	}

	@Override
	protected void internal() {
		if (!queue.isEmpty()) {
			Object item = queue.pop().item;
			send(Output, item);
		}
		// After the head is sent, the next item's due time is scheduled, so items leave one per
		// event.
		if (!queue.isEmpty()) {
			scheduleInternal(queue.peek().time);
		}
	}

	@Override
	public void synchronise(double time) {

	}

	@Override
	public String toString() {
		return "Delay[" + name() + "]";
	}


}
