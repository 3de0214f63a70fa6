/*
 * Contract shared by primitive and coupled components: init supplies the coordinator, connect
 * wires a named port to a Connection, setParameter sets a named parameter, synchronise takes a
 * time, and the parent, children and variables can be browsed by name.
 */
package org.daldaren.devs3.solver.api;

import java.util.Collection;

import org.daldaren.devs3.solver.api.connections.Connection;

public interface IComponent {
    public void init(ICoordinator coordinator);
    public void connect(String portName, Connection connection);
    public void setParameter(String parameterName, Object value);
    
    public void synchronise(double time);
    
    void setName(String name);
    String name();
    
    void setParent(IComponent component);
    IComponent parent();
    
    IComponent child(String name);
    Collection<IComponent> children();
    
    IVariable variable(String name);
    Collection<IVariable> variables();
}
