/*
 * Boolean OR gate that sends the disjunction of both inputs after every update once both have
 * received a value.
 */
package org.daldaren.devs3.solver.component;

import org.daldaren.devs3.solver.api.annotations.Input;
import org.daldaren.devs3.solver.api.annotations.Output;
import org.daldaren.devs3.solver.ports.ChangePort;

public class Or extends Component {
	
	@Input Boolean Input1;
	@Input Boolean Input2;
	@Output ChangePort<Boolean> Output = new ChangePort<Boolean>();
    
    @Override
    protected void external() {
		if (Input1 != null && Input2 != null)
			send(Output, Input1 || Input2);
    }

}
