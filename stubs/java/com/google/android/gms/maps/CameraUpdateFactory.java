// Stand-in for Google Maps' CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(map -> new CameraPosition(latLng, map.getCameraPosition().zoom));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(map -> new CameraPosition(latLng, GoogleMap.clampZoom(zoom)));
    }

    /** Centres the bounds at the highest zoom that fits them, padding pixels inside each edge. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(map -> {
            int w = map.getWidth(), h = map.getHeight();
            if (w == 0 || h == 0) {
                throw new IllegalStateException("Map size can't be 0: layout has not yet occurred for the map view");
            }
            double west = Projection.x(bounds.southwest.longitude), east = Projection.x(bounds.northeast.longitude);
            double north = Projection.y(bounds.northeast.latitude), south = Projection.y(bounds.southwest.latitude);
            double base = Projection.worldPx(0, map.getDensity());
            double fit = Math.min(Math.max(1, w - 2 * padding) / ((east - west) * base),
                    Math.max(1, h - 2 * padding) / ((south - north) * base));
            float zoom = GoogleMap.clampZoom((float) (Math.log(fit) / Math.log(2)));
            return new CameraPosition(Projection.latLng((west + east) / 2, (north + south) / 2), zoom);
        });
    }
}
