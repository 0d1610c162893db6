/*
 * Feeds a list of Area items into rows, each a single radio button labelled with the area's
 * localized name, on alternating white and blue backgrounds. The adapter tracks one selected row
 * itself in currentPosition rather than using the list view's choice mode, and getView checks the
 * button only on that row. Callers move the selection with setCurrentSelectedRow, which redraws
 * the list, and read it back with getCurrentSelectedRow.
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.ixnonix.taree2y.tools.EnhancedArrayAdapter;
import com.ixnonix.taree2y.tools.FontTools;

import java.util.List;

import openlanes.servicesmodels.Area;
import openlanes.ui.R;

public class AdapterListAreas extends EnhancedArrayAdapter<Area> {
    /**
     * Two drawable ids picked by position % 2, so even rows get the white background and odd rows
     * the blue one.
     */
    private	int []	listColors	= new int[2];
    private List<Area>		listNames	= null;
    /**
     * Index of the selected row; -1 means nothing is selected until the first accepted
     * setCurrentSelectedRow call.
     */
    private int currentPosition=-1;

    private String mFilterList[] = null;

    public void setFilterList(String filterAreas[])
    {
        this.mFilterList = filterAreas;
    }
    private Context context;


    public AdapterListAreas(Context context_, List<Area> _listNames) {
        super(context_, R.layout.layout_row_list_areas, _listNames);

        listNames		=	_listNames;
        listColors[0]	=	R.drawable.bg_row_white;
        listColors[1]	=	R.drawable.bg_row_blue;
        this.context=context_;
    }

    @Override
    public int getCount() {

        // Each row is an area of listNames, so a filter list adds no rows.
        return super.getCount();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater	inflater		=	(LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is not reused, so no checked state
        // from another row carries over.
        convertView 		=	inflater.inflate(R.layout.layout_row_list_areas, null);

        FontTools.SetFonts(convertView);


        RadioButton rbtn = (RadioButton) convertView.findViewById(R.id.radioButton1);
        rbtn.setText(listNames.get(position).getAreaLocale());
        rbtn.setChecked(position == currentPosition);
        convertView.setBackgroundResource(listColors[position % 2]);
        return convertView;
    }

    public void setCurrentSelectedRow(int selectedRow)
    {

        // Negative indexes are ignored, so the selection cannot be set back to -1 here, and
        // picking the same row again skips the redraw; with row 3 selected, 3 does nothing while 5
        // moves the check to row 5.
        if(selectedRow >= 0 && currentPosition != selectedRow) {
            currentPosition = selectedRow;
            notifyDataSetChanged();
        }

    }
    public int getCurrentSelectedRow()
    {
        return currentPosition;
    }

}
