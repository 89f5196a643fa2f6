/*
 * Feeds a list of EquipmentModel items to a list view: each row is inflated from
 * listitem_equipment or recycled, then filled with the item's title, price and country, while its
 * image value and ImageView go to the adapter's own ImageLoader.
 */
package com.eltanix.bi.loader;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltanix.bi.model.EquipmentModel;
import com.eltanix.bi2.R;

import java.util.List;

public class LazyAdapter extends BaseAdapter {
    
    private Activity activity;
    private List<EquipmentModel> equipmentList;
    /**
     * Static, so every adapter instance shares one inflater and each new adapter replaces it.
     */
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    
    public LazyAdapter(Activity a, List<EquipmentModel> list) {
        activity = a;
        // The list is stored by reference, not copied, so getCount and getView read whatever it
        // holds at call time.
        this.equipmentList = list;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return equipmentList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Inflation happens only when the list view offers no recycled row; a recycled row already
        // holds the child views looked up below.
        if(convertView == null)
            vi = inflater.inflate(R.layout.listitem_equipment, null);

        TextView title = (TextView)vi.findViewById(R.id.tvEquipmentTitle); 
        TextView price = (TextView)vi.findViewById(R.id.tvPrice); 
        TextView country = (TextView)vi.findViewById(R.id.tvCountry); 
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.ivEquipment); 

        // position must lie in 0..getCount()-1, or get throws IndexOutOfBoundsException.
        EquipmentModel product = equipmentList.get(position);

        // Setting all values in listview
        title.setText(product.getTitle());
        price.setText(product.getPrice());
        country.setText(product.getCountry());
        imageLoader.DisplayImage(product.getImage(), thumb_image);
        return vi;
    }
}
