/*
 * Stand-in for the simulator front-panel framework's annotation that names a widget class
 * (alias) and the properties a front-panel description may give it.
 */
package ej.duik;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FrontPanelVisualClass {

	String alias();

	FrontPanelVisualClassProperty[] properties() default {};
}
