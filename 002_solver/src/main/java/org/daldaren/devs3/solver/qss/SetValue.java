/*
 * Holds a number in Value and sends it as a flat SlopedValue, or forwards the input line once one
 * has arrived. A write from outside stores the number and sends it at once. An input stores its
 * current value and books an immediate internal step, and init books one at time 0 so the starting
 * value goes out first.
 */
package org.daldaren.devs3.solver.qss;

import org.daldaren.devs3.solver.api.annotations.Input;
import org.daldaren.devs3.solver.api.annotations.Output;
import org.daldaren.devs3.solver.component.Component;
import org.daldaren.devs3.solver.impl.Variable;
import org.daldaren.devs3.solver.ports.Port;

public class SetValue extends Component {

    /**
     * Made writable so outside code can change it; each write also sends the new value with slope
     * 0 at the current time.
     */
    Variable<Double> Value = new Variable<Double>(0.0) {
        @Override
        public boolean isWritable() {
            return true;
        }
        
        @Override
        public void write(Object value) {
            System.out.println("SetValue write value=" + value + " getTime()=" + SetValue.this.getTime());
            this.setValue((Double)value);
            SetValue.this.send(SetValue.this.Output, new SlopedValue(SetValue.this.getTime(), SetValue.this.Value.value(), 0.0));
        }
    };
    
    @Input
    SlopedValue Input;

    @Output
    Port<SlopedValue> Output = new Port<SlopedValue>();
    
    public SetValue() {
    }

    @Override
    public void setParameter(String name, Object value) {
        // Only Value is handled; any other parameter name is ignored rather than passed to the
        // base class.
        if(name.equals("Value"))
            this.Value.setValue((Double)value);
    }
    
    @Override
    protected void internal() {
        // An input is forwarded unchanged, keeping its slope.
        if (Input != null) {
            send(Output, Input);
        } else {
            send(Output, new SlopedValue(getTime(), Value.value(), 0.0));
        }
    }

    @Override
    protected void external() {
        if(Input != null) {
            Value.setValue(Input.value(getTime()));
            this.scheduleInternal(getTime());
        }
    }

    @Override
    protected void init() {
        scheduleInternal(0.0);
    }
    
    @Override
    public void synchronise(double time) {
    }
    
}
