/*
 * Holds one row of the TASK_SERVICE_ADRESS table as a plain mutable object, with one private
 * field, getter and setter per column. TaskServiceAdressDao builds instances through the full
 * constructor when it reads a cursor, and uses the getters when it binds an insert or update.
 * After an insert it writes the row id back through setId. Every field is a boxed type, so null
 * stands for a NULL column in both directions. No method checks or derives anything, and values
 * pass through as given.
 */
package com.welvavex.supervisor.task.db;

/**
 * Entity mapped to table "TASK_SERVICE_ADRESS".
 */
public class TaskServiceAdress {

    /**
     * Primary key stored in the _id column; it is null until the row is inserted, when the DAO
     * sets it to the row id SQLite assigns.
     */
    private Long id;
    /**
     * Stored in TASK_ID as a plain INTEGER; the table declares no constraint tying it to any other
     * table.
     */
    private Long taskId;
    private String addressNumber;
    private String addressType;
    private String city;
    private String code;
    private String country;
    private String countryCode;
    private String county;
    private String crossStreetName;
    private String houseNoOrName;
    private String postArea;
    private String state;
    private String streetAddress;
    /**
     * Stored as a plain number in an INTEGER column; nothing here converts it to a date or time.
     */
    private Long expectedArrivalDateTimeId;
    /**
     * locationLat and locationLong are stored in REAL columns; no range is checked, so any Double,
     * including null, is written as given.
     */
    private Double locationLat;
    private Double locationLong;
    private Double travelDistance;

    /**
     * Leaves every field null. The DAO then writes NULL for each column, and for a null id SQLite
     * chooses the key.
     */
    public TaskServiceAdress() {
    }

    /**
     * Argument order matches table columns 0 to 17, which is what lets readEntity pass cursor
     * values by position. Reordering these parameters without changing the DAO puts values into
     * the wrong fields, and because most neighbouring parameters are Strings, such a swap raises
     * no type error.
     */
    public TaskServiceAdress(Long id, Long taskId, String addressNumber, String addressType, String city, String code, String country, String countryCode, String county, String crossStreetName, String houseNoOrName, String postArea, String state, String streetAddress, Long expectedArrivalDateTimeId, Double locationLat, Double locationLong, Double travelDistance) {
        this.id = id;
        this.taskId = taskId;
        this.addressNumber = addressNumber;
        this.addressType = addressType;
        this.city = city;
        this.code = code;
        this.country = country;
        this.countryCode = countryCode;
        this.county = county;
        this.crossStreetName = crossStreetName;
        this.houseNoOrName = houseNoOrName;
        this.postArea = postArea;
        this.state = state;
        this.streetAddress = streetAddress;
        this.expectedArrivalDateTimeId = expectedArrivalDateTimeId;
        this.locationLat = locationLat;
        this.locationLong = locationLong;
        this.travelDistance = travelDistance;
    }

    public Long getId() {
        return id;
    }

    /**
     * Called by the DAO with the new row id after an insert, and by the in-place readEntity; an id
     * set by hand on a new object is bound as the _id of the insert.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public void setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCrossStreetName() {
        return crossStreetName;
    }

    public void setCrossStreetName(String crossStreetName) {
        this.crossStreetName = crossStreetName;
    }

    public String getHouseNoOrName() {
        return houseNoOrName;
    }

    public void setHouseNoOrName(String houseNoOrName) {
        this.houseNoOrName = houseNoOrName;
    }

    public String getPostArea() {
        return postArea;
    }

    public void setPostArea(String postArea) {
        this.postArea = postArea;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public Long getExpectedArrivalDateTimeId() {
        return expectedArrivalDateTimeId;
    }

    public void setExpectedArrivalDateTimeId(Long expectedArrivalDateTimeId) {
        this.expectedArrivalDateTimeId = expectedArrivalDateTimeId;
    }

    public Double getLocationLat() {
        return locationLat;
    }

    public void setLocationLat(Double locationLat) {
        this.locationLat = locationLat;
    }

    public Double getLocationLong() {
        return locationLong;
    }

    public void setLocationLong(Double locationLong) {
        this.locationLong = locationLong;
    }

    public Double getTravelDistance() {
        return travelDistance;
    }

    public void setTravelDistance(Double travelDistance) {
        this.travelDistance = travelDistance;
    }

}
