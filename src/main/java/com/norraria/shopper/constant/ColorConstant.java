package com.norraria.shopper.constant;

import android.graphics.Color;

public class ColorConstant {

    public static final int Normal = Color.rgb(153, 153, 153);
    public static final int HighLight = Color.rgb(255, 121, 0);
}
