package com.norraria.shopper.constant;

public interface AppConstant {
    // App的根目录
    public static final String AppDir = "lelaishopper";
    public static final String PicDir4Hide = ".pic";
}
