/*
 * Serializable value holder for one path point tied to a device id, with coordinates, a time text,
 * speed, street, city, description and a sequence number. All fields are boxed, so a NULL database
 * column comes back as null rather than zero.
 */
package com.welvavex.supervisor.employee.db;

/**
 * Entity mapped to table "MOBILE_PATH".
 */
public class MobilePath implements java.io.Serializable {

    private Long id;
    private Long deviceId;
    private Double latitude;
    private Double longitude;
    /**
     * Kept as text exactly as stored; this class does no parsing or time zone conversion.
     */
    private String gmTime;
    private Double speed;
    private String street;
    private String city;
    private String description;
    private Integer sequence;

    public MobilePath() {
    }

    /**
     * Argument order follows the table columns, which is how MobilePathDao.readEntity passes
     * cursor values in; swapping two parameters of the same type, such as street and city, would
     * compile and silently mix the fields.
     */
    public MobilePath(Long id, Long deviceId, Double latitude, Double longitude, String gmTime, Double speed, String street, String city, String description, Integer sequence) {
        this.id = id;
        this.deviceId = deviceId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.gmTime = gmTime;
        this.speed = speed;
        this.street = street;
        this.city = city;
        this.description = description;
        this.sequence = sequence;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getGmTime() {
        return gmTime;
    }

    public void setGmTime(String gmTime) {
        this.gmTime = gmTime;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

}
