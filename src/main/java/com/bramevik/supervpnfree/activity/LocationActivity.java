/*
 * Lists the saved server locations with their names and flag icons, and stores the one tapped as
 * the current location. The list is read once from AppStore in onCreate and kept in the locations
 * field, so click positions index the same list the adapter shows. Picking an item returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.bramevik.supervpnfree.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import vpnapp.client.core.data.AppStore;
import vpnapp.client.core.data.LocationItem;
import vpnapp.client.core.util.FlagUtils;

public class LocationActivity extends Activity implements AdapterView.OnItemClickListener {

    private List<LocationItem> locations;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locations = AppStore.getInstance(this).getLocations();
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<LocationItem>(this, android.R.layout.simple_list_item_1, locations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the TextView that simple_list_item_1 provides and replaces its text,
                // since the default would show LocationItem.toString(); the flag icon is drawn to
                // the left of the text.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).name);
                view.setCompoundDrawablesWithIntrinsicBounds(FlagUtils.getFlagIcon(getItem(position).countryCode), 0, 0, 0);
                return view;
            }
        });
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppStore.getInstance(this).setCurrentLocation(locations.get(position));
        setResult(RESULT_OK);
        finish();
    }
}
