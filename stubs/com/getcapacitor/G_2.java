// Stand-in for Capacitor's PluginLoadException.
package com.getcapacitor;

public class G_2 extends Exception {
    public G_2(String message) {
        super(message);
    }
}
