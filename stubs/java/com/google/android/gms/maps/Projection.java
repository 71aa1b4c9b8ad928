// Stand-in for Google Maps' Projection: Web Mercator between degrees and map-view pixels (256 dp tiles).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final double centreX, centreY, worldPx;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.width = width;
        this.height = height;
        worldPx = worldPx(camera.zoom, density);
        centreX = x(camera.target.longitude);
        centreY = y(camera.target.latitude);
    }

    static double worldPx(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom);
    }

    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        return new LatLng(90 - 360 * Math.atan(Math.exp((y - 0.5) * 2 * Math.PI)) / Math.PI, x * 360 - 180);
    }

    /**
     * There is no bearing or tilt in this stub, so points fall on a flat, north-up Mercator plane
     * around the camera target.
     */
    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(width / 2.0 + (x(location.longitude) - centreX) * worldPx),
                (int) Math.round(height / 2.0 + (y(location.latitude) - centreY) * worldPx));
    }

    public LatLng fromScreenLocation(Point point) {
        return latLng(centreX + (point.x - width / 2.0) / worldPx, centreY + (point.y - height / 2.0) / worldPx);
    }
}
