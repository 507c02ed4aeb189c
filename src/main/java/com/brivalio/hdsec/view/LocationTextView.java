package com.brivalio.hdsec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brivalio.hdsec.util.LocationHelper;

/**
 * Address field that can take a location fix: startLocation() asks LocationHelper for the device's
 * position and hands the coordinates to the listener, together with the address in the field
 * (or, when the field is empty, the address of the fix, which is then shown in it).
 */
public class LocationTextView extends EditText {

    public interface LocationListener {
        void onLocation(double longitude, double latitude, String address);

        void onFail();
    }

    private LocationListener listener;

    public LocationTextView(Context context) {
        super(context);
    }

    public LocationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        LocationHelper.getInstance().start(new LocationHelper.LocationCallback() {
            @Override
            public void onLocated(double longitude, double latitude, String city, String address) {
                LocationHelper.getInstance().stop();
                String text = getText().toString().trim();
                if (text.length() == 0) {
                    setText(address);
                    text = address;
                }
                if (listener != null) {
                    listener.onLocation(longitude, latitude, text);
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }
}
