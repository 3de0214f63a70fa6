/*
 * Sends a random boolean at time 0 and then every Frequency time units: init schedules the first
 * event, and each internal transition sends a value and schedules the next.
 */
package org.daldaren.devs3.solver.component;

import java.util.Random;

import org.daldaren.devs3.solver.api.annotations.Output;
import org.daldaren.devs3.solver.api.annotations.Parameter;
import org.daldaren.devs3.solver.ports.Port;

public class RandomBooleanSequence extends Component {

    @Output Port<Boolean> Output = new Port<Boolean>();
    /**
     * Gap between outputs, e.g. 0.5 gives outputs at 0, 0.5, 1.0 and onward.
     */
    @Parameter double Frequency;
    
    Random random = new Random();
    
    @Override
    protected void internal() {
        send(Output, random.nextBoolean());
        scheduleInternal(getTime() + Frequency);
    }

    @Override
    public void init() {
        scheduleInternal(0.0);
    }    

    @Override
    public void synchronise(double time) {
    }

}
