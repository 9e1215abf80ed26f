/* Stand-in for the Nokia UI API's DeviceControl: a device (the backlight), not rebuilt; does nothing. */
package com.nokia.mid.ui;

public class DeviceControl {
    public static void setLights(int num, int level) {
    }
}
