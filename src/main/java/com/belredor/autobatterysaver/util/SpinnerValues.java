package com.belredor.autobatterysaver.util;

/**
 * One spinner entry: the key is the value that is stored and applied, the title is what the
 * spinner shows.
 */
public class SpinnerValues {

    private int key;
    private String title;

    public SpinnerValues(int key, String title) {
        this.key = key;
        this.title = title;
    }

    public int getKey() {
        return key;
    }

    // ArrayAdapter shows each entry through toString()
    @Override
    public String toString() {
        return title;
    }
}
