package com.welvavex.fsm.fieldmaster.service.parts.to;

/**
 * It represent the parts catalog object
 */
public class PartsCatalog {

    /**
     * Field names follow the PartsCatalogTable columns, with _id matching ROWID (BaseColumns._ID).
     */
    private int _id;
	private String catalogNumber;
	private String description;
	private String measurementType;
	private String guid;
	private String quickCode;
	private String priceCode;
	/**
	 * Price code and cost are plain strings; nothing here parses or checks them as numbers.
	 */
	private String cost;

	public String getPriceCode() {
		return priceCode;
	}

	public void setPriceCode(String priceCode) {
		this.priceCode = priceCode;
	}
	
	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getMeasurementType() {
		return measurementType;
	}

	public void setMeasurementType(String measurementType) {
		this.measurementType = measurementType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getQuickCode() {
		return quickCode;
	}

	public void setQuickCode(String quickCode) {
		this.quickCode = quickCode;
	}

	public String getCatalogNumber() {
		return catalogNumber;
	}

	public void setCatalogNumber(String catalogNumber) {
		this.catalogNumber = catalogNumber;
	}

	
    

}
