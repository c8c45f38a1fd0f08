/*
 * Wraps the price history layout, rooted in a LinearLayout. It resolves the name and address
 * texts, the close button, eleven checkboxes and the LineChart once, so callers read fields
 * instead of searching the tree. inflate builds the tree from the layout, then bind casts the root
 * and the constructor fills every field.
 */
package com.dranotro.proguardrepackagedclasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dranotro.smartrefueling.R;
import com.github.mikephil.charting.charts.LineChart;

/** View binding for the layout fragment_historical: one field per view with an id. */
public final class FragmentHistoricalBinding {
    private final LinearLayout rootView;

    public final TextView stationName;
    public final TextView stationAddress;
    public final ImageButton btnClose;
    public final CheckBox chkG95;
    public final CheckBox chkG95NoPro;
    public final CheckBox chkG98;
    public final CheckBox chkDiesel;
    public final CheckBox chkDieselM;
    public final CheckBox chkGasoleoB;
    public final CheckBox chkGasoleoC;
    public final CheckBox chkBiodiesel;
    public final CheckBox chkBioetanol;
    public final CheckBox chkGLP;
    public final CheckBox chkGNC;
    public final LineChart chart;

    /**
     * Each lookup returns null when its id is missing from the tree, which leaves that field null
     * without any error. Every field is set only if the layout contains every id.
     */
    private FragmentHistoricalBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.stationName = rootView.findViewById(R.id.stationName);
        this.stationAddress = rootView.findViewById(R.id.stationAddress);
        this.btnClose = rootView.findViewById(R.id.btnClose);
        this.chkG95 = rootView.findViewById(R.id.chkG95);
        this.chkG95NoPro = rootView.findViewById(R.id.chkG95NoPro);
        this.chkG98 = rootView.findViewById(R.id.chkG98);
        this.chkDiesel = rootView.findViewById(R.id.chkDiesel);
        this.chkDieselM = rootView.findViewById(R.id.chkDieselM);
        this.chkGasoleoB = rootView.findViewById(R.id.chkGasoleoB);
        this.chkGasoleoC = rootView.findViewById(R.id.chkGasoleoC);
        this.chkBiodiesel = rootView.findViewById(R.id.chkBiodiesel);
        this.chkBioetanol = rootView.findViewById(R.id.chkBioetanol);
        this.chkGLP = rootView.findViewById(R.id.chkGLP);
        this.chkGNC = rootView.findViewById(R.id.chkGNC);
        this.chart = rootView.findViewById(R.id.chart);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentHistoricalBinding inflate(LayoutInflater inflater) {
        // Without a parent, the layout attributes set on the root in XML are dropped.
        return inflate(inflater, null, false);
    }

    public static FragmentHistoricalBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent gives the root correct layout params. attachToParent true adds the
        // view afterwards and then requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_historical, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentHistoricalBinding bind(View rootView) {
        // A root that is not a LinearLayout throws ClassCastException.
        return new FragmentHistoricalBinding((LinearLayout) rootView);
    }
}
