/*
 * Runtime-retained field marker; only fields that carry it can be set by Component.setParameter or
 * wrapped as variables by Component.variable.
 */
package org.daldaren.devs3.solver.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Parameter {

}
