/*
 * Sends a single false at time 0: init schedules the internal event, and internal sends the value
 * without scheduling another.
 */
package org.daldaren.devs3.solver.component;

import org.daldaren.devs3.solver.api.annotations.Output;
import org.daldaren.devs3.solver.ports.Port;

public class Ground extends Component {
    @Output Port<Boolean> Output = new Port<Boolean>();

	@Override
    protected void internal() {
        send(Output, false);
    }
    
    @Override
    public void init() {
        scheduleInternal(0.0);
    }    

	
    @Override
    public void synchronise(double time) {
    }

}
