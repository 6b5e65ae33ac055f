/** Stand-in for the play-services-tasks class (not served by Maven Central). */
package com.google.android.gms.tasks;
public interface OnSuccessListener<T> { void onSuccess(T result); }
