/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener, which no registry
 * serves: what a LocationClient hands each fix to.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
