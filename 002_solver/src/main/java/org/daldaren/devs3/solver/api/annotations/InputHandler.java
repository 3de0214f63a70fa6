/*
 * Runtime-retained marker for methods, so reflection can find the methods that carry it.
 */
package org.daldaren.devs3.solver.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InputHandler {

}
