/*
 * Holds the identifiers and counts of one business payment event and renders them as comma-joined
 * text for the payment log. The constructor fills every field except eventDescription, which stays
 * null until setEventDescription is called, and the setters can change any value later.
 * LogFormat.getPaymentMessage reads getEventDescription and wraps toString() in "Business
 * Event<...>". toString prints only numeric fields above zero and non-null strings.
 */
package com.syvitra.nextgen.logging;

/**
 * <code>ApplicationMessage</code> This class provides methods needs for application
 * logging
 *
 *
 */
public class ApplicationMessage extends Message {
	private long cobrandId;
	private long originatorId;
	/**
	 * Not set by the constructor, and LogFormat.getPaymentMessage appends it directly, so an unset
	 * value shows there as the text null.
	 */
	private String eventDescription;
	private String serviceIdentifier = null;
	private String fileId = null;
	/**
	 * Printed by toString only when fileId is null.
	 */
	private String retutnCodeId = null;
	private long paymentId;
	private long totalDebitInstructions;
	private long totalACHInstructions;

	/**
	 * The constructor
	 *
	 * @param cobrandId
	 * @param originatorId
	 * @param paymentId
	 * @param serviceIdentifier
	 * @param fileId
	 * @param retutnCodeId
	 * @param totalDebitInstructions
	 * @param totalACHInstructions
	 *
	 */
	public ApplicationMessage(long cobrandId, long originatorId,
			long paymentId, String serviceIdentifier, String fileId,
			String retutnCodeId, long totalDebitInstructions,
			long totalACHInstructions) {

		// The inherited Message state gets null and zero values, and everything toString reports
		// comes from this class's own fields instead.
		super(null, 0, 0, 0, 0, null);

		this.cobrandId = cobrandId;
		this.originatorId = originatorId;
		this.paymentId = paymentId;
		this.serviceIdentifier = serviceIdentifier;
		this.fileId = fileId;
		this.retutnCodeId = retutnCodeId;
		this.totalDebitInstructions = totalDebitInstructions;
		this.totalACHInstructions = totalACHInstructions;
	}

	/**
	 * @return cobrandId
	 */
	public long getCobrandId() {
		return cobrandId;
	}

	/**
	 * @param cobrandId
	 */
	public void setCobrandId(long cobrandId) {
		this.cobrandId = cobrandId;
	}

	/**
	 * @return eventDescription
	 */
	public String getEventDescription() {
		return eventDescription;
	}

	/**
	 * @param eventDescription
	 */
	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}

	/**
	 * @return fileId
	 */
	public String getFileId() {
		return fileId;
	}

	/**
	 * @param fileId
	 */
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/**
	 * @return originatorId
	 */
	public long getOriginatorId() {
		return originatorId;
	}

	/**
	 * @param originatorId
	 */
	public void setOriginatorId(long originatorId) {
		this.originatorId = originatorId;
	}

	/**
	 * @return paymentId
	 */
	public long getPaymentId() {
		return paymentId;
	}

	/**
	 * @param paymentId
	 */
	public void setPaymentId(long paymentId) {
		this.paymentId = paymentId;
	}

	/**
	 * @return retutnCodeId
	 */
	public String getRetutnCodeId() {
		return retutnCodeId;
	}

	/**
	 * @param retutnCodeId
	 */
	public void setRetutnCodeId(String retutnCodeId) {
		this.retutnCodeId = retutnCodeId;
	}

	/**
	 * @return serviceIdentifier
	 */
	public String getServiceIdentifier() {
		return serviceIdentifier;
	}

	/**
	 * @param serviceIdentifier
	 */
	public void setServiceIdentifier(String serviceIdentifier) {
		this.serviceIdentifier = serviceIdentifier;
	}

	/**
	 * @return totalACHInstructions
	 */
	public long getTotalACHInstructions() {
		return totalACHInstructions;
	}

	/**
	 * @param totalACHInstructions
	 */
	public void setTotalACHInstructions(long totalACHInstructions) {
		this.totalACHInstructions = totalACHInstructions;
	}

	/**
	 * @return totalDebitInstructions
	 */
	public long getTotalDebitInstructions() {
		return totalDebitInstructions;
	}

	/**
	 * @param totalDebitInstructions
	 */
	public void setTotalDebitInstructions(long totalDebitInstructions) {
		this.totalDebitInstructions = totalDebitInstructions;
	}

	/**
	 * This method override tostring() to print business event Log
	 */
	@Override
	public String toString() {
		// Only the cobrand fragment has no leading comma, so when cobrandId is 0 the text starts
		// with one: originatorId 7 and paymentId 9 alone give ",Orginator ID = 7,Paymanet ID = 9".
		String message = "";
		if (this.cobrandId > 0)
			message += "Cobrand ID = " + this.cobrandId;

		if (this.originatorId > 0)
			message += ",Orginator ID = " + this.originatorId;

		if (this.paymentId > 0)
			message += ",Paymanet ID = " + this.paymentId;

		if (this.serviceIdentifier != null)
			message += ",ServiceIdebtifier = " + this.serviceIdentifier;
		// File ID and ReturnCode ID are exclusive, so with both set only File ID appears.
		if (this.fileId != null)
			message += ",File ID = " + this.fileId;
		else if (this.retutnCodeId != null)
			message += ",ReturnCode ID = " + this.retutnCodeId;
		// Zero and negative counts are skipped, so a count of 0 looks the same as one that was
		// never set.
		if (this.totalDebitInstructions > 0)
			message += ",Number Of Debit Instructions = "
					+ this.totalDebitInstructions;
		if (this.totalACHInstructions > 0)
			message += ",Number Of ACH Instructions = "
					+ this.totalACHInstructions;

		// Empty when no field passes its check.
		return message;
	}

}
