/*
 * Multiplies a sloped input by Scale and sends the result, skipping small changes. internal
 * records the input's line re-anchored at time 0 in previousInput and sends the scaled value and
 * slope. external compares the new input with that record through timeToEvent and books the next
 * send for when their scaled gap reaches the tolerance.
 */
package org.daldaren.devs3.solver.qss;

import org.daldaren.devs3.solver.api.IComponent;
import org.daldaren.devs3.solver.api.annotations.Input;
import org.daldaren.devs3.solver.api.annotations.Output;
import org.daldaren.devs3.solver.api.annotations.Parameter;
import org.daldaren.devs3.solver.component.Component;
import org.daldaren.devs3.solver.ports.Port;

public class Gain extends Component {

    double tolerance = 1e-5;

    SlopedValue previousInput;

    @Input
    SlopedValue Input;

    @Output
    Port<SlopedValue> Output = new Port<SlopedValue>();
    
    @Parameter
    double Scale;

    public Gain() {
    }

    /**
     * Returns 0 when the scaled gap already exceeds tol; otherwise it returns the time for the
     * gap, moving at the scaled slope difference, to reach +tol when rising or -tol when falling.
     * For example Scale 2 with a at 10 gives tol 2e-4, and a gap of 1e-4 rising at 1 gives 1e-4.
     */
    private double timeToEvent(double time, SlopedValue a, SlopedValue b) {
        double tol = Math.max(Math.abs(Scale * a.value(time)), 0.1) * tolerance;
        
        double dV = Scale * (a.value(time) - b.value(time));
        double dD = Scale * (a.derivate() - b.derivate());
        
        if (Math.abs(dV) > tol) {
            return 0;
        }
        
        if (dD == 0) {
            return Double.MAX_VALUE;
        } else if (dD > 0) {
            return (tol - dV) / dD;
        } else {
            return -(tol + dV) / dD;
        }
    }

    @Override
    protected void internal() {
        previousInput = new SlopedValue(0.0, Input.value(0.0), Input.derivate());

        if (Input != null) {
            this.send(Output, new SlopedValue(Input.time(), Input.value() * Scale, Input.derivate() * Scale));
        }
    }

    @Override
    protected void external() {
        
        // Before the first send there is nothing to compare with, so the input is forwarded at
        // once.
        if(previousInput == null) {
            internal();
            return ;
        }
        
        double dT = timeToEvent(getTime(), Input, previousInput);

        this.scheduleInternal(round(getTime() + dT));
    }

    @Override
    public void synchronise(double time) {
    }
    
    public String toString() {
        IComponent parent = parent();
        if(parent != null) {
            return "Gain[" + parent.toString() + "." + name() + "]";
        }
        return "Gain[" + name() + "]";
    }
    
}
