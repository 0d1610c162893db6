/*
 * Shows each Routes item as a row with its localized name, a driving-time string rendered from
 * HTML, the latest comment in quotes, a comment-count badge and a DrawView traffic bar built from
 * the route's segment speeds and distances. The bar marks where ReportingConstants.lastSegId falls
 * within the route. Tapping a row's share icon calls shareIt, which rebuilds that row offscreen
 * through getView, renders it with loadBitmapFromView(View), writes it as a PNG and passes a file
 * URI to a share chooser. saveTrafficBarImage and loadBitmapFromView(int, DrawView) instead draw
 * only a traffic bar into a bitmap.
 */
package com.ixnonix.taree2y.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnonix.taree2y.reporting.ReportingConstants;
import com.ixnonix.taree2y.tools.EnhancedArrayAdapter;
import com.ixnonix.taree2y.tools.FontTools;
import com.ixnonix.taree2y.tools.TimeTools;
import com.ixnonix.taree2y.views.DimensionTools;
import com.ixnonix.taree2y.views.DrawView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import openlanes.servicesmodels.Routes;
import openlanes.ui.R;

public class AdapterListRoads extends EnhancedArrayAdapter<Routes> {


    private Context context;
    private List<Routes> mVals;
    public AdapterListRoads(Context context_, List<Routes> values) {
        super(context_, R.layout.layout_row_route, values);
        context 			= 	context_;
        mVals 			= 	values;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {

        //TODO - optimise


        LayoutInflater	inflater		=	(LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params without adding it; parent is null when saveRowImage calls this.
        convertView 	=	inflater.inflate(R.layout.layout_row_route, parent,false);

        FontTools.SetFonts(convertView);

        final Routes currentModel 		=	mVals.get(position);

        TextView txtRoadName	=	(TextView) convertView.findViewById(R.id.txtRoadName);
        TextView txtTime		=	(TextView) convertView.findViewById(R.id.txtTime);
        TextView txtLatestComment	=	(TextView) convertView.findViewById(R.id.txtLatestComment);
        ImageView imgShare = (ImageView) convertView.findViewById(R.id.imgShare);
        // The listener captures position, so each share icon shares the route of the row it was
        // built for.
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareIt(position);

            }
        });
        txtRoadName.setText(currentModel.getNameLocale());
        // The driving-time string is parsed as HTML, so any markup TimeTools puts in it is shown
        // as styling rather than as text.
        txtTime.setText(Html.fromHtml(TimeTools.getDrivingString(currentModel.drivetime,context)));
        String s = currentModel.getLatestComment();
        // Null, empty or whitespace-only comments hide the text with INVISIBLE, which still keeps
        // its space in the layout.
        if(s==null || s.trim().equals(""))
            txtLatestComment.setVisibility(View.INVISIBLE);
        else
        {
            txtLatestComment.setText("\""+currentModel.getLatestComment()+"\"");
            txtLatestComment.setVisibility(View.VISIBLE);
        }
        DrawView trafficbar=(DrawView) convertView.findViewById(R.id.trafficbar);
        // The index of lastSegId within this route's segments is handed to the bar so it can mark
        // the current location.
        int index=mVals.get(position).getIndexSegmentID(ReportingConstants.lastSegId);

        trafficbar.setCurLocIndex(index);
        trafficbar.setSpeeds(mVals.get(position).Segments);
        trafficbar.setDistances(mVals.get(position).getSegmentDistances());
        // Forces the bar to redraw with the speeds, distances and index just set.
        trafficbar.invalidate();

        TextView txtCommentCount =(TextView)convertView.findViewById(R.id.txtCommentCount);
        // A count of zero or less hides the badge.
        if(currentModel.getCommentCount()>0)
        {
            txtCommentCount.setText(currentModel.getCommentCount()+"");
            txtCommentCount.setVisibility(View.VISIBLE);
        }
        else
            txtCommentCount.setVisibility(View.INVISIBLE);
        return convertView;
    }
    public void shareIt(int pos) {
        //sharing implementation here
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/png");
        // The row image is written before the intent is sent, so the file exists when the
        // receiving app opens it.
        saveRowImage(pos);
        // The URI points at sample.png under the external storage root, so each share overwrites
        // the image of the one before.
        String root = Environment.getExternalStorageDirectory().toString();
        String uriString= "file:///"+root + "/sample.png";
        Uri uri = Uri.parse(uriString);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        getContext().startActivity(Intent.createChooser(sharingIntent,"Share via"));

    }
    @Override
    public int getCount() {
        // Size comes straight from mVals, and a null list gives zero rows.
        if(mVals!=null)
            return mVals.size();
        return 0;
    }

    public void saveTrafficBarImage(int pos) {

        // A new bar is built for each call and rendered by loadBitmapFromView(int, DrawView) at
        // 600 by 200 pixels.
        DrawView driveTrafficBarView = new DrawView(context,300,null);
        if(driveTrafficBarView!=null)
        {
            Bitmap bm = loadBitmapFromView(pos,driveTrafficBarView);
            if (bm != null) {
                try {
                    System.out.println("bm is not null.....");
                    File file = new File ("/sdcard/sample.png");
                    // Any older image is deleted and a new file created, so the PNG always starts
                    // from an empty file.
                    if (file.exists())
                        file.delete();
                    file.createNewFile();
                    OutputStream fos = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    // PNG is lossless, so the quality value 100 does not change the output.
                    bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                    bos.close();

                } catch (Exception e) {
                    System.out.println("Error="+e);
                    e.printStackTrace();
                }
            }
        }
    }


    public  Bitmap loadBitmapFromView(int pos,DrawView view) {
        // Fixed 600 by 200 pixel ARGB bitmap; layout gives the view the same bounds so draw fills
        // it exactly.
        Bitmap b = Bitmap.createBitmap( 600, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.layout(0, 0, 600, 200);
        view.setSpeeds(mVals.get(pos).Segments);
        view.setDistances(mVals.get(pos).getSegmentDistances());
        view.draw(c);

        return b;
    }

    public void saveRowImage(int pos) {
        // getView with null convertView and parent builds a fresh row from the current data,
        // independent of any row on screen, even one scrolled away.
        View v = getView(pos,null,null).getRootView();
        if(v!=null)
        {
            Bitmap bm = loadBitmapFromView(v);
            if (bm != null) {
                try {
                    System.out.println("bm is not null.....");
                    File file = new File ("/sdcard/sample.png");
                    if (file.exists())
                        file.delete();
                    OutputStream fos = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bos.flush();
                    bos.close();

                } catch (Exception e) {
                    System.out.println("Error="+e);
                    e.printStackTrace();
                }
            }
        }
    }


    public static Bitmap loadBitmapFromView(View v) {

        // The 300 by 150 size is converted by DimensionTools.px for the device's resources before
        // the bitmap is created.
        int nWidth=DimensionTools.px(300,v.getResources());
        int nHeight=DimensionTools.px(150,v.getResources());
        Bitmap b = Bitmap.createBitmap( nWidth, nHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // A view built offscreen has no size of its own, so it is measured EXACTLY at the bitmap
        // size and laid out at the origin; without this draw would produce an empty image.
        v.measure(View.MeasureSpec.makeMeasureSpec(nWidth,
                View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(nHeight, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, nWidth, nHeight);
        v.draw(c);

        return b;
    }
}
