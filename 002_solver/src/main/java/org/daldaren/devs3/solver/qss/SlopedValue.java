/*
 * Immutable line through value at time with slope derivate. value(t) evaluates it, so time 2,
 * value 5 and derivate 3 give 11 at t 4, while value() returns the value at its own time.
 */
package org.daldaren.devs3.solver.qss;

public class SlopedValue {

    private final double time;
    private final double value;
    private final double derivate;
    
    public SlopedValue(double time, double value, double derivate) {
        this.time = time;
        this.value = value;
        this.derivate = derivate;
    }
    
    public double value(double t) {
        return value + derivate * (t - time);
    }

    public double value() {
        return value;
    }

    public double derivate() {
        return derivate;
    }

    public double time() {
        return time;
    }
    
    @Override
    public String toString() {
        return value + "+" + derivate + "(t-" + time + ")";
    }
    
}
