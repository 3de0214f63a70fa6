/*
 * Records the input's value into Value at times on a grid of Frequency spacing, starting at 0.
 * Both handlers move nextTime forward in Frequency steps until it is not behind the current time.
 * external then books an internal step at that grid point, and internal samples and books the
 * following one.
 */
package org.daldaren.devs3.solver.qss;

import org.daldaren.devs3.solver.api.annotations.Input;
import org.daldaren.devs3.solver.api.annotations.Parameter;
import org.daldaren.devs3.solver.component.Component;
import org.daldaren.devs3.solver.impl.Variable;

public class Sampler extends Component {
    
    @Input
    SlopedValue Input;
    
    @Parameter
    double Frequency;

    double nextTime = 0;
    
    Variable<Double> Value = new Variable<Double>(0.0);
    
    public Sampler() {
    }

    @Override
    protected void external() {
        
        if(Input != null) {
            // For example nextTime 0, Frequency 0.5 and time 1.2 step nextTime through 0.5 and 1.0
            // to 1.5.
            double timeToSample = nextTime - getTime();
            while(timeToSample < 0) {
                nextTime += Frequency;
                timeToSample = nextTime - getTime();
            }
            
            if(timeToSample == 0)
                Value.setValue(Input.value(getTime()));
            
            this.scheduleInternal(Math.max(nextTime, getTime()));
        }
    }
    
    @Override
    protected void internal() {
        if(Input != null)
            Value.setValue(Input.value(getTime()));
        
        double timeToSample = nextTime - getTime();
        while(timeToSample < 0) {
            nextTime += Frequency;
            timeToSample = nextTime - getTime();
        }
        
        // When now is itself the grid point, nextTime is left at now, so the step after it is
        // booked one Frequency later.
        if(timeToSample == 0)
            this.scheduleInternal(nextTime + Frequency);
        else if(timeToSample > 0) 
            this.scheduleInternal(nextTime);
    }

    @Override
    public void synchronise(double time) {
    }

}
