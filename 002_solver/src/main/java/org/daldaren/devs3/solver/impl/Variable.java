/*
 * Holds a component's named value with its parent and databoard binding, and works out the binding
 * from the value when none was given. value() and setValue are the plain accessors the solver
 * uses.
 */
package org.daldaren.devs3.solver.impl;

import org.daldaren.databoard.Bindings;
import org.daldaren.databoard.binding.Binding;
import org.daldaren.databoard.binding.error.BindingConstructionException;
import org.daldaren.devs3.solver.api.IComponent;
import org.daldaren.devs3.solver.api.IVariable;

/**
 * Named value of a component. Without a given binding, the binding of the value's type is used.
 * It is read only unless a subclass overrides isWritable and write.
 */
public class Variable<T> implements IVariable {

    private IComponent parent;
    private String name;
    private Binding binding;
    /**
     * Volatile, so a value set on one thread is seen by value() on another without locking.
     */
    private volatile T value;

    public Variable(T value) {
        this(null, null, null, value);
    }

    public Variable(IComponent parent, String name, Binding binding, T value) {
        this.parent = parent;
        this.name = name;
        this.binding = binding;
        this.value = value;
    }

    @Override
    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public IComponent parent() {
        return parent;
    }

    public void setParent(IComponent parent) {
        this.parent = parent;
    }

    @Override
    public T value() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public Binding binding() {
        // Computed once from the value's runtime class and then cached, so it needs a non-null
        // value when no binding was passed in; a later value of another class keeps the first
        // binding.
        if(binding == null) {
            try {
                binding = Bindings.getBinding(value.getClass());
            } catch (BindingConstructionException e) {
                // Wrapped unchecked because binding() declares no checked exception.
                throw new IllegalStateException(e);
            }
        }
        return binding;
    }

    @Override
    public boolean isWritable() {
        // Read only by default; write below throws to match.
        return false;
    }

    @Override
    public void write(Object value) {
        throw new UnsupportedOperationException("Variable " + name + " is not writable.");
    }

}
