/*
 * Also drops the event when either value is a String and both values read the same as text, with
 * null counted as the empty string. Every other event goes to the superclass unchanged.
 */
package com.dorletec.bordermaker;

import java.beans.PropertyChangeSupport;

/**
 * This change property support class will not fire any event if both values to be compared are null.
 */
public class NullCheckPropertyChangeSupport extends PropertyChangeSupport {

    public NullCheckPropertyChangeSupport(Object sourceBean) {
        super(sourceBean);
    }

    @Override
    public void fireIndexedPropertyChange(String propertyName, int index, Object oldValue, Object newValue) {
        if (oldValue == null && newValue == null) {
            return;
        }
        // Either side being a String makes this a text comparison: null against "" counts as no
        // change, and so does a String "5" against an Integer 5.
        if ((oldValue instanceof String || newValue instanceof String)
                && (oldValue == null ? "" : oldValue.toString()).equals(newValue == null
                ? "" : newValue.toString())) {
            return;
        }
        super.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);
    }

    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (oldValue == null && newValue == null) {
            return;
        }
        // Same two checks as for indexed changes.
        if ((oldValue instanceof String || newValue instanceof String)
                && (oldValue == null ? "" : oldValue.toString()).equals(newValue == null
                ? "" : newValue.toString())) {
            return;
        }
        super.firePropertyChange(propertyName, oldValue, newValue);
    }
}
