/*
 * Defines two device kinds. getDeviceTypeByName matches a name while ignoring case, so "ios" gives
 * IOS, and it throws IllegalArgumentException for any other string, null included.
 */
package com.syrator.model;

public enum DeviceType {
	
	AD, IOS;

	public static DeviceType getDeviceTypeByName(String deviceTypeName){
		DeviceType[] deviceTypes= DeviceType.values();
		
		for(DeviceType deviceType:deviceTypes){
			if(deviceType.name().equalsIgnoreCase(deviceTypeName)){				
				return deviceType;
			}
		}
		throw new IllegalArgumentException("Invalid device type passed.");
	}
}
