/*
 * Combines the latest values of both inputs into a Pair, sent once both have arrived and again
 * after every later update of either.
 */
package org.daldaren.devs3.solver.component;

import org.daldaren.devs3.solver.api.annotations.Input;
import org.daldaren.devs3.solver.api.annotations.Output;
import org.daldaren.devs3.solver.ports.ChangePort;
import org.daldaren.utils.datastructures.Pair;

public class Mux extends Component {
	
	@Input Object Input1;
	@Input Object Input2;
	@Output ChangePort<Pair<Object,Object>> Output = new ChangePort<Pair<Object,Object>>();
    
    @Override
    protected void external() {
		if (Input1 != null && Input2 != null)
			send(Output, Pair.make(Input1, Input2));
    }

}
