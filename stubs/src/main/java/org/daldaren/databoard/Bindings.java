/* Stand-in for the modelling platform that loads this plug-in (see README): not the platform itself. */
package org.daldaren.databoard;

import org.daldaren.databoard.adapter.AdaptException;
import org.daldaren.databoard.adapter.Adapter;
import org.daldaren.databoard.adapter.AdapterConstructionException;
import org.daldaren.databoard.binding.Binding;
import org.daldaren.databoard.binding.NumberBinding;
import org.daldaren.databoard.binding.error.BindingConstructionException;
import org.daldaren.databoard.binding.error.BindingException;
import org.daldaren.databoard.type.Datatype;

public class Bindings {

    public static final NumberBinding DOUBLE = new NumberBinding(new Datatype("Double"), Double.class);
    public static final NumberBinding INTEGER = new NumberBinding(new Datatype("Integer"), Integer.class);
    public static final Binding BOOLEAN = new Binding(new Datatype("Boolean"), Boolean.class);
    public static final Binding STRING = new Binding(new Datatype("String"), String.class);

    public static Binding getBinding(Class<?> clazz) throws BindingConstructionException {
        if(clazz == double.class || clazz == Double.class)
            return DOUBLE;
        if(clazz == int.class || clazz == Integer.class)
            return INTEGER;
        if(clazz == boolean.class || clazz == Boolean.class)
            return BOOLEAN;
        if(clazz == String.class)
            return STRING;
        // Only double, int, boolean and String classes, plain or boxed, get a binding in this
        // stub, and any other class throws. The platform's library also builds bindings for other
        // classes, such as long, float, arrays and beans.
        throw new BindingConstructionException("No binding for " + clazz.getName());
    }

    /**
     * Converts values of one binding to another: the same binding as is, numbers between number
     * bindings.
     */
    public static Adapter getAdapter(Binding from, Binding to) throws AdapterConstructionException {
        if(from == to)
            return value -> value;
        if(from instanceof NumberBinding && to instanceof NumberBinding)
            return value -> {
                try {
                    return ((NumberBinding) to).create((Number) value);
                } catch (BindingException e) {
                    throw new AdaptException(e.getMessage());
                }
            };
        throw new AdapterConstructionException("No adapter from " + from.type() + " to " + to.type());
    }
}
