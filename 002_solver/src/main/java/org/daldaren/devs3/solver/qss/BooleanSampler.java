/*
 * Turns a Boolean input into a 1.0 or 0.0 sample held in Value. An arriving input asks for an
 * internal step no earlier than nextTime, and each internal step writes the sample and books the
 * next one Frequency later, so samples repeat at that spacing while inputs arriving in between add
 * no extra ones.
 */
package org.daldaren.devs3.solver.qss;

import org.daldaren.devs3.solver.api.annotations.Input;
import org.daldaren.devs3.solver.api.annotations.Parameter;
import org.daldaren.devs3.solver.component.Component;
import org.daldaren.devs3.solver.impl.Variable;

public class BooleanSampler extends Component {
    
    @Input
    Boolean Input;
    
    @Parameter
    double Frequency;

    double nextTime = 0;
    
    Variable<Double> Value = new Variable<Double>(0.0);
    
    public BooleanSampler() {
    }

    @Override
    protected void external() {
        
        if(Input != null) {
            this.scheduleInternal(Math.max(nextTime, getTime()));
        }
    }
    
    @Override
    protected void internal() {
        
        Value.setValue(Input.booleanValue() ? 1.0 : 0.0);
        
        nextTime = getTime() + Frequency;
        this.scheduleInternal(nextTime);

    }

    @Override
    public void synchronise(double time) {
    }

}
