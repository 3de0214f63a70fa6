/*
 * Integrates a sloped input with second-order accuracy and sends its own value and slope as a
 * SlopedValue. integrate advances value and derivate to the current time. external does this
 * before taking the input's value as the new derivate and its slope as secondDerivate, then solves
 * for when the integral will drift 1e-6 from the last sent line and books an internal step there.
 * internal re-sends the current line and counts the send in EventCount.
 */
package org.daldaren.devs3.solver.qss;

import org.daldaren.devs3.solver.api.annotations.Input;
import org.daldaren.devs3.solver.api.annotations.Output;
import org.daldaren.devs3.solver.component.Component;
import org.daldaren.devs3.solver.impl.Variable;
import org.daldaren.devs3.solver.ports.Port;

public class Integral extends Component {

    @Input
    Boolean Reset;

    @Input
    SlopedValue Input;

    @Output
    Port<SlopedValue> Output = new Port<SlopedValue>();

    public Variable<Integer> EventCount = new Variable<Integer>(0);

    double time = 0;
    double value = 0;
    double derivate = 0;
    double secondDerivate = 0;
    double sentTime = 0;
    double sentValue = 0;
    double sentDerivate = 0;
    
    static final double tolerance = 1e-6;

    public Integral() {
    }

    @Override
    public void setParameter(String name, Object value) {
        // Value sets the starting integral; all other names go to the base class.
        if(name.equals("Value"))
            this.value = (Double)value;
        else 
            super.setParameter(name, value);
    }
    
    /**
     * Exact for a derivative that changes linearly: derivate 1 and secondDerivate 2 over 3 time
     * units add 12 to value and leave derivate at 7.
     */
    private void integrate() {
        double time = getTime();
        double dTime = time - this.time;
        this.time = time;

        double dDerivate = secondDerivate * dTime;
        value += (derivate + 0.5 * dDerivate) * dTime;
        derivate += dDerivate;        
    }

    @Override
    protected void internal() {
        
        integrate();
        
        sentTime = time;
        sentValue = value;
        sentDerivate = derivate;
        
        EventCount.setValue(EventCount.value().intValue() + 1);
        send(Output, new SlopedValue(time, value, derivate));

        // Without curvature the sent line stays exact, so no next step is requested here.
        // Otherwise the step falls when 0.5*|secondDerivate|*t^2 reaches the tolerance, for
        // example 1e-3 later for secondDerivate 2.
        double absSecondDerivate = Math.abs(secondDerivate);

        if(absSecondDerivate > 1e-9) {
            scheduleInternal(getTime() + Math.sqrt(2 * tolerance / absSecondDerivate));
        }
    }
    
    @Override
    protected void external() {

        if(Reset != null) {
            
            System.out.println("Integral reset " + getTime());
            value = 0;
            time = getTime();
            // Clearing Reset keeps the next external event from being taken as another reset; with
            // time just set to now, integrate changes nothing and the zero is sent at once.
            Reset = null;
            integrate();
            
            this.scheduleInternal(getTime());
            return;
        }
        
        // The elapsed interval must be integrated with the old slopes before the new input
        // replaces them, or the new slope would be applied to the past.
        integrate();
        
        if(Input != null) {
            derivate = Input.value(time);
            secondDerivate = Input.derivate();
        } else {
            derivate = 0;
            secondDerivate = 0;
        }
        
        if(Output == null) {
            this.scheduleInternal(getTime());
            return;
        }
        
        // Deviation from the last sent value: 0.5*a*t^2 - b*t + c, solved against +-1e-6
        double a = secondDerivate;
        // b is minus the slope of the deviation and c its current size, so the deviation after t
        // is c - b*t + 0.5*a*t^2.
        double b = sentDerivate - derivate;
        double c = value - (sentValue + sentDerivate * (time - sentTime));
        
        if(Math.abs(a) > 1e-9) {
            
            double dt = Double.POSITIVE_INFINITY;

            double temp;
            
            double b2 = b * b;
            double discriminant;
            
            // Roots where the deviation reaches -tolerance; the smallest non-negative root of
            // either bound wins. With a 2, b 0 and c 0 only the +tolerance bound below has roots,
            // giving 1e-3.
            discriminant = b2 - 2 * a * (c + tolerance); 
            if(discriminant >= 0) {
                double sqrt = Math.sqrt(discriminant);
                temp = (b + sqrt) / a;
                if(temp >= 0 && temp < dt)
                    dt = temp;
                temp = (b - sqrt) / a;
                if(temp >= 0 && temp < dt)
                    dt = temp;
            }

            discriminant = b2 - 2 * a * (c - tolerance); 
            if(discriminant >= 0) {
                double sqrt = Math.sqrt(discriminant);
                temp = (b + sqrt) / a;
                if(temp >= 0 && temp < dt)
                    dt = temp;
                temp = (b - sqrt) / a;
                if(temp >= 0 && temp < dt)
                    dt = temp;
            }
            
            this.scheduleInternal(time + dt);
        } else if(Math.abs(b) > 1e-9) {
            
            // Linear case: the deviation reaches -tolerance after (c+tolerance)/b and +tolerance
            // after (c-tolerance)/b, and a negative time means that bound is never hit. For c 0
            // and b -2 the second gives 5e-7.
            double dt = (c + tolerance) / b;
            if(dt < 0) 
                dt = Double.POSITIVE_INFINITY;
            
            double dt2 = (c - tolerance) / b;
            if(dt2 < 0) 
                dt2 = Double.POSITIVE_INFINITY;
            
            dt = Math.min(dt, dt2);

            if(dt < Double.POSITIVE_INFINITY)
                this.scheduleInternal(time + dt);
        }
    }
    
    @Override
    public void synchronise(double time) {
    }
    
    /**
     * Booking a step at time 0 makes the starting Value, set through setParameter, be sent before
     * any input arrives.
     */
    @Override
    public void init() {
        scheduleInternal(0.0);
    }
    
}
