// Stand-in for Fabric's Kit (vendor crash reporting, not served here).
package io.fabric.sdk.android;

public abstract class Kit {
}
