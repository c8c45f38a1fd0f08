// Stand-in for MPAndroidChart (not served): only the members the app calls, drawn plainly.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public void setText(String text) { this.text = text; }

    public String getText() { return text; }
}
