/*
 * Shows one page of the help tutorial, an image chosen through the arguments bundle. The page mode
 * in that bundle decides the buttons: the first page shows both buttons on the splash color,
 * middle pages remove them, and the last page hides them but keeps their space. Taps are sent to
 * the host only when it is an ActivityHelp, and otherwise they do nothing.
 */
package com.ixnonix.taree2y.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ixnonix.taree2y.tools.FontTools;

import openlanes.ui.R;

public class FgmtImage extends Fragment {

    /**
     * Both argument keys must be set by whoever creates the fragment, because onCreateView reads
     * them without defaults of its own.
     */
    public static final String KEY_IMAGE_RESOURCE = "key_image_resource";
    public static final String KEY_PAGE_MODE = "key_page_mode";
    public static final int MODE_FIRST_PAGE = 1;
    public static final int MODE_MIDDLE_PAGE = 2;
    public static final int MODE_LAST_PAGE = 3;
    private Button btnStartTutorial;
    private  Button btnSkipTutorial;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.layout_fragment_help_image, container, false);
        btnStartTutorial=(Button)rootView.findViewById(R.id.btnStartTutorial);
        btnSkipTutorial=(Button)rootView.findViewById(R.id.btnSkip);
        ImageView imageHelp=(ImageView)rootView.findViewById(R.id.imageView1);
        btnSkipTutorial.setOnClickListener(onClickSkipTutorial);
        btnStartTutorial.setOnClickListener(onClickStartTutorial);
        FontTools.SetFonts(rootView);
        // getArguments() must not be null, and a missing key reads as 0.
        int resid=getArguments().getInt(KEY_IMAGE_RESOURCE);
        int mode=getArguments().getInt(KEY_PAGE_MODE);
        // A mode outside 1 to 3, including a missing mode that reads as 0, matches no case and
        // leaves the buttons as the layout defines them.
        switch (mode)
        {
            case MODE_FIRST_PAGE:
                btnSkipTutorial.setVisibility(View.VISIBLE);
                btnStartTutorial.setVisibility(View.VISIBLE);
                imageHelp.setBackgroundColor(getResources()
                        .getColor(R.color.colorsplash));
                break;
            case MODE_MIDDLE_PAGE:
                btnSkipTutorial.setVisibility(View.GONE);
                btnStartTutorial.setVisibility(View.GONE);
                break;
            case MODE_LAST_PAGE:
                // INVISIBLE keeps the buttons' space on the last page, while GONE on middle pages
                // lets the image take that space.
                btnSkipTutorial.setVisibility(View.INVISIBLE);
                btnStartTutorial.setVisibility(View.INVISIBLE);
                break;
        }
        imageHelp.setImageResource(resid);
        // Tapping the image advances the tutorial the same way the start button does.
        imageHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof  ActivityHelp) {
                    ActivityHelp helpact = (ActivityHelp) getActivity();
                    helpact.moveNextOrCloseIfLast();
                }
            }
        });
        return rootView;
    }

    /**
     * This listener is assigned at field initialization, before onCreateView runs, so it is
     * already non-null when it is attached to the button.
     */
    View.OnClickListener onClickStartTutorial =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(getActivity() instanceof  ActivityHelp) {
                ActivityHelp helpact = (ActivityHelp) getActivity();
                helpact.moveNextOrCloseIfLast();
            }
        }
    };

    /**
     * Skip calls a different host method than start, and it does nothing when the host is not
     * ActivityHelp.
     */
    View.OnClickListener onClickSkipTutorial =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(getActivity() instanceof  ActivityHelp) {
                ActivityHelp helpact = (ActivityHelp) getActivity();
                helpact.skipTutorial();
            }
        }
    };
}
