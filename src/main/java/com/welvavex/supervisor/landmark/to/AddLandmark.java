/*
 * Collects the fields of one landmark to add: address, anchor point, list of points, begin and end
 * time strings, name, org id, radius, shape type and type id. It has setters only and no getters,
 * so its contents are read only by serialization.
 */
package com.welvavex.supervisor.landmark.to;

import java.util.ArrayList;

/**
 * The params of LandmarkService/addLandmark, sent as Gson JSON: the field names are the keys.
 */
public class AddLandmark {
    private AddLandmarkAddress address;
    private AddLandmarkAnchor anchor;
    private String begin_time;
    private String end_time;
    private String name;
    /**
     * orgId, radius and shape_type are primitives, so if never set they are still serialized as 0
     * or 0.0, while unset object and string fields stay null.
     */
    private long orgId;
    private ArrayList<AddLandmarkAnchor> points;
    private double radius;
    private int shape_type;
    private String type_id;

    public void setAddress(AddLandmarkAddress address) {
        this.address = address;
    }

    public void setAnchor(AddLandmarkAnchor anchor) {
        this.anchor = anchor;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public void setPoints(ArrayList<AddLandmarkAnchor> points) {
        this.points = points;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setShape_type(int shape_type) {
        this.shape_type = shape_type;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }
}
