// Stand-in for Google Maps' UiSettings: the map's own buttons, on or off (the stand-in draws none).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControls = true;
    private boolean myLocationButton = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButton;
    }
}
