/*
 * Feeds a list of SnapShot items into the same radio-button row layout used for areas, labelled
 * with each item's localized name on alternating white and blue backgrounds. One selected row is
 * held in currentPosition and only that row is checked. setCurrentSelectedRow changes it and
 * redraws, and getCurrentSelectedRow reads it.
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

import openlanes.servicesmodels.SnapShot;
import openlanes.ui.R;

public class AdapterListSnapshots extends EnhancedArrayAdapter<SnapShot> {
    private	int []	listColors	= new int[2];
    /**
     * getView reads labels from this reference to the constructor's list, by the position the list
     * view passes.
     */
    private List<SnapShot> 		listNames	= null;
    private int currentPosition=-1;
    private Context context;


    public AdapterListSnapshots(Context context_, List<SnapShot> _listNames) {
        super(context_, R.layout.layout_row_list_areas, _listNames);

        listNames		=	_listNames;
        listColors[0]	=	R.drawable.bg_row_white;
        listColors[1]	=	R.drawable.bg_row_blue;
        this.context=context_;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated per call from layout_row_list_areas, so no checked state is left
        // over from another row.
        convertView = inflater.inflate(R.layout.layout_row_list_areas, null);

        FontTools.SetFonts(convertView);

        RadioButton rbtn = (RadioButton) convertView.findViewById(R.id.radioButton1);
        rbtn.setText(listNames.get(position).getNameLocale());
        // Every row built gets its checked state set, so only the row at currentPosition shows as
        // checked.
        rbtn.setChecked(position == currentPosition);
        convertView.setBackgroundResource(listColors[position % 2]);
        return convertView;
    }
    public void setCurrentSelectedRow(int selectedRow)
    {
        // Negative indexes and repeats of the current row are ignored; only a real change triggers
        // notifyDataSetChanged.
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
