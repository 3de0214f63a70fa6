/*
 * Passes each sent value to every registered listener, in the order the listeners were added.
 */
package org.daldaren.devs3.solver.api.connections;

import java.util.Arrays;

import org.daldaren.devs3.solver.api.IComponent;

public class Connection {
	
    /**
     * Stays null until the first listener is added, then grows by one through a copy for each
     * later listener.
     */
    private IConnectionListener[] listeners = null;
    
    public void addListener(IConnectionListener listener) {
        if(listeners == null) {
            listeners = new IConnectionListener[] {listener};
        } else {
            listeners = Arrays.copyOf(listeners, listeners.length + 1);
            listeners[listeners.length-1] = listener;
        }
    }
    
    /**
     * With no listeners the value is dropped without any error.
     */
    public void send(IComponent component, Object event) {
        if(listeners != null) {
            for(IConnectionListener listener : listeners)
                listener.event(component, event);
        }
    }
}
