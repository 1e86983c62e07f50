/*
 * Holds a PID string through a getter and setter; getJSONString always returns null, and main does
 * nothing.
 */
package com.dortavel.security.extjs.tree;

public class JsonTree {
    private String PID;

    public JsonTree() {
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public String getJSONString() {
        return null;
    }

    public static void main(String[] args) {
    }
}
