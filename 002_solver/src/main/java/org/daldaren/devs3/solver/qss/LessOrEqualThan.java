package org.daldaren.devs3.solver.qss;

import org.daldaren.devs3.solver.api.annotations.Input;
import org.daldaren.devs3.solver.api.annotations.Output;
import org.daldaren.devs3.solver.api.annotations.Parameter;
import org.daldaren.devs3.solver.component.Component;
import org.daldaren.devs3.solver.ports.ChangePort;

public class LessOrEqualThan extends Component {

    @Input
    SlopedValue Input;

    @Output
    ChangePort<Boolean> Output = new ChangePort<Boolean>();
    
    @Parameter
    double Limit;

    public LessOrEqualThan() {
    }

    @Override
    protected void external() {
        double time = getTime();
        double curValue = Input.value(time);
        // ChangePort forwards this only when the comparison result changes.
        send(Output, curValue <= Limit);
        
        double derivate = Input.derivate();
        
        if(derivate != 0) {
            // This is the time until the input line reaches Limit. For example, value 5, slope -1
            // and Limit 2 give 3. Exactly at Limit and rising, dt is 0 and the flip is due now.
            double dt = (Limit - curValue) / Input.derivate();
            if(dt > 0 || dt == 0 && derivate > 0) {
                this.scheduleInternal(time + dt);
                return;
            }
        }

        // No future crossing exists, so nothing is due.
        this.scheduleInternal(Double.POSITIVE_INFINITY);
    }

    @Override
    protected void internal() {
        // Crossing Limit flips the result. It relies on external() having set oldValue.
        send(Output, !Output.oldValue);
    }

    @Override
    public void synchronise(double time) {
    }

}
