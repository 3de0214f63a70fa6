/*
 * Named value owned by a component, described by a databoard Binding, and possibly writable.
 */
package org.daldaren.devs3.solver.api;

import org.daldaren.databoard.binding.Binding;

public interface IVariable {
    String name();
    Binding binding();
    Object value();
    IComponent parent();
    boolean isWritable();
    void write(Object value);
}
