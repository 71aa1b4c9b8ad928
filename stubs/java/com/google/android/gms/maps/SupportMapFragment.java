// Stand-in for Google Maps' SupportMapFragment: a support Fragment whose view is a plain map, handed to getMapAsync callers.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                if (map != null) {
                    map.draw(canvas);
                }
            }
        };
        map = new GoogleMap(view);
        handler.post(this::deliver);
        return view;
    }

    @Override
    public void onDestroyView() {
        map = null;
        super.onDestroyView();
    }

    /** Calls back on the main looper once this fragment's view (and so its map) exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        if (map != null) {
            handler.post(this::deliver);
        }
    }

    /** The map while the view exists, else null; tests reach markers and listeners through it. */
    public GoogleMap getMap() {
        return map;
    }

    private void deliver() {
        GoogleMap ready = map;
        if (ready == null) {
            return;
        }
        List<OnMapReadyCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(ready);
        }
    }
}
