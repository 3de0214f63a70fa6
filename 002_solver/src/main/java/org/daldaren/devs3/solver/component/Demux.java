/*
 * Splits a Pair input into its halves on each input update, sending the first to Output1 and the
 * second to Output2.
 */
package org.daldaren.devs3.solver.component;

import org.daldaren.devs3.solver.api.annotations.Input;
import org.daldaren.devs3.solver.api.annotations.Output;
import org.daldaren.devs3.solver.ports.ChangePort;
import org.daldaren.utils.datastructures.Pair;

public class Demux extends Component {
	
	@Input Object Input;
	@Output ChangePort<Object> Output1 = new ChangePort<Object>();
	@Output ChangePort<Object> Output2 = new ChangePort<Object>();
    
    @Override
    protected void external() {
		if (Input != null) {
			// The input must be a Pair; any other non-null value throws ClassCastException here.
			Pair<?, ?> pair = (Pair<?, ?>) Input;
			send(Output1, pair.first);
			send(Output2, pair.second);
		}
    }

}
