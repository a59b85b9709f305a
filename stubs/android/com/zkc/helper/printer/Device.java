// Stand-in for the Bluetooth printer SDK's found device.
package com.zkc.helper.printer;

public class Device {
	public String deviceName;
	public String deviceAddress;

	Device(String deviceName, String deviceAddress) {
		this.deviceName = deviceName;
		this.deviceAddress = deviceAddress;
	}
}
