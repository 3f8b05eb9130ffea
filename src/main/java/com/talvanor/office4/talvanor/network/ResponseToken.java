/*
 * Declares an empty package-private type with no fields or methods.
 */
package com.talvanor.office4.talvanor.network;

class ResponseToken {
}
