/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.quadenor.androidtdf;

public class DataBindingTriggerClass {
}
