/*
 * Kinds a ListElement reports, letting list code tell rows apart.
 */
package com.obronex.koolcode.lib;

public enum ListElementType {
	Status, Function, Application, Controller;
}
