/*
 * Holds a string key and value that are set in the constructor and read through getters.
 */
package com.quameza.ram.Update_done.MainActivitys;

public class KeyValuePair {
    String key;
    String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
