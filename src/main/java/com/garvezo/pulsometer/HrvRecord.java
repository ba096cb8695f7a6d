/*
 * Holds one history entry for HistoryListAdapter: record id, date, minimum heart rate, uuid, and
 * either HRV statistics, an orthostatic value or neither. Each of the three constructors fills one
 * kind of entry and sets hasHrv and hasOrthostaticTest to match. Fields a constructor leaves out
 * keep their defaults, which are -- for the statistic strings and -1 for the int values. The
 * getters return the fields unchanged.
 */
package com.garvezo.pulsometer;

public class HrvRecord {
	
	/**
	 * -1 means no orthostatic value; HistoryListAdapter treats anything above -1 as an orthostatic
	 * test.
	 */
	private int orthostatic=-1;
	protected String fcMin="--";
	protected String avnn="--";
	protected String sdnn="--";
	protected String rmssd="--";
	protected String nn50="--";
	protected String pnn50="--";
	protected String date = "2000-01-01 00:00:00";
	protected String hrvLabel;
	protected boolean hasHrv=false;
	protected boolean hasOrthostaticTest=false;
	protected int restingValue = -1;
	protected int standingValue = -1;
	protected String testType;
	
	protected long recordId;
	
	private String uuid;
	
	public int getOrthostatic() {
		return orthostatic;
	}

	/**
	 * Entry without HRV data: both flags are false, and the adapter chooses between an orthostatic
	 * and a resting row from the orthostatic argument alone.
	 */
	public HrvRecord( long recordId, String date, String fcMin, int orthostatic, String uuid){
		
		this.recordId = recordId;
		this.date = date;
		this.fcMin = fcMin;
		this.hasHrv=false;
		this.hasOrthostaticTest=false;
		this.orthostatic = orthostatic;
		this.uuid=uuid;
	}
	
	/**
	 * Sets hasOrthostaticTest and also keeps the test type and the resting and standing values.
	 */
	public HrvRecord( long recordId, String date, String fcMin, int ortostatic, String testType,
			int restingValue, int standingValue, String uuid) {
		
		this.hasHrv=false;
		this.hasOrthostaticTest=true;
		this.recordId = recordId;
		this.date = date;
		this.fcMin = fcMin;
		this.orthostatic = ortostatic;
		this.testType = testType;
		this.restingValue = restingValue;
		this.standingValue = standingValue;
		this.uuid=uuid;
	}
	
	public HrvRecord( long recordId, String date, String fcMin, String avnn, String sdnn, String rmssd, 
			String nn50, String pnn50, String hrvLabel, String uuid){
		
		this.recordId = recordId;
		this.date = date;
		this.date = date;
		this.fcMin = fcMin;
		// avnn, sdnn and rmssd longer than seven characters are cut to their first six: 12.345678
		// becomes 12.345, while the seven-character 12.3456 is kept whole.
		this.avnn = avnn.length() > 7 ? avnn.substring(0,6):avnn;
		this.sdnn = sdnn.length() > 7 ? sdnn.substring(0,6):sdnn;
		this.rmssd = rmssd.length() > 7 ? rmssd.substring(0,6):rmssd;
		this.nn50 = nn50;
		this.pnn50 = pnn50;
		this.hasHrv = true;
		this.hasOrthostaticTest = false;
		this.hrvLabel = hrvLabel;
		this.uuid=uuid;
	}

	public String getFcMin() {
		return fcMin;
	}

	public String getAvnn() {
		return avnn;
	}

	public String getSdnn() {
		return sdnn;
	}

	public String getRmssd() {
		return rmssd;
	}

	public String getNn50() {
		return nn50;
	}

	public String getPnn50() {
		return pnn50;
	}

	public String getDate() {
		return date;
	}

	public long getRecordId() {
		return recordId;
	}

	public boolean isHrv() {
		return hasHrv;
	}
	
	public String getHrvLabel() {
		return hrvLabel;
	}

	public boolean isOrthostaticTest() {
		return hasOrthostaticTest;
	}

	public String getTestType() {
		return testType;
	}

	public int getRestingValue() {
		return restingValue;
	}

	public int getStandingValue() {
		return standingValue;
	}

	public String getUuid() {
		return uuid;
	}
	
	
}
