/*
 * Runtime-visible annotation for setter methods, giving a label key and an integer range for a
 * spinner.
 */
package pl.soltara.sot.client.main.settings;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SpinnerField{
	public String label() default "";
	
	/**
	 * Defaults give a range of 10 to 100; ConnectionSettings overrides them with 1000 to 10000.
	 */
	public int min() default 10;
	public int max() default 100;
}
