/*
 * Callback that receives each value sent on a Connection, together with the sending component.
 */
package org.daldaren.devs3.solver.api.connections;

import org.daldaren.devs3.solver.api.IComponent;

public interface IConnectionListener {

	public void event(IComponent component, Object event);
	
}
