// Replacement for the colour picker library, which no registry here serves: a dialog of colour
// swatches; a tap hands the listener that colour and its "#RRGGBB" hex, then closes the dialog.
package com.github.dhaval2404.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import androidx.appcompat.app.AlertDialog;

import com.github.dhaval2404.colorpicker.model.ColorShape;

public class ColorPickerDialog {

    public interface ColorListener {
        void onColorSelected(int color, String colorHex);
    }

    private static final String[] COLORS = {
            "#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#03A9F4", "#00BCD4",
            "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B", "#FFC107", "#FF9800", "#FF5722",
            "#9E9E9E", "#FFFFFF", "#EF5350", "#42A5F5"};

    public static class Builder {
        private final Context context;
        private String title;
        private int defaultColor;
        private ColorListener colorListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** The swatches are always square, the one shape there is. */
        public Builder setColorShape(ColorShape colorShape) {
            // The shape argument is ignored here, while the library's own dialog draws its
            // swatches in the chosen shape.
            return this;
        }

        public Builder setDefaultColor(int defaultColor) {
            this.defaultColor = defaultColor;
            return this;
        }

        public Builder setColorListener(ColorListener colorListener) {
            this.colorListener = colorListener;
            return this;
        }

        public void show() {
            float density = context.getResources().getDisplayMetrics().density;
            int size = (int) (40 * density);
            int margin = (int) (4 * density);
            GridLayout grid = new GridLayout(context);
            grid.setColumnCount(5);
            grid.setPadding(margin * 4, margin * 4, margin * 4, 0);
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(grid).create();
            for (String hex : COLORS) {
                int color = Color.parseColor(hex);
                GradientDrawable swatch = new GradientDrawable();
                swatch.setColor(color);
                // The current colour is marked with a thick frame in a contrasting grey.
                swatch.setStroke(color == defaultColor ? margin : 1, Color.GRAY);
                View view = new View(context);
                view.setBackground(swatch);
                view.setContentDescription(hex);
                view.setOnClickListener(v -> {
                    colorListener.onColorSelected(color, hex);
                    dialog.dismiss();
                });
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = size;
                params.height = size;
                params.setMargins(margin, margin, margin, margin);
                grid.addView(view, params);
            }
            dialog.show();
        }
    }
}
