/*
 * Declares an interface with no members, so implementing it adds no methods to a class.
 */
package com.talvanor.office4.talvanor.ui.base;

public interface BaseView {}
