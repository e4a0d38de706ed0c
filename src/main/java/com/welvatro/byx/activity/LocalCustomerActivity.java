/*
 * Shows nearby customers on a map, starting from the device's position. Location updates feed the
 * blue dot, an animated marker and the camera. The first fix with both a city and a district stops
 * the updates and requests nearby customers for that position. Each returned customer's address is
 * then geocoded asynchronously within the current city. Once every result is back, the coordinates
 * are copied onto the customers and one tappable marker is drawn per located customer. A marker's
 * info window shows the customer's name and type, and offers buttons for the customer details and
 * for a route from the current position.
 */
package com.welvatro.byx.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welvatro.byx.ByxActivity;
import com.welvatro.byx.ByxApplication;
import com.welvatro.byx.ByxArrayResult;
import com.welvatro.byx.ByxBaseResult;
import com.welvatro.byx.ByxHttpInformation;
import com.welvatro.byx.ByxNetTask;
import com.welvatro.byx.R;
import com.welvatro.byx.entity.Customer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 附近客户
 */
public class LocalCustomerActivity extends ByxActivity implements LocationSource {

    private MapView mv;
    private ImageButton back;
    private AMap aMap;

    /**
     * Owns the location updates; it is nulled once updates stop, which lets activate start them
     * again later.
     */
    private LocationManagerProxy lmp;
    /**
     * Supplied by the map through activate; passing fixes to it moves the blue my-location dot.
     */
    private OnLocationChangedListener mListener;

    private GeocodeSearch geocoderSearch;
    /**
     * Hold only the most recent geocode result, either set from the first returned address or
     * nulled on failure.
     */
    private GeocodeAddress address;
    /**
     * lat and lng hold the device's latest fix and are reused as the nearby-request position and
     * the route start point.
     */
    private Double Latitude, Longitude, lat, lng;

    /**
     * Animated marker that follows the device, separate from the customer markers.
     */
    private Marker marker;

    /**
     * Filled from the nearby response; the geocode listener counts against its size and writes
     * coordinates back into its entries.
     */
    private ArrayList<Customer> customers = new ArrayList<Customer>();
    private ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    /**
     * One map per geocode result, with keys lat, lng and address, in the order the results arrive.
     */
    private ArrayList<Map<String, Object>> latlngs;
    private Polyline polyline;
    /**
     * Customer markers added to the map; their count is logged after drawing.
     */
    private ArrayList<Marker> markerss;
    /**
     * City from the latest fix; it scopes every geocode query.
     */
    private String city = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.local_customer);
        super.onCreate(savedInstanceState);
        mv = (MapView) findViewById(R.id.mv);
        // MapView must receive the activity's lifecycle calls, starting here, to create and keep
        // its map state.
        mv.onCreate(savedInstanceState);
        geocoderSearch = new GeocodeSearch(mContext);
        // Results for every geocode query in positionGeo arrive through this listener.
        geocoderSearch.setOnGeocodeSearchListener(geocodeListener);
        init();
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        latlngs = new ArrayList<Map<String, Object>>();
        markerss = new ArrayList<Marker>();
        if (aMap == null) {
            aMap = mv.getMap();
        }

        // The six frames are set as the icons of a single marker, which cycles through them to
        // animate the device's position.
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));

        marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icons(giflist).period(50));

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
        // Requested here already, so lmp is non-null when the map later calls activate, and
        // activate then only stores its listener.
        lmp = LocationManagerProxy.getInstance(mContext);

        aMap.setMyLocationStyle(myLocationStyle);

        aMap.setMyLocationRotateAngle(180); // 方向定位

        aMap.setLocationSource(this);

        // Asks the network provider for fixes at most every 2000 ms and only after a move of at
        // least 10 metres.
        lmp.requestLocationUpdates("lbs", 2000, 10, listener);

        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        // Enabling the location layer is what makes the map call activate on this LocationSource.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setOnMarkerClickListener(markerClick);
        aMap.setInfoWindowAdapter(infoAdapter);
        aMap.setMyLocationType(1);
    }

    /**
     * Centres the map on the given point at zoom 13; both screen-width branches use the same zoom.
     */
    private void showSize(LatLng latlng) {
        if (getWindowManager().getDefaultDisplay().getWidth() >= 480) {
            //这个方法可以平移地图到指定位置。
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 13));// 设置缩放级别

        } else {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 13));// 设置缩放级别
        }
    }

    @Override
    protected void onResume() {
        // Each lifecycle override forwards to the MapView after the activity's own handling.
        super.onResume();
        mv.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mv.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mv.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mv.onDestroy();
    }

    @Override
    protected void callBeforeDataBack(ByxNetTask netTask) {
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case GET_NEARBY:
                showProgressDialog("正在获取附近客户");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(ByxNetTask netTask) {
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case GET_NEARBY:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(ByxNetTask netTask,
                                            ByxBaseResult baseResult) {
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case GET_NEARBY:
                ByxArrayResult<Customer> customersResult = (ByxArrayResult<Customer>) baseResult;
                // New customers are appended to the list, and an empty response draws nothing and
                // shows no message.
                customers.addAll(customersResult.getObjects());
                if ((customers != null) && (customers.size() != 0)) {
                    log_i("customer  size" + customers.size());
                    positionGeo(customers);
                }
                break;
            default:
                break;
        }
    }

    //根据地址得到经纬度
    private void positionGeo(ArrayList<Customer> customers) {
        log_i("----------" + customers.get(0).getAddress());
        for (int i = 0; i < customers.size(); i++) {
            GeocodeQuery gq = new GeocodeQuery(customers.get(i).getAddress(), city);
            geocoderSearch.getFromLocationNameAsyn(gq);
        }
    }

    /**
     * Adds one marker per customer that has both an address and a latitude; it relies on the
     * geocode listener having already written lat and lng as strings.
     */
    private void draweLines(ArrayList<Customer> customerList) {
        PolylineOptions polylineOptions = new PolylineOptions();
        for (Customer customer : customers) {
            log_i("address-----------" + customer.getAddress());
            log_i("lat-----------" + customer.getLat());
            log_i("lng-----------" + customer.getLng());
        }
        for (Customer c : customerList) {
            // Customers without an address, or whose address the map can't find, get no marker.
            if (!isNull(c.getAddress()) && !isNull(c.getLat())) {
                Marker marker = aMap
                        .addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.marker_logo))
                                .position(
                                        new LatLng(Double.valueOf(c.getLat()), Double
                                                .valueOf(c.getLng()))));
                // The attached Customer is what the info window adapter reads back, and the title
                // becomes the route destination name.
                marker.setObject(c);
                marker.setTitle(c.getAddress());

                markerss.add(marker);
                // Each located customer's point is also collected into polylineOptions, in list
                // order.
                polylineOptions.add(new LatLng(Double
                        .valueOf(c.getLat()), Double.valueOf(c.getLng())));
            }

        }
        log_i(markerss.size() + "==========");
        if (markerss.size() >= 2) {
            log_i("" + polylineOptions);
            if (polylineOptions.getPoints().size() < 2)
                return;
        }
    }


    @Override
    protected void callBackForServerFailed(ByxNetTask netTask,
                                           ByxBaseResult baseResult) {
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case GET_NEARBY:
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(ByxNetTask netTask, int failedType) {
        ByxHttpInformation info = netTask.getHttpInformation();
        switch (info) {
            case GET_NEARBY:
                showTextDialog("获取附近客户失败,请稍后再试");
                break;
            default:
                break;
        }
    }

    private AMap.InfoWindowAdapter infoAdapter = new AMap.InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker marker) {
            Customer c = (Customer) marker.getObject();
            if (c == null) {
                return null;
            }
            View v = getLayoutInflater().inflate(R.layout.customer_info_window, null);
            ViewHolder holder = new ViewHolder();
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.type = (TextView) v.findViewById(R.id.type);
            holder.loaction = (ImageButton) v.findViewById(R.id.location);
            holder.customer_info = (LinearLayout) v.findViewById(R.id.customer_info);

            holder.name.setText(c.getName());
            String typeText = "xyz";
            // Main type 1 is refined by the sub type, for example main 1 with sub 3 gives the
            // C-class label; types 2 and 3 have fixed labels and any other value keeps the default
            // text. Type strings that are not integers make Integer.valueOf throw.
            switch (Integer.valueOf(c.getMain_type())) {
                case 1:
                    switch (Integer.valueOf(c.getSec_type())) {
                        case 1:
                            typeText = "A类准客户";
                            break;
                        case 2:
                            typeText = "B类准客户";
                            break;
                        case 3:
                            typeText = "C类准客户";
                            break;
                        case 4:
                            typeText = "Z类准客户";
                        default:
                            break;
                    }
                    break;
                case 2:
                    typeText = "客户";
                    break;
                case 3:
                    typeText = "亲友";
                    break;
                default:
                    break;
            }
            holder.type.setText(typeText);

            // The Customer is stored on the view under R.id.TAG so the click listener can read it
            // back without capturing it.
            holder.customer_info.setTag(R.id.TAG, c);
            holder.customer_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Customer cus = (Customer) v.getTag(R.id.TAG);
                    Intent intent = new Intent(mContext, CustomerBaseInfoActivity.class);
                    intent.putExtra("customer_id", cus.getId());
                    startActivity(intent);
                }
            });

            holder.loaction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, RouteSearchActivity.class);
                    // The route runs from the device's latest fix in lat and lng to the tapped
                    // marker's position.
                    intent.putExtra("toPoint", new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude));
                    intent.putExtra("fromPoint", new LatLonPoint(lat, lng));
                    intent.putExtra("toName", marker.getTitle());
                    startActivity(intent);
                }
            });
            return v;
        }

        @Override
        public View getInfoContents(Marker arg0) {
            return null;
        }

    };

    /**
     * Holds the views of one info window; a new holder is made each time a window is built.
     */
    private class ViewHolder {
        private TextView name, type;
        LinearLayout customer_info;
        ImageButton loaction;
    }

    private AMap.OnMarkerClickListener markerClick = new AMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            log_i("========>>marker  click");
            marker.setSnippet("2");
            marker.showInfoWindow();
            return false;
        }
    };

    @Override
    protected void findView() {
        back = (ImageButton) findViewById(R.id.back_btn);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private AMapLocationListener listener = new AMapLocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            float accuracy = location.getAccuracy();

            String provinceStr = location.getProvince();// 获取省份信息

            city = location.getCity();// 获取城市信息

            String distrcit = location.getDistrict();// 获取城区信息

            String cityStr = provinceStr + city + distrcit;

            log_i("city---------" + city);
            log_i("distrcit------------" + distrcit);
            if (mListener != null && location != null) {
                mListener.onLocationChanged(location);
                marker.setPosition(new LatLng(location.getLatitude(), location
                        .getLongitude()));
                // The my-location rotation is set to the current camera bearing so the dot's
                // heading follows the map.
                float f = aMap.getCameraPosition().bearing;
                aMap.setMyLocationRotateAngle(f); // 带个罗盘的定位
            }
            lat = location.getLatitude();
            lng = location.getLongitude();
            showSize(new LatLng(lat, lng));

            // The first fix that carries both a city and a district stops location updates and
            // sends the nearby request.
            if (!isNull(city) && !isNull(distrcit)) {
                stopLocation(city, distrcit);
            }
        }

        // Stops and destroys the location proxy, then sends the nearby request with the user's
        // token, the last fix, and the city and district with their last character removed, such
        // as a three-character city name sent as its first two characters.
        private void stopLocation(String city, String districtStr) {
            if (lmp != null) {

                lmp.removeUpdates(this);
                lmp.destory();

            }
            lmp = null;
            ByxApplication application = ByxApplication.getInstance();
            getNetWorker().getNearby(application.getUser_2().getToken(),
                    "" + String.valueOf(lat), "" + String.valueOf(lng),
                    city.substring(0, city.length() - 1), districtStr.substring(0, districtStr.length() - 1));
        }
    };

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (lmp == null) {
            lmp = LocationManagerProxy.getInstance(this);
            lmp.requestLocationUpdates("lbs", 2000,
                    10, this.listener);
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (lmp != null) {
            lmp.removeUpdates(listener);
            lmp.destory();
        }
        lmp = null;
    }

    private GeocodeSearch.OnGeocodeSearchListener geocodeListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        }

        @Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {
            // The queried address is read back from the query itself, so even a failed result can
            // be matched to its customer.
            String locationName = null;
            if (result != null && result.getGeocodeQuery() != null) {
                locationName = result.getGeocodeQuery().getLocationName();
            }
            log_i("---------" + locationName);
            // Only a zero rCode with at least one address counts as found, and the first address
            // is used.
            if (rCode == 0 && result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                address = result.getGeocodeAddressList().get(0);
                Latitude = address.getLatLonPoint().getLatitude();
                Longitude = address.getLatLonPoint().getLongitude();
            } else {

                address = null;
                Latitude = null;
                Longitude = null;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("lat", Latitude);
            map.put("lng", Longitude);
            map.put("address", locationName);
            latlngs.add(map);
            // Geocode results arrive asynchronously, one per query. Every result is counted, failed
            // ones without coordinates, so drawing starts once every customer's query has returned.
            if (latlngs.size() == customers.size()) {

                // For each result, every customer whose address equals the queried address gets
                // its coordinates as strings, so customers sharing an address get the same point.
                // For example, with three customers the third callback triggers this pass and then
                // drawing.
                for (int i = 0; i < latlngs.size(); i++) {
                    for (int j = 0; j < customers.size(); j++) {
                        if (customers.get(j).getAddress().equals(latlngs.get(i).get("address"))) {
                            customers.get(j).setLat(latlngs.get(i).get("lat") + "");
                            customers.get(j).setLng(latlngs.get(i).get("lng") + "");
                        }
                    }
                }
                draweLines(customers);
            }

        }
    };
}
