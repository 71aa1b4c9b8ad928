/*
 * Gson target for one landmark record, with field names such as type_id and begin_time matching
 * the JSON keys directly; it exposes only getters.
 */
package com.welvavex.supervisor.landmark;

import java.util.ArrayList;

/**
 * One landmark as getLandmarksDetail returns it; the JSON keys are the requested property names.
 */
public class GsonLandmark {
    /**
     * A missing numeric key leaves its primitive at 0, so an absent id or radius looks the same as
     * a real 0.
     */
    private int id;
    private int type_id;
    private String name;
    private String localizedAddressStr;
    private String begin_time;
    private String end_time;
    private String orgName;
    /**
     * anchor and points stay null when their keys are absent, so callers must check before use.
     */
    private Anchor anchor;
    private double radius;
    private int shape_type;
    private ArrayList<Anchor> points;

    public int getId() {
        return id;
    }

    public int getType_id() {
        return type_id;
    }

    public String getName() {
        return name;
    }

    public String getLocalizedAddressStr() {
        return localizedAddressStr;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getOrgName() {
        return orgName;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public double getRadius() {
        return radius;
    }

    public int getShape_type() {
        return shape_type;
    }

    public ArrayList<Anchor> getPoints() {
        return points;
    }

    @Override
    public String toString() {
        // Prints only id, name and type_id, leaving out the coordinates and the points list.
        return "GsonLandmark{id=" + id + ", name=" + name + ", type_id=" + type_id + "}";
    }
}
