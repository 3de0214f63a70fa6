/*
 * Stores the text of each non-null input in the Value variable, which init names and parents from
 * its field.
 */
package org.daldaren.devs3.solver.component;

import org.daldaren.devs3.solver.api.annotations.Input;
import org.daldaren.devs3.solver.impl.Variable;

public class GenericSampler extends Component {
	
	@Input Object Input;
	Variable<String> Value = new Variable<String>("");
    
    @Override
    protected void external() {
		if (Input != null)
			Value.setValue(Input.toString());
    }

}
