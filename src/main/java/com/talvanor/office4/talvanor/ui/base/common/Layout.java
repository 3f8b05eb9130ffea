/*
 * Defines an annotation for types that carries one int id and is kept at runtime, so it can be
 * read through reflection.
 */
package com.talvanor.office4.talvanor.ui.base.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Layout {
    /**
     * id has no default, so every use of the annotation must supply it.
     */
    int id() ;
}
