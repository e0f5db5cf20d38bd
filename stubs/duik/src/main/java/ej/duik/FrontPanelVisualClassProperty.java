/*
 * Stand-in for the simulator front-panel framework's annotation that declares one property of a
 * widget class; the property is set through the widget's set<Name> method.
 */
package ej.duik;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FrontPanelVisualClassProperty {

	String name();

	boolean isOptional() default false;
}
