/*
 * Boolean inverter: each non-null input is negated and sent through a change port, and the input
 * is printed to standard output on every update.
 */
package org.daldaren.devs3.solver.component;

import org.daldaren.devs3.solver.api.annotations.Input;
import org.daldaren.devs3.solver.api.annotations.Output;
import org.daldaren.devs3.solver.ports.ChangePort;

public class Not extends Component {
	
	@Input Boolean Input;
	@Output ChangePort<Boolean> Output = new ChangePort<Boolean>();
    
    @Override
    protected void external() {
    	System.out.println("Not external Input=" + Input);
		if (Input != null)
			send(Output, !Input);
    }

}
