/** Stand-in for the play-services-basement class (not served by Maven Central). */
package com.google.android.gms.common.api;
public class ApiException extends Exception {
    protected final Status mStatus;
    public ApiException(Status status) { super(status.getStatusCode() + ": " + status.getStatusMessage()); mStatus = status; }
    public int getStatusCode() { return mStatus.getStatusCode(); }
    public Status getStatus() { return mStatus; }
}
