/*
 * Empty interface; it declares no methods and adds no behaviour.
 */
package com.ixrifen.net;

public interface Marker {
}
