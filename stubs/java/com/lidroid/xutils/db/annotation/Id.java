// Stand-in for xUtils 2 (com.lidroid.xutils): primary-key annotation read by DbUtils.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the primary-key field; the column is named after the field. An int/long id is
 * auto-increment and left to the database when it is 0 or null on save.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
