package com.android.sp.travelj.imageload.core.assist;

/** Why an image did not load: the error that stopped it, or null for an empty URI. */
public class FailReason {

	public final Throwable cause;

	public FailReason(Throwable cause) {
		this.cause = cause;
	}
}
