/*
 * Shows a list of SegmentComments as one freshly inflated layout_row_comment row per item, with
 * fonts applied first and then the fields filled by CommentViewFactory.fillCommentViewWithData.
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnonix.taree2y.tools.EnhancedArrayAdapter;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.views.CommentViewFactory;

import java.util.List;

import openlanes.servicesmodels.SegmentComments;
import openlanes.ui.R;

public class AdapterListComments extends EnhancedArrayAdapter<SegmentComments> {


    private Context context;
    private List<SegmentComments> listComments;
    public AdapterListComments(Context context_, List<SegmentComments> values) {
        // The second argument is a view id, not a layout, but getView below builds every row
        // itself without calling super.
        super(context_, R.id.txtCompetitionType, values);
        context 			= 	context_;
        listComments 		= 	values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater	inflater		=	(LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        convertView 		=	inflater.inflate(R.layout.layout_row_comment, null);

        FontTools.SetFonts(convertView);
        // The item comes from listComments, the list given to the constructor, at the same
        // position the list view asks for.
        CommentViewFactory.fillCommentViewWithData(convertView, listComments.get(position));

        return convertView;
    }

}
