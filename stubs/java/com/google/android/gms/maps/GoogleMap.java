// Stand-in for Google Maps' GoogleMap: keeps its markers, circles, camera and listeners, and draws them plainly.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindow;
    private int nextId;

    private final Marker.Owner owner = new Marker.Owner() {
        @Override
        public void showInfoWindow(Marker marker) {
            View v = null;
            if (infoWindowAdapter != null) {
                v = infoWindowAdapter.getInfoWindow(marker);
                if (v == null) {
                    v = infoWindowAdapter.getInfoContents(marker);
                }
            }
            // With no adapter, or when both adapter calls give null, the marker still counts as
            // shown but no window is drawn, whereas Google Maps shows its default window with the
            // title and snippet.
            if (v != null) {
                int w = view.getWidth();
                v.measure(View.MeasureSpec.makeMeasureSpec(w, w > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            }
            infoWindowMarker = marker;
            infoWindow = v;
            view.invalidate();
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return infoWindowMarker == marker;
        }

        @Override
        public void remove(Marker marker) {
            markers.remove(marker);
            if (infoWindowMarker == marker) {
                hideInfoWindow();
            }
            view.invalidate();
        }
    };

    GoogleMap(View view) {
        this.view = view;
    }

    /**
     * Zoom stays within 2 to 21 in this stub, whereas Google Maps' own limits vary with map type
     * and place.
     */
    static float clampZoom(float zoom) {
        return Math.max(2, Math.min(21, zoom));
    }

    int getWidth() {
        return view.getWidth();
    }

    int getHeight() {
        return view.getHeight();
    }

    float getDensity() {
        return view.getResources().getDisplayMetrics().density;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextId++, options, owner);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        view.invalidate();
        return circle;
    }

    public void clear() {
        markers.clear();
        circles.clear();
        hideInfoWindow();
        view.invalidate();
    }

    /** Moves at once; there is no animation. */
    public void animateCamera(CameraUpdate update) {
        camera = update.move.apply(this);
        view.invalidate();
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update);
        if (callback != null) {
            // The callback's onFinish runs at once, before this returns, and the duration is
            // ignored, whereas Google Maps calls it later, when the animation ends.
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), getDensity());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // What a finger on the map does; tests call these, as the stand-in takes no touches itself.

    /** Taps a marker: its click listener first; unless that consumes it, the info window opens and the camera centres. */
    public void performMarkerClick(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    /** Taps the map off any marker: closes the info window, then calls the map click listener. */
    public void performMapClick(LatLng point) {
        hideInfoWindow();
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    public void performMapLongClick(LatLng point) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(point);
        }
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    /** The marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** The open info window's view from the adapter, measured and laid out at (0,0), or null. */
    public View getInfoWindow() {
        return infoWindow;
    }

    private void hideInfoWindow() {
        infoWindowMarker = null;
        infoWindow = null;
    }

    void draw(Canvas canvas) {
        canvas.drawColor(0xFFE8E4DA);
        Projection projection = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        double metresPerPx = 40075016.686 / Projection.worldPx(camera.zoom, getDensity());
        for (Circle c : circles) {
            Point p = projection.toScreenLocation(c.getCenter());
            float r = (float) (c.getRadius() / (metresPerPx * Math.cos(Math.toRadians(c.getCenter().latitude))));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c.getFillColor());
            canvas.drawCircle(p.x, p.y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(c.getStrokeColor());
            paint.setStrokeWidth(c.getStrokeWidth());
            canvas.drawCircle(p.x, p.y, r, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        int top = 0;
        for (Marker m : markers) {
            Point p = projection.toScreenLocation(m.getPosition());
            int h = drawIcon(canvas, m.getIcon(), p, paint);
            if (m == infoWindowMarker) {
                top = p.y - h;
            }
        }
        if (infoWindow != null) {
            Point p = projection.toScreenLocation(infoWindowMarker.getPosition());
            canvas.save();
            canvas.translate(p.x - infoWindow.getWidth() / 2f, top - infoWindow.getHeight());
            // The adapter's view is drawn live on each frame, so later changes to it show, whereas
            // Google Maps draws an image of the view taken when the window opens.
            infoWindow.draw(canvas);
            canvas.restore();
        }
    }

    /** Draws an icon with its bottom centre on the point; returns its height. */
    private int drawIcon(Canvas canvas, BitmapDescriptor icon, Point p, Paint paint) {
        Bitmap bitmap = icon == null ? null : icon.getBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), paint);
            return bitmap.getHeight();
        }
        Drawable d = null;
        try {
            d = icon == null ? null : view.getResources().getDrawable(icon.getResourceId(), null);
        } catch (RuntimeException missing) {
            // drawn as the default pin
        }
        int w = d == null ? -1 : d.getIntrinsicWidth(), h = d == null ? -1 : d.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            w = h = (int) (24 * getDensity());
        }
        if (d != null) {
            d.setBounds(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
            d.draw(canvas);
        } else {
            // A marker without a usable icon gets a plain red disc here rather than Google Maps'
            // default pin image.
            paint.setColor(0xFFD32F2F);
            canvas.drawCircle(p.x, p.y - h / 2f, h / 2f, paint);
        }
        return h;
    }
}
