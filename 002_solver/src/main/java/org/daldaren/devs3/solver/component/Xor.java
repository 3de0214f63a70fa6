/*
 * Logic gate component that sends the exclusive or of its two boolean inputs each time an input
 * arrives.
 */
package org.daldaren.devs3.solver.component;

import org.daldaren.devs3.solver.api.annotations.Input;
import org.daldaren.devs3.solver.api.annotations.Output;
import org.daldaren.devs3.solver.ports.ChangePort;

public class Xor extends Component {

    @Input
    Boolean Input1;

    @Input
    Boolean Input2;

    @Output
    ChangePort<Boolean> Output = new ChangePort<Boolean>();

    @Override
    protected void external() {
        // Nothing is sent until both inputs have been received at least once; for example, true
        // and false gives true.
        if(Input1 != null && Input2 != null) {
            send(Output, Input1 ^ Input2);
        }
    }

}
