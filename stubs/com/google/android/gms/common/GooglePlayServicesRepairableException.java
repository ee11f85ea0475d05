// Stand-in for Google Play services' exception: the services are installed but need a repair. Nothing
// here needs one, so it is only declared.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
