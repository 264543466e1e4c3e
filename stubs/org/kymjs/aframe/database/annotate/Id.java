package org.kymjs.aframe.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the org.kymjs.aframe database annotations: read by KJDB at run time.
 * Marks the primary key field; delete(Object) matches rows by its value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
	/** 主键列名；为空时用字段名 */
	String column() default "";
}
