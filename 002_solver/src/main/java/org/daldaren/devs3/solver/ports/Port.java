/*
 * Fan-out output port: addConnection appends a Connection to an array that grows by one copy per
 * call, and send passes the sending component and value to every connection in the order they were
 * added, doing nothing before the first one is added.
 */
package org.daldaren.devs3.solver.ports;

import java.util.Arrays;

import org.daldaren.devs3.solver.api.IComponent;
import org.daldaren.devs3.solver.api.connections.Connection;

public class Port<T> {

    Connection[] connections;
    
    public Port() {
        
    }
        
    public void addConnection(Connection c) {
        if(connections == null) {
            connections = new Connection[] { c };
        } else {
            connections = Arrays.copyOf(connections, connections.length+1);
            connections[connections.length-1] = c;
        }
    }
    
    public void send(IComponent component, T value) {
        if(connections != null) {
            for(Connection c : connections) {
                c.send(component, value);
            }
        }
    }
    
}
