/*
 * Reflection-driven base for primitive components. Fields marked as inputs are filled by
 * connection listeners, which queue one update Runnable with the coordinator until it runs; the
 * update clears that flag and calls external. Internal transitions go through one reused Event:
 * scheduleInternal sets its time, and executing it calls internal. init(ICoordinator) must run
 * first because it stores the coordinator that getTime and scheduling use, then names and parents
 * the Variable fields before calling the subclass hook.
 */
package org.daldaren.devs3.solver.component;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.daldaren.databoard.Bindings;
import org.daldaren.databoard.binding.error.BindingConstructionException;
import org.daldaren.devs3.solver.api.Event;
import org.daldaren.devs3.solver.api.IComponent;
import org.daldaren.devs3.solver.api.ICoordinator;
import org.daldaren.devs3.solver.api.IVariable;
import org.daldaren.devs3.solver.api.annotations.Input;
import org.daldaren.devs3.solver.api.annotations.Output;
import org.daldaren.devs3.solver.api.annotations.Parameter;
import org.daldaren.devs3.solver.api.connections.Connection;
import org.daldaren.devs3.solver.api.connections.IConnectionListener;
import org.daldaren.devs3.solver.impl.Variable;
import org.daldaren.devs3.solver.ports.Port;

public abstract class Component implements IComponent {

	public static final boolean DEBUG = false;
	public static final boolean DEBUG2 = false;
	public static final boolean DEBUG3 = false;

    private IComponent parent;
	
	/**
	 * Set only by init; getTime, scheduleInternal and the input listeners all dereference it, so
	 * none of them may run before init.
	 */
	protected ICoordinator coordinator;

    protected String name;
	
	/**
	 * A t equal to the current time is returned unchanged; any other t is cut down to hundredths
	 * and then raised by 0.01, e.g. 1.234 gives 1.23 + 0.01 = 1.24 and 2.0 gives 2.01 (up to
	 * floating-point error).
	 */
	protected final double round(double t) {
		if (t == getTime())
			return getTime();
		return 0.01 * ((int) (t * 100.)) + 0.01;
	}
	
	@Override
	public void synchronise(double time) {
		// By default, synchronising schedules an internal transition at the given time; Delay,
		// Ground and RandomBooleanSequence replace this with an empty body.
		scheduleInternal(time);
	}
	
    /**
     * Hook run by the updater after one or more input fields were written; the default does
     * nothing.
     */
    protected void external() {
    }

    /**
     * Hook run when this component's Event executes; the default does nothing.
     */
    protected void internal() {
    }
    
    /**
     * Runs at the end of init(ICoordinator), after the coordinator is stored, so an override may
     * already call scheduleInternal.
     */
    protected void init() {
    }
    
    /**
     * One Event per component, reused for every internal transition; scheduleInternal overwrites
     * its time before each hand-off to the coordinator.
     */
    private final Event event = new Event() {
    	
    	@Override
    	public void execute() {
    		internal();
    	}
    	
    };
    
    /**
     * True while the updater is queued, so several inputs arriving before it runs lead to a single
     * external call.
     */
    boolean scheduled = false;
    
    private final Runnable updater = new Runnable() {
    	
    	@Override
    	public void run() {
    		// Cleared before external runs, so an input received during external queues a fresh
    		// update.
    		scheduled = false;
    		external();
    	}
    	
    };
    
    public void scheduleInternal(double time) {
    	// Checked only when assertions are enabled: an internal event may not be placed before the
    	// current time.
    	assert (time >= getTime());
    	// The coordinator receives the event object itself, so its time field is the only carrier
    	// of the target time and must be set first.
    	event.time = time;
    	coordinator.schedule(event);
    }

    protected double getTime() {
    	return coordinator.getTime();
    }
    
    protected <T> void send(Port<T> port, T value) {
		// This component is passed as the sender, and the port then handles delivery.
		port.send(this, value);
	}
    
    /**
     * Bound to one input field: it writes each received value into that field and makes sure an
     * update is queued.
     */
    class ConnectionListener implements IConnectionListener {
    	
    	Field f;
    	
    	public ConnectionListener(Field f) {
    		this.f = f;
		}

		@Override
        public void event(IComponent sender, Object obj) {
    		try {
	        	// The write comes first so external sees the newest value; a second value arriving
	        	// before the update runs replaces the first.
	        	f.set(Component.this, obj);
	        	if (!scheduled) {
	        		scheduled = true;
	        		coordinator.schedule(updater);
	        	}
        	} catch (IllegalArgumentException e) {
				// A value of the wrong type for the field is logged here, and no update is queued
				// for it.
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
        }
    }
    
    @Override
    public void connect(String name, Connection connection) {
    	try {
            // Looks only at fields declared on the concrete class, so a port field inherited from
            // a superclass is reported as missing.
            Field f = this.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // An input becomes a listener on the connection; an output adds the connection to the
            // Port object stored in its field.
            if(f.isAnnotationPresent(Input.class)) {
                connection.addListener(new ConnectionListener(f));
            } else if(f.isAnnotationPresent(Output.class)) {
                ((Port<?>)f.get(this)).addConnection(connection);
            } else {
            	// A field with neither marker is reported, and the connection is not attached.
            	System.err.println("Field " + name + " of component " + this.getClass().getName() + " is not input or output port.");
            }
        } catch (NoSuchFieldException e) {
        	// Prints the current stack so the log shows which caller passed the unknown port name;
        	// no exception reaches the caller.
        	new Exception().printStackTrace();
            System.err.println("Component " + this.getClass().getName() + " does not have a field " + name + ".");
        } catch (IllegalArgumentException e) {
        	System.err.println("Error while accessing field " + name + " of component " + this.getClass().getName() + ".");
        } catch (IllegalAccessException e) {
        	System.err.println("Field " + name + " of component " + this.getClass().getName() + " is not accessible.");
        }
    }

	@Override
	final public void init(ICoordinator coordinator) {
		this.coordinator = coordinator;
    	// Only the concrete class's own fields are visited, and any field whose type is Variable
    	// or a subtype is named after the field unless it already has a name, then given this
    	// component as parent.
    	for (Field f : this.getClass().getDeclaredFields()) {
    		f.setAccessible(true);
    		if(Variable.class.isAssignableFrom(f.getType())) {
            	try {
    				Variable<?> var = (Variable<?>)f.get(this);
    				if(var.name() == null)
    				    var.setName(f.getName());
    				var.setParent(this);
    			} catch (IllegalArgumentException e) {
    				e.printStackTrace();
    			} catch (IllegalAccessException e) {
    				e.printStackTrace();
    			}
            } 
    	}
    	
    	// The subclass hook runs last, so the variables are already named and the coordinator is
    	// available.
    	init();
	}

	@Override
	public void setParameter(String name, Object value) {
		// A field without the Parameter marker is left unchanged with no message; a boxed value
		// such as a Double is unboxed by reflection when it is set into a primitive double field.
		try {
            Field f = this.getClass().getDeclaredField(name);
            f.setAccessible(true);
            if(f.isAnnotationPresent(Parameter.class)) {
                f.set(this, value);
            }
        } catch (NoSuchFieldException e) {
        	new Exception().printStackTrace();
            System.err.println("Component " + this.getClass().getName() + " does not have a field " + name + ".");
        } catch (IllegalArgumentException e) {
        	System.err.println("Error while accessing field " + name + " of component " + this.getClass().getName() + ".");
        } catch (IllegalAccessException e) {
        	System.err.println("Field " + name + " of component " + this.getClass().getName() + " is not accessible.");
        }
	}

    @Override
    public IComponent child(String name) {
        // A primitive component is a leaf, so every child lookup gives null.
        return null;
    }
    
    @Override
    public Collection<IComponent> children() {
        return Collections.emptyList();
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public IComponent parent() {
        return parent;
    }

    @Override
    public void setParent(IComponent parent) {
        this.parent = parent;
    }

    @Override
    public IVariable variable(String name) {
        // A field typed as IVariable is returned itself; a Parameter field gets a new Variable on
        // each call, built from its current value and a binding for its declared type; an unknown
        // name gives null with no message.
        try {
            Field f = this.getClass().getDeclaredField(name);
            f.setAccessible(true);
            if(IVariable.class.isAssignableFrom(f.getType())) {
                return (IVariable)f.get(this);
            } else if(f.isAnnotationPresent(Parameter.class)) {
                return new Variable<>(this, f.getName(), Bindings.getBinding(f.getType()), f.get(this));
            }
            return null;
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalArgumentException e) {
            System.err.println("Error while accessing field " + name + " of component " + this.getClass().getName() + ".");
            return null;
        } catch (IllegalAccessException e) {
            System.err.println("Field " + name + " of component " + this.getClass().getName() + " is not accessible.");
            return null;
        } catch (BindingConstructionException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    @Override
    public Collection<IVariable> variables() {
        // Lists only fields typed as IVariable; unlike variable(name), Parameter fields are not
        // wrapped here.
        ArrayList<IVariable> variables = new ArrayList<IVariable>();
        for (Field f : this.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            if(IVariable.class.isAssignableFrom(f.getType())) {
                try {
                    variables.add((IVariable)f.get(this));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } 
        }
        return variables;
    }

}
