/*
 * Runtime-retained field marker; Component.connect adds the connection to the Port held in the
 * marked field.
 */
package org.daldaren.devs3.solver.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Output {

}
