/*
 * Shows a student's bus stop and the assigned bus's live position on a Google map, with status and
 * location text, a dial button and a pay-fee button. Once the view exists, the map is stored
 * first; a second map callback then fetches the transport record, which draws the stop and, when a
 * bus is assigned, starts polling its position. Each position response updates the status text,
 * slides the bus icon to the new point and redraws a curved line from bus to stop, with a bubble
 * showing an estimated time. A Handler repeats the poll every 20 seconds, and the lifecycle
 * methods forward to the MapView and cancel or restart polling. Teacher accounts are sent to
 * another destination instead.
 */
package iamm.com.esudarshan.fragment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;

import iamm.com.esudarshan.R;
import iamm.com.esudarshan.url.ApiConnector;
import iamm.com.esudarshan.url.ApiInterfaces;
import iamm.com.esudarshan.url.student.TrackModel;
import iamm.com.esudarshan.url.student.TransportModel;
import iamm.com.esudarshan.utils.CodeUtils;
import iamm.com.esudarshan.utils.InfoPreference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusTracking extends Fragment implements
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowCloseListener {
    MapView mapView;
    TextView tx_location, tx_busName, tx_currentStatus;
    Button bt_contactButton, bt_payFee;
    Dialog progressDialog;
    ConstraintLayout parentView;
    GoogleMap currentMap;
    /**
     * stopMarker and currentMarker are plain square markers for the stop and the bus position;
     * stopInfo and currentInfo are the bubble markers drawn beside them; busMarker is the bus icon
     * that gets animated.
     */
    Marker stopMarker, currentMarker, stopInfo, currentInfo, busMarker;
    Polyline mainPolyline;
    Runnable runnable;
    Handler handler;
    LatLngBounds.Builder latLngBounds;
    /**
     * "0" means no bus is known yet; onStart checks it before it restarts polling.
     */
    String currentBusId = "0";
    LatLng stopLocation;
    String stopName = "";
    String currentStopName = "";
    /**
     * vehicleSpeed comes from the latest position response; minutes is the estimate that
     * curvePolyline works out and showInfoWindowIcon displays.
     */
    int vehicleSpeed = 0;
    int minutes = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bus_tracking, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created here so that getData can show it as soon as the map is ready.
        progressDialog = CodeUtils.initDialog(getActivity());
        setHasOptionsMenu(true);

    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Clears every item, so no options menu entries from the host show while this screen is
        // open.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view, savedInstanceState);

    }

    void initComponents(View view, Bundle bundle) {
        mapView = view.findViewById(R.id.mapView);
        parentView = view.findViewById(R.id.bus_parent);
        tx_location = view.findViewById(R.id.tx_current_location);
        tx_busName = view.findViewById(R.id.tx_label_one);
        tx_currentStatus = view.findViewById(R.id.tx_current_status);
        bt_contactButton = view.findViewById(R.id.button_contact);
        bt_payFee = view.findViewById(R.id.button_fee);
        // The MapView has to receive onCreate before getMapAsync; the lifecycle overrides below
        // forward the remaining events.
        mapView.onCreate(bundle);
        mapView.getMapAsync(this);


        // The Handler is created on the main thread, so the poll runnable, and through it the map
        // updates, run on the UI thread.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                getLiveTracking();
            }
        };

        bt_payFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), PaymentActivity.class);
               startActivityForResult(i,190);
            }
        });
        // Teachers are taken off this screen, and no transport data is requested for them.
        if (InfoPreference.teacherFlag(requireContext())) {
            NavHostFragment.findNavController(this).navigateUp();
            NavHostFragment.findNavController(this).navigate(R.id.nav_data);
        } else {
            // Asked for once the map is ready, since the answer draws on it: onMapReady, handed
            // the map first, has set currentMap by then.
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    getData();
                }
            });
        }

    }


    void getData() { //To get location details

        progressDialog.show();
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        Call<TransportModel> transportModel = apiInterfaces
                ._getTransport(InfoPreference.authToken(requireContext()).toString(), InfoPreference.getProfileId(requireContext())); //get Data

        transportModel.enqueue(new Callback<TransportModel>() {
            @Override
            public void onResponse(Call<TransportModel> call, final Response<TransportModel> response) {
                // The reply can arrive after the fragment has left its activity; requireContext,
                // getString and the views would then fail, so the reply is dropped.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            // A body whose success field is "Failed" leads to the "no data"
                            // snackbar and draws nothing.
                            if (!response.body().getSuccess().equals("Failed")) {
                                if (response.body().getBus() != null) {
                                    tx_busName.setText(response.body().getBus().getBusName().toUpperCase());
                                    currentBusId = response.body().getBus().getIdBus();
                                    bt_contactButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                // The number is read from the response when the
                                                // button is clicked; a SecurityException from
                                                // startActivity is ignored, so that click does
                                                // nothing.
                                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:".concat(response.body().getBus().getContactNo())));
                                                startActivity(intent);
                                            } catch (SecurityException exception) {

                                            }
                                        }
                                    });
                                }
                                stopLocation = new LatLng(response.body().getStop().getLatitude(), response.body().getStop().getLongitude());
                                stopName = response.body().getStop().getStopName();
                                // The stop marker is drawn first, and its title, stopName, becomes
                                // the text of the bubble added next.
                                buildMarker(stopLocation,false);
                                showInfoWindowIcon(stopMarker,false);
                                currentMap.moveCamera(CameraUpdateFactory.newLatLngZoom(stopLocation,19.0f));
                                // Polling starts only when a bus is assigned; otherwise
                                // currentBusId stays "0", so onStart does not poll either.
                                if (response.body().getBus() != null) {
                                    getLiveTracking();
                                }
                            } else {
                                Snackbar.make(parentView, "No data available for this student", Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                // These two codes get their own snackbar whatever happened above; any other error
                // code shows nothing.
                if (response.code() == 500 || response.code() == 404) {
                    Snackbar.make(parentView, getString(R.string.error_no_data), Snackbar.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<TransportModel> call, Throwable t) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Snackbar.make(parentView, getString(R.string.error_no_data_server), Snackbar.LENGTH_SHORT).show();

            }
        });
    }

    void getLiveTracking() {
        ApiInterfaces apiInterfaces = ApiConnector.getClient().create(ApiInterfaces.class);
        // Sends the bus id that getData stored, so this must run after a transport reply has set
        // it.
        Call<TrackModel> trackModelCall = apiInterfaces._getTrack(InfoPreference.authToken(requireContext()).toString(),
                InfoPreference.getProfileId(requireContext()), currentBusId);
        trackModelCall.enqueue(new Callback<TrackModel>() {
            @Override
            public void onResponse(Call<TrackModel> call, Response<TrackModel> response) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body() != null) {
                        SpannableString status = new SpannableString(getString(R.string.transport_status, response.body().getStatus()));
                        // Colours from character 15 to the end of the formatted text, so that text
                        // must be at least 15 characters long or setSpan throws.
                        status.setSpan(new ForegroundColorSpan(response.body().getStatus()
                                .equals("STOP") ? Color.RED : Color.GREEN), 15, status.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tx_currentStatus.setText(status);
                        currentStopName = response.body().getCurrentLocation();
                        // Speed has to be whole-number text; a value such as "12.5" makes parseInt
                        // throw.
                        vehicleSpeed = Integer.parseInt(response.body().getSpeed());
                        LatLng currentLatLng = new LatLng(response.body().getLattitude(), response.body().getLongitude());
                        // Removes the hidden bus-position marker from the previous poll;
                        // curvePolyline adds a new one.
                        if (currentMarker != null) {
                            currentMarker.remove();
                        }
                        tx_location.setText(response.body().getCurrentLocation());
                        latLngBounds = new LatLngBounds.Builder();
                        latLngBounds.include(currentLatLng);
                        // Only the first fix on a map moves and zooms the camera; after that,
                        // updateMarkerPosition keeps the camera on the bus.
                        if (busMarker == null) {
                            currentMap.moveCamera(CameraUpdateFactory.newLatLng(currentLatLng));
                            currentMap.moveCamera(CameraUpdateFactory.zoomTo(19.0f));
                        }

                        if (busMarker == null) {
                            busMarker = currentMap.addMarker(new MarkerOptions()
                                    .position(currentLatLng)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_marker))

                                    .anchor(0, 0)
                                    .title("School Bus")
                            );

                        }
                        // Each successful response or failed call schedules the next poll 20 s
                        // later, in place of any poll still pending; a response that is not 200
                        // schedules nothing, so polling stops there. onStop, onDestroy and
                        // onLowMemory cancel any pending poll, and onStart polls again.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 20000);
                        // On the first fix the marker has just been placed at currentLatLng, so
                        // this animation has no distance to cover.
                        if (busMarker != null) {
                            updateMarkerPosition(currentLatLng);
                        }
                        curvePolyline(currentLatLng);


                    }

                }

            }

            @Override
            public void onFailure(Call<TrackModel> call, Throwable t) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // A failed call is retried on the same 20-second schedule as a successful one.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 20000);
            }
        });
    }

    void updateMarkerPosition(LatLng toPosition) {
        // The marker is taken now, so a new map's marker (or none yet) is not the one moved.
        final Marker marker = busMarker;

        // Runs for 5 s, well inside the 20-second gap between polls.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(5000);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                double v = animation.getAnimatedFraction();
                // The start point is the marker's position at each frame, not at the start, so
                // each frame blends from where the last one left it. Example on one axis from 0 to
                // 10: fraction 0.1 gives 1, then fraction 0.2 gives 0.2×10 + 0.8×1 = 2.8. The
                // marker therefore runs ahead of linear motion and lands exactly on the target at
                // fraction 1.
                double lng = v * toPosition.longitude + (1 - v) * marker.getPosition().longitude;
                double lat = v * toPosition.latitude + (1 - v) * marker.getPosition().latitude;
                LatLng newLatlng = new LatLng(lat, lng);

                marker.setPosition(newLatlng);
                // The camera follows the bus on every frame.
                currentMap.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));


            }
        });
        animator.start();
    }

    private void curvePolyline(LatLng from) {
        PolylineOptions polylineOptions = new PolylineOptions();

        // Straight-line distance in metres and heading in degrees clockwise from north, in the
        // range −180 to 180. The time estimate below uses this distance, not the length of the
        // curve.
        double distance = SphericalUtil.computeDistanceBetween(from, stopLocation);
        double heading = SphericalUtil.computeHeading(from, stopLocation);

        double heading1 = 0, heading2 = 0;
        // Turns each control direction 45° off the line toward the stop. Example: heading 90 (due
        // east) gives 45 from the bus and −45 from the stop, and heading −90 (due west) gives −45
        // and 45. In both cases the curve bulges north: to the left of travel for headings of 0 or
        // more, to the right for negative ones.
        if (heading < 0) { //If Negative Heading
            heading1 = heading + 45;
            heading2 = heading + 135;


        } else { //if Positive Heading
            heading1 = heading - 45;
            heading2 = heading - 135;

        }
        // Each control point sits 40 % of the distance out, e.g. 400 m for a 1000 m gap: the first
        // from the bus, the second from the stop.
        LatLng offset1 = SphericalUtil.computeOffset(from, distance / 2.5, heading1);
        LatLng offset2 = SphericalUtil.computeOffset(stopLocation, distance / 2.5, heading2); //Bezier curve
        LatLng cubicLatLng = null;
        // The step of 0.02 gives 51 points. The double adds up to just above 1 on the last step,
        // so the bound lies half a step past 1 and the final point is the stop.
        for (double i = 0; i < 1.01; i += 0.02) {

            // These are cubic Bézier weights, applied to latitude and longitude as plain numbers.
            // At i = 0 the point is the bus itself, and at the last step it is the stop.
            double lng = Math.pow(1 - i, 3) * from.longitude
                    + 3.0 * Math.pow(1 - i, 2) * i * offset1.longitude
                    + 3.0 * (1 - i) * i * i * offset2.longitude
                    + i * i * i * stopLocation.longitude;

            double lat = Math.pow(1 - i, 3) * from.latitude
                    + 3.0 * Math.pow(1 - i, 2) * i * offset1.latitude
                    + 3.0 * (1 - i) * i * i * offset2.latitude
                    + i * i * i * stopLocation.latitude;
            cubicLatLng = new LatLng(lat, lng);
            polylineOptions.add(cubicLatLng);
        }


        if (vehicleSpeed > 0) {
            // Distance is in metres, so multiplying by 1000 turns a per-kilometre speed into
            // metres and time comes out in hours. Example: 6000 m at speed 30 gives 6000 / 30000 =
            // 0.2, which is 12 minutes.
            long speed = vehicleSpeed * 1000;
            double time = (distance / speed);
            minutes = (int) (60 * time);  //Convert every hour to minute


        }
        if (mainPolyline != null) {
            mainPolyline.remove();

        }
        mainPolyline = currentMap.addPolyline(polylineOptions.width(5).color(Color.DKGRAY).geodesic(false));
        // The first point of the curve is the bus position, since the weights at i = 0 give from
        // exactly.
        buildMarker(mainPolyline.getPoints().get(0),true); //For bus current position
        showInfoWindowIcon(currentMarker,true);
        // The stop bubble is removed here because showInfoWindowIcon removes only the bus bubble
        // before adding a new one.
        if (stopInfo != null) {
            stopInfo.remove();
        }
        // cubicLatLng holds the last curve point, which is the stop, so the stop marker is rebuilt
        // there and its bubble is drawn above the new line.
        buildMarker(cubicLatLng,false);

        showInfoWindowIcon(stopMarker,false);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        currentMap = googleMap;
        // A new map holds no bus marker yet, so the next fix adds one and centres the camera.
        busMarker = null;
        // 20-pixel padding keeps markers placed at the map's edge clear of the border.
        currentMap.setPadding(20, 20, 20, 20);

        googleMap.getUiSettings().setZoomControlsEnabled(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
        // Polling cancelled in onStop starts again once a bus is being tracked.
        if ((runnable != null) && (handler != null) && !currentBusId.equals("0")) {
            // Polls at once rather than waiting 20 s; the reply then schedules the following
            // polls.
            handler.post(runnable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if ((runnable != null) && (handler != null)) {
            // No polling while the screen is not visible; onStart resumes it.
            handler.removeCallbacks(runnable);
        }
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((runnable != null) && (handler != null)) {
            handler.removeCallbacks(runnable);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if ((runnable != null) && (handler != null)) {
            handler.removeCallbacks(runnable);
        }
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.hideInfoWindow();

        // Returning false lets the map's default marker-click handling run after the info window
        // is hidden.
        return false;
    }

    @Override
    public void onInfoWindowClose(Marker marker) {
        marker.hideInfoWindow();
    }

    public void buildMarker(LatLng latLng, boolean forBus) {
        // A new ARGB bitmap starts fully transparent, so the only visible part is the 30×30 blue
        // square in its top-left corner; anchor (0,0) puts that corner on the position.
        Bitmap wayIMage = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(wayIMage);
        Paint paint = new Paint();

        paint.setColor(Color.BLUE);

        myCanvas.drawRect(0, 0, 30, 30, paint);

        // Only one marker of each kind exists at a time, so the previous one for the same role is
        // removed first.
        if (forBus) {
            if (currentMarker != null) {
                currentMarker.remove();
            }
        } else {
            if (stopMarker != null) {
                stopMarker.remove();
            }
        }
        if (forBus) {
            // The title joins the first two comma-separated parts of currentStopName, or is the
            // whole name when it has no second part.
            String[] stopParts = currentStopName.split(",");
            // Example: "Main Road, Sector 5, City" splits into three parts and gives the title
            // "Main Road, Sector 5".
            currentMarker = currentMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(stopParts.length > 1 ? stopParts[0].concat(",").concat(stopParts[1]) : currentStopName)
                    .anchor(0, 0)
                    .icon(BitmapDescriptorFactory.fromBitmap(wayIMage)));
            // The bus-position marker stays hidden; it only supplies the position and title that
            // its bubble uses.
            currentMarker.setVisible(false);
        } else {
            stopMarker = currentMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(stopName)
                    .anchor(0, 0)
                    .icon(BitmapDescriptorFactory.fromBitmap(wayIMage)));

        }


    }
    public void showInfoWindowIcon(Marker targetMarker,boolean forBus) {
        View infoWindow;
        // getActivity is dereferenced here, so this may only run while the fragment is attached;
        // both network callbacks check isAdded before reaching it.
        infoWindow = getActivity().getLayoutInflater().inflate(R.layout.info_window, null);
        TextView stopLabel = infoWindow.findViewById(R.id.stop_name);
        TextView time=infoWindow.findViewById(R.id.tx_time);
        if (forBus) {
            stopLabel.setVisibility(View.GONE);
        } else {
            stopLabel.setText(targetMarker.getTitle());
        }
        if(forBus)
        {
            stopLabel.setTextSize(12.0f);
            time.setTextSize(13.0f);
            if (minutes>0)
            {
                time.setVisibility(View.VISIBLE);

                // Example: 135 minutes shows "2h", then "15 min" on the next line. Exactly 60
                // falls to the branch below and shows "60" and "Min".
                if (minutes>60)
                {
                    time.setText(String.valueOf(minutes/60).concat("h \n").concat(String.valueOf(minutes%60)).concat(" min"));
                }
                else
                {
                    time.setText(String.valueOf(minutes).concat("\n").concat(" Min"));
                }

            }
            else
            {
                // With no estimate, speed zero or none computed yet, the bubble shows dashes.
                time.setText("--".concat("\n").concat(" Min"));
            }

        }
        else
        {
            time.setVisibility(View.GONE);
        }

        // IconGenerator renders the inflated layout to a bitmap with a transparent background, so
        // only the layout's own drawing shows on the map.
        IconGenerator iconGenerator = new IconGenerator(getActivity());
        iconGenerator.setBackground(new ColorDrawable(Color.TRANSPARENT));
        iconGenerator.setContentView(infoWindow);


        Bitmap icon = iconGenerator.makeIcon();
        if (forBus) {
            if (currentInfo != null) {
                currentInfo.remove();
            }
        }


        if (forBus) {
            // Anchor (1,1) puts the bubble's bottom-right corner on the bus, so it sits up and to
            // the left. The stop bubble's anchor (0,1) sets it up and to the right.
            currentInfo = currentMap.addMarker(new MarkerOptions()
                    .position(targetMarker.getPosition())
                    .title("")
                    .anchor(1, 1)
                    .icon(BitmapDescriptorFactory.fromBitmap(icon)));

        } else {
            stopInfo = currentMap.addMarker(new MarkerOptions()
                    .position(targetMarker.getPosition())
                    .title("")
                    .anchor(0, 1)
                    .icon(BitmapDescriptorFactory.fromBitmap(icon)));
        }

    }

}
