package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Maps SDK's GoogleMap (no registry serves the SDK, and the real one needs Play
 * services and Google's map servers; see README). It keeps the map type, camera, markers and lines
 * and draws them on a plain view, whose width spans longitude -180..180 and whose height spans
 * latitude 90..-90. A tap on a marker shows its info window over the map; a tap elsewhere goes to
 * the OnMapClickListener.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    /** Pixels around a marker's point that a tap on it may miss by. */
    private static final float MARKER_RADIUS = 12;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    final FrameLayout view;
    private final UiSettings uiSettings = new UiSettings();
    /** Each marker with its decoded icon (null: drawn as a dot). */
    private final Map<Marker, Bitmap> markers = new LinkedHashMap<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private OnMapClickListener onMapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;

    GoogleMap(Context context) {
        view = new FrameLayout(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawMap(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tap(event.getX(), event.getY());
                }
                return true;
            }
        };
        view.setWillNotDraw(false);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        BitmapDescriptor icon = options.getIcon();
        markers.put(marker, icon == null ? null : icon.decode(view.getResources()));
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /** Removes every marker and line, and the open info window. */
    public void clear() {
        markers.clear();
        polylines.clear();
        hideInfoWindow();
        view.invalidate();
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers.keySet());
    }

    /** The lines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** Draws the map as it shows now into a bitmap and hands it to the callback. */
    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }

    private float x(LatLng point) {
        return (float) ((point.longitude + 180) / 360 * view.getWidth());
    }

    private float y(LatLng point) {
        return (float) ((90 - point.latitude) / 180 * view.getHeight());
    }

    private void tap(float x, float y) {
        hideInfoWindow();
        List<Marker> shown = getMarkers();
        // the marker drawn last lies on top
        for (int i = shown.size() - 1; i >= 0; i--) {
            Marker marker = shown.get(i);
            if (Math.abs(x(marker.getPosition()) - x) <= MARKER_RADIUS
                    && Math.abs(y(marker.getPosition()) - y) <= MARKER_RADIUS) {
                showInfoWindow(marker);
                return;
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(new LatLng(90 - y / view.getHeight() * 180, x / view.getWidth() * 360 - 180));
        }
    }

    private void showInfoWindow(Marker marker) {
        if (infoWindowAdapter == null) {
            return;
        }
        infoWindow = infoWindowAdapter.getInfoWindow(marker);
        if (infoWindow == null) {
            infoWindow = infoWindowAdapter.getInfoContents(marker);
        }
        if (infoWindow == null) {
            return;
        }
        // bottom centre of the window on the marker's point
        infoWindow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = Math.max(0, (int) x(marker.getPosition()) - infoWindow.getMeasuredWidth() / 2);
        params.topMargin = Math.max(0, (int) y(marker.getPosition()) - infoWindow.getMeasuredHeight());
        view.addView(infoWindow, params);
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow = null;
        }
    }

    private void drawMap(Canvas canvas) {
        switch (mapType) {
            case MAP_TYPE_SATELLITE:
                canvas.drawColor(Color.rgb(46, 74, 46));
                break;
            case MAP_TYPE_HYBRID:
                canvas.drawColor(Color.rgb(70, 100, 70));
                break;
            case MAP_TYPE_TERRAIN:
                canvas.drawColor(Color.rgb(216, 228, 200));
                break;
            default:
                canvas.drawColor(Color.rgb(234, 230, 223));
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                canvas.drawLine(x(points.get(i - 1)), y(points.get(i - 1)), x(points.get(i)), y(points.get(i)), paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        for (Map.Entry<Marker, Bitmap> entry : markers.entrySet()) {
            float x = x(entry.getKey().getPosition());
            float y = y(entry.getKey().getPosition());
            Bitmap icon = entry.getValue();
            if (icon == null) {
                canvas.drawCircle(x, y, MARKER_RADIUS / 2, paint);
            } else {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, paint);
            }
        }
    }
}
