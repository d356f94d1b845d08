package com.syvitra.nextgen.vo.request;

/**
 * The context of a service call: the cobrand and the application it comes from.
 */
public class ServiceRequest {

	private final long coBrandId;
	private final String applicationId;

	public ServiceRequest(long coBrandId, String applicationId) {
		this.coBrandId = coBrandId;
		this.applicationId = applicationId;
	}

	/**
	 * The cobrand whose parameters, such as login failure tolerances, apply to this call.
	 */
	public long getCoBrandId() {
		return coBrandId;
	}

	public String getApplicationId() {
		return applicationId;
	}
}
