/*
 * Forwards a value only when it differs, by equals, from the last one forwarded, which stays
 * readable in oldValue.
 */
package org.daldaren.devs3.solver.ports;

import org.daldaren.devs3.solver.api.IComponent;

public class ChangePort<T> extends Port<T> {

    public T oldValue;
    
    public ChangePort() {
        
    }

    public void send(IComponent component, T value) {
        if(!value.equals(oldValue)) {
            oldValue = value;
            super.send(component, value);
        }
    }
    
}
