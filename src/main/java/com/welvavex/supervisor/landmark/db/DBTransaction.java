/*
 * Declares the storage contract for landmark types and landmarks: a caller initializes it with a
 * Context and checks readiness, then inserts, lists, filters landmarks by name, or deletes every
 * row of either kind.
 */
package com.welvavex.supervisor.landmark.db;

import android.content.Context;

import java.util.ArrayList;

public interface DBTransaction {

    public boolean isDBInitialized();

    public boolean initialize(Context context);

    public boolean insertLandmarkType(LandmarkType wType);

    public ArrayList<LandmarkType> getLandmarkTypes();

    public boolean deletLandmarkTypes();

    public boolean deletLandmarks();

    public boolean insertLandmark(Landmark wLandmark);

    public ArrayList<Landmark> getLandmarks();

    public ArrayList<Landmark> getLandmarks(String wLandmarkName);
}
