// Stand-in for Capacitor's Plugin: the base class of the classes named in capacitor.plugins.json.
package com.getcapacitor;

public class Plugin {
}
