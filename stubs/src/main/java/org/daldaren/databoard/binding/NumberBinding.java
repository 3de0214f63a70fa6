/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.databoard.binding;

import org.daldaren.databoard.binding.error.BindingException;
import org.daldaren.databoard.type.Datatype;

public class NumberBinding extends Binding {

    public NumberBinding(Datatype type, Class<?> clazz) {
        super(type, clazz);
    }

    /**
     * The number as an instance of this binding's class.
     */
    public Object create(Number number) throws BindingException {
        if(clazz == Double.class)
            return number.doubleValue();
        if(clazz == Integer.class)
            return number.intValue();
        throw new BindingException("Cannot create " + clazz.getName());
    }
}
