/*
 * Runtime-retained field marker read by Component.connect; each value arriving on the connection
 * is written into the marked field.
 */
package org.daldaren.devs3.solver.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Input {

}
