/*
 * Stand-in for the OpenCC Android library's ChineseConverter, which no package registry serves:
 * it hands the conversion on to opencc4j.
 */
package com.zqc.opencc.android.lib;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public class ChineseConverter {

    public static String convert(String text, ConversionType conversionType, Context context) {
        // The context is ignored, and every type other than S2T gives simplified text, unlike
        // OpenCC, which converts by the dictionary of the chosen type.
        return conversionType == ConversionType.S2T ? ZhConverterUtil.toTraditional(text) : ZhConverterUtil.toSimple(text);
    }
}
